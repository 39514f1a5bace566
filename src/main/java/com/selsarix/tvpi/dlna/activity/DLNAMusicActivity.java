package com.selsarix.tvpi.dlna.activity;

import android.os.AsyncTask;

import com.pelvalix.mirror.dlna.bean.AudioData;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.local.utils.AudioSearchTask;

import java.util.List;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

/** The phone's songs (one second or longer); a tap plays the song on the TV. */
public class DLNAMusicActivity extends MediaPushListActivity<AudioData> {

    @Override
    protected int titleRes() {
        return R.string.dlna_music;
    }

    @Override
    protected void loadItems() {
        new AudioSearchTask(this, new AudioSearchTask.AudioSearchCallback() {
            @Override
            public void onResult(List<AudioData> audios) {
                if (!isFinishing()) {
                    showItems(audios);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String label(AudioData item) {
        return item.tittle + (item.singer != null ? " - " + item.singer : "");
    }

    @Override
    protected void push(AudioData item, PlaybackCallbacks.PlayCallback callback) {
        DeviceControllerManager.getInstance().pushLocalAudio(item, callback);
    }
}
