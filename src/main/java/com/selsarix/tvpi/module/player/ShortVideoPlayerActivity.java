package com.selsarix.tvpi.module.player;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.data.shortvideo.discovery.ShortVideoDetailResp;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.selsarix.tvpi.module.remote.RemoteManager;

import okhttp3.Call;

/**
 * A short video in detail (opened by route://videoplayer/&lt;video id&gt;, extra "video_id"): the
 * player (VideoPlayerFragment, short-video setup) on top, the cast button, and the detail list
 * (ShortVideoDetailFragment: the video's header and related short videos).
 */
public class ShortVideoPlayerActivity extends AppCompatActivity {
    private static final String TAG = "ShortVideoPlayerActivity";
    public static final String EXTRA_VIDEO_ID = "video_id";
    static final String DETAIL_URL = "https://api.example/shortvideo/v1/detail";

    private int videoId;
    private ShortVideoListModel video;
    private VideoPlayerFragment playerFragment;
    private ShortVideoDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_player);
        videoId = getIntent().getIntExtra(EXTRA_VIDEO_ID, 0);
        playerFragment = new VideoPlayerFragment();
        detailFragment = new ShortVideoDetailFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.short_video_player_container, playerFragment)
                .replace(R.id.short_video_detail_container, detailFragment)
                .commitNow();
        findViewById(R.id.short_video_push_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipVideoPlayer player = playerFragment.getVipPlayer();
                String url = player != null ? player.getPlayUrl() : null;
                if (!TextUtils.isEmpty(url) && video != null) {
                    playerFragment.videoPause();
                    RemoteManager.getInstance(getApplicationContext()).pushShortVideo(ShortVideoPlayerActivity.this, url, video.title);
                }
            }
        });
        loadDetail();
    }

    @Override
    public void onBackPressed() {
        if (playerFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void loadDetail() {
        String url = Uri.parse(DETAIL_URL).buildUpon()
                .appendQueryParameter("video_id", String.valueOf(videoId)).build().toString();
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "detail: " + e);
                showStatus("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ShortVideoDetailResp resp = null;
                try {
                    resp = new Gson().fromJson(response, ShortVideoDetailResp.class);
                } catch (Exception ignored) {
                }
                if (resp == null || resp.data == null || resp.data.isEmpty()
                        || resp.data.get(0).short_video_detail == null || isFinishing()) {
                    showStatus(resp != null && resp.msg != null ? resp.msg : "加载失败");
                    return;
                }
                video = resp.data.get(0).short_video_detail;
                detailFragment.updataViews(resp);
                playerFragment.getVipPlayer().setUp(false, null, null);
                playerFragment.setShortVideoDetail(toEpisode(video));
            }
        });
    }

    private void showStatus(String text) {
        TextView status = findViewById(R.id.short_video_status_tv);
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    /** Short videos are free: the player gets them as a member-type (play_type 1) episode. */
    static Episode toEpisode(ShortVideoListModel video) {
        Episode episode = new Episode();
        episode.video_third_id = String.valueOf(video.video_id);
        episode.video_url = video.video_url;
        episode.video_title = video.title;
        episode.video_poster = video.video_poster;
        episode.source = video.source;
        episode.play_type = 1;
        return episode;
    }
}
