package com.selsarix.tvpi.module.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.data.longVideo.EpisodeListResp;
import com.selsarix.tvpi.library.data.longVideo.LongVideoDetail;
import com.selsarix.tvpi.library.data.longVideo.LongVideoDetailResp;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.module.player.relate.RelateLongVideoAdapter;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.selsarix.tvpi.module.player.widget.LongVideoDescView;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.vip.MemberPurchaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A long video's detail page (opened by route://videodetail/&lt;album id&gt;, extra "third_album_id"):
 * the VIP player (VideoPlayerFragment) on top, title and info, the episode list, cast to the TV,
 * description and related videos. The episode's play_type decides what the player may do
 * (0 trial up to try_watch_seconds, 1 member, 2 not signed in); past the trial, or at once when not
 * signed in, the player shows its "buy VIP / log in" layer, which opens MemberPurchaseActivity.
 */
public class LongVideoDetailActivity2 extends AppCompatActivity {
    private static final String TAG = "LongVideoDetailActivity2";
    public static final String EXTRA_ALBUM_ID = "third_album_id";

    static final String DETAIL_URL = "https://api.example/longvideo/v1/detail";
    static final String EPISODES_URL = "https://api.example/longvideo/v1/episodes";
    static final String RELATE_URL = "https://api.example/longvideo/v1/relate";

    private String albumId;
    private LongVideoDetail detail;
    private final List<Episode> episodes = new ArrayList<>();
    private int currentIndex = -1;

    private VideoPlayerFragment playerFragment;
    private TextView titleView;
    private TextView infoView;
    private LongVideoDescView descView;
    private EpisodeAdapter episodeAdapter;
    private RelateLongVideoAdapter relateAdapter;
    private TextView relateTitle;

    /** Relate answer: {code, msg, data:[LongVideoListModel]}. */
    static class RelateResp {
        int code;
        List<LongVideoListModel> data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_video_detail2);
        albumId = getIntent().getStringExtra(EXTRA_ALBUM_ID);

        titleView = findViewById(R.id.long_video_title_tv);
        infoView = findViewById(R.id.long_video_info_tv);
        descView = findViewById(R.id.long_video_desc_view);
        relateTitle = findViewById(R.id.long_video_relate_title_tv);

        RecyclerView episodeList = findViewById(R.id.long_video_episodes_rv);
        episodeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodeAdapter = new EpisodeAdapter();
        episodeList.setAdapter(episodeAdapter);

        RecyclerView relateList = findViewById(R.id.long_video_relate_rv);
        relateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relateAdapter = new RelateLongVideoAdapter(this);
        relateAdapter.setOnItemClickListener(new RelateLongVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LongVideoListModel model) {
                UIHelper.startActivityByURL(LongVideoDetailActivity2.this, !TextUtils.isEmpty(model.router)
                        ? model.router : "route://videodetail/" + model.third_album_id);
            }
        });
        relateList.setAdapter(relateAdapter);

        findViewById(R.id.long_video_push_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToTv();
            }
        });

        playerFragment = new VideoPlayerFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.long_video_player_container, playerFragment).commitNow();
        playerFragment.setOnProgressCallback(new VipVideoPlayer.OnProgressCallback() {
            @Override
            public void onProgress(int progress) {
                checkPlayAllowed(progress);
            }
        });

        if (TextUtils.isEmpty(albumId)) {
            titleView.setText("");
            return;
        }
        loadDetail();
    }

    @Override
    public void onBackPressed() {
        if (playerFragment != null && playerFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private static String url(String base, String key, String value) {
        return Uri.parse(base).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    private void loadDetail() {
        ApiClient.get(url(DETAIL_URL, "third_album_id", albumId), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "detail: " + e);
                infoView.setText("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                LongVideoDetailResp resp = parse(response, LongVideoDetailResp.class);
                if (resp == null || resp.data == null || isFinishing()) {
                    infoView.setText(resp != null && resp.msg != null ? resp.msg : "加载失败");
                    return;
                }
                showDetail(resp.data);
                loadEpisodes();
                loadRelate();
            }
        });
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private void showDetail(LongVideoDetail d) {
        detail = d;
        titleView.setText(d.album_title);
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(d.source)) info.append(d.source);
        if (!TextUtils.isEmpty(d.score)) info.append("  ").append(d.score).append("分");
        if (!TextUtils.isEmpty(d.album_subtitle)) info.append("  ").append(d.album_subtitle);
        infoView.setText(info.toString());
        descView.updateViews(d.album_director, d.album_actor, d.album_desc);
        playerFragment.setLongVideoDetail(d);
        VipVideoPlayer player = playerFragment.getVipPlayer();
        player.setUp(false, null, null);
        player.setBuyVipListener(buyVipListener);
        player.setGoLoginListener(goLoginListener);
    }

    private final View.OnClickListener buyVipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LongVideoDetailActivity2.this, MemberPurchaseActivity.class);
            intent.putExtra(MemberPurchaseActivity.KEY_MEDIA_TYPE, 0);
            intent.putExtra(MemberPurchaseActivity.KEY_PURCHASE_MEDIA_ID, albumId);
            startActivity(intent);
        }
    };

    private final View.OnClickListener goLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.toLogin(LongVideoDetailActivity2.this, true, "long_video_detail");
        }
    };

    private void loadEpisodes() {
        String token = UserInfoCenter.getInstance().getAccessToken();
        ApiClient.get(url(url(EPISODES_URL, "third_album_id", albumId), "access_token", token != null ? token : ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "episodes: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                EpisodeListResp resp = parse(response, EpisodeListResp.class);
                if (resp == null || resp.data == null || isFinishing()) {
                    return;
                }
                episodes.clear();
                episodes.addAll(resp.data);
                episodeAdapter.notifyDataSetChanged();
                if (!episodes.isEmpty()) {
                    selectEpisode(0);
                }
            }
        });
    }

    private void loadRelate() {
        ApiClient.get(url(RELATE_URL, "third_album_id", albumId), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "relate: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                RelateResp resp = parse(response, RelateResp.class);
                if (resp != null && resp.data != null && !resp.data.isEmpty() && !isFinishing()) {
                    relateAdapter.addAll(resp.data);
                    relateTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Picks an episode: the player gets it (and extracts its streams); the list marks it. */
    void selectEpisode(int index) {
        if (index < 0 || index >= episodes.size()) {
            return;
        }
        for (int i = 0; i < episodes.size(); i++) {
            episodes.get(i).isSelected = i == index;
        }
        currentIndex = index;
        episodeAdapter.notifyDataSetChanged();
        Episode episode = episodes.get(index);
        if (episode.third_album_id == null) {
            episode.third_album_id = albumId;
        }
        if (episode.source == null && detail != null) {
            episode.source = detail.source;
        }
        playerFragment.setEpisode(episode);
        VipVideoPlayer player = playerFragment.getVipPlayer();
        player.setGoLoginBtnVisibility(episode.play_type == 2 ? View.VISIBLE : View.GONE);
        checkPlayAllowed(0);
    }

    /**
     * The rule of play_type: a trial (0) plays up to try_watch_seconds, then the VIP layer shows;
     * not signed in (2) shows it at once; a member (1) plays on.
     */
    private void checkPlayAllowed(int positionMs) {
        Episode episode = currentEpisode();
        if (episode == null) {
            return;
        }
        boolean over = episode.play_type == 2
                || (episode.play_type == 0 && positionMs > episode.try_watch_seconds * 1000);
        if (over) {
            VipVideoPlayer player = playerFragment.getVipPlayer();
            player.showVipUI();
            if (player.getFullWindowPlayer() != null) {
                VipVideoPlayer full = (VipVideoPlayer) player.getFullWindowPlayer();
                full.setBuyVipListener(buyVipListener);
                full.setGoLoginListener(goLoginListener);
                full.setGoLoginBtnVisibility(episode.play_type == 2 ? View.VISIBLE : View.GONE);
                full.showVipUI();
            }
        }
    }

    Episode currentEpisode() {
        return currentIndex >= 0 && currentIndex < episodes.size() ? episodes.get(currentIndex) : null;
    }

    /** Casts the current episode to the connected TV (or asks to connect one). */
    private void pushToTv() {
        Episode episode = currentEpisode();
        if (episode == null) {
            return;
        }
        if (TextUtils.isEmpty(episode.video_title) && detail != null) {
            episode.video_title = detail.album_title;
        }
        if (TextUtils.isEmpty(episode.video_poster) && detail != null) {
            episode.video_poster = detail.video_poster;
        }
        playerFragment.videoPause();
        RemoteManager.getInstance(getApplicationContext()).pushLongVideo(this, episode, currentIndex);
    }

    private class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setGravity(Gravity.CENTER);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, pad, 0);
            tv.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Episode e = episodes.get(position);
            TextView tv = (TextView) holder.itemView;
            String label = String.valueOf(e.segment_index > 0 ? e.segment_index : position + 1);
            if (e.play_type == 0) {
                label += " 试看";
            } else if (e.charge_type != 0) {
                label += " VIP";
            }
            tv.setText(label);
            tv.setBackgroundColor(e.isSelected ? 0xFF1E88E5 : 0xFFEEEEEE);
            tv.setTextColor(e.isSelected ? 0xFFFFFFFF : 0xFF212121);
            final int index = position;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEpisode(index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }
}
