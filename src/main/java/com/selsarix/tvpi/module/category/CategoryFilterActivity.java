package com.selsarix.tvpi.module.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.FeedLists;
import androidx.appcompat.app.AppCompatActivity;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.home.FeedApi;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.RespCallback;
import com.selsarix.tvpi.library.views.LoadTipsView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.Call;

/**
 * The videos of one category, three to a row, paged on "load more". Extras: "classify_id" (the
 * category) and "KEY_CLASSIFY_NAME" (the title). With no videos it shows the load tips: "no
 * network" (tap to retry) when the request failed, else "no data".
 */
public class CategoryFilterActivity extends AppCompatActivity {
    public static final String KEY_CLASSIFY_ID = "classify_id";
    public static final String KEY_CLASSIFY_NAME = "KEY_CLASSIFY_NAME";
    static final int PAGE_SIZE = 12;

    private SpringView springView;
    private LoadTipsView loadTipsView;
    private LongVideoListController controller;
    private String classifyId;

    private int page;
    private boolean hasMore = true;
    private boolean loading;
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter);
        classifyId = getIntent().getStringExtra(KEY_CLASSIFY_ID);
        String name = getIntent().getStringExtra(KEY_CLASSIFY_NAME);
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        springView = findViewById(R.id.category_filter_springview);
        loadTipsView = findViewById(R.id.category_filter_loadtipsview);
        RecyclerView recyclerView = findViewById(R.id.category_filter_recyclerview);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        controller = new LongVideoListController(adapter, "CategoryFilterActivity");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        FeedLists.bind(springView, loadTipsView, this::reload, () -> loadPage(page + 1));
        reload();
    }

    private void reload() {
        generation++;
        loading = false;
        page = 0;
        hasMore = true;
        if (controller.getCount() == 0) {
            showTips(LoadTipsView.STATE_LOADING);
        }
        loadPage(1);
    }

    private void loadPage(final int wanted) {
        if (loading || (wanted > 1 && !hasMore)) {
            springView.onFinishFreshAndLoad();
            return;
        }
        loading = true;
        final int gen = generation;
        String url = FeedApi.paged(FeedApi.CATEGORY_VIDEOS, wanted, PAGE_SIZE, "classify_id", classifyId);
        ApiClient.get(url, new RespCallback<List<LongVideoListModel>>() {
            @Override
            public void onSuccess(List<LongVideoListModel> list) {
                if (stale(gen)) return;
                List<Object> videos = new ArrayList<Object>(list == null ? new ArrayList<LongVideoListModel>() : list);
                page = wanted;
                hasMore = videos.size() >= PAGE_SIZE;
                if (wanted == 1) {
                    controller.addAll(videos);
                } else {
                    controller.addMore(videos);
                }
                showContentOr(LoadTipsView.STATE_NO_DATA);
            }

            @Override
            public void onServerError(int code, String err, List<LongVideoListModel> data) {
                if (stale(gen)) return;
                showContentOr(LoadTipsView.STATE_NO_DATA);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (stale(gen)) return;
                showContentOr(LoadTipsView.STATE_NO_NETWORK);
            }
        });
    }

    private boolean stale(int gen) {
        if (gen != generation || isFinishing()) {
            return true;
        }
        loading = false;
        springView.onFinishFreshAndLoad();
        return false;
    }

    private void showContentOr(int emptyState) {
        if (controller.getCount() > 0) {
            loadTipsView.setVisibility(View.GONE);
        } else {
            showTips(emptyState);
        }
    }

    private void showTips(int state) {
        FeedLists.showTips(loadTipsView, state);
    }
}
