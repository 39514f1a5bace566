/*
 * Main camera list screen: it shows the user's devices with their alarm and upgrade state and the
 * account's camera VIP status, and it sends a tapped camera through a firmware check before
 * opening its detail page. Each row is a DeviceStatus held by DeviceListAdapter. Alarm flags come
 * from push tickers (refreshMsg) and from data-point updates (registerDevListeners), and upgrade
 * flags are written by OtaUpgradeListener and UpgradeTimeoutHandler. A tap runs checkOta, then
 * OtaInfoCallback and OtaInfoSuccessTask choose between showUpgradeDialog and openCameraDetail. A
 * connectivity receiver, registered in onResume and removed in onPause, toggles the no-network
 * banner and re-queries VIP status.
 */
package com.sf.ipcamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.ipcamera.R;
import com.sf.ipcamera.adapter.DeviceListAdapter;
import com.sf.ipcamera.config.AppVersion;
import com.sf.ipcamera.config2.AppConfig;
import com.sf.ipcamera.config.tvpi.TvpiFunction;
import com.sf.ipcamera.dialog.VipReceiveDialog;
import com.sf.ipcamera.manager.IpcVipService;
import com.sf.ipcamera.push.PushManager2;
import com.sf.ipcamera.upgrade.DeviceStatus;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.sf.ipcamera.utils.ToastUtils;
import com.sf.ipcamera.view.IpcVipStatusView;
import com.sf.ipcamera.view.SpaceItemDecoration;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.wrapper.api.TuyaWrapper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back, both add-device and message-tip views; other views get
 * their own inner listeners.
 */
public class AIReminderActivity extends FragmentActivity implements View.OnClickListener {

    private static final String LOG_TAG = "ghyjn_AIRActivity";
    /**
     * These are the what codes for handler: MSG_ALARM_REFRESH repaints alarm state after rows are
     * flagged, and MSG_DEVICE_LIST carries a List<DeviceBean> in obj for updateDeviceList.
     */
    private static final int MSG_ALARM_REFRESH = 2021;
    private static final int MSG_DEVICE_LIST = 2022;

    /**
     * Static copy of the last non-empty list passed to updateDeviceList, replaced as a whole each
     * time and cleared when an empty list arrives.
     */
    public static List<DeviceBean> deviceList = new ArrayList<>();

    private TextView noWifiText;
    private ImageView messageTipIcon;
    private SwipeRefreshLayout refreshLayout;
    private IpcVipStatusView vipStatusView;
    private RecyclerView recyclerView;
    /**
     * Package-visible so the OTA helper classes in this package can read its DeviceStatus rows and
     * call notifyDataSetChanged.
     */
    DeviceListAdapter adapter;
    /**
     * Created once in onResume and reused; it is registered in onResume and unregistered in
     * onPause, so those two calls must stay paired.
     */
    private NetWorkStateReceiver networkReceiver;
    private LinearLayout noDeviceContainer;

    private final IpcVipService vipManager = new IpcVipService();
    /**
     * Built lazily by showVipDialog and reused on later shows.
     */
    private VipReceiveDialog vipDialog;
    /**
     * Maps each device instance created by registerDevListeners to its listener, so the next
     * registration pass and onDestroy can unregister it; null until the first pass.
     */
    private Map<ITuyaDevice, IDevListener> devListeners;
    /**
     * One OTA instance per device bean: checkOta destroys the instance it replaces, and onDestroy
     * destroys the rest and empties the map.
     */
    private Map<DeviceBean, ITuyaOta> otaMap = new HashMap<>();


    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity, the main thread; background work such as refreshMsg sends here to
     * touch views safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ALARM_REFRESH) {
                // The sender has already set the rows' alarm flags, so this branch only turns the
                // tip icon red and redraws the list.
                messageTipIcon.setImageResource(R.drawable.icon_mes_tip_red);
                adapter.notifyDataSetChanged();
            } else if (msg.what == MSG_DEVICE_LIST) {
                List<DeviceBean> list = (List<DeviceBean>) msg.obj;
                updateDeviceList(list);
            }
        }
    };


    /**
     * Looks up every view field before setupList, setupRefresh and checkIpcVip run, because their
     * listeners and callbacks read these fields.
     */
    private void initView() {
        findViewById(R.id.img_return_ai_reminder_activity).setOnClickListener(this);
        findViewById(R.id.txt_title_ai_reminder_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.findViewById(R.id.img_add_device_btn_reminder_activity)
                .setOnClickListener(this);
        findViewById(R.id.img_add_device_ai_reminder_activity).setOnClickListener(this);
        noWifiText = (TextView) findViewById(R.id.txt_no_wifi_ai_reminder_activity);
        messageTipIcon = (ImageView) this.findViewById(R.id.img_message_tip_ai_reminder_activity);
        messageTipIcon.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_ai_reminder_activity);
        recyclerView = findViewById(R.id.device_list_ai_reminder_activity);
        noDeviceContainer = findViewById(R.id.ll_no_device_container_ai_reminder_activity);
        vipStatusView = findViewById(R.id.ipc_vip_status_view);
        setupList();
        setupRefresh();
        ((TextView) findViewById(R.id.version_code)).setText("v " + AppVersion.version);
        // Runs last because its callbacks write to vipStatusView, which must already be assigned
        // above.
        checkIpcVip();
    }

    /**
     * Copies the account nickname into the Tuya user profile only when it is non-empty, a Tuya
     * user exists and the two names differ; the result of the update is only logged.
     */
    private void updateNickname() {
        String can = AppConfig.getInstance().getSelsarixAccount().getNickname();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (!TextUtils.isEmpty(can) && user != null) {
            String tuyaNickname = user.getNickName();
            Log.d(LOG_TAG, "updateNickname: account nickname " + can);
            Log.d(LOG_TAG, "updateNickname: tuya nickname " + tuyaNickname);
            if (!can.equals(tuyaNickname)) {
                TuyaHomeSdk.getUserInstance().updateNickName(can, new IReNickNameCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Log.d(LOG_TAG, "updateNickName onError: " + code + error);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(LOG_TAG, "updateNickName onSuccess");
                    }
                });
            }
        }
    }

    /**
     * Returns the installed package's version name, or an empty string when the package lookup
     * throws NameNotFoundException.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }


    /**
     * Asks the OTA instance for firmware info. The answer arrives in OtaInfoCallback, which
     * re-enables view and then picks the upgrade dialog or openCameraDetail.
     */
    public void getOTAInfo(final View view, final ITuyaOta ota, final DeviceBean bean) {
        final IGetOtaInfoCallback mOTACallback = new OtaInfoCallback(this, view, ota, bean);

        ota.getOtaInfo(mOTACallback);
    }

    /**
     * Guards asynchronous callbacks: true only for a non-null activity that is neither finishing
     * nor destroyed, so no toast or view update is made on a closed screen.
     */
    public boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void getDataFromServer() {

    }


    /**
     * Stops the pull-to-refresh spinner; updateDeviceList calls it after every list update, and
     * setupRefresh calls it when there is no network.
     */
    public void loadFinish() {
        refreshLayout.setRefreshing(false);
    }

    public void loadStart() {
        refreshLayout.setRefreshing(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return_ai_reminder_activity:
                finish();
                break;
            case R.id.img_add_device_ai_reminder_activity:
            case R.id.img_add_device_btn_reminder_activity:
                addDevice();
                break;
            case R.id.img_message_tip_ai_reminder_activity:
                // Opening the messages clears every row's alarm flag and all stored push tickers,
                // so refreshMsg cannot re-flag them. It then opens the alarm screen with the
                // device id of every row.
                messageTipIcon.setImageResource(R.drawable.icon_mes_tip);
                List<DeviceStatus> list = adapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setAlarMsg(false);
                }
                PushManager2.pushedTickers.clear();
                adapter.notifyDataSetChanged();
                List<String> devIds = new ArrayList<>();
                for (DeviceStatus status : list) devIds.add(status.getDeviceBean().getDevId());
                AlarmDetectionActivity.start(this, devIds);
                break;
        }
    }


    /**
     * The content view must be set before initView looks views up; logLogin runs only for Tvpi
     * builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_reminder);
        MobclickAgent.onEvent(this, "ipc_main_page");
        initView();
        if (AppConfig.getInstance().getBuildEnvironment().isBuildByTvpi()) {
            logLogin();
        }
    }

    /**
     * Releases per-device SDK resources: every registered device listener is unregistered, every
     * stored OTA instance is destroyed, and otaMap is emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (devListeners != null) {
            for (ITuyaDevice device : devListeners.keySet()) {
                device.unRegisterDevListener();
            }
        }
        if (otaMap != null) {
            for (DeviceBean bean : otaMap.keySet()) {
                otaMap.get(bean).onDestroy();
            }
            otaMap.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }


    /**
     * Runs each time the screen returns. The receiver object is created only on the first resume
     * but is registered on every resume, matching the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataFromServer();
        if (networkReceiver == null) {
            networkReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Flags rows for devices named in push tickers on a background thread, then sends
     * MSG_ALARM_REFRESH so the icon and list update on the handler's thread.
     */
    public void refreshMsg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceStatus> list = adapter.getData();
                List<String> pushList = PushManager2.pushedTickers;
                for (int i = 0; i < pushList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        DeviceStatus deviceStatus = list.get(j);
                        // Matching is by substring and tests every ticker against every row. For
                        // example, a ticker "Front door: motion" flags a device named "Front
                        // door", and also one named "door".
                        if (pushList.get(i).contains(deviceStatus.getDeviceBean().getName())) {
                            deviceStatus.setAlarMsg(true);
                        }
                    }
                }
                Message message = handler.obtainMessage();
                message.what = MSG_ALARM_REFRESH;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Builds the adapter and its tap handler, then attaches the layout manager, spacing decoration
     * and adapter to the RecyclerView.
     */
    private void setupList() {
        adapter = new DeviceListAdapter(AIReminderActivity.this);
        adapter.setOnItemClick(new DeviceListAdapter.OnDeviceItemClickListener() {
            @Override
            public void onItemClick(final View view, int position) {
                MobclickAgent.onEvent(AIReminderActivity.this, "ipc_preview_entry");
                List<DeviceStatus> list = adapter.getData();
                DeviceStatus deviceStatus = list.get(position);
                deviceStatus.setAlarMsg(false);
                // Removes at most one ticker: the loop keeps the last index whose text contains
                // the device name. With tickers ["A moved", "B moved", "A sound"], tapping device
                // A removes only "A sound".
                if (PushManager2.pushedTickers.size() > 0) {
                    int removePosition = -1;
                    for (int i = 0; i < PushManager2.pushedTickers.size(); i++) {
                        if (PushManager2.pushedTickers.get(i).contains(deviceStatus.getDeviceBean().getName())) {
                            removePosition = i;
                        }
                    }
                    if (removePosition >= 0) {
                        PushManager2.pushedTickers.remove(removePosition);
                    }
                }
                // Resets the icon, then turns it red again if any row still carries an alarm flag.
                messageTipIcon.setImageResource(R.drawable.icon_mes_tip);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isAlarMsg()) {
                        messageTipIcon.setImageResource(R.drawable.icon_mes_tip_red);
                    }
                }
                // The row stays disabled until the OTA info result re-enables it, which blocks
                // repeat taps during the lookup. A row that is upgrading or reconnecting is
                // re-enabled at once and only shows the busy toast.
                view.setEnabled(false);
                if (deviceStatus.isReconnect()) {
                    view.setEnabled(true);
                }
                if (deviceStatus.isUpgrade()) {
                    view.setEnabled(true);
                }
                if (deviceStatus.isUpgrade() || deviceStatus.isReconnect()) {
                    ToastUtils.showToast(AIReminderActivity.this, "摄像头正在升级中，请稍后尝试。");
                } else {
                    checkOta(view, deviceStatus.getDeviceBean());
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Integer division gives dp values of 0, 11 and 20 for the decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2Px(this, 0 / 2), ScreenUtils.dp2Px(this, 22 / 2),
                ScreenUtils.dp2Px(this, 40 / 2)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Queries VIP status for the account's openId. Each branch checks isActivityAvailable because
     * the answer can arrive after the screen has closed. A VIP sees cover, nickname and end time
     * with a link to the intro page; a non-VIP sees an offer whose button calls receiveIpcVip. A
     * failure with a null exception does nothing.
     */
    private void checkIpcVip() {
        String openId = AppConfig.getInstance().getSelsarixAccount().getOpenId();
        vipManager.queryIsIpcVip(openId, new IpcVipService.VipStatusCallback() {
            @Override
            public void onFailed(Exception e) {
                if (e != null) {
                    if (isActivityAvailable(AIReminderActivity.this)) {
                        ToastUtils.showToast(AIReminderActivity.this, e.getMessage());
                    }
                    Log.d(LOG_TAG, e.toString());
                }
            }

            @Override
            public void onIsIpcVip(String vipEndTime) {
                if (isActivityAvailable(AIReminderActivity.this)) {
                    vipStatusView.setVisibility(View.VISIBLE);
                    String userCoverUrl = AppConfig.getInstance().getSelsarixAccount().getUserCover();
                    String nickname = AppConfig.getInstance().getSelsarixAccount().getNickname();
                    vipStatusView.setVipStatus(userCoverUrl, nickname, vipEndTime,
                            new IpcVipStatusView.OnIntroduceVipListener() {
                                @Override
                                public void onIntroduceVip() {
                                    TvpiFunction tvpiFunction = AppConfig.getInstance().getTvpiFuntion();
                                    tvpiFunction.showWebView(AIReminderActivity.this, getVipIntroUrl());
                                }
                            });
                }
            }

            @Override
            public void onIsNotIpcVip() {
                if (isActivityAvailable(AIReminderActivity.this)) {
                    vipStatusView.setVisibility(View.VISIBLE);
                    vipStatusView.setNotVipStatus(new IpcVipStatusView.OnGetVipListener() {
                        @Override
                        public void onGetVip() {
                            receiveIpcVip();
                        }
                    });
                }
            }
        });
    }


    /**
     * A started refresh is ended by the loadFinish call in updateDeviceList; without network the
     * spinner is stopped at once instead.
     */
    private void setupRefresh() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.google_yellow),
                getResources().getColor(R.color.google_green),
                getResources().getColor(R.color.google_red),
                getResources().getColor(R.color.google_yellow));
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (NetworkUtil.isNetworkAvailable(AIReminderActivity.this)) {
                            getDataFromServer();
                        } else {
                            loadFinish();
                        }
                    }
                });
    }

    private void logLogin() {
        Log.d(LOG_TAG, "login");
    }

    /**
     * Claims VIP for the account's openId. On success it switches the status view to the VIP
     * layout, as checkIpcVip does, and then shows the confirmation dialog, but only while the
     * activity is still available.
     */
    private void receiveIpcVip() {
        String openId = AppConfig.getInstance().getSelsarixAccount().getOpenId();
        vipManager.receiveIpcVip(openId, new IpcVipService.ReceiveCallback() {
            @Override
            public void onFailed(Exception e) {
                if (e != null) {
                    if (isActivityAvailable(AIReminderActivity.this)) {
                        ToastUtils.showToast(AIReminderActivity.this, e.getMessage());
                    }
                    Log.d(LOG_TAG, e.toString());
                }
            }

            @Override
            public void onSuccess(String vipEndTime) {
                if (isActivityAvailable(AIReminderActivity.this)) {
                    String userCoverUrl = AppConfig.getInstance().getSelsarixAccount().getUserCover();
                    String nickname = AppConfig.getInstance().getSelsarixAccount().getNickname();
                    vipStatusView.setVipStatus(userCoverUrl, nickname, vipEndTime,
                            new IpcVipStatusView.OnIntroduceVipListener() {
                                @Override
                                public void onIntroduceVip() {
                                    TvpiFunction tvpiFunction = AppConfig.getInstance().getTvpiFuntion();
                                    tvpiFunction.showWebView(AIReminderActivity.this, getVipIntroUrl());
                                }
                            });
                    showVipDialog();
                }
            }
        });
    }

    /**
     * Skipped when no push device token is stored. The token is first set as the push alias of
     * type TUYA_SMART. Only inside that callback, whatever its result, is the same token
     * registered with Tuya push under the umeng channel.
     */
    private void registerPush() {
        if (!TextUtils.isEmpty(PushManager2.deviceToken)) {
            PushAgent.getInstance(getApplicationContext()).setAlias(PushManager2.deviceToken, "TUYA_SMART", new UPushAliasCallback() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Log.i(LOG_TAG, "setAlias " + isSuccess + " msg:" + message);
                    TuyaHomeSdk.getPushInstance().registerDevice(PushManager2.deviceToken, "umeng", new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            Log.i(LOG_TAG, "upush 注册 tuya Error ! code:" + code + " error:" + error);
                        }

                        @Override
                        public void onSuccess() {
                            Log.i(LOG_TAG, "upush 注册 tuya success !");
                        }
                    });
                }
            });

        }

    }

    /**
     * Builds the dialog once and reuses it afterwards; its button only dismisses it.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipReceiveDialog.VipDialogBuilder(AIReminderActivity.this, new VipReceiveDialog.OnReceiveVipClickListener() {
                @Override
                public void onReceiveVipClick() {
                    vipDialog.dismiss();
                }
            }).create();
        }
        vipDialog.show();
    }

    /**
     * Returns true as soon as one entry has an upgrade status above 0, and false for an empty
     * list. For example, statuses [0, 2] return true at the second entry.
     */
    final boolean hasUpgrade(List<UpgradeInfoBean> list) {
        boolean hasUpgrade = false;
        for (UpgradeInfoBean bean : list) {
            int upgradeStatus = bean.getUpgradeStatus();
            if (upgradeStatus > 0) {
                // 需要升级
                hasUpgrade = true;
                break;
            }
        }
        return hasUpgrade;
    }

    private void logDoLogin() {
        Log.d(LOG_TAG, "doLogin");
    }

    /**
     * When the status view reports VIP status 1, a tap claims VIP through receiveIpcVip instead of
     * opening the camera. Otherwise only devices that the camera SDK recognises as IPC open
     * DeviceDetailActivity, with the P2P type, device id and name as extras; other devices do
     * nothing.
     */
    void openCameraDetail(DeviceBean bean) {
        if (vipStatusView != null && vipStatusView.getVipStatus() == 1) {
            receiveIpcVip();
            return;
        }

        if (TuyaIPCSdk.getCameraInstance() != null && TuyaIPCSdk.getCameraInstance().isIPCDevice(bean.devId)) {
            Intent it = new Intent(AIReminderActivity.this, DeviceDetailActivity.class);
            ITuyaIPCCore ipcCore = TuyaIPCSdk.getCameraInstance();
            it.putExtra("intent_p2p_type", ipcCore != null ? ipcCore.getP2PType(bean.getDevId()) : -1);
            it.putExtra("intent_devId", bean.getDevId());
            it.putExtra("device_name", bean.getName());
            startActivity(it);
        }
    }

    /**
     * Replaces all listeners. Earlier registrations are removed first, so each device has at most
     * one listener from this screen, and then a fresh device instance and listener are created for
     * each bean.
     */
    private void registerDevListeners(List<DeviceBean> list) {
        if (devListeners == null) {
            devListeners = new HashMap<>();
        } else {
            for (ITuyaDevice device : devListeners.keySet()) {
                device.unRegisterDevListener();
            }
            devListeners.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            IDevListener devListener = new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    // Only payloads that begin with key 115 holding a string value count here.
                    // Matching rows get the alarm flag, and the MSG_ALARM_REFRESH message then
                    // repaints the icon and list.
                    if (dpStr.startsWith("{\"115\":\"")) {
                        List<DeviceStatus> list = adapter.getData();
                        for (int i = 0; i < list.size(); i++) {
                            DeviceStatus item = list.get(i);
                            if (item.getDeviceBean().getDevId().equals(devId)) {
                                item.setAlarMsg(true);
                            }
                        }
                        Message message = handler.obtainMessage();
                        message.what = MSG_ALARM_REFRESH;
                        handler.handleMessage(message);
                    }
                }

                @Override
                public void onRemoved(String devId) {

                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                    List<DeviceStatus> list = adapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        DeviceBean item = list.get(i).getDeviceBean();
                        if (item.getDevId().equals(devId)) {
                            if (item.getIsOnline() != online) {
                                getDataFromServer();
                            }
                        }
                    }
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {
                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    Log.e("ghyjn", " onDevInfoUpdate  devId:" + devId);
                }
            };
            ITuyaDevice tuyaDevice = TuyaHomeSdk.newDeviceInstance(list.get(i).getDevId());
            tuyaDevice.registerDevListener(devListener);
            devListeners.put(tuyaDevice, devListener);
        }

    }

    /**
     * Any login reloads the list and syncs the nickname. Only an account login also notifies
     * TuyaWrapper and registers push; exceptions from onLogin are swallowed so that registerPush
     * still runs.
     */
    private void handleLoginSuccess(boolean isAccountLogin) {
        Log.d(LOG_TAG, "handleLoginSuccess: " + isAccountLogin);
        getDataFromServer();
        updateNickname();
        if (isAccountLogin) {
            try {
                TuyaWrapper.onLogin();
            } catch (Exception e) {

            }
            registerPush();
        }
    }

    /**
     * An empty list shows the no-device view and clears deviceList, but leaves the adapter's rows
     * as they were. The spinner is stopped in both cases.
     */
    private void updateDeviceList(List<DeviceBean> list) {
        if (list.size() == 0) {
            noDeviceContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            deviceList.clear();
        } else {
            noDeviceContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            List<DeviceStatus> listTmp = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                listTmp.add(new DeviceStatus(list.get(i), false));
            }
            // Carries upgrade, alarm, progress and reconnect state over from old rows with the
            // same devId, so a reload during an upgrade keeps its progress. For example, an old
            // row for device X at progress 40 gives the new X row progress 40.
            List<DeviceStatus> original = adapter.getData();
            if (original != null && original.size() > 0) {
                for (int i = 0; i < original.size(); i++) {
                    for (int j = 0; j < listTmp.size(); j++) {
                        DeviceStatus oriStatus = original.get(i);
                        DeviceStatus status = listTmp.get(j);
                        if (oriStatus.getDeviceBean().getDevId().equals(status.getDeviceBean().getDevId())) {
                            status.setUpgrade(oriStatus.isUpgrade());
                            status.setAlarMsg(oriStatus.isAlarMsg());
                            status.setProgress(oriStatus.getProgress());
                            status.setReconnect(oriStatus.isReconnect());
                        }
                    }
                }
            }
            adapter.setData(listTmp);
            deviceList.clear();
            deviceList.addAll(list);
        }
        loadFinish();
    }


    /**
     * Shows the error and closes the screen through runOnUiThread, so it can be called from any
     * thread.
     */
    private void handleLoginError(final String error) {
        Log.d(LOG_TAG, "handleLoginError: " + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(AIReminderActivity.this, error);
                finish();
            }
        });
    }

    /**
     * Allows at most four devices: with 4 or more rows it shows a toast and does not open the add
     * flow. A null adapter or null data skips the check.
     */
    private void addDevice() {
        if (adapter != null) {
            List<DeviceStatus> list = adapter.getData();
            if (list != null && list.size() >= 4) {
                ToastUtils.shortToast(AIReminderActivity.this,
                        "最多只允许添加4个设备哦");
                return;
            }
        }
        Intent intent = new Intent(AIReminderActivity.this, AddDeviceFirstActivity.class);
        startActivity(intent);
    }


    private void showOfflineToast(DeviceBean device) {
        ToastUtils.shortToast(AIReminderActivity.this, "设备不在线，请检查设备网络是否正常");
    }

    // ============================================= OTA 代码段 ============================================

    private void checkOta(final View view, DeviceBean bean) {
        // Creates a fresh OTA instance for each tap; any earlier instance stored under an equal
        // bean is destroyed so that it stops reporting.
        ITuyaOta ota = TuyaHomeSdk.newOTAInstance(bean.getDevId());
        ITuyaOta previousOta = otaMap.put(bean, ota);
        if (previousOta != null) {
            previousOta.onDestroy();
        }
        getOTAInfo(view, ota, bean);
    }

    /**
     * Returns -1 as soon as any entry has upgrade type 2. Otherwise it returns the getType of the
     * first entry with upgrade type 0 or 1 (a getType of -1 lets a later entry replace it), or -1
     * if there is none. For example, upgrade types [1, 0] with types [5, 7] give 5, while upgrade
     * types [0, 2] give -1.
     */
    int findUpgradeType(List<UpgradeInfoBean> list) {
        int type = -1;
        for (UpgradeInfoBean bean : list) {
            if (bean.getUpgradeType() == 2) {
                type = -1;
                break;
            }

            if (bean.getUpgradeType() == 1
                    || bean.getUpgradeType() == 0) {
                if (type == -1) {
                    type = bean.getType();
                }
            }
        }
        return type;
    }

    /**
     * Arms a watchdog before starting. UpgradeTimeoutHandler on the main looper receives message
     * 10001 after 120000 ms (two minutes); OtaUpgradeListener pushes it back on each progress
     * report and cancels it on any final result. The code and delay here must match those in
     * OtaUpgradeListener.
     */
    private void startOta(final View view, final ITuyaOta ota, final DeviceBean bean) {
        Handler handler = new UpgradeTimeoutHandler(this, Looper.getMainLooper(), bean, view);
        ota.setOtaListener(new OtaUpgradeListener(this, handler, ota, bean, view));
        final int timeoutMessageCode = 10001;
        final long timeout = 120000L;
        handler.sendEmptyMessageDelayed(timeoutMessageCode, timeout);
        ota.startOta();
    }

    /**
     * Reuses the delete-device dialog layout with new labels: the view with the ok id becomes the
     * not-now button, and the view with the cancel id becomes the upgrade button.
     */
    final void showUpgradeDialog(final View view, final ITuyaOta ota, final DeviceBean bean) {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_device, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The dialog is as wide as the screen minus 104 dp (208 / 2), converted to pixels by
        // ScreenUtils.dp2Px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2Px(this,
                208 / 2);
        contentView.setLayoutParams(layoutParams);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        TextView title = (TextView) contentView.findViewById(R.id.txt_title_delete_device_dialog);
        TextView tip = (TextView) contentView.findViewById(R.id.txt_subtitle_delete_device_dialog);
        TextView cancel = (TextView) contentView.findViewById(R.id.txt_ok_delete_device_dialog);
        TextView rightNow = (TextView) contentView.findViewById(R.id.txt_cancel_delete_device_dialog);
        title.setText("升级提醒");
        tip.setText(bean.getName() + "摄像头需要升级，否则无法使用");
        rightNow.setText("升级");
        cancel.setText("暂不升级");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setEnabled(true);
                dialog.dismiss();
            }
        });
        rightNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses the dialog before starting; the row's later state changes arrive
                // through OtaUpgradeListener.
                startOta(view, ota, bean);
            }
        });
    }


    /**
     * Shared by the failure and timeout paths. The text joins the device name, a fixed failure
     * phrase and message. The OK button redraws the list so the reset progress shows, then closes
     * the dialog.
     */
    void showUpgradeFailedDialog(DeviceBean bean, String message) {

        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(AIReminderActivity.this).inflate(
                R.layout.dialog_update_device_failed, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2Px(this,
                208 / 2);
        contentView.setLayoutParams(layoutParams);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        TextView title = (TextView) contentView.findViewById(R.id.txt_subtitle_upgrade_failed_dialog);
        TextView ok = (TextView) contentView.findViewById(R.id.txt_ok_upgrade_failed_dialog);
        title.setText(bean.getName() + "摄像头升级失败，" + message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Inner class so it can reach noWifiText and checkIpcVip. Before Lollipop it checks only the
     * Wi-Fi and mobile networks; on later versions it scans all networks. When offline it shows
     * the banner; when online it hides the banner and re-queries VIP status.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (!wifiNetworkInfo.isConnected() && (mobileNetworkInfo == null || !mobileNetworkInfo.isConnected())) {
                    noWifiText.setVisibility(View.VISIBLE);
                } else {
                    noWifiText.setVisibility(View.GONE);
                    checkIpcVip();
                }


            } else {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = manager.getAllNetworks();

                boolean networkAvailable = false;
                // One connected network is enough to count as online.
                for (int i = 0; i < networks.length; i++) {
                    //再通过getNetworkInfo拿到NetworkInfo，
                    NetworkInfo networkInfo = manager.getNetworkInfo(networks[i]);
                    if (networkInfo.isConnected()) {
                        networkAvailable = true;
                    }
                }
                if (!networkAvailable) {
                    noWifiText.setVisibility(View.VISIBLE);
                } else {
                    noWifiText.setVisibility(View.GONE);
                    checkIpcVip();
                }
            }
        }
    }

    /**
     * Fixed address of the VIP introduction page, opened from both VIP status branches.
     */
    private String getVipIntroUrl() {
        String url = "https://webapp.example/tvPage-product/introduce/introduce_app.html";
        return url;
    }

}
