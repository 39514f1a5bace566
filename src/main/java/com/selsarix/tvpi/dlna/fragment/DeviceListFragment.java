/*
 * Lists the DLNA devices that the shared DeviceControllerManager discovers, lets the user tap one
 * to connect to it, and shows the current WiFi name. onCreate registers a connectivity receiver
 * and gets the manager. onCreateView then builds the list and adapter, starts a search and asks
 * for location permission. onActivityCreated registers the discovery and connect callbacks and
 * preloads known devices, so it depends on the adapter already existing. Found devices arrive
 * through deviceInfoCallback, and a successful tap hands the device to the manager and finishes
 * the activity. onDestroy removes the receiver and both callbacks.
 */
package com.selsarix.tvpi.dlna.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.adapter.DeviceListAdapter;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.permission.PermissionExtKt;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.callback.DeviceInfoCallback;
import app.dlna.impl.DeviceControllerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListFragment extends Fragment {
    private static final String TAG = DeviceListFragment.class.getSimpleName();
    /**
     * Shared instance from getInstance; the two callbacks added to it in initDevices are removed
     * again in onDestroy.
     */
    private DeviceControllerManager deviceManager;
    /**
     * Set only by itemClickListener after a connect, so it starts null and the first tap always
     * takes the connect branch.
     */
    private DeviceInfo connectedDevice;
    /**
     * The device the user tapped, or at start the manager's current connection as read in
     * initDevices.
     */
    private DeviceInfo selectedDevice;

    private TextView wifiNameText;

    private View rootView;
    private View progressView, refreshView;
    private RecyclerView recyclerView;
    private DeviceListAdapter adapter;

    private Context context;


    /**
     * Refreshed from NetworkUtils3 on every onResume.
     */
    private String networkType = "";


    /**
     * Called once per discovered device, and again with no device when a search fails.
     */
    private DeviceInfoCallback deviceInfoCallback = new DeviceInfoCallback() {

        @Override
        public void onDeviceConnectResult(DeviceInfo deviceInfo) {
            // Any result ends the wait, so the spinner gives way to the refresh button.
            showRefresh();
            if (adapter != null) {
                // This local reads the manager's live connection and shadows the connectedDevice
                // field, which this callback leaves unchanged.
                DeviceInfo connectedDevice = deviceManager.getConnectDevice();

                if (connectedDevice != null) {
                    // Devices are matched to the current connection by IP, and status 2 marks a
                    // device as connected. The comparison is skipped when the connected device
                    // has no IP.
                    if (connectedDevice.getDeviceIP() != null
                            && connectedDevice.getDeviceIP().equals(deviceInfo.getDeviceIP())) {
                        deviceInfo.setStatus(2);
                    }

                }
                // The device is appended whether or not it was marked connected.
                adapter.addDevice(deviceInfo);
            }

            // Each found device reports one success event, so a search that finds three devices
            // sends three events.
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "success ");
            EventReporter.reportEventToThird("remote_search_result", map);
        }

        @Override
        public void onSearchDeviceError() {
            Log.d(TAG, "onSearchDeviceError");

            HashMap<String, String> map = new HashMap<>();
            map.put("result", "failure ");
            EventReporter.reportEventToThird("remote_search_result", map);
        }
    };


    /**
     * The spinner and the refresh button are never visible at the same time; showRefresh does the
     * reverse of this.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    private void showRefresh() {
        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Nulling the field turns a second call into a no-op, because unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            this.getActivity().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }

    }

    /**
     * Runs after onCreateView, so the adapter that initDevices fills already exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initDevices();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initViews, which needs it to build the layout manager, the spacing decoration
        // and the adapter.
        this.context = context;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // wifi切换接收器
        registerWifiReceiver();

        deviceManager = DeviceControllerManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_device_dlna, container, false);

        initViews();

        initListeners();

        // The search starts as soon as the views exist; results that arrive before initDevices
        // registers the callback are picked up through getDeviceList there.
        startSearch();

        // The WiFi name can only be read with location permission, so it is requested here and
        // resultCallback refreshes the label afterwards.
        requestLocationPermission();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterWifiReceiver();
        deviceManager.removeDeviceInfoCallBack(deviceInfoCallback);
        deviceManager.removeDeviceConnectCallBack(connectCallback);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume because the network may have changed while the fragment was in
        // the background.
        networkType = NetworkUtils3.getNetworkTypeStr(BaseApplication.getContext());
    }

    // 开始搜索设备信息，超时无结果则显示刷新
    private void startSearch() {
        // onCreate always sets deviceManager, so the search normally starts; the timeout below is
        // posted either way.
        if (deviceManager != null) {
            deviceManager.findDevice();
        }
        // After 10 * 1000 = 10000 ms, if the adapter still holds zero devices, the refresh button
        // replaces the spinner. If any device arrived, onDeviceConnectResult has already done
        // this. Each call posts its own check, so two quick refresh taps queue two checks.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getDevices().size() == 0) {
                    showRefresh();
                }

            }
        }, 10 * 1000);
    }

    // 初始化设备
    private void initDevices() {
        // The spinner stays until the first device arrives or the 10-second check in startSearch
        // fires.
        showProgress();

        deviceManager.addDeviceInfoCallBack(deviceInfoCallback);
        deviceManager.addDeviceConnectCallBack(connectCallback);

        // Devices the manager found before this fragment existed are shown at once, without
        // waiting for new callbacks.
        List<DeviceInfo> devices = deviceManager.getDeviceList();


        if (devices != null) {
            adapter.addAllDevice(devices);
        }
        // Marks the manager's existing connection in the list so the user sees which device is
        // already in use.
        selectedDevice = deviceManager.getConnectDevice();
        if (selectedDevice != null) {
            adapter.setConnected(selectedDevice);
        }
    }

    private void initViews() {

        progressView = rootView.findViewById(R.id.device_progress);
        refreshView = rootView.findViewById(R.id.device_refresh);

        wifiNameText = rootView.findViewById(R.id.device_wifi_name);

        recyclerView = rootView.findViewById(R.id.device_recyclerview);
        // A vertical, non-reversed list with one device per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        VerticalSpaceDecoration decoration = new VerticalSpaceDecoration(ScreenUtils.dp2Px(context, 10), ScreenUtils.dp2Px(context, 10), 0);
        recyclerView.addItemDecoration(decoration);

        // Created here, before initListeners and initDevices, which both use it without a null
        // check.
        adapter = new DeviceListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        // Action string for network connectivity changes; each broadcast makes the receiver rerun
        // updateWifiName.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.getActivity().registerReceiver(wifiReceiver, filter);
    }

    private void initListeners() {

        adapter.setOnItemClickListener(itemClickListener);
        // A refresh tap empties the list, starts a new search and shows the spinner again.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // The adapter's own list is cleared in place, so notifyDataSetChanged is
                    // needed for the RecyclerView to redraw it empty.
                    adapter.getDevices().clear();
                }
                adapter.notifyDataSetChanged();
                startSearch();
                showProgress();
            }
        });
    }

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateWifiName();
        }

    };

    /**
     * Builds the "当前WiFi：" label from the connected network's SSID, or leaves the name empty when
     * WiFi is off.
     */
    private void updateWifiName() {
        String wifiName = "";


        if (NetworkUtils.isWifiConnected(getActivity())) {

            String ssid = NetworkUtils.getConnectWifiSsid(getActivity());
            // Android reports "<unknown ssid>" when location permission is missing. Returning
            // early keeps the previous label, and resultCallback calls this method again after the
            // permission prompt.
            if (ssid.equals("<unknown ssid>")) return;

            wifiName = "当前WiFi：" + ssid;
            // Removes every double quote, so a quoted SSID such as "Home" is shown as Home.
            wifiName = wifiName.replace("\"", "");
        } else {
            // When not on WiFi the label is the prefix alone, which clears any old network name.
            wifiName = "当前WiFi：";
        }

        wifiNameText.setText(wifiName);
    }

    /**
     * 定位权限请求结果回调
     */
    ActivityResultCallback<Map<String, Boolean>> resultCallback = new ActivityResultCallback<Map<String, Boolean>>() {
        // Runs whatever the user chose; if permission was granted, the SSID can now be read.
        @Override
        public void onActivityResult(Map<String, Boolean> maps) {
            Log.d(TAG, "onActivityResult: " + maps);
            updateWifiName();
        }
    };

    private void requestLocationPermission() {

        // Both permissions are requested together if either is missing; when both are already
        // held, no prompt appears.
        if (!PermissionExtKt.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !PermissionExtKt.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

            String[] prems = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            PermissionExtKt.requestMultiplePermissions(this, resultCallback, prems);
        }
    }

    /**
     * Reports the outcome of a remote-control connection. On success it also asks
     * VoiceRemoteManager for the TV's source info by device ID.
     */
    private DeviceCallbacks.ConnectCallback connectCallback = new DeviceCallbacks.ConnectCallback() {
        @Override
        public void onConnectSuccess(DeviceInfo deviceInfo) {
            Log.d(TAG, "onConnectSuccess: " + deviceInfo.getDeviceID());

            VoiceRemoteManager.getInstance().getTVSourceInfo(deviceInfo.getDeviceID());

            HashMap<String, String> map = new HashMap<>();
            map.put("type","dlna");
            map.put("result", "success");
            EventReporter.reportEventToThird("remote_connect_result", map);
        }

        @Override
        public void onConnectError(Exception ex) {
            Log.d(TAG, "onConnectError: ");

            HashMap<String, String> map = new HashMap<>();
            map.put("type","dlna");
            map.put("result", "failure");
            EventReporter.reportEventToThird("remote_connect_result", map);
        }
    };



    /**
     * Connects to the tapped device, or only re-marks it when it is the device this fragment last
     * connected.
     */
    DeviceListAdapter.OnItemClickListener itemClickListener = new DeviceListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos, DeviceInfo deviceInfo) {
            try {
                selectedDevice = deviceInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null item is ignored, leaving the spinner and the list unchanged.
            if (selectedDevice == null) return;

            // connectedDevice is null until a first connect, and equals(null) is false, so this
            // branch needs a prior tap in this fragment.
            if (selectedDevice.equals(connectedDevice)) {
                ToastHelper.showGlobalShort("已连接", true);
                if (connectedDevice != null) {
                    adapter.setConnected(connectedDevice);
                }
            } else {
                // Shown while the connect steps run; the activity is normally finished right
                // after.
                showProgress();

                // 连接DLNA设备
                if (!TextUtils.isEmpty(selectedDevice.getDeviceIP())) {
                    adapter.notifyConnectionChanged(selectedDevice, 1);
                    deviceManager.setConnectDevice(deviceInfo);
                    // Closing first tears down any session to the previous device before the new
                    // connection is opened.
                    deviceManager.closeRemoteControl();
                    deviceManager.connectRemoteControl();

                    ToastHelper.showGlobalShort("已连接" + deviceInfo.getName(), true);
                    connectedDevice = deviceInfo;

                    // getActivity returns null once the fragment is detached, so finish is only
                    // called while it is still attached.
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (!TextUtils.isEmpty(selectedDevice.getDeviceID())) {
                    adapter.notifyConnectionChanged(selectedDevice, 1);
                    deviceManager.setConnectDevice(deviceInfo);
                    deviceManager.closeRemoteControl();
                    deviceManager.connectRemoteControl();

                    connectedDevice = deviceInfo;
                    ToastHelper.showGlobalShort("已连接" + deviceInfo.getName(), true);
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }


                // Also reached when the device has neither an IP nor an ID; then nothing connects
                // and only the refresh button comes back.
                showRefresh();
            }

        }


    };
}
