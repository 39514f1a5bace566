/*
 * Runs a MediaStore audio query off the main thread and hands the result to a callback on the main
 * thread. doInBackground calls searchAudio, and AsyncTask passes what it returns to onPostExecute,
 * which forwards it to the listener when one was given. The result is null when the query yields
 * no cursor, and otherwise a list that may be empty.
 */
package com.selsarix.tvpi.module.local.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.pelvalix.mirror.dlna.bean.AudioData;

import java.util.ArrayList;
import java.util.List;

public class AudioSearchTask extends AsyncTask<Void, Void, List<AudioData>> {
    private Context context;
    private AudioSearchCallback listener;
    public AudioSearchTask(Context context, AudioSearchCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<AudioData> doInBackground(Void... params) {
        return searchAudio(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 查询媒体库
     */
    public List<AudioData> searchAudio(Context context){
        String[] cols = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.MIME_TYPE

        };
        ContentResolver cr = context.getContentResolver();
        // No selection is passed, so every external audio row is read, and sorting by DATE_ADDED
        // descending puts the newest tracks first.
        Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Audio.Media.DATE_ADDED+" desc");
        if (c==null) return null;
        List<AudioData> list = new ArrayList<>();
        try {
            while (c!=null&&c.moveToNext()){
                // skip entries shorter than one second
                long d = c.getLong(3);
                if (d<1000) continue;
                AudioData data = new AudioData();
                // Columns are read by position, so indices 0 to 5 must match the order of cols;
                // index 3 is DURATION in milliseconds, which is why 1000 means one second.
                data.id = c.getLong(0);
                data.url = c.getString(1);
                data.tittle = c.getString(2);
                data.duration = c.getLong(3);
                data.size = c.getLong(4);
                data.singer = c.getString(5);

                list.add(data);
            }
            return list;

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            c.close();
        }

        // Reached only when reading a row throws; the rows gathered before the error are still
        // returned, after finally has closed the cursor.
        return list;
    }

    @Override
    protected void onPostExecute(List<AudioData> list) {
        // The list can be null here, so the callback must handle that case.
        if (listener!=null)
        listener.onResult(list);
    }

    public interface AudioSearchCallback{
        void onResult(List<AudioData> list);
    }
}
