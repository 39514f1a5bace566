package com.selsarix.tvpi.dlna.activity;

import com.pelvalix.mirror.dlna.bean.AudioData;
import com.selsarix.tvpi.R;

import java.util.List;

import app.dlna.callback.MediaListCallbacks;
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
        DeviceControllerManager.getInstance().getMusicRes(this, new MediaListCallbacks.AudioListCallback() {
            @Override
            public void onResult(List<AudioData> audios) {
                if (!isFinishing()) {
                    showItems(audios);
                }
            }
        });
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
