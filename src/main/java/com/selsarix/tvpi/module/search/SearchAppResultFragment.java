/*
 * Shows a paged list of apps matching a search keyword, fetched over HTTP and shown in a
 * RecyclerView inside a pull-to-refresh SpringView. onCreateView builds the views and requests
 * page 1. Pulling down requests page 1 again, and scrolling to the last item or pulling up
 * requests the next page. The refreshing, loadingMore, hasMore and pageIndex fields are shared by
 * the listeners and the request callbacks, and they decide whether a response replaces or extends
 * the list and how the spinner or tips view ends. Remote-device callbacks registered in
 * onActivityCreated and removed in onDestroy keep each listed item's install state, download
 * progress and connection display current.
 */
package com.selsarix.tvpi.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.data.appstore.AppListResp;
import com.selsarix.tvpi.module.applist.adapter.AppListRecyclerAdapter;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.network.okhttp.HttpClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.tvpi.library.views.LoadMoreFooterView;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.library.views.RefreshHeaderView;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SearchAppResultFragment extends Fragment{
    /**
     * Used both as the log tag and as the analytics page name, so both record the same class name.
     */
    private static final String pageName = SearchAppResultFragment.class.getSimpleName();

    private View rootView;
    private LoadTipsView loadTipsView;
    private SpringView springView;
    private RecyclerView recyclerView;
    private AppListRecyclerAdapter adapter;
    private String keyWord;


    /********************************************************** data *********************************************************/
    private int pageIndex = 1;
    /**
     * Sent as the "count" query parameter and reused in showAppList to work out whether more pages
     * remain.
     */
    private int pageSize = 10;
    /**
     * Set by pull-down refresh; with loadingMore it tells the response handlers to close the
     * spinner instead of showing the full-screen tips view.
     */
    private boolean refreshing = false;
    /**
     * Set before a next-page request is sent and cleared by whichever handler ends it, so repeated
     * scroll or pull events cannot start a second request meanwhile.
     */
    private boolean loadingMore = false;
    /**
     * Stays false until a successful response sets it, so no next page is requested before the
     * first page has arrived.
     */
    private boolean hasMore = false;

    /**
     * 请求到的数据
     */
    private AppListResp appListResp = null;

    /********************************************************** remote device manager  *********************************************************/
    private RemoteDeviceManager remoteManager;

    /********************************************************** Life Circle *********************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_app_result, container, false);
        initViews();
        // Instance fields survive when the fragment's view is recreated, so the page counter is
        // reset before the first page is requested again.
        pageIndex = 1;
        // This first request uses whatever keyWord holds now, so setKeyWord has to be called
        // before the view is created.
        loadPage(pageIndex);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // remoteManager is assigned only here, and onDestroy relies on it, so onDestroy assumes
        // this method has run.
        remoteManager = RemoteDeviceManager.getInstance(MyApplication.getContext());
        remoteManager.addAppStatusCallbacks(appStatusCallback);
        remoteManager.addDeviceConnectCallback(deviceCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(pageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same callback instances that were added, so the manager stops calling into
        // this fragment.
        remoteManager.removeAppStatusCallbacks(appStatusCallback);
        remoteManager.removeDeviceConnectCallback(deviceCallback);
    }

    /********************************************************** init views *********************************************************/
    private void initViews() {
        loadTipsView = (LoadTipsView) rootView.findViewById(R.id.search_app_result_loadtipsview);
        loadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTipsView.setLoadTipsIV(0);
                // Retries the current pageIndex rather than page 1; since pageIndex only moves on
                // success, this repeats the page that failed.
                loadPage(pageIndex);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_app_result_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppListRecyclerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(0, 0, ScreenUtils.dp2Px(getActivity(), 50)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling stops, so a fling triggers at most one check instead
                // of one for every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    //当前最后可见item 的position
                    int lastVisibleItemPosition = -1;
                    // GridLayoutManager extends LinearLayoutManager, so the grid case is tested
                    // first. Any other manager leaves the position at -1.
                    if (manager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                    } else if (manager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    }

                    //到达底部时加载下一页
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1 && adapter != null) {
                        // loadingMore is set before the request, so showAppList later appends the
                        // result instead of replacing the list.
                        if (!loadingMore && hasMore) {
                            loadingMore = true;
                            loadPage(pageIndex + 1);
                        }
                    }
                }
            }
        });

        springView = (SpringView) rootView.findViewById(R.id.search_app_result_springview);
        springView.setType(SpringView.Type.FOLLOW);

        if (springView.getHeader() == null) {
            springView.setHeader(new RefreshHeaderView(getActivity()));
        }
        if (springView.getFooter() == null) {
            springView.setFooter(new LoadMoreFooterView(getActivity()));
        }

        springView.setListener(new SpringView.b() {
            @Override
            public void onRefresh() {
                // The refresh path goes through showAppList's replace branch, which resets
                // pageIndex to 1.
                refreshing = true;
                loadPage(1);
            }

            @Override
            public void onLoadmore() {
                // A scroll-triggered load is already running, and its handler will close this
                // spinner.
                if (loadingMore) {
                    return;
                }
                if(hasMore) {
                    loadingMore = true;
                    loadPage(pageIndex +1);
                } else {
                    // No request will be sent, so the spinner has to be closed here or it would
                    // stay open.
                    springView.onFinishFreshAndLoad();
                    ToastHelper.showGlobalShort(MyApplication.getContext().getString(R.string.loading_tip_no_more_data), false);
                }
            }
        });
    }

    /********************************************************** data parse and show *********************************************************/
    public void setKeyWord(String name){
        // Only stores the keyword; nothing is reloaded until the next loadPage call.
        keyWord = name;
    }

    /**
     * Builds the query and sends a GET request. The callbacks use the shared flags to decide
     * between list update, spinner close, toast and tips view. pageIndex itself is advanced only
     * in showAppList.
     */
    private void loadPage(int page) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appName", keyWord);
        paramsMap.put("page", "" + page);
        paramsMap.put("count", "" + pageSize);

        Log.d(pageName, "getData: page: " + page);
        HttpClient.get("http://store.example/appstore/appstorev3/searchAppEx.html", paramsMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(e != null) {
                    Logger2.d(pageName, "onFailure,statusCode:" + e.toString());
                }

                if(loadTipsView != null) {
                    loadTipsView.setVisibility(View.GONE);
                }
                // A failed refresh or load-more keeps the current list and only closes the
                // spinner. A failed first load shows the tips view, whose click handler retries.
                if (refreshing || loadingMore) {
                    refreshing = false;
                    loadingMore = false;
                    springView.onFinishFreshAndLoad();
                } else {
                    loadTipsView.setVisibility(View.VISIBLE);
                    loadTipsView.setLoadTips("", 1);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if(loadTipsView != null) {
                    loadTipsView.setVisibility(View.GONE);
                }
                // Three outcomes: a parsed, non-empty list goes to showAppList; a null parse or an
                // empty list goes to onEmptyResult; an empty body goes to onEmptyResponse.
                if (!TextUtils.isEmpty(response)) {
                    // The field is overwritten on every response, and showAppList reads it instead
                    // of taking a parameter.
                    appListResp = JsonParser.load(response, AppListResp.class);
                    if (appListResp != null && appListResp.data != null && appListResp.data.appList != null && appListResp.data.appList.size() > 0) {
                        showAppList();
                    } else {
                        onEmptyResult();
                    }
                } else {
                    onEmptyResponse();
                }
            }
        });
    }

    private void onEmptyResult() {
        // An empty page during load-more means the results have run out, so the user gets a toast.
        // An empty refresh only closes the spinner and keeps the old list.
        if (refreshing || loadingMore) {
            if (loadingMore) {
                loadingMore = false;
                ToastHelper.showGlobalShort(MyApplication.getContext().getString(R.string.loading_tip_no_more_data), false);
            }
            refreshing = false;
            springView.onFinishFreshAndLoad();
        } else {
            loadTipsView.setLoadTips("", 2);
            loadTipsView.setVisibility(View.VISIBLE);
        }
    }

    private void onEmptyResponse() {
        // An empty body during refresh or load-more brings a "server busy" toast; on the first
        // load it shows the tips view instead.
        if(refreshing || loadingMore) {
            refreshing = false;
            loadingMore = false;
            springView.onFinishFreshAndLoad();
            ToastHelper.showGlobalShort(MyApplication.getContext().getString(R.string.loading_tip_server_busy), true);
        } else {
            loadTipsView.setLoadTips("", 2);
            loadTipsView.setVisibility(View.VISIBLE);
        }
    }

    private void showAppList() {
        // The branch is chosen only by loadingMore, so the first load and refresh both replace the
        // list.
        if (loadingMore) {
            loadingMore = false;
            pageIndex++;
            adapter.addMore(appListResp.data.appList);
        } else {
            pageIndex = 1;
            refreshing = false;
            adapter.addAll(appListResp.data.appList);
        }

        // With total 25 and pageSize 10: page 1 gives 25 - 10 = 15, so more pages remain; page 2
        // gives 5, still more; page 3 gives -5, so hasMore is false. With total 20, page 2 gives 0
        // and also ends it.
        hasMore = appListResp.data.total - pageIndex * pageSize <= 0 ? false : true;
        springView.onFinishFreshAndLoad();
        loadTipsView.setVisibility(View.GONE);
    }

    /********************************************************** callbacks *********************************************************/
    /**
     * app安装状态回调
     */
    RemoteDeviceManager.AppStatusCallback appStatusCallback = new RemoteDeviceManager.AppStatusCallback() {
        // Passes the state for a package name to the adapter, which updates the matching item.
        @Override
        public void onLafiteAppStatus(String packageName, int state) {
            if (adapter != null) {
                adapter.updateItemStatus(packageName, state);
            }
        }

        @Override
        public void onDownloadAppProcessCallback(int process, String id) {
            // Forwards download progress to the adapter, keyed by the item id instead of the
            // package name.
            if (adapter != null) {
                adapter.updateItemProcess(id, process);
            }
        }

        // Install results and installed-app lists are not used by this screen.
        @Override
        public void onInstallAppStatusCallback(int state) {

        }

        @Override
        public void onInstalledAppsGot(String packages) {

        }
    };


    /**
     * 连接状态回调
     */
    RemoteDeviceManager.DeviceConnectCallback deviceCallback = new RemoteDeviceManager.DeviceConnectCallback() {
        // Connection results and device activation need no handling here; only losing the device
        // does.
        @Override
        public void onDeviceConnectResult(Device device, int result) {

        }

        @Override
        public void onDeviceInactive(Device device, int i) {
            // Tells the user the device is gone, then lets the adapter refresh the items'
            // connection-dependent display.
            ToastHelper.showGlobalShort(getString(R.string.disconnected), false);
            if (adapter != null) {
                adapter.updateConnection();
            }
        }

        @Override
        public void onDeviceActive(Device device, int i) {

        }
    };
}
