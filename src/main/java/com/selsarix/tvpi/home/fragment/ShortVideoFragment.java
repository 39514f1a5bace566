package com.selsarix.tvpi.home.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selsarix.tvpi.data.discovery.DiscoveryResp;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.module.player.adapter.VideoRecyclerAdapter;
import com.selsarix.tvpi.module.player.listitem.VideoListViewHolder;
import com.selsarix.tvpi.module.player.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import okhttp3.Call;

/**
 * The short-video list: rows of a short video (played in the row by its SampleCoverVideo) with
 * its related long videos, from the discovery feed, page by page as the list reaches its end.
 * A tap on a row plays it there; the row's title opens the video's detail page.
 */
public class ShortVideoFragment extends Fragment {
    private static final String TAG = "ShortVideoFragment";
    static final String DISCOVERY_URL = "https://api.example/shortvideo/v1/discovery?page=";

    /**
     * Set once a row's player has prepared; from then on a refreshed row may start playing by
     * itself (VideoListViewHolder.reFreshUI).
     */
    public static boolean sCreated = false;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoRecyclerAdapter adapter;
    private int page = 0;
    private boolean hasMore = true;
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoRecyclerAdapter(inflater.getContext());
        adapter.setOnItemClickListener(new VideoRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playRow(position);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
                // A playing row scrolled out of sight stops.
                int playing = GSYVideoManager.instance().getPlayPosition();
                if (playing >= 0 && GSYVideoManager.instance().getPlayTag().equals(VideoListViewHolder.TAG)
                        && (playing < layoutManager.findFirstVisibleItemPosition()
                        || playing > layoutManager.findLastVisibleItemPosition())) {
                    GSYVideoView.releaseAllVideos();
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (GSYVideoManager.instance().getPlayTag().equals(VideoListViewHolder.TAG)) {
            GSYVideoView.releaseAllVideos();
        }
    }

    /** Starts the row's player (it extracts the stream first). */
    public void playRow(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof VideoListViewHolder) {
            ((SampleCoverVideo) ((VideoListViewHolder) holder).player).startPlay();
        }
    }

    private void loadPage(final int p) {
        loading = true;
        ApiClient.get(DISCOVERY_URL + p, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading = false;
                Log.w(TAG, "discovery: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                loading = false;
                DiscoveryResp resp = null;
                try {
                    resp = new Gson().fromJson(response, DiscoveryResp.class);
                } catch (Exception e) {
                    Log.w(TAG, "discovery: " + e);
                }
                if (resp == null || resp.data == null || !isAdded()) {
                    return;
                }
                page = p;
                hasMore = resp.has_more == 1;
                if (p == 1) {
                    adapter.addAll(resp.data);
                } else {
                    adapter.addMore(resp.data);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
