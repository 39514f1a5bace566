/*
 * Detail screen for one app, chosen by the "pkg" extra, that also tracks the app's state on the
 * connected TV. onCreate and onNewIntent call loadAppDetail. On success it passes the data and
 * appStatus to AppDetailAdapter, asks the TV for its app list through refreshAppList and requests
 * recommended apps by appId; a non-empty recommendation reply asks for the TV list again. TV list
 * results, download progress, status changes and disconnects reach the adapter through the
 * callback fields. An AppModel event on EventBus starts a loop that refreshes the TV list every 10
 * seconds. The loop ends when no device is connected or the activity is destroyed.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.impl.DeviceControllerManager;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.data.appstore.AppDetailResp;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.data.appstore.apprecommend.AppDetailRecommendResp;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MyAppDetailActivity extends BaseActionBarActivity {
    public static String TAG = MyAppDetailActivity.class.getSimpleName();
    private Context context;
    private AppDetailAdapter adapter;
    private LoadTipsView loadTipsView;
    private RecyclerView recyclerView;
    private DeviceControllerManager deviceManager;
    /**
     * Taken from the "app_status" extra (0 when absent) and passed to the adapter once the detail
     * has loaded.
     */
    private int appStatus;

    /**
     * Here the handler is only used to post and cancel refreshRunnable; handleMessage does
     * nothing.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    /**
     * Schedules its next run before refreshing, so the loop goes on. If refreshAppList finds no
     * device, it removes all callbacks, including the run just scheduled, and the loop stops.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 10000);
            refreshAppList();
        }
    };

    /**
     * 电视端应用下载进度与状态回调
     */
    RemoteManager.AppStatusListener appStatusListener = new RemoteManager.AppStatusListener() {

        @Override
        public void onDownloadAppProcessCallback(int process, String pkg) {
            if(adapter != null) {
                adapter.updateItemProcess(pkg, process);
            }
        }

        @Override
        public void onLafiteAppStatus(String jsonArray, int status) {
            Log.d(TAG, "MyAppDetailActivity onLafiteAppStatus: result:" + jsonArray);
            if(adapter != null) {
                adapter.updateItemStatus(jsonArray, status);
            }
        }

        // Install status and installed-app lists are not used on this screen.
        @Override
        public void onInstallAppStatusCallback(int status) {
        }

        @Override
        public void onInstalledAppsGot(String jsonArray) {
        }
    };

    /**
     * 设备断开时，toast提示断开连接并刷新列表的连接状态
     */
    RemoteManager.DeviceConnectListener deviceListener = new RemoteManager.DeviceConnectListener() {
        @Override
        public void onDeviceInactive(Device device, int state) {
            Log.d(TAG, "onDeviceInactive: " + device);
            ToastHelper.showGlobalShort(context.getString(R.string.disconnected), false);
            if(adapter != null) {
                adapter.updateConnection();
            }
        }

        @Override
        public void onDeviceActive(Device device, int activeState) {
        }

        @Override
        public void onDeviceConnectResult(Device device, int connectResult) {
        }
    };

    /**
     * adapter is set in initViews before any request that can lead here, so it is not
     * null-checked.
     */
    private DeviceCallbacks.AppListCallback appListListener = new DeviceCallbacks.AppListCallback() {
        @Override
        public void onAppListResult(String appListResult) {
            Log.d(TAG, "onAppListResult: " + appListResult);
            adapter.updateTVAppData(appListResult);
        }

        @Override
        public void onAppListResultError(Exception e) {
            // A failed request is only logged; the list keeps its last TV data.
            Log.d(TAG, "onAppListResultError: " + e.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_my_app_detail);
        setTitle("应用详情");

        Intent intent = getIntent();
        String pkg = intent.getStringExtra("pkg");
        appStatus = intent.getIntExtra("app_status", 0);
        Log.d(TAG, "onCreate: appName, pkg: " + pkg);

        // Views and the adapter must exist before loadAppDetail, because its callbacks use
        // loadTipsView and adapter.
        initViews();

        if(!TextUtils.isEmpty(pkg)) {
            loadAppDetail(pkg);
        }

        deviceManager = DeviceControllerManager.getInstance();
        // greenrobot EventBus throws if the same subscriber registers twice, hence the check;
        // onNewIntent repeats it on the same instance.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Install progress and disconnects reach the list through RemoteManager (the listeners
        // above); removed again in onDestroy.
        RemoteManager.getInstance(this).addAppStatusCallbacks(appStatusListener);
        RemoteManager.getInstance(this).addDeviceConnectCallback(deviceListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteManager.getInstance(this).removeAppStatusCallbacks(appStatusListener);
        RemoteManager.getInstance(this).removeDeviceConnectCallback(deviceListener);
        EventBus.getDefault().unregister(this);
        // Clearing the handler stops the refresh loop, so refreshRunnable no longer runs once the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * EventBus delivers posted AppModel events to this public onEvent method. Any such event
     * restarts polling: pending runs are removed and a refresh runs right away, then every 10
     * seconds. The app itself is only logged.
     */
    public void onEvent(AppModel app) {
        Log.d(TAG, "onEvent: "  + app.appName);
        handler.removeCallbacksAndMessages(null);
        handler.post(refreshRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same instance is reused for a new pkg, so the detail is loaded again here; the
        // status and device callbacks registered in onCreate stay in place.
        String pkg = intent.getStringExtra("pkg");
        appStatus = intent.getIntExtra("app_status", 0);
        Log.d(TAG, "onNewIntent: pkg: " + pkg);
        if(!TextUtils.isEmpty(pkg)) {
            loadAppDetail(pkg);
        }
        deviceManager = DeviceControllerManager.getInstance();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    private void loadAppDetail(String pkg) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", pkg);
        // Outcomes: a network error shows load tips with code 1; a reply with no data shows its
        // msg as a toast and code 2; data with an icon fills the list; a null reply, a reply that
        // cannot be parsed, or data without an icon leaves the screen unchanged.
        ApiClient.get("http://appstore.example/appstore/appstorev3/appDetail.html", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (e != null) {
                    Logger2.e(TAG, "app detail onError: " + e.getMessage());
                }
                loadTipsView.setLoadTips("", 1);
                loadTipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int i) {
                if (response != null) {
                    Log.d("QRS", "URL_APP_DETAIL onResponse: " + response);
                    AppDetailResp detailResp = JsonParser.load(response, AppDetailResp.class);
                    if(detailResp != null && detailResp.data == null) {
                        ToastHelper.showGlobalShort(detailResp.msg, false);
                        showLoadError();
                    }
                    else if(detailResp != null && detailResp.data != null
                            && !TextUtils.isEmpty(detailResp.data.icon)) {
                        loadTipsView.setVisibility(View.GONE);
                        adapter.addAppDetailData(detailResp.data);
                        adapter.setDetailAppStatus(appStatus);
                        // The TV list is requested only after the detail and status are in the
                        // adapter, so its result has a row to update; recommendations are
                        // requested after that.
                        refreshAppList();
                        getRecommendApps(detailResp.data.appId);
                    }
                }
            }
        });
    }

    private void refreshAppList() {
        // With no connected device it opens the connect dialog (argument -1) and cancels all
        // handler callbacks, which ends the polling loop.
        if(deviceManager.getConnectDevice() == null) {
            ConnectDialogActivity.openConnectDialog(-1);
            handler.removeCallbacksAndMessages(null);
            return;
        }
        deviceManager.getAppList(appListListener);
    }

    private void initViews() {
        loadTipsView = findViewById(R.id.my_app_detail_loadtipview);
        recyclerView = findViewById(R.id.my_app_detail_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 60 dp converted to pixels for the current screen density.
        VerticalSpaceDecoration spaceItemDecoration = new VerticalSpaceDecoration(0, 0,
                ScreenUtils.dp2Px(context, 60));
        recyclerView.addItemDecoration(spaceItemDecoration);
        adapter = new AppDetailAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public void getRecommendApps(int appId) {
        Map<String, String> params = new HashMap<>();
        // The int appId is sent as its decimal string.
        params.put("appId", "" + appId);
        ApiClient.get("http://appstore.example/appstore/appstorev3/recommendAppInDetail.html", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (e != null) {
                    Logger2.e(TAG, "app detail recommend onError: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int i) {
                if (response != null) {
                    Log.d(TAG, "URL_RECOMMEND_APP_DETAIL onResponse: " + response);
                    AppDetailRecommendResp recommendResp = JsonParser.load(response, AppDetailRecommendResp.class);
                    if(recommendResp != null && recommendResp.data != null
                            && recommendResp.data.size() > 0) {
                        adapter.addAppRecommendData(recommendResp.data);
                        // The TV list is requested again once the recommended rows are in the
                        // adapter; an empty or missing list changes nothing.
                        refreshAppList();
                    }
                }

            }
        });
    }

    private void showLoadError() {
        loadTipsView.setLoadTips("", 2);
        loadTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Static nested class, so the handler holds no implicit reference to the activity, only the
     * weak one.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<MyAppDetailActivity> activityRef;

        public ActivityHandler(MyAppDetailActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
