package com.selsarix.tvpi.module.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.FeedLists;
import androidx.appcompat.app.AppCompatActivity;
import com.selsarix.tvpi.data.newvideo.NewVideo;
import com.selsarix.tvpi.data.newvideo.NewVideoListData;
import com.selsarix.tvpi.data.newvideo.NewVideoListResp;
import com.selsarix.tvpi.home.FeedApi;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.module.recommend.widget.ContainerNameItem;
import com.selsarix.tvpi.module.recommend.widget.ContainerViewBinder;
import com.selsarix.tvpi.module.recommend.widget.DividerItem;
import com.selsarix.tvpi.module.recommend.widget.DividerViewBinder;
import com.selsarix.tvpi.module.recommend.widget.NewVideoListItem;
import com.selsarix.tvpi.module.recommend.widget.Video3ColumnViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.Call;

/**
 * The recommended videos, in containers: each container's name, its videos three to a row, and a
 * divider. Containers page in on "load more" while the server says has_more. With nothing to show
 * it shows the load tips: "no network" (tap to retry) when the request failed, else "no data".
 */
public class RecommendActivity extends AppCompatActivity {
    static final int PAGE_SIZE = 3;

    private SpringView springView;
    private LoadTipsView loadTipsView;
    private MultiTypeAdapter adapter;
    private final List<Object> rows = new ArrayList<>();
    private int page;
    private boolean hasMore = true;
    private boolean loading;
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        setTitle(getString(R.string.feed_recommend_title));
        springView = findViewById(R.id.recommend_springview);
        loadTipsView = findViewById(R.id.recommend_loadtipsview);
        RecyclerView recyclerView = findViewById(R.id.recommend_recyclerview);
        adapter = new MultiTypeAdapter(rows);
        adapter.register(ContainerNameItem.class, new ContainerViewBinder());
        adapter.register(NewVideoListItem.class, new Video3ColumnViewBinder());
        adapter.register(DividerItem.class, new DividerViewBinder());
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
        if (rows.isEmpty()) {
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
        ApiClient.get(FeedApi.paged(FeedApi.RECOMMEND_VIDEOS, wanted, PAGE_SIZE), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (stale(gen)) return;
                if (rows.isEmpty()) showTips(LoadTipsView.STATE_NO_NETWORK);
            }

            @Override
            public void onResponse(String body, int id) {
                if (stale(gen)) return;
                NewVideoListResp resp = JsonParser.load(body, NewVideoListResp.class);
                if (resp == null || resp.code != 0) {
                    if (rows.isEmpty()) showTips(resp == null ? LoadTipsView.STATE_NO_NETWORK : LoadTipsView.STATE_NO_DATA);
                    return;
                }
                if (wanted == 1) {
                    rows.clear();
                }
                page = wanted;
                hasMore = resp.has_more == 1;
                rows.addAll(toRows(resp.data));
                adapter.notifyDataSetChanged();
                if (rows.isEmpty()) {
                    showTips(LoadTipsView.STATE_NO_DATA);
                } else {
                    loadTipsView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Name, rows of three (a short last row is left out, as the row binder needs three) and a
     * divider for each container that has videos.
     */
    static List<Object> toRows(List<NewVideoListData> containers) {
        List<Object> list = new ArrayList<>();
        if (containers == null) {
            return list;
        }
        for (NewVideoListData container : containers) {
            if (container == null || container.item == null || container.item.size() < 3) {
                continue;
            }
            if (!TextUtils.isEmpty(container.container_name)) {
                list.add(new ContainerNameItem(container.container_name));
            }
            for (int i = 0; i + 3 <= container.item.size(); i += 3) {
                List<NewVideo> three = new ArrayList<>(container.item.subList(i, i + 3));
                list.add(new NewVideoListItem(three));
            }
            list.add(new DividerItem());
        }
        return list;
    }

    private boolean stale(int gen) {
        if (gen != generation || isFinishing()) {
            return true;
        }
        loading = false;
        springView.onFinishFreshAndLoad();
        return false;
    }

    private void showTips(int state) {
        FeedLists.showTips(loadTipsView, state);
    }
}
