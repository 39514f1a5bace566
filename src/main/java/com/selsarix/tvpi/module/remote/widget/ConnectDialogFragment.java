/*
 * Bottom-anchored dialog that lists remote devices found on the local network and lets the user
 * connect to one. When its activity is created it registers scan and connect callbacks with the
 * RemoteDeviceManager singleton, starts a scan and fills the list from the devices the manager
 * already knows. Scan results rebuild the status list, and connect results push status changes
 * into the adapter. The click listener and the callbacks share selectedDevice and connectedDevice.
 * A connectivity receiver registered in onCreate keeps the WiFi label and the no-WiFi panel
 * current, and onDestroy removes the callbacks, unregisters it and reports analytics.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.DeviceInfoWithStatus;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.module.remote.DeviceRecyclerAdapter;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote设备连接
 */
public class ConnectDialogFragment extends DialogFragment {
    /**
     * Status codes stored in DeviceInfoWithStatus and passed to the adapter's
     * notifyConnectionChanged; the connect callback branches on 1, 2, 5 and 6 as received from the
     * manager.
     */
    public static final int STATUS_IDLE = 0;            // 空闲
    public static final int STATUS_CONNECTING = 1;      // 连接中
    public static final int STATUS_CONNECTED = 2;       // 已连接
    public static final int STATUS_CURRENT_DEVICE = 3;  // 当前设备
    public static final int STATUS_DISCONNECTED = 4;    // 断开连接

    public static final int STATUS_CONNECT_FAILED = 5;   // 连接失败
    public static final int STATUS_CONNECT_REFUSED = 6;   // 连接被拒绝

    public static final int STATUS_INACTIVE = 7;   // 连接被断开

    /**
     * The same tag is used by openConnectDialog to show the dialog and by dismissDialog to find it
     * again, so both must keep using this constant.
     */
    public static final String FRAGMENT_TAG = ConnectDialogFragment.class.getSimpleName();
    private static final String LOG_TAG = ConnectDialogFragment.class.getSimpleName();

    // 参数，连接从什么方式打开的
    public static final String FROM_METHOD_KEY = "fromMethod";
    /**
     * Stays -1 unless setFromMethod is called before the dialog is shown; it is only read when
     * onDestroy reports analytics.
     */
    public static final int FROM_METHOD_NONE = -1;      // 没有填写
    private int fromMethod = FROM_METHOD_NONE;

    private TextView searchTipsView;
    private RecyclerView deviceRecyclerView;

    private View rootView;
    private View progressView;
    private View refreshView;
    private View noWifiLayout;
    private TextView searchTextView;
    private TextView wifiNameView;
    private TextView cancelView;

    private DeviceRecyclerAdapter deviceAdapter;
    /**
     * Reused buffer: updateDeviceList clears and refills it before handing it to the adapter.
     */
    private List<DeviceInfoWithStatus> deviceInfoList = new ArrayList<>();

    private Device selectedDevice;  // 用于记录用户选择的设备信息
    private Device connectedDevice; // 用于记录连接成功的设备，点击列表中的item时，判断是否是已连接的item

    /**
     * Captured once in onCreateView, so every analytics event from this dialog reports the network
     * type at open time, even after the network changes.
     */
    private String networkType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets back or an outside touch dismiss the dialog, which runs the same onDestroy cleanup
        // as the cancel button.
        setCancelable(true);
        // Registered with the activity here and unregistered in onDestroy, so the receiver lives
        // for the whole fragment lifetime, not just while visible.
        registerNetworkReceiver();
        MobclickAgent.onEvent(MyApplication.getContext(), "device_connect_page_count");
    }

    @Override
    public void onStart() {
        super.onStart();

        // 调整大小
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 设置特殊style
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        // Fully transparent background so only the inflated layout's own background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        rootView = inflater.inflate(R.layout.fragment_connect_dialog, container);


        initViews();
        // Read after initViews so the view setup does not depend on it.
        networkType = NetworkUtils3.getNetworkTypeStr(MyApplication.getContext());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "onActivityCreated: ");

        // Called here rather than in onCreate because initDevices and the callbacks it registers
        // write into deviceAdapter, which initViews creates.
        initDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LOG_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Map<String, String> map = new HashMap<>();
        map.put("networkType", networkType);
        // Item count is read from the adapter, which is what the user saw when the dialog closed.
        map.put("device_count", "" + deviceAdapter.getItemCount());
        map.put("fromMethod", "" + fromMethod);
        MobclickAgent.onEvent(MyApplication.getContext(), "click_remote_connect_search_tv_count", map);


        // Callbacks are removed so the singleton manager no longer calls into this fragment's
        // views after it is destroyed; they were added in initDevices.
        RemoteDeviceManager.getInstance(MyApplication.getContext()).removeDeviceScanCallback(deviceScanCallback);
        RemoteDeviceManager.getInstance(MyApplication.getContext()).removeDeviceConnectCallback(deviceConnectCallback);

        // Invokes onResume directly on the dialog handed to setRemoteDialogFragment, if any, each
        // time this dialog is destroyed.
        if(remoteDialogFragment != null)
            remoteDialogFragment.onResume();

        unregisterNetworkReceiver();
    }

    public void setFromMethod(int fromMethod) {
        this.fromMethod = fromMethod;
    }

    /**
     * Looks the dialog up by FRAGMENT_TAG instead of dismissing this instance; if nothing is found
     * under the tag, nothing happens.
     */
    public void dismissDialog() {
        Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            DialogFragment fg = (DialogFragment) fragment;
            fg.dismiss();
        }
    }

    /**
     * Creates a fresh dialog, sets fromMethod before show so onDestroy can report it, and shows it
     * under FRAGMENT_TAG; any exception from show is printed and no dialog appears.
     */
    public static void openConnectDialog(Activity activity, int fromMethod) {
        try {
            ConnectDialogFragment connectDialogFragment = new ConnectDialogFragment();
            connectDialogFragment.setFromMethod(fromMethod);
            connectDialogFragment.show(activity.getFragmentManager(), FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRemoteDialogFragment(DialogFragment remoteDialogFragment) {
        this.remoteDialogFragment = remoteDialogFragment;
    }

    /**
     * Null unless setRemoteDialogFragment was called; only onDestroy reads it.
     */
    private DialogFragment remoteDialogFragment;

    private void initViews() {
        cancelView = (TextView) rootView.findViewById(R.id.tv_connect_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        progressView = rootView.findViewById(R.id.progress);
        refreshView = rootView.findViewById(R.id.refresh);
        // The refresh button is only visible after a search finishes, and tapping it starts
        // another scan.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescanDevices();
            }
        });
        wifiNameView = (TextView) rootView.findViewById(R.id.wifi_name_tv);
        // noWifiLayout is still null at this point, so updateWifiName returns at its guard without
        // setting the label; the label is filled in when networkReceiver fires.
        updateWifiName();

        searchTextView = (TextView) rootView.findViewById(R.id.search_tv);
        searchTipsView = (TextView) rootView.findViewById(R.id.search_tips_tv);

        deviceAdapter = new DeviceRecyclerAdapter(getActivity());
        deviceAdapter.setOnItemClickListener(itemClickListener);


        deviceRecyclerView = (RecyclerView) rootView.findViewById(R.id.device_recyclerview);
        // Declares that the RecyclerView's own size does not depend on adapter contents, so the
        // list does not trigger a relayout of the whole dialog.
        deviceRecyclerView.setHasFixedSize(true);
        // Spacing between horizontal device cards, converted from dp with ScreenUtils.dp2Px.
        HorizontalSpaceDecoration itemDecoration = new HorizontalSpaceDecoration(
                ScreenUtils.dp2Px(getActivity(), 20), ScreenUtils.dp2Px(getActivity(), 10));
        deviceRecyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        deviceRecyclerView.setLayoutManager(linearLayoutManager);
        deviceRecyclerView.setAdapter(deviceAdapter);

        noWifiLayout = rootView.findViewById(R.id.no_wifi_layout);

        // Only shows the panel here; hiding it again is left to updateWifiName.
        if (!NetworkUtils.isWifiConnected(getActivity())) {
            noWifiLayout.setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.open_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches failures such as no activity handling the WiFi settings action, so the
                // tap then does nothing instead of crashing.
                try {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    MobclickAgent.onEvent(MyApplication.getContext(), "remote_open_WiFi_click");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Callbacks are added before scanDevices so results of this scan reach the fragment.
     */
    private void initDevices() {
        RemoteDeviceManager.getInstance(MyApplication.getContext()).addDeviceScanCallback(deviceScanCallback);
        RemoteDeviceManager.getInstance(MyApplication.getContext()).addDeviceConnectCallback(deviceConnectCallback);

        RemoteDeviceManager.getInstance(MyApplication.getContext()).scanDevices();
        // connectedDevice must be read before updateDeviceList, which marks the device with the
        // same IP as STATUS_CURRENT_DEVICE.
        connectedDevice = RemoteDeviceManager.getInstance(MyApplication.getContext()).getConnectedDeviceInfo();
        updateDeviceList(RemoteDeviceManager.getInstance(MyApplication.getContext()).getDeviceInfoList());
        if (connectedDevice != null) {
            deviceAdapter.setConnected(connectedDevice.getIp());
        }
    }

    /**
     * A null or empty list leaves both deviceInfoList and the adapter untouched, so the previous
     * results stay on screen. Example: devices with IPs .5 and .7 while connectedDevice has .7
     * give .5 STATUS_DISCONNECTED (4) and .7 STATUS_CURRENT_DEVICE (3). Null entries are skipped,
     * and matching is by IP string equality only.
     */
    private synchronized void updateDeviceList(List<Device> deviceList) {

        if (deviceList != null && deviceList.size() > 0) {
            deviceInfoList.clear();
            for (Device deviceInfo : deviceList) {
                if (deviceInfo != null) {
                    DeviceInfoWithStatus deviceInfoWithStatus = new DeviceInfoWithStatus();
                    deviceInfoWithStatus.setDeviceInfo(deviceInfo);
                    if (connectedDevice != null && deviceInfo.getIp().equals(connectedDevice.getIp()))
                        deviceInfoWithStatus.setStatus(STATUS_CURRENT_DEVICE);
                    else
                        deviceInfoWithStatus.setStatus(STATUS_DISCONNECTED);

                    deviceInfoList.add(deviceInfoWithStatus);

                }
            }

            deviceAdapter.addAll(deviceInfoList);
        }

    }

    /**
     * Starts the scan and switches the header to the searching state; onDevicesSearchFinished
     * switches it back through showSearchResult.
     */
    private void rescanDevices() {

        RemoteDeviceManager.getInstance(MyApplication.getContext()).scanDevices();
        showSearching();
    }

    private void showSearchResult() {
        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        searchTipsView.setVisibility(View.GONE);
        // Shows one less than the adapter's item count; for example an adapter reporting 4 items
        // gives a count of 3.
        searchTextView.setText("搜索到" + (deviceAdapter.getItemCount() - 1) + "台电视");
    }

    private void showSearching() {
        progressView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        searchTipsView.setVisibility(View.VISIBLE);
        searchTextView.setText("搜索中");
    }

    /**
     * Returns early until both views exist. Without WiFi the label is just the prefix and the
     * no-WiFi panel is shown. With WiFi every double quote is stripped from the label, including
     * any around the SSID.
     */
    private void updateWifiName() {

        if (wifiNameView == null || noWifiLayout == null)
            return;

        String wifiName = "当前WiFi：";
        if (NetworkUtils.isWifiConnected(getActivity())) {
            wifiName = "当前WiFi：" + NetworkUtils.getConnectWifiSsid(getActivity());
            wifiName = wifiName.replace("\"", "");
            noWifiLayout.setVisibility(View.GONE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
        }
        wifiNameView.setText(wifiName);
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        // Connectivity changes of any kind, WiFi or not, trigger a refresh of the label.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // Nulling the field after unregistering makes a second call do nothing instead of
        // unregistering twice.
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }


    /**
     * Handles a tap on a device card. A tap on the already connected device only shows a toast and
     * re-marks it. Any other device is marked connecting in the adapter at once and handed to the
     * manager, whose result returns through deviceConnectCallback.
     */
    DeviceRecyclerAdapter.OnItemClickListener
            itemClickListener = new DeviceRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position, DeviceInfoWithStatus deviceInfo) {
            try {
                selectedDevice = deviceInfo.getDeviceInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedDevice == null)
                return;

            // Compares with Device.equals, whereas the list marks the current device by IP;
            // connectedDevice may be null here, which simply takes the connect branch.
            if (selectedDevice.equals(connectedDevice)) {
                ToastHelper.showGlobalShort("已连接", true);
                if (connectedDevice != null)
                    deviceAdapter.setConnected(connectedDevice.getIp());
            } else {
                deviceAdapter.notifyConnectionChanged(selectedDevice, STATUS_CONNECTING);

                RemoteDeviceManager.getInstance(MyApplication.getContext())
                        .connectDevice(selectedDevice);
            }
        }
    };


    /**
     * Individual finds are only logged; the list and header change only once the whole search
     * finishes.
     */
    private RemoteDeviceManager.DeviceScanCallback
            deviceScanCallback = new RemoteDeviceManager.DeviceScanCallback() {
        @Override
        public void onDeviceFound(Device deviceInfo) {
            Log.d(LOG_TAG, "onDeviceFound: ");
        }

        @Override
        public void onDevicesSearchFinished(List<Device> deviceList) {
            Log.d(LOG_TAG, "onDevicesSearchFinished: ");

            // Rebuilds the list before showSearchResult so the header count reflects the new
            // results.
            updateDeviceList(deviceList);

            showSearchResult();
        }
    };


    /**
     * Every result is first forwarded to the adapter. Only a successful connect updates
     * connectedDevice, and a failure or refusal leaves it as it was. Failed, refused and
     * successful attempts each show a toast and send one analytics event with their status.
     */
    RemoteDeviceManager.DeviceConnectCallback deviceConnectCallback = new RemoteDeviceManager.DeviceConnectCallback() {
        @Override
        public void onDeviceConnectResult(Device deviceInfo, int status) {

            Log.d(LOG_TAG, "onDeviceConnectResult: " + deviceInfo + "/status:" + status);
            deviceAdapter.notifyConnectionChanged(deviceInfo, status);

            if (status == STATUS_CONNECTING) {
                Log.d(LOG_TAG, "onDeviceConnectResult,connecting...");
            } else if (status == STATUS_CONNECTED) {

                ToastHelper.showGlobalShort(MyApplication.getContext().getString(R.string.connected_to) + deviceInfo.getName(), true);
                // Taken from the manager rather than from the callback argument, so later clicks
                // compare against the manager's record.
                connectedDevice = RemoteDeviceManager.getInstance(MyApplication.getContext()).getConnectedDeviceInfo();
                deviceAdapter.setConnected(deviceInfo.getIp());

                Map<String, String> map = new HashMap<>();
                map.put("activity", "ConnectActivity");
                map.put("networkType", networkType);
                map.put("status", "complete");
                MobclickAgent.onEvent(MyApplication.getContext(), "click_remote_connect_tv_count", map);

            } else if (status == STATUS_CONNECT_FAILED) {

                ToastHelper.showGlobalShort(MyApplication.getContext().getString(R.string.connect_failed) + deviceInfo.getName(), false);

                Map<String, String> map = new HashMap<>();
                map.put("activity", "ConnectActivity");
                map.put("networkType", networkType);
                map.put("status", "failed");
                MobclickAgent.onEvent(MyApplication.getContext(), "click_remote_connect_tv_count", map);

            } else if (status == STATUS_CONNECT_REFUSED) {

                Map<String, String> map = new HashMap<>();
                map.put("activity", "ConnectActivity");
                map.put("networkType", networkType);
                map.put("status", "refused");
                MobclickAgent.onEvent(MyApplication.getContext(), "click_remote_connect_tv_count", map);


                ToastHelper.showGlobalShort(MyApplication.getContext().getString(R.string.connect_refused) + deviceInfo.getName(), false);
            }
        }

        // Only updates the card's status; connectedDevice is left as it is.
        @Override
        public void onDeviceActive(Device deviceInfo, int status) {
            deviceAdapter.notifyConnectionChanged(deviceInfo, status);
        }

        @Override
        public void onDeviceInactive(Device deviceInfo, int status) {
            Log.d(LOG_TAG, "onDeviceInactive: ");

            deviceAdapter.notifyConnectionChanged(deviceInfo, status);
            // Refreshed from the manager so that a tap on the same device afterwards is not
            // treated as already connected, unless the manager still reports it.
            connectedDevice = RemoteDeviceManager.getInstance(MyApplication.getContext()).getConnectedDeviceInfo();

            ToastHelper.showGlobalShort(MyApplication.getContext().getString(R.string.disconnected), false);

            Map<String, String> map = new HashMap<>();
            map.put("activity", "ConnectActivity");
            map.put("networkType", networkType);
            map.put("status", "Inactive");
            MobclickAgent.onEvent(MyApplication.getContext(), "click_remote_connect_tv_count", map);

        }
    };

    /**
     * Each connectivity broadcast re-evaluates the WiFi label and the no-WiFi panel.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWifiName();
        }
    };
}
