/*
 * Lists remote-controllable devices, lets the user pick one, and connects to it either by LAN
 * address through the shared RemoteManager or, for a device with only an active id, through a web
 * online check. It takes the singleton managers in onCreate and registers a connectivity receiver
 * that rewrites the Wi-Fi label. Once the activity exists, restoreConnectionState adds the scan
 * and connect listeners, starts a scan and marks the current connection. Scan results rebuild
 * deviceInfoList for the adapter, and connect outcomes arrive in connectCallback or
 * onlineCheckCallback, which update item states, toast, report events and finish the host activity
 * on success.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.CommonSharedPreference;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.DeviceInfoWithStatus;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.RemoteManager.DeviceConnectListener;
import com.selsarix.tvpi.module.remote.connecttv.DeviceListAdapter;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.callback.StringCallback;

public class DeviceListFragment extends Fragment {

    /**
     * Used as the log tag and as the page name for the page-start and page-end tracking in
     * onResume and onPause.
     */
    private static final String TAG = DeviceListFragment.class.getSimpleName();
    public static final String NAME = DeviceListFragment.class.getSimpleName();

    /**
     * Stored in onAttach and used for the layout manager, item spacing, the adapter and preference
     * reads.
     */
    private Context context;
    private View rootView;
    private View progressView;
    private View refreshView;
    private TextView wifiNameView;
    private RecyclerView deviceList;

    private DeviceListAdapter deviceAdapter;

    /**
     * Either the manager's LAN connection or a placeholder built for a web connection;
     * updateDeviceList compares IPs against it, so it must be set before the list is rebuilt.
     */
    private Device connectedDevice;
    private Device selectedDevice;
    /**
     * Written just before the online-check result is handed to onlineCheckCallback, so that
     * handler knows which device the response belongs to.
     */
    private Device checkedDevice;

    private RemoteManager remoteManager;
    private WebRemoteManager webRemoteManager;

    /**
     * Rows for the adapter; updateDeviceList clears and refills this same list on every call.
     */
    private List<DeviceInfoWithStatus> deviceInfoList = new ArrayList<>();

    /**
     * Read once in onCreateView and attached to every connect event, so it is not refreshed by
     * later network changes.
     */
    private String networkType = "";

    /**
     * Tapping the already connected device only re-marks it; any other device shows progress, gets
     * status 1 and takes one route: an IP gives a LAN connect whose result arrives in
     * connectCallback, otherwise an active id gives a web online check. A device with both goes
     * the LAN route.
     */
    DeviceListAdapter.OnItemClickListener itemClickListener = new DeviceListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position, DeviceInfoWithStatus devInfoWithStatus) {
            try {
                selectedDevice = devInfoWithStatus.getDeviceInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedDevice == null) return;

            if (selectedDevice.equals(connectedDevice)) {
                ToastHelper.showGlobalShort("\u5df2\u8fde\u63a5", true);
                if (connectedDevice != null) {
                    deviceAdapter.setConnected(connectedDevice);
                }
            } else {
                showProgress();
                if (!TextUtils.isEmpty(selectedDevice.getIp())) {
                    deviceAdapter.notifyConnectionChanged(selectedDevice, 1);
                    remoteManager.connectDevice(selectedDevice);
                } else if (!TextUtils.isEmpty(selectedDevice.getActiveId())) {
                    deviceAdapter.notifyConnectionChanged(selectedDevice, 1);
                    // Copied to a final local because the anonymous callback needs it, and because
                    // a later tap can change selectedDevice before this response arrives.
                    final Device device = selectedDevice;
                    webRemoteManager.checkOnline(selectedDevice.getActiveId(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The failed item is given status 5 here before the shared handler
                            // hides progress and shows the toast.
                            deviceAdapter.notifyConnectionChanged(device, 5);
                            onlineCheckCallback.onError(call, e, id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Set before delegating so onlineCheckCallback stores and marks the
                            // device that was actually checked.
                            checkedDevice = device;
                            onlineCheckCallback.onResponse(response, id);
                        }
                    });
                }
            }
        }
    };


    /**
     * Single finds are only logged; the list is rebuilt once, when the search finishes, and that
     * is also where the progress view started by startScan is hidden.
     */
    private RemoteManager.DeviceScanListener scanCallback = new RemoteManager.DeviceScanListener() {
        @Override
        public void onDeviceFound(Device device) {
            Log.d(TAG, "onDeviceFound: ");
        }

        @Override
        public void onDevicesSearchFinished(List<Device> devices) {
            Log.d(TAG, "onDevicesSearchFinished: ");
            updateDeviceList(devices);
            hideProgress();
        }
    };


    /**
     * Each callback first forwards its status to the adapter, so item states follow the manager
     * even when no branch below matches.
     */
    DeviceConnectListener connectCallback = new DeviceConnectListener() {
        @Override
        public void onDeviceActive(Device device, int status) {
            Log.d(TAG, "onDeviceActive: ");
            deviceAdapter.notifyConnectionChanged(device, status);
        }

        @Override
        public void onDeviceConnectResult(Device device, int status) {
            Log.d(TAG, "onDeviceConnectResult: " + device + "/status:" + status);

            deviceAdapter.notifyConnectionChanged(device, status);

            // Status 1 only logs; the progress view shown by the tap stays visible until a later
            // status arrives.
            if (status == 1) {
                Log.d(TAG, "onDeviceConnectResult,connecting...");

            } else if (status == 2) {
                hideProgress();
                ToastHelper.showGlobalShort(BaseApplication.getContext().getString(R.string.connected_to) + device.getName(), true);
                // Reread from the manager rather than taken from the callback argument; clearing
                // the web connected id next means restoreConnectionState will not build a web
                // placeholder afterwards.
                connectedDevice = remoteManager.getConnectedDeviceInfo();

                deviceAdapter.setConnected(device);
                WebRemoteManager.getInstance(BaseApplication.getContext()).setConnectedId(null);


                Map<String, String> event = new HashMap<>();
                event.put("activity", "ConnectActivity");
                event.put("networkType", networkType);
                event.put("status", "complete");
                EventReporter.reportEventToThird("click_remote_connect_tv_count", event);

                if (getActivity() != null) {
                    getActivity().finish();
                }

            } else if (status == 5) {
                hideProgress();
                ToastHelper.showGlobalShort(BaseApplication.getContext().getString(R.string.connect_failed) + device.getName(), false);

                Map<String, String> event = new HashMap<>();
                event.put("activity", "ConnectActivity");
                event.put("networkType", networkType);
                event.put("status", "failed");
                EventReporter.reportEventToThird("click_remote_connect_tv_count", event);

            } else if (status == 6) {
                hideProgress();

                Map<String, String> event = new HashMap<>();
                event.put("activity", "ConnectActivity");
                event.put("networkType", networkType);
                event.put("status", "refused");
                EventReporter.reportEventToThird("click_remote_connect_tv_count", event);

                ToastHelper.showGlobalShort(BaseApplication.getContext().getString(R.string.connect_refused) + device.getName(), false);
            }
        }

        @Override
        public void onDeviceInactive(Device device, int status) {
            Log.d(TAG, "onDeviceInactive: ");
            deviceAdapter.notifyConnectionChanged(device, status);
            connectedDevice = remoteManager.getConnectedDeviceInfo();

            ToastHelper.showGlobalShort(BaseApplication.getContext().getString(R.string.disconnected), false);

            Map<String, String> event = new HashMap<>();
            event.put("activity", "ConnectActivity");
            event.put("networkType", networkType);
            event.put("status", "Inactive");
            EventReporter.reportEventToThird("click_remote_connect_tv_count", event);
        }
    };


    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach: ");
        super.onAttach(context);
        this.context = context;
        Log.d(TAG, "onAttach(context): " + this.context);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach: ");
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
        }
        Log.d(TAG, "onAttach(activity): sdk_int, mcontext: "+ Build.VERSION.SDK_INT + "," + context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // Registered through getActivity, so this needs the attached activity; the matching
        // unregister is in onDestroy.
        registerNetworkReceiver();

        // App-context singletons, fetched here so they exist before any view, click or listener
        // uses them.
        remoteManager = RemoteManager.getInstance(BaseApplication.getContext());
        webRemoteManager = WebRemoteManager.getInstance(BaseApplication.getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");

        rootView = inflater.inflate(R.layout.fragment_device, container, false);

        initViews();
        networkType = NetworkUtils3.getNetworkTypeStr(BaseApplication.getContext());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Removing both listeners stops the singleton manager from calling into this fragment
        // after it is destroyed.
        remoteManager.removeDeviceScanCallback(scanCallback);
        remoteManager.removeDeviceConnectCallback(connectCallback);
        unregisterNetworkReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        MobclickAgent.onPageEnd(TAG);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        MobclickAgent.onPageStart(TAG);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");

        // Runs here rather than in onCreate because it needs deviceAdapter and the progress views
        // that onCreateView builds.
        restoreConnectionState();
    }

    /**
     * Nothing is written to outState; the connection state is rebuilt from the managers by
     * restoreConnectionState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: ");
    }


    /**
     * 恢复已连接
     */
    private void restoreConnectionState() {
        // Listeners are added before the scan starts so its finish is delivered. connectedDevice
        // is read before the cached list is shown so that IP matches are marked. The web
        // placeholder is built only when there is no LAN connection; it carries the web id and
        // fixed name and model strings.
        remoteManager.addDeviceScanCallback(scanCallback);
        remoteManager.addDeviceConnectCallback(connectCallback);

        startScan();

        connectedDevice = remoteManager.getConnectedDeviceInfo();

        updateDeviceList(remoteManager.getDeviceInfoList());

        if (connectedDevice != null) {
            deviceAdapter.setConnected(connectedDevice);
        } else {
            if (webRemoteManager.hasConnected()) {
                connectedDevice = new Device();
                connectedDevice.setActiveId(webRemoteManager.getConnectedId());
                connectedDevice.setName("客厅电视");
                connectedDevice.setModel("未知");
                deviceAdapter.setConnected(connectedDevice);
            }
        }


    }


    private void initViews() {

        progressView = rootView.findViewById(R.id.device_progress);
        refreshView = rootView.findViewById(R.id.device_refresh);
        // A refresh tap starts a new scan, and startScan swaps this button for the progress view
        // until the scan finishes.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        wifiNameView = rootView.findViewById(R.id.device_wifi_name);

        deviceList = rootView.findViewById(R.id.device_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        deviceList.setLayoutManager(linearLayoutManager);

        VerticalSpaceDecoration decoration = new VerticalSpaceDecoration(ScreenUtils.dp2Px(context, 10.0F), ScreenUtils.dp2Px(context, 10.0F), 0);
        deviceList.addItemDecoration(decoration);

        // The adapter is built after the layout manager and decoration and gets the click listener
        // before it is attached, so every row tap reaches itemClickListener.
        deviceAdapter = new DeviceListAdapter(context, false);
        deviceAdapter.setOnItemClickListener(itemClickListener);
        deviceList.setAdapter(deviceAdapter);
    }


    /**
     * Any connectivity change, whether it gains or loses Wi-Fi, rewrites the label.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWifiName();
        }
    };

    /**
     * 注册网络监听
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 解注册网络监听
     */
    private void unregisterNetworkReceiver() {
        // The null check plus clearing the field make a second call a no-op.
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * 从app中获取历史搜索记录接口
     */
    private void loadHistoryDevices() {
        // Appends stored history rows to deviceInfoList without clearing it or notifying the
        // adapter: status 3 when a non-empty active id equals the web connected id, otherwise 4. A
        // null stored list adds nothing.
        List historyDevList = PreferenceHelper.getList(context, "WEB_REMOTE_HISTORY_DEVICE");
        if (historyDevList == null) {
            Log.d(TAG, "getHistoryDevice: is null!");
            return;
        }

        DeviceInfoWithStatus historyBean;
        String connectedId = WebRemoteManager.getInstance(BaseApplication.getContext()).getConnectedId();
        for (int i = 0; i < historyDevList.size(); i++) {
            // The list is raw, so each element is cast, and a stored element that is not a Device
            // throws ClassCastException here.
            Device dev = (Device) historyDevList.get(i);
            Log.d(TAG, "getHistoryDevice: " + " mActiveId:" + dev.mActiveId + " mModel:" + dev.mModel + " mName:" + dev.mName);
            
            if (!TextUtils.isEmpty(dev.mActiveId) && dev.mActiveId.equals(connectedId)) {
                historyBean = new DeviceInfoWithStatus(dev, 3);
            } else {
                historyBean = new DeviceInfoWithStatus(dev, 4);
            }
            
            deviceInfoList.add(historyBean);
        }
    }


    /**
     * 更新wifi名称
     */
    private void updateWifiName() {
        String wifiName = "";
        // The label always starts with the fixed prefix; on Wi-Fi the SSID is appended with its
        // double quotes removed, so an SSID returned as "Lab" in quotes shows as the prefix
        // followed by Lab.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            wifiName = "当前WiFi：" + NetworkUtils.getConnectWifiSsid(getActivity());
            wifiName = wifiName.replace("\"", "");
        } else {
            wifiName = "当前WiFi：";
        }
        wifiNameView.setText(wifiName);
    }


    /**
     * 开始搜索设备
     */
    private void startScan() {
        // The scan is requested before progress is shown; only onDevicesSearchFinished hides it
        // again.
        remoteManager.scanDevices();
        showProgress();
    }

    /**
     * Progress and refresh are toggled together, so exactly one of them is visible.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Synchronized on the fragment so two calls cannot interleave the clear and refill. Each
     * non-null Device becomes a row: status 3 when its IP equals connectedDevice's, otherwise 4.
     * For example, A with the connected IP, B with another IP and a null entry give two rows, A:3
     * and B:4, while a null or empty input gives an empty list.
     */
    private synchronized void updateDeviceList(List<Device> deviceInfoList) {
        DeviceInfoWithStatus deviceInfoWithStatus;
        this.deviceInfoList.clear();
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (Device devInfo : deviceInfoList) {
                if (devInfo != null) {
                    deviceInfoWithStatus = new DeviceInfoWithStatus();
                    deviceInfoWithStatus.setDeviceInfo(devInfo);
                    if (connectedDevice != null && devInfo.getIp().equals(connectedDevice.getIp())) {
                        deviceInfoWithStatus.setStatus(3);
                    } else {
                        deviceInfoWithStatus.setStatus(4);
                    }
                    this.deviceInfoList.add(deviceInfoWithStatus);
                }
            }
        }
        // The adapter receives the fragment's own list object on every update, including an empty
        // one.
        deviceAdapter.addAll(this.deviceInfoList);
    }


    /**
     * Shared handler for the web online check; the per-tap wrapper in the click listener sets the
     * item's status or checkedDevice first.
     */
    private StringCallback onlineCheckCallback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d(TAG, "onError: " + e);
            // On a request error, progress is hidden and the failure toast is shown; the wrapper
            // has already set the item to status 5.
            hideProgress();
            ToastHelper.showGlobalShort("连接失败");
        }

        @Override
        public void onResponse(String response, int id) {
            Log.d(TAG, "onResponse: " + response);
            hideProgress();
            // Only a JSON body whose "status" is "online" counts as connected; an empty body or
            // any other status shows a failure toast, and unparsable JSON also marks the item failed.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");

                    if (!TextUtils.isEmpty(status) && status.equals("online")) {
                        // The device stored is the one whose check produced this response.
                        WebRemoteManager.getInstance(BaseApplication.getContext()).setConnectedId(checkedDevice.getActiveId());

                        ToastHelper.showGlobalShort("连接成功");

                        // Dropping the LAN connection and saving an empty history string leaves
                        // the web id as the only connection, the reverse of the LAN success path,
                        // which clears the web id.
                        RemoteManager.getInstance(context).disconnect();
                        CommonSharedPreference.saveDeviceStrToHistory(context, "");

                        // Recording the checked device as connected makes a later tap on an equal
                        // device show the already-connected toast instead of rechecking.
                        connectedDevice = checkedDevice;
                        deviceAdapter.setConnected(connectedDevice);

                        if (getActivity() != null) {
                            getActivity().finish();
                        }


                    } else {
                        ToastHelper.showGlobalShort("连接失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showGlobalShort("连接失败");
                    // Only the JSON failure path marks the item with status 5; a non-online status
                    // or an empty body leaves its state unchanged.
                    if (checkedDevice != null) {
                        deviceAdapter.notifyConnectionChanged(checkedDevice, 5);
                    }
                }

            } else {
                ToastHelper.showGlobalShort("连接失败");
            }


        }
    };
}
