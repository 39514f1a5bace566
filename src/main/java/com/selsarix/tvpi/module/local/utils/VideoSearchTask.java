/*
 * Reads the device's external video entries from MediaStore on a background thread and delivers
 * them, newest first, to a callback on the main thread. For each video row, searchVideo runs a
 * second query against the thumbnail table to fill in a thumbnail path, closing that inner cursor
 * before moving to the next row. The finally block closes the outer cursor and any inner one still
 * open. A null list reaches the callback only when the main query yields no cursor.
 */
package com.selsarix.tvpi.module.local.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.pelvalix.mirror.dlna.bean.VideoData;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchTask extends AsyncTask<Void, Void, List<VideoData>> {
    private Context context;
    private VideoSearchCallback callback;
    private String tag = VideoSearchTask.class.getSimpleName();

    public VideoSearchTask(Context context, VideoSearchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<VideoData> doInBackground(Void... params) {
        return searchVideo(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 查询媒体库
     */
    public List<VideoData> searchVideo(Context context){

        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.RESOLUTION
        };
        String[] thumbColumns = new String[] {
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID
        };
        List<VideoData> list = new ArrayList<>();
        Cursor c = null;
        Cursor cursor = null;
        try {
            c = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED+" desc");
            // The finally block still runs after this return, with c null.
            if(c == null)
                return null;

            while (c.moveToNext()){
                VideoData video = new VideoData();
                // Columns are looked up by the raw names behind the projection constants, such as
                // _id for _ID and _size for SIZE.
                video.id = c.getLong(c.getColumnIndex("_id"));
                video.url = c.getString(c.getColumnIndex("_data"));
                video.tittle = c.getString(c.getColumnIndex("title"));
                video.duration = c.getLong(c.getColumnIndex("duration"));
                video.size = c.getLong(c.getColumnIndex("_size"));
                video.resolution = c.getString(c.getColumnIndex("resolution"));
                // One thumbnail query runs per video, so 200 videos cost 201 queries; the
                // selection is built as VIDEO_ID=<id> from the numeric id.
                cursor =  context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + video.id,
                        null, null);
                // Only the first matching thumbnail row is used; with no match, thumbnailPath is
                // left unset.
                if(cursor != null && cursor.moveToFirst()){
                    video.thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                }
                if(cursor != null){
                    cursor.close();
                    // Setting the field to null keeps the finally block from closing this cursor a
                    // second time.
                    cursor = null;
                }
                list.add(video);
            }

        } catch (SQLiteException se){
            // Only SQLiteException is caught, and the rows read before it are still returned;
            // other exceptions propagate once finally has run.
            se.printStackTrace();
        }finally {
            if(c != null)
                c.close();
            if(cursor != null)
                cursor.close();
        }

        return list;
    }

    @Override
    protected void onPostExecute(List<VideoData> list) {
        if (callback!=null)
        callback.onResult(list);
    }

    public interface VideoSearchCallback{
        void onResult(List<VideoData> list);
    }
}
