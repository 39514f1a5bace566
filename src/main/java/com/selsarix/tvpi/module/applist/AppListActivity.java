/*
 * Shows one category of the app store as a paged, pull-to-refresh list and keeps each row's
 * install state in step with the connected TV. onCreate reads the category id and name from the
 * launching Intent, then loadPage fetches page 1; its callback hands the parsed AppListResp to
 * onAppListLoaded, onRequestEmpty or onRequestError. Those three share the currentPage,
 * isRefreshing, isLoadingMore and hasMoreData flags with the scroll and SpringView listeners. Each
 * successful page triggers requestAppList, whose TV reply marks installed apps through the
 * adapter. An AppModel posted on EventBus starts a ten-second poll of the TV app list, and
 * RemoteManager callbacks push download progress and disconnects into the adapter.
 */
package com.selsarix.tvpi.module.applist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.data.appstore.AppListResp;
import com.selsarix.tvpi.data.appstore.AppModel;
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
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.impl.DeviceControllerManager;

import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 分类应用列表页Activity
 */
public class AppListActivity extends BaseActionBarActivity {

    /**
     * Puts the category id and display name into the Intent under the two keys below; onCreate
     * reads them back, and a non-empty name becomes the title.
     */
    public static void start(Context context, String classify_id, String classify_name){
        Intent intent = new Intent(context,AppListActivity.class);
        intent.putExtra(KEY_CLASSIFY_ID, classify_id);
        intent.putExtra(KEY_CLASSIFY_NAME, classify_name);
        context.startActivity(intent);
    }

    public static final String KEY_CLASSIFY_ID = "classify_id";
    public static final String KEY_CLASSIFY_NAME = "classify_name";
    private static final String TAG = AppListActivity.class.getSimpleName();

    private LoadTipsView loadTipsView;
    private RecyclerView recyclerView;
    private SpringView springView;
    private AppListAdapter adapter;

    /**
     * Last page merged into the list, counted from 1; it only advances when a load-more page
     * arrives, and any other successful load sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * Items asked for per request; also used with the server's total to decide hasMoreData.
     */
    private int pageSize = 10;
    private boolean isRefreshing = false;  //下拉刷新
    private boolean isLoadingMore = false;  //上拉加载更多
    private boolean hasMoreData = false;  //是否有更多数据
    /**
     * Most recent parsed response; onAppListLoaded reads its list and total, so it must be set
     * before that call.
     */
    private AppListResp appListResp = null;

    private String classifyId;
    private String classifyName;

    private DeviceControllerManager deviceManager;
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Handles no messages and only serves to post and cancel tvAppListPoller on the main thread;
     * it keeps the activity only through a WeakReference.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<AppListActivity> activityRef;

        public ActivityHandler(AppListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Polls the TV's installed-app list every 10 seconds: it reschedules itself before asking, so
     * the loop continues until requestAppList finds no connected device and clears the handler, or
     * onDestroy does.
     */
    private Runnable tvAppListPoller = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this,10*1000);
            requestAppList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        initViews();
        Intent data = getIntent();
        if (data != null) {
            classifyId = data.getStringExtra(KEY_CLASSIFY_ID);
            classifyName = data.getStringExtra(KEY_CLASSIFY_NAME);
            if (!TextUtils.isEmpty(classifyName)) {
                setTitle(classifyName);
            }
        }
        // The first load runs with both isRefreshing and isLoadingMore false, so a failure shows
        // the full-screen LoadTipsView instead of a toast.
        loadPage(currentPage);

        deviceManager = DeviceControllerManager.getInstance();

        // Guarded because greenrobot EventBus throws when a subscriber that is already registered
        // is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Install progress and disconnects reach the list through RemoteManager (the listeners
        // above); removed again in onDestroy.
        RemoteManager.getInstance(this).addAppStatusCallbacks(appStatusListener);
        RemoteManager.getInstance(this).addDeviceConnectCallback(deviceConnectListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteManager.getInstance(this).removeAppStatusCallbacks(appStatusListener);
        RemoteManager.getInstance(this).removeDeviceConnectCallback(deviceConnectListener);
        EventBus.getDefault().unregister(this);
        // Drops the poller and any pending posts so nothing runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the AppModel that AppItemHolder posts after starting a TV install. Clearing the
     * handler first keeps only one poll loop alive, and post rather than postDelayed queries the
     * TV right away.
     */
    public void onEvent(AppModel appModel){
        Log.d(TAG, "onEvent: " + appModel.appName);
        handler.removeCallbacksAndMessages(null);
        handler.post(tvAppListPoller);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    RemoteManager.AppStatusListener appStatusListener = new RemoteManager.AppStatusListener() {

        @Override
        public void onInstalledAppsGot(String result) {
        }

        @Override
        public void onInstallAppStatusCallback(int state) {

        }

        // Install status pushed by RemoteManager; the adapter finds the row whose package name
        // appears inside appName.
        @Override
        public void onLafiteAppStatus(String appName, int state) {
            if(adapter != null) {
                adapter.updateItemStatus(appName, state);
            }
        }

        // Raw download step number from the TV; AppListAdapter.updateItemProcess maps it to one of
        // the three STATUS_ values, note the argument order is swapped here.
        @Override
        public void onDownloadAppProcessCallback(int state, String appName) {
            if(adapter != null) {
                adapter.updateItemProcess(appName, state);
            }
        }
    };

    RemoteManager.DeviceConnectListener deviceConnectListener = new RemoteManager.DeviceConnectListener() {
        @Override
        public void onDeviceConnectResult(Device device, int res) {
        }

        @Override
        public void onDeviceActive(Device device, int res) {

        }

        // On disconnect every row still shown as downloading falls back to the install button, so
        // no row stays stuck in the progress state.
        @Override
        public void onDeviceInactive(Device device, int res) {
            Log.d(TAG, "onDeviceInactive: " + device);
            ToastHelper.showGlobalShort(getString(R.string.disconnected),false);
            if(adapter != null) adapter.updateConnection();
        }
    };

    /**
     * Reply to requestAppList; the raw JSON string goes to updateTVAppData, which marks rows
     * installed. Errors are only logged, so rows keep their last state.
     */
    private DeviceCallbacks.AppListCallback appListCallback = new DeviceCallbacks.AppListCallback() {
        @Override
        public void onAppListResult(String data) {
            Log.d(TAG, "onAppListResult: " + data);
            adapter.updateTVAppData(data);
        }

        @Override
        public void onAppListResultError(Exception e) {
            Log.d(TAG, "onAppListResultError: " + e.toString());
        }
    };

    // 查询电视端应用安装列表
    private void requestAppList() {
        // Without a connected TV the connect dialog opens and every pending post on the handler,
        // including the poller, is removed, which ends the poll loop.
        if(deviceManager.getConnectDevice()== null) {
            ConnectDialogActivity.openConnectDialog(-1);
            handler.removeCallbacksAndMessages(null);
            return;
        }
        deviceManager.getAppList(appListCallback);
    }

    private void initViews() {
        loadTipsView = (LoadTipsView) findViewById(R.id.activity_app_list_loadtipsview);
        // Retry tap reloads currentPage; because currentPage only moves on success, a failed first
        // load retries page 1.
        loadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTipsView.setLoadTipsIV(0);
                loadPage(currentPage);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.activity_app_list_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(0, 0, ScreenUtils.dp2Px(this, 50.0F)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Auto load-more fires only when scrolling settles on the final item, e.g.
                // position 9 of 10 rows. GridLayoutManager is tested first because it extends
                // LinearLayoutManager; any other manager leaves -1, which never matches a
                // non-empty list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItem = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }

                    //auto load
                    if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // isLoadingMore is set before the request so another idle event or the
                        // SpringView footer cannot fetch the same page twice, and onAppListLoaded
                        // reads it to append rather than replace.
                        if (adapter != null && !isLoadingMore && hasMoreData) {
                            isLoadingMore = true;
                            loadPage(currentPage + 1);
                        }
                    }
                }
            }
        });

        springView = (SpringView) findViewById(R.id.activity_app_list_springview);
        springView.setType(SpringView.Type.FOLLOW);
        if (springView.getHeader() == null) {
            springView.setHeader(new RefreshHeaderView(this));
        }
        if (springView.getFooter() == null) {
            springView.setFooter(new LoadMoreFooterView(this));
        }
        // Pull-down always reloads page 1 and flags isRefreshing, so errors become toasts and the
        // result replaces the rows; pull-up shares the isLoadingMore guard with the scroll
        // listener.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                loadPage(1);
            }

            @Override
            public void onLoadmore() {
                if (isLoadingMore) {
                    return;
                }
                if (hasMoreData) {
                    isLoadingMore = true;
                    loadPage(currentPage + 1);
                } else {
                    // Nothing left to fetch: the SpringView animation is closed at once and the
                    // user is told there is no more data.
                    springView.onFinishFreshAndLoad();
                    ToastHelper.showGlobalShort(getString(R.string.loading_tip_no_more_data),false);
                }
            }
        });
    }

    /**
     * Called for an empty response body. On the first load the full-screen tips view is shown;
     * otherwise the active flag is cleared so the next pull can start, the SpringView animation is
     * closed and a server-busy toast appears.
     */
    private void onRequestError() {
        if (!isRefreshing && !isLoadingMore) {
            loadTipsView.setLoadTips("",2);
            loadTipsView.setVisibility(View.VISIBLE);
        } else {
            if (isRefreshing) {
                isRefreshing = false;
            }
            if (isLoadingMore) {
                isLoadingMore = false;
            }
            springView.onFinishFreshAndLoad();
            ToastHelper.showGlobalShort(getString(R.string.loading_tip_server_busy),true);
        }
    }

    /**
     * Called when the body parses to no apps; same split as onRequestError, but a load-more with
     * nothing toasts no-more-data, while an empty refresh only stops the animation and keeps the
     * old rows.
     */
    private void onRequestEmpty() {
        if (!isRefreshing && !isLoadingMore) {
            loadTipsView.setLoadTips("",2);
            loadTipsView.setVisibility(View.VISIBLE);
        } else {
            if (isRefreshing) {
                isRefreshing = false;
            }
            if (isLoadingMore) {
                isLoadingMore = false;
                ToastHelper.showGlobalShort(getString(R.string.loading_tip_no_more_data),false);
            }
            springView.onFinishFreshAndLoad();
        }
    }

    /**
     * A load-more appends and advances currentPage; any other load, whether first, retry or
     * refresh, replaces the rows and sets currentPage to 1.
     */
    private void onAppListLoaded() {
        if (isLoadingMore) {
            isLoadingMore = false;
            currentPage++;
            adapter.addMore(appListResp.data.appList);
        } else {
            currentPage = 1;
            isRefreshing = false;
            adapter.addAll(appListResp.data.appList);
        }

        // Each new page asks the TV which apps it has, so newly added rows get their installed
        // state.
        requestAppList();

        // More pages exist while the server total exceeds what is loaded: total 25 with pageSize
        // 10 gives 25-10=15 after page 1 and 25-20=5 after page 2, both more, then 25-30=-5 after
        // page 3, none.
        if ((appListResp.data.total - currentPage * pageSize) > 0) {
            //有更多数据可加载
            hasMoreData = true;
        } else {
            //没有更多数据可加载, 之后点击加载时的操作提示
            hasMoreData = false;
        }
        springView.onFinishFreshAndLoad();
        loadTipsView.setVisibility(View.GONE);
    }

    /**
     * Fetches one page of the category with seqType fixed to 1; page and count go into the query
     * map as strings. The callback uses the two flags to decide whether a result replaces rows,
     * appends them or only ends an animation.
     */
    private void loadPage(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("classId", classifyId);
        map.put("seqType", "1");
        map.put("page", "" + page);
        map.put("count", "" + pageSize);
        Log.d(TAG, "getData: page: " + page);
        ApiClient.get("http://api.example/appstore/appstorev3/appList.html", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    Logger2.d(TAG, "onFailure,statusCode:" + e.toString());
                }
                if (loadTipsView != null) {
                    loadTipsView.setVisibility(View.GONE);
                }
                if (!isRefreshing && !isLoadingMore) {
                    loadTipsView.setVisibility(View.VISIBLE);
                    loadTipsView.setLoadTips("",1);
                } else {
                    if (isRefreshing) {
                        isRefreshing = false;
                    }
                    if (isLoadingMore) {
                        isLoadingMore = false;
                    }
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (loadTipsView != null) {
                    loadTipsView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(response)) {
                    appListResp = JsonParser.load(response, AppListResp.class);
                    if (appListResp != null && appListResp.data != null
                            && appListResp.data.appList != null
                            && appListResp.data.appList.size() > 0) {
                        onAppListLoaded();
                    } else {
                        onRequestEmpty();
                    }
                } else {
                    onRequestError();
                }
            }
        });
    }
}
