package com.selsarix.tvpi.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import androidx.appcompat.app.AppCompatActivity;
import com.selsarix.tvpi.data.kuyingping.ArticleDetailResp;
import com.selsarix.tvpi.data.kuyingping.ArticleMoviesResp;
import com.selsarix.tvpi.home.list.ArticleAdapter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.views.LoadTipsView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One film article: its head and text, then the films it talks about (a tap on one opens the
 * film's detail screen). Extra "article_id" (int) names the article; an unknown id shows the "no
 * data" tips, a failed request the "no network" tips (tap to retry).
 */
public class ArticleActivity extends AppCompatActivity {
    public static final String KEY_ARTICLE_ID = "article_id";

    private LoadTipsView loadTipsView;
    private ArticleAdapter adapter;
    private int articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        setTitle(getString(R.string.feed_kyp_title));
        articleId = getIntent().getIntExtra(KEY_ARTICLE_ID, 0);
        loadTipsView = findViewById(R.id.article_loadtipsview);
        RecyclerView recyclerView = findViewById(R.id.article_recyclerview);
        adapter = new ArticleAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    /**
     * The article first; its films are asked for once the article is there.
     */
    private void load() {
        showTips(LoadTipsView.STATE_LOADING);
        ApiClient.get(FeedApi.KYP_ARTICLE + "?id=" + articleId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFinishing()) return;
                showTips(LoadTipsView.STATE_NO_NETWORK);
            }

            @Override
            public void onResponse(String body, int id) {
                if (isFinishing()) return;
                ArticleDetailResp resp = JsonParser.load(body, ArticleDetailResp.class);
                if (resp == null) {
                    showTips(LoadTipsView.STATE_NO_NETWORK);
                    return;
                }
                if (resp.code != 0 || resp.data == null) {
                    showTips(LoadTipsView.STATE_NO_DATA);
                    return;
                }
                List<Object> rows = new ArrayList<>();
                rows.add(resp.data);
                adapter.addAll(rows);
                loadTipsView.setVisibility(View.GONE);
                loadMovies();
            }
        });
    }

    private void loadMovies() {
        ApiClient.get(FeedApi.KYP_ARTICLE_MOVIES + "?id=" + articleId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String body, int id) {
                if (isFinishing()) return;
                ArticleMoviesResp resp = JsonParser.load(body, ArticleMoviesResp.class);
                if (resp != null && resp.code == 0 && resp.data != null && !resp.data.isEmpty()) {
                    adapter.addMore(new ArrayList<Object>(resp.data));
                }
            }
        });
    }

    private void showTips(int state) {
        String text = state == LoadTipsView.STATE_NO_NETWORK ? getString(R.string.feed_no_network)
                : state == LoadTipsView.STATE_NO_DATA ? getString(R.string.feed_article_not_found) : "";
        loadTipsView.setVisibility(View.VISIBLE);
        loadTipsView.setLoadTips(text, state);
    }
}
