package com.selsarix.tvpi.module.local;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.pelvalix.mirror.dlna.bean.VideoData;

/**
 * Plays one of the phone's videos (extra KEY_VIDEO_DATA, a VideoData from the video list) on the
 * phone, with the system's play/seek controls.
 */
public class LocalVideoPlayerActivity extends BaseActionBarActivity {
    public static final String KEY_VIDEO_DATA = "KEY_VIDEO_DATA";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        VideoData video = (VideoData) getIntent().getSerializableExtra(KEY_VIDEO_DATA);
        if (video == null || video.url == null) {
            finish();
            return;
        }
        setTitle(video.tittle == null ? "" : video.tittle);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(video.url);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
