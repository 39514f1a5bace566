package com.selsarix.tvpi.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.FeedLists;
import com.selsarix.tvpi.data.category.CategoryAppResp;
import com.selsarix.tvpi.data.category.CategoryMainResp;
import com.selsarix.tvpi.data.home.HomeRecommend;
import com.selsarix.tvpi.data.home.HomeRecommendListResp;
import com.selsarix.tvpi.data.kuyingping.StreamData;
import com.selsarix.tvpi.data.kuyingping.StreamResp;
import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;
import com.selsarix.tvpi.data.operationAd.OperationBannerListResp;
import com.selsarix.tvpi.home.FeedApi;
import com.selsarix.tvpi.home.list.HomeAdapter;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.views.LoadTipsView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The home tab: the recommended feed. Rows, top to bottom: the operation banner, the category
 * row, the TV-app row, the film-article carousel (KYP) and the recommendation blocks, which page
 * in on "load more". Pull down reloads everything. With nothing to show the tab shows the load
 * tips: "no network" (tap to retry) when a request failed, else "no data".
 */
public class HomeFragment2 extends Fragment {
    private static final String TAG = "HomeFragment2";
    static final int PAGE_SIZE = 5;
    private static final int KYP_COUNT = 5;

    private SpringView springView;
    private RecyclerView recyclerView;
    private LoadTipsView loadTipsView;
    private HomeAdapter adapter;

    private OperationBannerDataModel banner;
    private CategoryMainResp categories;
    private CategoryAppResp apps;
    private StreamData kyp;
    private final List<HomeRecommend> recommends = new ArrayList<>();

    /** The recommend page loaded last; 0 before the first. */
    private int recommendPage;
    private boolean hasMore;
    private boolean loadingMore;
    /** Requests of the current load still running, and whether one of them failed. */
    private int pending;
    private boolean failed;
    /** Counts loads, so that answers of an older load are dropped. */
    private int generation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home2, container, false);
        springView = root.findViewById(R.id.home_springview);
        recyclerView = root.findViewById(R.id.home_recyclerview);
        loadTipsView = root.findViewById(R.id.home_loadtipsview);

        adapter = new HomeAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        FeedLists.bind(springView, loadTipsView, this::load, this::loadMoreRecommends);
        load();
        return root;
    }

    /**
     * Returns true when the tab handled the back key itself. The feed has no state of its own to
     * close, so the activity handles it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Asks for every part of the feed at once; the list is drawn when all have answered.
     */
    void load() {
        final int gen = ++generation;
        pending = 5;
        failed = false;
        loadingMore = false;
        if (adapter.getItemCount() == 0) {
            showTips(LoadTipsView.STATE_LOADING);
        }
        get(FeedApi.HOME_BANNER, gen, new Answer() {
            @Override
            public void onBody(String body) {
                OperationBannerListResp resp = JsonParser.load(body, OperationBannerListResp.class);
                banner = resp != null && resp.code == 0 ? resp.data : null;
                failed |= resp == null;
            }
        });
        get(FeedApi.HOME_CATEGORIES, gen, new Answer() {
            @Override
            public void onBody(String body) {
                CategoryMainResp resp = JsonParser.load(body, CategoryMainResp.class);
                categories = resp != null && resp.code == 0 && resp.data != null && !resp.data.isEmpty() ? resp : null;
                failed |= resp == null;
            }
        });
        get(FeedApi.HOME_APPS, gen, new Answer() {
            @Override
            public void onBody(String body) {
                CategoryAppResp resp = JsonParser.load(body, CategoryAppResp.class);
                apps = resp != null && resp.code == 0 && resp.data != null && !resp.data.isEmpty() ? resp : null;
                failed |= resp == null;
            }
        });
        get(FeedApi.paged(FeedApi.KYP_STREAM, 1, KYP_COUNT), gen, new Answer() {
            @Override
            public void onBody(String body) {
                StreamResp resp = JsonParser.load(body, StreamResp.class);
                kyp = resp != null && resp.code == 0 && resp.data != null && resp.data.list != null
                        && !resp.data.list.isEmpty() ? resp.data : null;
                failed |= resp == null;
            }
        });
        get(FeedApi.paged(FeedApi.HOME_RECOMMEND, 1, PAGE_SIZE), gen, new Answer() {
            @Override
            public void onBody(String body) {
                recommends.clear();
                recommendPage = 0;
                hasMore = false;
                List<HomeRecommend> page = recommendPage(body);
                if (page != null) {
                    recommends.addAll(page);
                    recommendPage = 1;
                } else {
                    failed = true;
                }
            }
        });
    }

    /**
     * Appends the next page of recommendation blocks, if the last page was full.
     */
    void loadMoreRecommends() {
        if (loadingMore || pending > 0 || !hasMore) {
            springView.onFinishFreshAndLoad();
            return;
        }
        loadingMore = true;
        final int gen = generation;
        ApiClient.get(FeedApi.paged(FeedApi.HOME_RECOMMEND, recommendPage + 1, PAGE_SIZE), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (gen != generation || !isAdded()) return;
                loadingMore = false;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(String body, int id) {
                if (gen != generation || !isAdded()) return;
                loadingMore = false;
                springView.onFinishFreshAndLoad();
                List<HomeRecommend> page = recommendPage(body);
                if (page == null) {
                    return;
                }
                recommendPage++;
                recommends.addAll(page);
                adapter.addHomeRecommendList(page);
            }
        });
    }

    /**
     * The blocks of a recommend page with videos in them, or null when the reply is not one. A full
     * reply (PAGE_SIZE blocks, empty ones counted) means more pages may follow.
     */
    private List<HomeRecommend> recommendPage(String body) {
        HomeRecommendListResp resp = JsonParser.load(body, HomeRecommendListResp.class);
        if (resp == null || resp.code != 0) {
            return null;
        }
        hasMore = resp.data != null && resp.data.size() >= PAGE_SIZE;
        List<HomeRecommend> list = new ArrayList<>();
        if (resp.data != null) {
            for (HomeRecommend r : resp.data) {
                if (r != null && r.video_list != null && !r.video_list.isEmpty()) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private abstract static class Answer {
        /** The reply body, or null when the request failed. */
        abstract void onBody(String body);
    }

    private void get(String url, final int gen, final Answer answer) {
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger2.d(TAG, "request failed: " + e);
                done(gen, answer, null);
            }

            @Override
            public void onResponse(String body, int id) {
                done(gen, answer, TextUtils.isEmpty(body) ? null : body);
            }
        });
    }

    private void done(int gen, Answer answer, String body) {
        if (gen != generation || !isAdded()) {
            return;
        }
        answer.onBody(body);
        if (--pending == 0) {
            springView.onFinishFreshAndLoad();
            show();
        }
    }

    /**
     * Draws the feed from the parts loaded, or the tips when there is nothing.
     */
    private void show() {
        List<Object> rows = new ArrayList<>();
        if (banner != null && banner.items != null && !banner.items.isEmpty()) {
            rows.add(banner);
        }
        if (categories != null) rows.add(categories);
        if (apps != null) rows.add(apps);
        if (kyp != null) rows.add(kyp);
        rows.addAll(recommends);
        adapter.addAll(rows);
        if (rows.isEmpty()) {
            showTips(failed ? LoadTipsView.STATE_NO_NETWORK : LoadTipsView.STATE_NO_DATA);
        } else {
            loadTipsView.setVisibility(View.GONE);
        }
    }

    private void showTips(int state) {
        FeedLists.showTips(loadTipsView, state);
    }
}
