/*
 * Shows paged app search results for one keyword, fetched over HTTP into a list with
 * pull-to-refresh and load-more. The isRefreshing and isLoadingMore flags record what kind of load
 * is in flight. The response callbacks read them to decide whether a result goes to the SpringView
 * (finish animation, toast) or to the full-screen loadTipsView. loadPage sends the request;
 * onResponse parses into searchResult and hands off to handleLoadedData, showEmptyOrError or
 * handleLoadError, which clear the flags and update page and hasMore. setKeyWord must be called
 * before the view is created. RemoteManager listeners, registered in onActivityCreated and removed
 * in onDestroy, push install and download state into the adapter.
 */
package com.selsarix.tvpi.module.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppListResp;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.LoadMoreFooterView;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.library.views.RefreshHeaderView;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.tvpi.module.applist.adapter.AppListAdapter;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 搜索应用的结果
 */

public class AppSearchResultFragment extends Fragment {

    private static final String TAG = AppSearchResultFragment.class.getSimpleName();

    private View rootView;

    private LoadTipsView loadTipsView;
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    private SpringView springView;

    private RemoteManager manager;

    /**
     * Number of the last page shown successfully, 1-based; next pages are requested as page + 1,
     * and the field only advances once that page arrives.
     */
    private int page = 1;

    /**
     * Sent as the "count" query value and reused in the hasMore calculation.
     */
    private int pageSize = 10;

    private boolean isRefreshing = false;   //正在刷新（即第一页开始加载）

    private boolean isLoadingMore = false;  //正在加载更多（即不是第一页）

    /**
     * Starts false, so no load-more is possible until a first page has reported a total.
     */
    private boolean hasMore = false;        //是否有更多

    private String keyWord; //关键字

    /**
     * Last parsed response, written in onResponse and read by handleLoadedData.
     */
    private AppListResp searchResult = null;    //搜索结果


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_app_result, container, false);
        initViews();

        // The first load runs with neither flag set, so failures appear in loadTipsView. keyWord
        // must already be set through setKeyWord, because loadPage reads it here. A fragment
        // restored after its activity was recreated takes it from the saved state.
        if (keyWord == null && savedInstanceState != null) {
            keyWord = savedInstanceState.getString("keyWord");
        }
        // Resets paging so a recreated view starts again from page 1.
        page = 1;
        loadPage(page);     //load first page

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the keyword across activity recreation so onCreateView can reload the same search.
        outState.putString("keyWord", keyWord);
    }

    private void initViews() {

        loadTipsView = rootView.findViewById(R.id.search_app_result_loadtipsview);
        loadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an initial-load failure; both flags are already clear, so the
                // outcome again lands in loadTipsView.
                loadTipsView.setLoadTipsIV(0);
                loadPage(page);
            }
        });

        recyclerView = rootView.findViewById(R.id.search_app_result_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new AppListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // The 50dp spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(0, 0, ScreenUtils.dp2Px(getActivity(), 50f)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checks for the end of the list only once scrolling has stopped, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays -1 for any other layout manager; with an empty list the item count
                    // minus one is also -1, but hasMore then blocks any request.
                    int lastVisibleItemPosition = -1;
                    // GridLayoutManager is tested first because it is a subclass of
                    // LinearLayoutManager.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }

                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        //最后一个
                        if (adapter != null) {
                            // Shared guard with onLoadmore, so a scroll to the end and a pull-up
                            // cannot both request the same next page.
                            if (isLoadingMore) {
                                return;
                            }

                            if (hasMore) {
                                // The flag is set before the request so the callbacks treat the
                                // result as an appended page.
                                isLoadingMore = true;
                                loadPage(page + 1);
                            }
                        }
                    }
                }
            }
        });

        springView = rootView.findViewById(R.id.search_app_result_springview);
        springView.setType(SpringView.Type.FOLLOW);
        // Default header and footer are added only when the layout does not already supply them.
        if(springView.getHeader() == null){
            springView.setHeader(new RefreshHeaderView(getActivity()));
        }
        if (springView.getFooter() == null) {
            springView.setFooter(new LoadMoreFooterView(getActivity()));
        }

        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                // Requests page 1 without touching the page field; handleLoadedData resets it when
                // the data arrives.
                isRefreshing = true;
                loadPage(1);

            }

            @Override
            public void onLoadmore() {
                if (isLoadingMore) {
                    return;
                }
                if (hasMore) {
                    isLoadingMore = true;
                    loadPage(page + 1);

                } else {
                    // Nothing left to fetch: ends the pull-up animation at once and tells the
                    // user.
                    springView.onFinishFreshAndLoad();
                    ToastHelper.showGlobalShort(BaseApplication.getContext().getString(R.string.loading_tip_no_more_data), false);
                }

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the application context, so the singleton does not hold on to the activity.
        manager = RemoteManager.getInstance(BaseApplication.getContext());
        manager.addAppStatusCallbacks(appStatusCallback);
        manager.addDeviceConnectCallback(deviceCallback);
    }

    /**
     * Only the Lafite status and download progress callbacks do work; each forwards an id or URL
     * to the adapter so it can update the matching row.
     */
    RemoteManager.AppStatusListener appStatusCallback = new RemoteManager.AppStatusListener() {
        @Override
        public void onInstallAppStatusCallback(int status) {

        }

        @Override
        public void onInstalledAppsGot(String apps) {

        }

        @Override
        public void onLafiteAppStatus(String abbrev, int haveLafite) {

            if (adapter != null)
                adapter.updateItemStatus(abbrev, haveLafite);
        }

        @Override
        public void onDownloadAppProcessCallback(int process, String downloadUrl) {

            if (adapter != null)
                adapter.updateItemProcess(downloadUrl, process);

        }
    };

    RemoteManager.DeviceConnectListener deviceCallback = new RemoteManager.DeviceConnectListener() {
        @Override
        public void onDeviceActive(Device lastDevice, int errorCode) {

        }

        @Override
        public void onDeviceInactive(Device lastDevice, int errorCode) {

            // Disconnection is reported even when this fragment is not the visible page, since the
            // listener stays registered until onDestroy.
            ToastHelper.showGlobalShort(getString(R.string.disconnected), false);

            if (adapter != null) {
                adapter.updateConnection();
            }
        }

        @Override
        public void onDeviceConnectResult(Device lastDevice, int errorCode) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // manager is set in onActivityCreated, so the unregistering here relies on that having run
        // first.
        manager.removeAppStatusCallbacks(appStatusCallback);
        manager.removeDeviceConnectCallback(deviceCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * The parameter shadows the field: it is the page being requested, while the field stays the
     * last page shown until a success.
     */
    private void loadPage(final int page) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("appName", keyWord); // 搜索关键字
        // The string concatenation turns the int into the query value, for example 2 becomes "2".
        map.put("page", "" + page);    // 页数
        map.put("count", "" + pageSize); // 多少条

        Log.d(TAG, "getData: page: " + page);

        ApiClient.get("http://api.example/appstore/appstorev3/searchAppEx.html", map, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

                if (e != null)
                    Logger2.debug(TAG, "onFailure,statusCode:" + e.toString());

                // Hidden first, then shown again below only when the failed request was the
                // initial load.
                if (loadTipsView != null)
                    loadTipsView.setVisibility(View.GONE);

                // A failed refresh or load-more only stops the SpringView animation and keeps the
                // current list; the initial load shows tips with code 1, while empty or
                // unparseable replies use code 2.
                if (isRefreshing || isLoadingMore) {
                    isRefreshing = false;
                    isLoadingMore = false;
                    springView.onFinishFreshAndLoad();
                } else {
                    loadTipsView.setVisibility(View.VISIBLE);
                    loadTipsView.setLoadTips("", 1);
                }
            }

            @Override
            public void onResponse(String s, int i) {

                if (loadTipsView != null)
                    loadTipsView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(s)) {
                    searchResult = JsonParser.load(s, AppListResp.class);

                    // A missing level anywhere in the response, or an empty list, is handled as
                    // "no results", not as an error.
                    if (null != searchResult &&
                            null != searchResult.data &&
                            null != searchResult.data.appList &&
                            searchResult.data.appList.size() > 0) {

                        //加载成功
                        handleLoadedData();

                    } else {
                        // 空
                        showEmptyOrError();
                    }
                } else {
                    //加载错误
                    handleLoadError();
                }
            }
        });
    }

    /**
     * Reached when the request succeeded but the body was empty; in-flight gestures get a
     * server-busy toast, the initial load gets the tips view.
     */
    private void handleLoadError() {

        if (isRefreshing || isLoadingMore) {
            isRefreshing = false;
            isLoadingMore = false;
            springView.onFinishFreshAndLoad();
            ToastHelper.showGlobalShort(BaseApplication.getContext().getString(R.string.loading_tip_server_busy), true);
        } else {
            loadTipsView.setLoadTips("", 2);
            loadTipsView.setVisibility(View.VISIBLE);
        }
    }

    private void handleLoadedData() {

        // Load-more appends; the other branch covers both the first load and pull-to-refresh,
        // which replace the list.
        if (isLoadingMore) {
            isLoadingMore = false;
            // Incremented only here, so a failed load-more asks for the same next page again on
            // the next attempt.
            page++;
            adapter.addMore(searchResult.data.appList);
        } else {
            // Needed because a refresh called loadPage(1) while the field could still hold a later
            // page.
            this.page = 1;
            isRefreshing = false;

            adapter.addAll(searchResult.data.appList);

        }
        // Example with total 25 and pageSize 10: page 1 gives 15 > 0, so true; page 2 gives 5, so
        // true; page 3 gives -5, so false. A total of exactly 20 stops after page 2, since 0 is
        // not greater than 0.
        hasMore = searchResult.data.total - (page * pageSize) > 0;
        springView.onFinishFreshAndLoad();
        loadTipsView.setVisibility(View.GONE);
    }

    private void showEmptyOrError() {
        // An empty refresh leaves the adapter untouched, so the earlier results stay visible; only
        // an empty load-more shows the no-more-data toast.
        if (isRefreshing || isLoadingMore) {
            isRefreshing = false;
            if (isLoadingMore) {
                isLoadingMore = false;
                ToastHelper.showGlobalShort(BaseApplication.getContext().getString(R.string.loading_tip_no_more_data), false);
            }
            springView.onFinishFreshAndLoad();
        } else {
            loadTipsView.setLoadTips("", 2);
            loadTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView starts loading
     * with this keyword.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
