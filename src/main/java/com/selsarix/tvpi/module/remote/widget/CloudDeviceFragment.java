/*
 * Shows remembered web-remote devices in a list and connects to one of them over the cloud.
 * onCreateView builds the RecyclerView and adapter, and onActivityCreated then fills the list from
 * saved history and marks the device that the shared WebRemoteManager reports as connected.
 * Tapping a device with an active id asks WebRemoteManager whether it is online, and
 * onlineCheckCallback turns an "online" reply into the new connection: it drops the RemoteManager
 * link, posts the device on the EventBus and closes the activity. Tapping the last row instead
 * opens IdConnectActivity, once camera permission is held.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.CommonSharedPreference;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.DeviceInfoWithStatus;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.VerticalSpaceDecoration;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.selsarix.tvpi.module.remote.connecttv.ConnectTvAdapter;
import com.selsarix.tvpi.module.remote.connecttv.IdConnectActivity;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.callback.StringCallback;

public class CloudDeviceFragment extends Fragment{
    private static final String TAG = CloudDeviceFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = CloudDeviceFragment.class.getSimpleName();
    /**
     * Request code that ties the camera request in checkCameraPermission to its result in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;

    private View rootView;
    private Context mContext;
    private RecyclerView deviceRecyclerView;
    private ConnectTvAdapter adapter;
    private WebRemoteManager webRemoteManager;
    // 选中的设备(可能是历史设备，可能是新建立连接的设备)
    private Device selectedDevice;
    // 已连接设备
    private Device connectedDevice;
    // 历史设备数据
    private List<DeviceInfoWithStatus> historyDevices = new ArrayList<>();
    private String networkType = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        rootView = inflater.inflate(R.layout.fragment_cloud_device, container, false);
        initViews();
        networkType = NetworkUtils3.getNetworkTypeStr(BaseApplication.getContext());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");

        // This runs after onCreateView, so initViews has already created the adapter that
        // updateConnectedState writes to.
        updateConnectedState();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach: ");
        super.onAttach(activity);
        // Below API level M only this overload stores the host activity; onAttach(Context) also
        // assigns mContext, which initViews and checkCameraPermission read.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
        Log.d(TAG, "onAttach(activity): sdk_int, mcontext: " + android.os.Build.VERSION.SDK_INT + "," + mContext);
    }
    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach: ");
        super.onAttach(context);
        mContext = context;
        Log.d(TAG, "onAttach(context): " + mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // The manager returned for the application context supplies hasConnected, getConnectedId
        // and checkOnline for the steps below.
        webRemoteManager = WebRemoteManager.getInstance(BaseApplication.getContext());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        String tag = TAG;
        // Pairs with onPageStart in onResume, so the analytics page time recorded under TAG covers
        // only the span between resume and pause.
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        String tag = TAG;
        MobclickAgent.onPageStart(tag);
    }

    // 根据连接状态
    private void updateConnectedState() {
        // History is rebuilt first, so the adapter holds the device rows before one of them is
        // marked connected.
        reloadDevices();

        // connectedDevice is still null on the call from onActivityCreated unless an online check
        // in this instance has already succeeded, so the fallback branch normally decides what is
        // marked.
        if (connectedDevice != null) {
            adapter.setConnected(connectedDevice);
        } else if (webRemoteManager.hasConnected()) {
            // 已有云端连接但没有设备数据时，构造一个默认设备
            connectedDevice = new Device();
            // The built device carries only the connected id plus fixed name and model strings.
            connectedDevice.setActiveId(webRemoteManager.getConnectedId());
            connectedDevice.setName("\u5ba2\u5385\u7535\u89c6");
            connectedDevice.setModel("\u672a\u77e5");
            adapter.setConnected(connectedDevice);
        }
    }

    private void initViews() {
        deviceRecyclerView = rootView.findViewById(R.id.device_recyclerview);
        // mContext is read here, and onAttach has always run before onCreateView in the Fragment
        // lifecycle.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        deviceRecyclerView.setLayoutManager(layoutManager);
        // Spacing values are given in dp and converted to pixels for the current screen.
        VerticalSpaceDecoration decoration = new VerticalSpaceDecoration(
                ScreenUtils.dp2Px(mContext, 10.0F),
                ScreenUtils.dp2Px(mContext, 10.0F), 0);
        deviceRecyclerView.addItemDecoration(decoration);

        adapter = new ConnectTvAdapter(mContext, true);
        // itemClickListener is a field initialised when the fragment is constructed, so it is
        // already set when it is wired to the adapter here.
        adapter.setOnItemClickListener(itemClickListener);

        deviceRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it requests the
     * permission and returns false, and the tap is completed in onRequestPermissionsResult. When
     * no rationale is to be shown, which covers both the first request and a permanently denied
     * one, a toast is shown before the request.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ToastHelper.showGlobalShort("\u62cd\u7167\u6743\u9650\u88ab\u7981\u6b62\uff0c\u8bf7\u524d\u5f80\u624b\u673a\u8bbe\u7f6e\u4e2d\u6253\u5f00", false);
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                // An empty result array means the request was cancelled. Only a granted camera
                // permission continues, repeating the IdConnectActivity path from onItemClick.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), IdConnectActivity.class));
                    getActivity().finish();
                }
                break;
        }

    }

    /**
     * Synchronized so that two reloads cannot interleave clearing and refilling the shared
     * historyDevices list. The list is cleared first, so repeated calls do not stack copies of the
     * same entries.
     */
    private synchronized void reloadDevices() {
        historyDevices.clear();
        loadHistoryDevices();
        adapter.addAll(historyDevices);
    }
    // 获取历史设备
    private void loadHistoryDevices() {
        // Reads the saved device list under a fixed preference key; a null result leaves
        // historyDevices empty.
        List<Device> historyDeviceList = PreferenceHelper.getList(mContext, "WEB_REMOTE_HISTORY_DEVICE");
        if (historyDeviceList == null) {
            Log.d(TAG, "getHistoryDevice: is null!");
        } else {
            String connectedId = WebRemoteManager.getInstance(BaseApplication.getContext()).getConnectedId();
            for (int i = 0; i < historyDeviceList.size(); ++i) {
                Device d = historyDeviceList.get(i);
                Log.d(TAG, "getHistoryDevice: " + " mActiveId:" + d.mActiveId + " mModel:" + d.mModel + " mName:" + d.mName);
                DeviceInfoWithStatus deviceInfoWithStatus = null;
                // Status 3 goes only to the entry whose non-empty active id equals the connected
                // id, and status 4 goes to every other entry. For example, with connected id X and
                // saved ids X, Y and empty, the statuses are 3, 4, 4.
                if (!TextUtils.isEmpty(d.mActiveId) && d.mActiveId.equals(connectedId)) {
                    deviceInfoWithStatus = new DeviceInfoWithStatus(d, 3);
                } else {
                    deviceInfoWithStatus  = new DeviceInfoWithStatus(d, 4);
                }
                historyDevices.add(deviceInfoWithStatus);
            }
        }
    }

    private void reportConnectResult(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "web-history");
        map.put("result", result);
        // Each online check started from this screen reports one event with type web-history and
        // result success or failure. A reply that is not valid JSON reports nothing.
        EventReporter.reportEventToThird("remote_connect_result", map);
    }

    ConnectTvAdapter.OnItemClickListener itemClickListener = new ConnectTvAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, DeviceInfoWithStatus deviceInfo) {
            // The last adapter position is never handled as a device. It leads to
            // IdConnectActivity, and the host activity is finished so this screen closes behind
            // it.
            if (position == adapter.getItemCount()-1) {
                if (checkCameraPermission()) {
                    startActivity(new Intent(getActivity(), IdConnectActivity.class));
                    getActivity().finish();
                }
            } else {
                // If getDeviceInfo throws, selectedDevice keeps the value it held from an earlier
                // tap.
                try {
                    selectedDevice = deviceInfo.getDeviceInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (selectedDevice == null) {
                    return;
                }
                // Tapping the device that is already connected only shows a toast and marks it
                // again; no online check is made.
                if (selectedDevice.equals(connectedDevice)) {
                    ToastHelper.showGlobalShort("\u5df2\u8fde\u63a5", true);
                    if (connectedDevice != null) {
                        adapter.setConnected(connectedDevice);
                    }
                    return;
                }
                // A device that has an IP is only marked with status 1 here, and nothing else is
                // started for it in this class.
                if (!TextUtils.isEmpty(selectedDevice.getIp())) {
                    adapter.notifyConnectionChanged(selectedDevice, 1);
                } else if (!TextUtils.isEmpty(selectedDevice.getActiveId())) {
                    adapter.notifyConnectionChanged(selectedDevice, 1);
                    // The device checked here is restored into selectedDevice before the shared
                    // callback handles the response, so a later tap cannot change which one is stored.
                    final Device checkingDevice = selectedDevice;
                    // The wrapper marks the checked device with status 5 on error before the
                    // shared failure handling runs.
                    webRemoteManager.checkOnline(checkingDevice.getActiveId(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            adapter.notifyConnectionChanged(checkingDevice, 5);
                            onlineCheckCallback.onError(call, e, id);
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            selectedDevice = checkingDevice;
                            onlineCheckCallback.onResponse(response, i);
                        }
                    });
                }
            }
        }
    };
    // 云端在线检测，结果处理回调函数
    private StringCallback onlineCheckCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d(TAG, "onError: " + e);
            ToastHelper.showGlobalShort("\u8fde\u63a5\u5931\u8d25");
            reportConnectResult("failure");
        }

        @Override
        public void onResponse(String response, int i) {
            Log.d(TAG, "onResponse: " + response);
            // An empty body, a missing status and any status other than online each end in a toast
            // and a failure report. A body that is not JSON only prints the stack trace.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // selectedDevice here is the device restored by the checkOnline wrapper, so
                    // its active id becomes the connected id stored in WebRemoteManager.
                    if (!TextUtils.isEmpty(status) && status.equals("online")) {
                        //更改连接信息和状态
                        WebRemoteManager.getInstance(BaseApplication.getContext()).setConnectedId(selectedDevice.getActiveId());
                        ToastHelper.showGlobalShort("\u8fde\u63a5\u6210\u529f");
                        reportConnectResult("success");
                        // The RemoteManager link is disconnected, and an empty string is saved
                        // through CommonSharedPreference.saveDeviceStrToHistory.
                        RemoteManager.getInstance(mContext).disconnect();
                        CommonSharedPreference.saveDeviceStrToHistory(mContext, "");
                        connectedDevice = selectedDevice;
                        adapter.setConnected(connectedDevice);
                        // Subscribers on the default EventBus receive the connected Device object
                        // itself as the event.
                        EventBus.getDefault().post(connectedDevice);
                        // The reply can arrive after the fragment has detached, so the activity is
                        // finished only while one is still attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        ToastHelper.showGlobalShort("\u8fde\u63a5\u5931\u8d25");
                        reportConnectResult("failure");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.showGlobalShort("\u8fde\u63a5\u5931\u8d25");
                reportConnectResult("failure");
            }
        }
    };
}
