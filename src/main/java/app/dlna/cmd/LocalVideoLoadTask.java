/*
 * Loads the device's external video library off the main thread and hands the result to a
 * VideoListCallback. doInBackground queries MediaStore for videos, newest first, and builds one
 * VideoData per row. For each video it also runs a separate thumbnail query to fill in the
 * thumbnail path. onPostExecute then passes the list, or null, to the callback. The context and
 * callback fields are set by the constructor and only read afterwards.
 */
package app.dlna.cmd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.dlna.callback.MediaListCallbacks.VideoListCallback;

import com.pelvalix.mirror.dlna.bean.VideoData;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoLoadTask extends AsyncTask<Void, Void, List<VideoData>> {

    public Context context;

    public VideoListCallback callback;

    public LocalVideoLoadTask(Context mContext, VideoListCallback callback) {
        this.context = mContext;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public List<VideoData> doInBackground(Void... params) {
        // Thumbnail rows are matched to videos through VIDEO_ID; only DATA, the thumbnail file
        // path, is read back.
        String[] thumbColumn = {MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};

        String sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED + " desc";
        // Values are fetched by column name below, so this order only shapes the projection, not
        // how rows are read.
        String[] columns = new String[]{
                MediaStore.Video.Media._ID, // 0
                MediaStore.Video.Media.DATA, // 1
                MediaStore.Video.Media.TITLE, // 2
                MediaStore.Video.Media.DURATION, // 3
                MediaStore.Video.Media.SIZE, // 4
                MediaStore.Video.Media.MIME_TYPE, // 5
                MediaStore.Video.Media.RESOLUTION // 6
        };
        List<VideoData> videoDataItemList = new ArrayList<>();
        Cursor videoCursor = null;
        try {
            videoCursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, sortOrder);
            if (videoCursor == null) {
                // A null cursor yields a null result rather than an empty list, so the callback
                // receives either.
                return null;
            }
            while (videoCursor.moveToNext()) {
                VideoData data = new VideoData(true);
                data.id = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                String videoFilePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                data.url = videoFilePath;
                data.tittle = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                data.duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                data.size = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                data.resolution = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                // One extra query runs per video, and the selection embeds the numeric id, so
                // video 42 gives the selection video_id=42.
                Cursor thumbCursor = context.getContentResolver()
                        .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumn,
                                MediaStore.Video.Thumbnails.VIDEO_ID + "="
                                        + data.id, null, null);
                // Only the first matching thumbnail row is used; when there is none, thumbnailPath
                // is not assigned here.
                if (thumbCursor != null
                        && thumbCursor.moveToFirst()) {
                    String path = thumbCursor.getString(thumbCursor
                            .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    data.thumbnailPath = path;
                }
                if (thumbCursor != null) {
                    thumbCursor.close();
                }
                videoDataItemList.add(data);
            }
            videoCursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return videoDataItemList;
    }

    @Override
    public void onPostExecute(List<VideoData> videoDataItems) {
        // AsyncTask runs this on the main thread; with a null callback the loaded list is dropped.
        if (callback != null) {
            callback.onResult(videoDataItems);
        }
    }
}
