/*
 * Loads the device's audio files from MediaStore on a background thread and hands the list to a
 * callback on the main thread. doInBackground queries the external audio table, copies each row
 * that lasts at least one second into an AudioData, and onPostExecute passes the result to the
 * listener.
 */
package app.dlna.cmd;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.dlna.callback.MediaListCallbacks.AudioListCallback;

import com.pelvalix.mirror.dlna.bean.AudioData;

import java.util.ArrayList;
import java.util.List;

public class AudioQueryTask extends AsyncTask<Void, Void, List<AudioData>> {
    public Context context;
    public AudioListCallback listener;


    public AudioQueryTask(Context context, AudioListCallback listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public List<AudioData> doInBackground(Void... params) {
        String[] columns = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ALBUM_ID
        };
        // Rows come back sorted by DATE_ADDED descending, so the newest audio comes first. The
        // numeric column positions read below follow the order of the columns array, with index 0
        // being _ID and 5 being ARTIST.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Audio.Media.DATE_ADDED + " desc");
        // A null cursor yields null rather than an empty list, and the listener then receives that
        // null.
        if (cursor == null)
            return null;
        List<AudioData> videoDatas = new ArrayList<>();
        long id;
        String url;
        String tittle;
        long duration;
        long size;
        String singer;

        try {
            while (cursor.moveToNext()) {
                duration = cursor.getLong(3);
                // Skip clips shorter than one second
                if (duration < 1000) {
                    continue;
                }
                AudioData videoData = new AudioData();
                id = cursor.getLong(0);
                url = cursor.getString(1);
                tittle = cursor.getString(2);
                duration = cursor.getLong(3);
                size = cursor.getLong(4);
                singer = cursor.getString(5);
                videoData.id = id;
                videoData.url = url;
                videoData.tittle = tittle;
                videoData.duration = duration;
                videoData.size = size;
                videoData.singer = singer;
                // ALBUM_ID is looked up by name rather than by its position 7 in the columns
                // array.
                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                videoData.albumId = albumId;
                videoDatas.add(videoData);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            cursor.close();
        }
        return videoDatas;

    }

    @Override
    public void onPostExecute(List<AudioData> audioDatas) {
        // Runs on the main thread after doInBackground. With no listener the result is discarded.
        if (listener!=null){
            listener.onResult(audioDatas);
        }
    }
}
