package com.selsarix.tvpi.dlna.activity;

import com.pelvalix.mirror.dlna.bean.VideoData;
import com.selsarix.tvpi.R;

import java.util.List;

import app.dlna.callback.MediaListCallbacks;
import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

/** The phone's videos (newest first); a tap plays the video on the TV. */
public class DLNAVideoActivity extends MediaPushListActivity<VideoData> {

    @Override
    protected int titleRes() {
        return R.string.dlna_videos;
    }

    @Override
    protected void loadItems() {
        DeviceControllerManager.getInstance().getVideoRes(this, new MediaListCallbacks.VideoListCallback() {
            @Override
            public void onResult(List<VideoData> videos) {
                if (!isFinishing()) {
                    showItems(videos);
                }
            }
        });
    }

    @Override
    protected String label(VideoData item) {
        return item.tittle;
    }

    @Override
    protected void push(VideoData item, PlaybackCallbacks.PlayCallback callback) {
        DeviceControllerManager.getInstance().pushLocalVideo(item, callback);
    }
}
