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
import com.selsarix.tvpi.data.tvstation.LiveDetail;
import com.selsarix.tvpi.data.tvstation.LiveDetailResp;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.module.remote.RemoteManager;

import okhttp3.Call;

/**
 * A live TV station (opened from the station list with extras "tvst_id" and "tvst_name"): the
 * station's live detail from the server goes to LivePlayerFragment, which plays it and keeps the
 * trial time of the station; the cast button plays the station on the TV.
 */
public class LiveVideoDetailActivity extends AppCompatActivity {
    private static final String TAG = "LiveVideoDetailActivity";
    public static final String EXTRA_TVST_ID = "tvst_id";
    public static final String EXTRA_TVST_NAME = "tvst_name";
    static final String LIVE_DETAIL_URL = "https://api.example/live/v1/detail";

    private int tvstId;
    private String tvstName;
    private LiveDetail liveDetail;
    private LivePlayerFragment playerFragment;
    private TextView programView;
    private TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_detail);
        tvstId = getIntent().getIntExtra(EXTRA_TVST_ID, 0);
        tvstName = getIntent().getStringExtra(EXTRA_TVST_NAME);
        setTitle(tvstName);
        programView = findViewById(R.id.live_program_tv);
        tipsView = findViewById(R.id.live_tips_tv);
        findViewById(R.id.live_push_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteManager.getInstance(getApplicationContext()).pushIPTV(tvstId, tvstName);
            }
        });
        loadLiveDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (liveDetail != null && playerFragment == null) {
            showLive(liveDetail);
        }
    }

    @Override
    public void onBackPressed() {
        if (playerFragment != null && playerFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void loadLiveDetail() {
        String url = Uri.parse(LIVE_DETAIL_URL).buildUpon()
                .appendQueryParameter("tvst_id", String.valueOf(tvstId)).build().toString();
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "live detail: " + e);
                tipsView.setText("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                LiveDetailResp resp = null;
                try {
                    resp = new Gson().fromJson(response, LiveDetailResp.class);
                } catch (Exception ignored) {
                }
                if (resp == null || resp.data == null || isFinishing()) {
                    tipsView.setText(resp != null && resp.msg != null ? resp.msg : "加载失败");
                    return;
                }
                showLive(resp.data);
            }
        });
    }

    private void showLive(LiveDetail detail) {
        liveDetail = detail;
        programView.setText(TextUtils.isEmpty(detail.program_name) ? ""
                : "正在播放：" + detail.program_name + (TextUtils.isEmpty(detail.begin_time) ? "" : "  " + detail.begin_time));
        tipsView.setText(detail.play_type == 0 ? "非会员可试看 " + detail.try_time + " 秒"
                : detail.play_type == 2 ? "登录后观看" : "");
        // Once the activity is stopped the player is not added, so it does not start playing in
        // the background; onResume shows it when the user comes back.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // The fragment reads the detail, name and id when its view is created.
        playerFragment = new LivePlayerFragment();
        playerFragment.setLiveDetail(detail);
        playerFragment.setTvstName(tvstName);
        playerFragment.setTvst_id(tvstId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.live_player_container, playerFragment).commitNow();
    }

    LiveDetail getLiveDetail() {
        return liveDetail;
    }
}
