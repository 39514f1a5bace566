package com.selsarix.tvpi.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.R;
import androidx.appcompat.app.AppCompatActivity;
import com.selsarix.tvpi.data.kuyingping.ArticleData;
import com.selsarix.tvpi.data.kuyingping.BannerResp;
import com.selsarix.tvpi.data.kuyingping.Pager;
import com.selsarix.tvpi.data.kuyingping.StreamResp;
import com.selsarix.tvpi.home.list.KypListAdapter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.views.LoadTipsView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The film-article list ("酷影评"): the article carousel on top, then the articles, newest first,
 * paged on "load more". A tap opens ArticleActivity. With no articles it shows the load tips: "no
 * network" (tap to retry) when the request failed, else "no data".
 */
public class KYPActivity extends AppCompatActivity {
    static final int PAGE_SIZE = 10;

    private SpringView springView;
    private LoadTipsView loadTipsView;
    private KypListAdapter adapter;

    private BannerResp banner;
    private final List<ArticleData> articles = new ArrayList<>();
    private int page;
    private int totalPage;
    private boolean loading;
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyp);
        setTitle(getString(R.string.feed_kyp_title));
        springView = findViewById(R.id.kyp_springview);
        loadTipsView = findViewById(R.id.kyp_loadtipsview);
        RecyclerView recyclerView = findViewById(R.id.kyp_recyclerview);
        adapter = new KypListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        FeedLists.bind(springView, loadTipsView, this::load, () -> loadPage(page + 1));
        load();
    }

    /**
     * The carousel and the first page again.
     */
    private void load() {
        generation++;
        loading = false;
        page = 0;
        totalPage = 1;
        if (adapter.getItemCount() == 0) {
            showTips(LoadTipsView.STATE_LOADING);
        }
        final int gen = generation;
        ApiClient.get(FeedApi.KYP_BANNER, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String body, int id) {
                if (gen != generation || isFinishing()) return;
                BannerResp resp = JsonParser.load(body, BannerResp.class);
                banner = resp != null && resp.code == 0 && resp.data != null && !resp.data.isEmpty() ? resp : null;
                if (!articles.isEmpty()) {
                    show();
                }
            }
        });
        loadPage(1);
    }

    private void loadPage(final int wanted) {
        if (loading || wanted > totalPage) {
            springView.onFinishFreshAndLoad();
            return;
        }
        loading = true;
        final int gen = generation;
        ApiClient.get(FeedApi.paged(FeedApi.KYP_STREAM, wanted, PAGE_SIZE), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (done(gen)) return;
                if (articles.isEmpty()) showTips(LoadTipsView.STATE_NO_NETWORK);
            }

            @Override
            public void onResponse(String body, int id) {
                if (done(gen)) return;
                StreamResp resp = JsonParser.load(body, StreamResp.class);
                if (resp == null || resp.code != 0 || resp.data == null) {
                    if (articles.isEmpty()) showTips(resp == null ? LoadTipsView.STATE_NO_NETWORK : LoadTipsView.STATE_NO_DATA);
                    return;
                }
                if (wanted == 1) {
                    articles.clear();
                }
                if (resp.data.list != null) {
                    articles.addAll(resp.data.list);
                }
                page = wanted;
                Pager pager = resp.data.pager;
                totalPage = pager != null ? pager.totalPage : page;
                show();
            }
        });
    }

    private boolean done(int gen) {
        if (gen != generation || isFinishing()) {
            return true;
        }
        loading = false;
        springView.onFinishFreshAndLoad();
        return false;
    }

    private void show() {
        if (articles.isEmpty()) {
            adapter.addAll(new ArrayList<Object>());
            showTips(LoadTipsView.STATE_NO_DATA);
            return;
        }
        List<Object> rows = new ArrayList<>();
        if (banner != null) {
            rows.add(banner);
        }
        rows.addAll(articles);
        adapter.addAll(rows);
        loadTipsView.setVisibility(View.GONE);
    }

    private void showTips(int state) {
        FeedLists.showTips(loadTipsView, state);
    }
}
