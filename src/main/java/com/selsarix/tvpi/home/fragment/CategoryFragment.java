package com.selsarix.tvpi.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.FeedLists;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.data.home.HomeListData;
import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;
import com.selsarix.tvpi.home.FeedApi;
import com.selsarix.tvpi.home.list.HomeItemGroup;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.RespCallback;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.module.category.CategoryListController;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.Call;

/**
 * The category tab: the category banner on top, then the categories in rows of four and the speed
 * lists; more categories page in on "load more", pull down reloads. With no categories the tab
 * shows the load tips: "no network" (tap to retry) when the request failed, else "no data".
 */
public class CategoryFragment extends Fragment {
    private static final String TAG = "CategoryFragment";
    static final int PAGE_SIZE = 12;

    private SpringView springView;
    private LoadTipsView loadTipsView;
    private CategoryListController controller;
    private MultiTypeAdapter adapter;

    private int page;
    private boolean hasMore;
    private boolean loading;
    /** Counts loads, so that answers of an older load are dropped. */
    private int generation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category, container, false);
        springView = root.findViewById(R.id.category_springview);
        loadTipsView = root.findViewById(R.id.category_loadtipsview);
        RecyclerView recyclerView = root.findViewById(R.id.category_list_recyclerview);

        adapter = new MultiTypeAdapter();
        controller = new CategoryListController(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        FeedLists.bind(springView, loadTipsView, this::refresh, () -> loadPage(page + 1));
        refresh();
        return root;
    }

    /** Loads the tab's content again (HomeActivity asks for it after a sign-in change). */
    public void refresh() {
        if (controller == null) {
            return;
        }
        generation++;
        loading = false;
        page = 0;
        hasMore = true;
        if (controller.getCount() == 0) {
            showTips(LoadTipsView.STATE_LOADING);
        }
        loadPage(1);
    }

    /**
     * Page 1 replaces the rows and then asks for the banner; later pages are appended, before the
     * speed lists, while the last page was full.
     */
    private void loadPage(final int wanted) {
        if (loading || (wanted > 1 && !hasMore)) {
            springView.onFinishFreshAndLoad();
            return;
        }
        loading = true;
        final int gen = generation;
        ApiClient.get(FeedApi.paged(FeedApi.CATEGORY_LIST, wanted, PAGE_SIZE), new RespCallback<List<CategoryMainModel>>() {
            @Override
            public void onSuccess(List<CategoryMainModel> list) {
                if (stale(gen)) return;
                List<Object> rows = new ArrayList<Object>(list == null ? new ArrayList<CategoryMainModel>() : list);
                page = wanted;
                hasMore = rows.size() >= PAGE_SIZE;
                if (wanted == 1) {
                    controller.addAll(rows);
                    if (!rows.isEmpty()) {
                        loadBanner(gen);
                        loadSpeedLists(gen);
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    List<Object> shown = (List<Object>) adapter.getItems(); // the controller's rows
                    List<Object> speedLists = new ArrayList<>();
                    for (Object row : shown) {
                        if (row instanceof HomeItemGroup) {
                            speedLists.add(row);
                        }
                    }
                    shown.removeAll(speedLists);
                    controller.addMore(rows);
                    shown.addAll(speedLists);
                }
                showContentOr(LoadTipsView.STATE_NO_DATA);
            }

            @Override
            public void onServerError(int code, String err, List<CategoryMainModel> data) {
                if (stale(gen)) return;
                Logger2.d(TAG, "server error " + code + ": " + err);
                showContentOr(LoadTipsView.STATE_NO_DATA);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (stale(gen)) return;
                Logger2.d(TAG, "request failed: " + e);
                showContentOr(LoadTipsView.STATE_NO_NETWORK);
            }
        });
    }

    private void loadBanner(final int gen) {
        ApiClient.get(FeedApi.CATEGORY_BANNER, new RespCallback<List<OperationBannerDataModel>>() {
            @Override
            public void onSuccess(List<OperationBannerDataModel> list) {
                if (gen != generation || !isAdded() || list == null) return;
                List<OperationBannerDataModel> banners = new ArrayList<>();
                for (OperationBannerDataModel b : list) {
                    if (b != null && b.items != null && !b.items.isEmpty()) {
                        banners.add(b);
                    }
                }
                controller.addBannerData(banners);
            }

            @Override
            public void onServerError(int code, String err, List<OperationBannerDataModel> data) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * The home containers that are speed lists (a header image pair and posters; container 1 holds
     * the short videos) go after the category rows.
     */
    private void loadSpeedLists(final int gen) {
        ApiClient.get(FeedApi.HOME_LIST, new RespCallback<List<HomeListData>>() {
            @Override
            public void onSuccess(List<HomeListData> list) {
                if (gen != generation || !isAdded() || list == null) return;
                @SuppressWarnings("unchecked")
                List<Object> rows = (List<Object>) adapter.getItems(); // the controller's rows
                for (HomeListData c : list) {
                    if (c != null && c.container_id != 1 && c.layout != null && c.items != null) {
                        rows.add(new HomeItemGroup(c.layout.pictures, c.items));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onServerError(int code, String err, List<HomeListData> data) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /** True, after ending the spinner, when the answer belongs to an older load or a gone view. */
    private boolean stale(int gen) {
        if (gen != generation || !isAdded()) {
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
