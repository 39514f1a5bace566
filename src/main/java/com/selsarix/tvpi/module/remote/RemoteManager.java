/*
 * Wraps a shared device-controller SDK in a process-wide singleton. It scans for TVs, connects to
 * one, forwards key, text, media and app-management commands, and runs voice recording. The
 * constructor registers the SDK callbacks; each callback updates shared state (status code,
 * connected device, device list, heartbeat flag) and then posts to a Handler that fans the event
 * out to the matching listener set. Most senders call the controller directly and print any
 * exception; the guarded ones check this controller and the web remote manager and open a connect
 * dialog when neither is connected. A successful connect triggers related-app and
 * screenshot-support checks plus a DLNA renderer connect, and destroyManager undoes the
 * constructor and clears the singleton.
 */
package com.selsarix.tvpi.module.remote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.selsarix.delib.CommonSharedPreference;
import com.selsarix.delib.deservice.SKYDeviceController;
import com.selsarix.delib.deservice.baidu.SkyLafiteBaiduControl;
import com.selsarix.delib.deservice.base.ConnectResponse;
import com.selsarix.delib.deservice.data.AppBean;
import com.selsarix.delib.deservice.data.AppMessage;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.SkyLafiteMobileInfo;
import com.selsarix.delib.deservice.data.SkyLafiteScreenShotInfo;
import com.selsarix.delib.deservice.def.IBaseMobileLafites;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.selsarix.delib.deservice.dlna.SkyHttpServer;
import com.selsarix.delib.deservice.manager.SKYAppManager;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.protocol.client.CommandRequest;
import com.selsarix.tvpi.transport.CommandSender;
import com.selsarix.tvpi.tvservice.bean.ScreenShort;
import com.selsarix.tvpi.tvservice.bean.TVMessage;
import com.selsarix.tvpi.tvservice.bean.TVResponse;
import com.selsarix.tvpi.tvservice.bean.TVServiceCmd;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.impl.DeviceControllerManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TV远程控制相关
 * 封装 SDK
 */
public class RemoteManager {
    private static final String TAG = "b";

    /**
     * Single shared instance, created lazily by getInstance and set back to null by
     * destroyManager, so the next getInstance call builds a new manager with fresh SDK
     * registrations.
     */
    private static RemoteManager instance;

    /**
     * Context given to the first getInstance call, used for string lookups, preferences, history
     * storage and receiver registration; destroyManager sets it to null.
     */
    private Context context;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * ran the constructor; every listener fan-out is posted through it, so listeners run on that
     * thread rather than on the SDK's callback threads.
     */
    private Handler handler;
    /**
     * Result of the last finished search, rebuilt in place by onDeviceFinishedSearching with the
     * connected device moved to index 0; getDeviceInfoList hands out this same list object.
     */
    private List<Device> deviceList;
    /**
     * Set only by a CONNECTED result or the setter, and cleared when the device goes inactive;
     * null means the SDK path has no connection, which the guarded senders test first.
     */
    private Device connectedDevice;
    /**
     * Holds one of the STATUS_* codes; it starts at 0, which matches none of them, until the first
     * connect attempt.
     */
    private int currentStatus;
    /**
     * scanning and connecting are guards: scanDevices and connectDevice return early while they
     * are true, and the search-finished and connect-result callbacks set them back to false.
     */
    private boolean scanning;
    private boolean connecting;
    /**
     * Set in onDeviceDeActive when the disconnect did not come from the TV, and reset by each new
     * connect attempt, each connect result and each active event.
     */
    private boolean disconnectByHeartbeat;//是否因心跳失败断开

    /**
     * Listener sets keep insertion order and ignore duplicates, so listeners are called in the
     * order they were added and one added twice still gets each event once.
     */
    private LinkedHashSet<DeviceConnectListener> deviceConnectListeners;
    private LinkedHashSet<DeviceScanListener> deviceScanListeners;
    private LinkedHashSet<DeviceInfoListener> deviceInfoListeners;
    private LinkedHashSet<AudioRecordRefusedListener> audioRecordRefusedListeners;
    private LinkedHashSet<VoiceAudioRateListener> audioRateListeners;
    private LinkedHashSet<AppStatusListener> appStatusListeners;
    private LinkedHashSet<AppManagerListener> appManagerListeners;
    private LinkedHashSet<ScreenShotListener> screenShotListeners;
    private LinkedHashSet<VolumeListener> volumeListeners;

    /**
     * Shared SDK controller obtained in the constructor; every command method and callback
     * registration goes through it, and it is never replaced.
     */
    private SKYDeviceController controller;
    private SkyLafiteBaiduControl baiduControl;
    /**
     * Local HTTP server started in the constructor; its port is exposed by getServicePort and it
     * is stopped in destroyManager.
     */
    private SkyHttpServer httpServer;

    /**
     * True after cancelRecord and false after stopRecord; sendRecognition reads it to drop
     * recognition text from a cancelled session unless that text carries STOP_RECORD.
     */
    private boolean cancelByUser = false;

    /**
     * Status codes written to currentStatus and passed to DeviceConnectListener: CONNECTING from
     * connectDevice, then CONNECTED, CONNECT_FAILED or CONNECT_REFUSED from the connect result,
     * ACTIVE from onDeviceActive and DISCONNECTED from onDeviceDeActive.
     */
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_ACTIVE = 3;
    public static final int STATUS_DISCONNECTED = 4;
    public static final int STATUS_CONNECT_FAILED = 5;
    public static final int STATUS_CONNECT_REFUSED = 6;

    /**
     * Second transport: when no SDK device is connected, the guarded send methods fall back to
     * this manager if it reports a connection.
     */
    private WebRemoteManager webRemoteManager;

    /**
     * Field initialisers run before this body in Java, so the callback objects passed to the SDK
     * here are already built. Registration order: device, info, download and app-manager listeners
     * on the controller, then the voice callback, then the HTTP server is started.
     */
    private RemoteManager(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.deviceList = new ArrayList<>();
        this.deviceConnectListeners = new LinkedHashSet<>();
        this.deviceScanListeners = new LinkedHashSet<>();
        this.deviceInfoListeners = new LinkedHashSet<>();
        this.audioRecordRefusedListeners = new LinkedHashSet<>();
        this.audioRateListeners = new LinkedHashSet<>();
        this.appStatusListeners = new LinkedHashSet<>();
        this.appManagerListeners = new LinkedHashSet<>();
        this.screenShotListeners = new LinkedHashSet<>();
        this.volumeListeners = new LinkedHashSet<>();
        controller = SKYDeviceController.sharedDevicesController();
        controller.registerControllerListener(deviceListener);
        // The info listener is keyed by this class, and removeInfoListener in destroyManager uses
        // the same key to detach it.
        controller.addInfoListener(RemoteManager.class, infoListener);
        controller.getAppManager().addDownloadSkyAppListener(downloadCallback);
        controller.getAppManager().addSkyAppManagerListener(appManagerCallback);

        baiduControl = new SkyLafiteBaiduControl(context);
        baiduControl.setSkyLafiteBaiduControlCallback(baiduCallback);

        httpServer = SkyHttpServer.createHttpServer(context);
        httpServer.startHttpServer();

        webRemoteManager = WebRemoteManager.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context argument only
     * matters on the first call and is ignored once an instance exists.
     */
    public static synchronized RemoteManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteManager(context);
        }
        return instance;
    }

    /**
     * Synchronized accessors for the SDK connection; a null result means not connected through the
     * SDK, which the guarded senders check before falling back to the web manager.
     */
    public synchronized Device getConnectedDeviceInfo() {
        return connectedDevice;
    }

    public synchronized void setConnectedDeviceInfo(Device deviceInfo) {
        this.connectedDevice = deviceInfo;
    }

    public synchronized int getCurrentStatus() {
        return currentStatus;
    }

    public synchronized void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Returns the live field rather than a copy, so a caller holding it sees it cleared and
     * refilled by the next finished search.
     */
    public synchronized List<Device> getDeviceInfoList() {
        return deviceList;
    }

    public synchronized void setDeviceInfoList(List<Device> deviceInfoList) {
        this.deviceList = deviceInfoList;
    }

    /**
     * 是否因心跳失败而处于断开状态
     */
    public synchronized boolean isDisconnectByHeartbeat() {
        // True only when both conditions hold: e.g. after onDeviceDeActive(device, false) it
        // returns true, after onDeviceDeActive(device, true) following an active event it returns
        // false, and any later connect attempt makes it false.
        Log.d(TAG, "isDisconnectByHeartbeat status = " + currentStatus + ", disconnectByHeartbeat = " + disconnectByHeartbeat);
        return currentStatus == STATUS_DISCONNECTED && disconnectByHeartbeat;
    }

    /**
     * 开始扫描
     */
    public void scanDevices() {
        // Repeat calls are ignored while a search runs; the flag is set only after searchDevices
        // returns without throwing, so a failed start leaves scanning false and can be retried.
        if (scanning) {
            return;
        }
        try {
            controller.searchDevices();
            scanning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接设备
     */
    public void connectDevice(final Device deviceInfo) {

        // Only one connect attempt at a time; the guard is cleared when the SDK reports any
        // connect result. A null device does nothing at all, not even a status change.
        if (connecting) {
            return;
        }

        if (null != deviceInfo) {
            try {
                currentStatus = STATUS_CONNECTING;
                disconnectByHeartbeat = false; //连接刚开始，重置标识
                // The posted runnable reads currentStatus when it runs, not when it is posted, so
                // if a connect result arrives first the listeners see the later status instead of
                // CONNECTING.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DeviceConnectListener listener : deviceConnectListeners) {
                            listener.onDeviceConnectResult(deviceInfo, currentStatus);
                        }
                    }
                });
                // The result arrives later in deviceListener.onDeviceConnectResult; the phone
                // identifies itself with its Build.MODEL string.
                controller.connect(deviceInfo, 5000L, Build.MODEL);
                // Set after the call, so if connect throws, the guard stays open for a retry while
                // currentStatus stays at CONNECTING.
                connecting = true;

                // Counts each connect command as an analytics event, sent only when connect did
                // not throw.
                MobclickAgent.onEvent(context, "device_connect_cmd_count");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Changes no local state itself; connectedDevice and currentStatus are updated only by the
        // SDK callbacks in deviceListener.
        try {
            controller.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * 注册网络状态广播
     */
    public void registerReceiver() {
        //注册网络状态广播
        IntentFilter filter = new IntentFilter();
        // Registers for the platform connectivity-change broadcast on the stored context.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * 解除网络状态广播
     */
    public void unregisterReceiver() {
        // The field is nulled after unregistering, so a second call does nothing instead of
        // unregistering twice.
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * 是否支持息屏
     */
    public boolean isSupportSuspend() {
        return false;
    }

    /**
     * 发送按键
     */
    public void sendDEServiceCommand(int command) {
    }

    // app的一些状态
    public void getLafiteAppStatus() {
    }

    /**
     * 销毁 RemoteManager
     */
    public void destroyManager() {
        // Tears down what the constructor and later calls set up: pending handler work and all
        // listener sets are cleared, every SDK callback is detached, the device is disconnected,
        // voice control is released and the HTTP server stopped, and finally the singleton is
        // cleared.
        context = null;
        // Passing null removes every pending runnable, so queued listener notifications are
        // dropped rather than delivered after teardown.
        handler.removeCallbacksAndMessages(null);
        deviceList.clear();
        deviceConnectListeners.clear();
        deviceScanListeners.clear();
        deviceInfoListeners.clear();
        audioRecordRefusedListeners.clear();
        audioRateListeners.clear();
        appStatusListeners.clear();
        appManagerListeners.clear();
        screenShotListeners.clear();
        volumeListeners.clear();

        controller.unregisterControllerListener(deviceListener);
        controller.removeInfoListener(RemoteManager.class);
        controller.getAppManager().removeDownloadSkyAppListener(downloadCallback);
        controller.getAppManager().removeSkyAppManagerListener(appManagerCallback);
        controller.disconnect();
        baiduControl.destroy();
        httpServer.stopHttpServer();
        // The next getInstance call builds a fresh manager, which registers its callbacks again
        // and starts a new HTTP server.
        instance = null;
    }

    //控制相关--start

    /**
     * 发送媒控指令的文本
     */
    public void sendKeyCommand(Activity activity, int i) {
        // With no connection on either transport it opens the connect dialog with 0; otherwise the
        // SDK path is used when it is connected and the web path only when it is not.
        if (getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
            ConnectDialogActivity.openConnectDialog(0);
        } else {
            try {
                if (getConnectedDeviceInfo() != null) {
                    // i indexes ObbetiaKey.values(), so the key sent depends on the enum's
                    // declaration order. An index out of range throws and is only printed.
                    controller.getRCManager().inputSkyKeyCode(ObbetiaKeyMap.ObbetiaKey.values()[i]);
                } else {
                    if (webRemoteManager.hasConnected()) {
                        webRemoteManager.pushController(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends through the SDK with no connection check and no dialog, using the same index rule as
     * the guarded variant above.
     */
    public void sendKeyCommand(int i) {
        try {
            controller.getRCManager().inputSkyKeyCode(ObbetiaKeyMap.ObbetiaKey.values()[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送文字指令
     */
    public void sendTextCommand(String cmd) {
        try {
            // Sends a raw query command with a null second argument; checkRelatedApps uses it for
            // the screenshot-support query, and infoListener handles notifications whose type
            // equals that command string.
            controller.getRCManager().skyQueryCmd(cmd, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送媒体指令
     * playLiveChannel的指令
     *
     * @param channel_number 频道号
     * @param third_src_id   频道id
     */
    public void playLiveChannel(String channel_number, String third_src_id) {
        try {
            // Both channel values are forwarded unchanged as strings; like the other senders here,
            // it has no connection check and failures are only printed.
            controller.getRCManager().playLiveChannel(channel_number, third_src_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转播放进度
     */
    public void seekTo(int position, boolean flag) {
        try {
            // Position and flag are passed through unchanged with no connection check; any SDK
            // exception is printed and swallowed.
            controller.getRCManager().seekTo(position, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置静音
     */
    public void setVoiceMute(boolean mute) {
        try {
            controller.getRCManager().setVoiceMute(mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        try {
            // Volume is forwarded as given, with no range check on this side.
            controller.getRCManager().setVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉起相关
     * 投视频
     */
    public void pushVideo(String url, String title) {
        // The media-manager pushes pass title before url, the reverse of their own parameter
        // order, and have no try/catch, so SDK exceptions reach the caller.
        controller.getMediaManager().pushVideo(title, url);
    }

    public void pushImage(String url, String title) {
        controller.getMediaManager().pushImage(title, url);
    }

    public void pushMusic(String url, String title) {
        controller.getMediaManager().pushMusic(title, url);
    }

    /**
     * 发送投屏指令
     * 短视频
     */
    public void pushShortVideo(Activity activity, String url, String title) {
        // Same two-transport choice as sendKeyCommand, with dialog argument 4. The success toast
        // is shown as soon as neither branch throws, without waiting for any reply from the TV.
        if (getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
            ConnectDialogActivity.openConnectDialog(4);
        } else {
            try {
                if (null != getConnectedDeviceInfo()) {
                    controller.getRCManager().pushShortVideo(url, title);
                } else {
                    if (webRemoteManager.hasConnected()) {
                        webRemoteManager.pushShortVideo(activity, url, title);
                    }
                }
                ToastHelper.showGlobalShort(R.string.push_to_tv_success, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送投屏指令
     * 长视频
     */
    public void pushLongVideo(Activity activity, Episode episode, int currIndex) {

        if (getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
            ConnectDialogActivity.openConnectDialog(3);
        } else {
            try {
                if (null != getConnectedDeviceInfo()) {
                    // The 0-based currIndex is sent as a 1-based string, e.g. currIndex 2 sends
                    // "3"; the web path receives the raw index instead.
                    controller.getRCManager().pushLongVideo(episode.third_album_id, (currIndex + 1) + "", episode.source, episode.video_title);
                } else {
                    if (webRemoteManager.hasConnected()) {
                        webRemoteManager.pushLongVideo(episode, currIndex);
                    }
                }
                ToastHelper.showGlobalShort(R.string.push_to_tv_success, true);
                // Push history is reported with "1" after either transport path; an exception from
                // the send skips both the toast and the report.
                EventReporter.reportPushHistory(episode, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送网盘投屏指令
     */
    public void pushNetdiskVideo(String url, String title, String data) {
        try {
            controller.getRCManager().pushNetdiskVideo(url, title, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化获取用户token
     */
    public void getUserToken() {
        try {
            // Asks the SDK user manager for the token; the result is not returned here and nothing
            // in this class receives it.
            controller.getSKYUserManager().getUserToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询电视系统设置信息
     */
    public void querySystemSettingInfo() {
        try {
            // Only issues the query; any reply comes back through whatever the SDK system manager
            // delivers to its own listeners, not through this class.
            controller.getSKYSystemManager().querySystemSettingInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTvConfig(String key, String value) {
        // Unlike the other system calls, this one has no try/catch, so SDK exceptions propagate to
        // the caller.
        controller.getSKYSystemManager().setTvConfig(key, value);
    }

    //控制相关--end

    //语音相关 -- start

    public void starRecord() {
        try {
            // Starts a recording session; volume levels and recognition text come back through the
            // voice callback wired in the constructor.
            baiduControl.startRun();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelRecord() {
        try {
            baiduControl.cancelRun();
            // Marked after cancelRun returns without throwing, so sendRecognition then drops later
            // text except text containing STOP_RECORD.
            cancelByUser = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecord() {
        try {
            baiduControl.stopRun();
            // Clears the cancel mark so recognition text from the next session is forwarded again.
            cancelByUser = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volume levels go to volumeListeners straight from the callback's thread, not through the
     * handler; recognition text is relayed to the TV.
     */
    private SkyLafiteBaiduControl.SkyLafiteBaiduControlCallback baiduCallback = new SkyLafiteBaiduControl.SkyLafiteBaiduControlCallback() {
        @Override
        public void onVolume(int v) {
            Log.d(TAG, "onVolume: " + v);
            for (VolumeListener listener : volumeListeners) {
                listener.onVolume(v);
            }
        }

        @Override
        public void sendRecognition(String s) {
            Log.d(TAG, "sendRecognition: " + s);
            Log.d(TAG, "isCancelByUser: " + cancelByUser);
            // Text is forwarded when the session was not cancelled, or when it contains
            // STOP_RECORD, so a stop marker still reaches the TV after a cancel.
            if (!cancelByUser || s.contains("STOP_RECORD")) {
                // Sent as voice text on the "lafite_voiceassistant" channel, the same channel
                // sendScreenShotCommand uses.
                controller.getRCManager().transmitVoiceText("lafite_voiceassistant", s);
            }
        }
    };

    //语音相关 -- end

    //应用管理相关--start

    private SKYAppManager.GetAppStatusCallback appStatusCallback = new SKYAppManager.GetAppStatusCallback() {
        @Override
        public void onAppStatusGot(String json) {
            Log.d(TAG, "onAppStatusGot: " + json);
            try {
                // Expects an object with a "result" array, e.g.
                // {"result":[{"appinfo":{"pkgName":"x"},"status":1}]} posts status 1 for that
                // entry. A missing array throws and stops the whole reply; entries whose appinfo
                // is missing or has an empty pkgName are skipped.
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject appInfo = object.optJSONObject("appinfo");
                    if (appInfo != null && !TextUtils.isEmpty(appInfo.optString("pkgName"))) {
                        // optInt yields 0 when the entry has no status field.
                        final int status = object.optInt("status");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (AppStatusListener listener : appStatusListeners) {
                                    listener.onLafiteAppStatus(object.toString(), status);
                                }
                            }
                        });
                        // Runs right away on the callback thread, while the listener fan-out above
                        // waits for the handler.
                        parseAppStatus(object.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Re-parses one result entry into the typed result. The speech-server package sets the AI-app
     * flag; any of the four screenshot-related packages sets the screenshot flag and notifies
     * screenShotListeners on the handler thread. Flags are only set true here; checkRelatedApps
     * resets them on each connect.
     */
    private void parseAppStatus(String json) {
        if (!TextUtils.isEmpty(json)) {
            AppMessage.Result.GetAppStatusResult result = JsonParser.load(json, AppMessage.Result.GetAppStatusResult.class);
            if (result.appinfo != null && !TextUtils.isEmpty(result.appinfo.pkgName)) {
                // Exact equality is used here, whereas showSpeechServerUpdateResult matches the
                // same package by substring.
                if (result.appinfo.pkgName.equals("com.obbetia.lafite.srtnj.speechserver")) {
                    PreferenceHelper.putBoolean(BaseApplication.getContext(), "XIAOWEI_AI_APP_STATUS_RESULT_V1", true);
                }
                if (result.appinfo.pkgName.equals("com.gzads.tvac") || result.appinfo.pkgName.equals("com.kuyun.smarttv.coocaatv") || result.appinfo.pkgName.equals("com.kuyun.obbetia.smarttv") || result.appinfo.pkgName.equals("com.kuyun.obbetia.identifer")) {
                    Log.d(TAG, "onAppStatusGot: 已安装截屏功能相关APP");
                    PreferenceHelper.putBoolean(BaseApplication.getContext(), "SCREEN_SHOT_APP_STATUS_RESULT", true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ScreenShotListener listener : screenShotListeners) {
                                listener.onScreenShotSupported();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Wraps a single package in a list and reuses the batch query, so the reply is handled by the
     * same appStatusCallback.
     */
    public void getAppStatus(String pkg) {
        try {
            List<String> p = new ArrayList<>();
            p.add(pkg);
            getAppListStatus(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量查询应用状态
     *
     * @param packages
     */
    public void getAppListStatus(List<String> packages) {
        try {
            // Every entry in the batch reply goes through the per-entry handling in
            // appStatusCallback, including parseAppStatus.
            controller.getAppManager().getAppListStatus(packages, appStatusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询已安装app列表
     */
    public void getInstalledApps() {
        try {
            // The reply arrives in installedAppsCallback, which passes only the raw JSON string on
            // to appStatusListeners.
            controller.getAppManager().getInstalledApps(installedAppsCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载App
     *
     * @param pkgName packageName
     */
    public void downloadApp(String pkgName, String name) {
        try {
            // Download progress is reported through downloadCallback, registered with the app
            // manager in the constructor.
            controller.getAppManager().downloadSkyApp(pkgName, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卸载App
     *
     * @param pkgName packageName
     */
    public void uninstallApp(String pkgName) {
        try {
            // Uninstall start and result arrive in appManagerCallback, the same object registered
            // in the constructor.
            controller.getAppManager().uninstallApp(pkgName, appManagerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendLaserTVCMD(String cmd, String content) {
        try {
            // Command and content are passed straight to the SDK without checks.
            controller.getRCManager().sendLaserTVCMD(cmd, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendScreenShotCommand(String type, int port) {
        try {
            // Only the start-screenshot type does anything, compared case-insensitively. The
            // phone's first non-loopback IPv4 address and the given port are serialised to JSON,
            // wrapped in a mobile-info object whose type repeats the request type, serialised
            // again and sent as voice text.
            if (IBaseMobileLafites.PhoneDataType.DUEROS_REQUEST_START_SCREENSHOT.toString().equalsIgnoreCase(type)) {
                SkyLafiteScreenShotInfo info = new SkyLafiteScreenShotInfo();
                // Null when no non-loopback IPv4 address is found, in which case the request goes
                // out with a null ip.
                String ip = getLocalHostIp();
                info.setIp(ip);
                info.setPort(port);
                SkyLafiteMobileInfo mobileInfo = new SkyLafiteMobileInfo();
                mobileInfo.setType(IBaseMobileLafites.PhoneDataType.DUEROS_REQUEST_START_SCREENSHOT.toString());
                mobileInfo.setContent(new Gson().toJson(info));

                controller.getRCManager().transmitVoiceText("lafite_voiceassistant", new Gson().toJson(mobileInfo));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //应用管理相关--end

    /**
     * 启动App
     *
     * @param pkg cmp
     */
    public void startApp(String pkg, String cmp) {
        try {
            // Package and component strings are passed through unchanged with no connection check.
            controller.getAppManager().startApp(pkg, cmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备搜索与连接状态回调
     */
    private SKYDeviceController.SKYDeviceListener deviceListener = new SKYDeviceController.SKYDeviceListener() {
        private int count = 0;

        @Override
        public void onDeviceFound(final Device deviceInfo) {
            // Each found device reaches scan listeners immediately; deviceList itself changes only
            // when the search finishes.
            Log.d(TAG, "onDeviceFound " + deviceInfo.getIp());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceScanListener listener : deviceScanListeners) {
                        listener.onDeviceFound(deviceInfo);
                    }
                }
            });
        }

        @Override
        public void onDeviceFinishedSearching(List<Device> list) {
            // Cleared first so a new scan can be started even while the auto-connect below is in
            // progress.
            scanning = false;
            Map<String, String> params = new HashMap<String, String>();
            if (null != list && !list.isEmpty()) {
                params.put("count", "" + list.size());
                // The shared list is rebuilt in place, with the connected device, matched by
                // equals, moved to the front: e.g. found [A, B, C] with B connected gives [B, A,
                // C].
                deviceList.clear();

                for (Device deviceInfo : list) {
                    Log.i(TAG, "onDevicesSearchFinished,search device name = " + deviceInfo.getName()
                            + ", ip = " + deviceInfo.getIp());
                    if (deviceInfo.equals(connectedDevice)) {
                        deviceList.add(0, deviceInfo);
                    } else {
                        deviceList.add(deviceInfo);
                    }
                }
                Log.d(TAG, "onDevicesSearchFinished," + "connected device: " + connectedDevice);
                // Auto-connect only when no SDK device is connected and the web manager reports no
                // connection: prefer the found device whose IP matches the saved history device,
                // else the first found. E.g. history IP X and found [Y, X] connects to X; X absent
                // connects to Y.
                if (null == connectedDevice) {
                    // The history string is the Gson JSON written by onDeviceConnectResult; when
                    // it yields no device or no IP, the first found device is used.
                    Device deviceInfo = Device.createDevice(CommonSharedPreference.getDeviceStrFromHistory(context));
                    String historyIp = null;
                    if (null != deviceInfo) {
                        historyIp = deviceInfo.getIp();
                    }
                    if (!TextUtils.isEmpty(historyIp)) {
                        Log.d(TAG, "onDevicesSearchFinished," + "history device: " + historyIp);

                        Device tmpDeviceInfo = null;
                        for (Device info : list) {
                            if (historyIp.equals(info.getIp())) {
                                tmpDeviceInfo = info;
                                break;
                            }
                        }
                        if (!webRemoteManager.hasConnected()) {
                            if (null != tmpDeviceInfo) {
                                // connectDevice returns at once if another attempt is still
                                // pending, so this auto-connect can be skipped.
                                connectDevice(tmpDeviceInfo);
                            } else {
                                connectDevice(list.get(0));
                            }
                        }
                    } else {
                        if (!webRemoteManager.hasConnected()) {
                            connectDevice(list.get(0));
                        }
                    }
                }
            } else {
                // A null or empty result clears the list, so listeners below receive an empty
                // list.
                Log.d(TAG, "onDevicesSearchFinished," + "search devices is empty");
                params.put("count", "0");
                deviceList.clear();
            }
            // Listeners get the shared deviceList itself, not a snapshot, so a later search
            // changes what they hold.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceScanListener listener : deviceScanListeners) {
                        listener.onDevicesSearchFinished(deviceList);
                    }
                }
            });
        }

        @Override
        public void onDeviceConnectResult(final Device deviceInfo, ConnectResponse connectResponse) {
            Log.d(TAG, "onDeviceConnectResult: device:" + deviceInfo + ",response:" + connectResponse);
            // Any result clears the connect guard. CONNECTED stores the device, saves it as Gson
            // JSON for the next auto-connect, runs the related-app checks and connects the
            // renderer at the same IP; the other results only set a status code.
            connecting = false;
            if (connectResponse == ConnectResponse.CONNECTED) {
                currentStatus = STATUS_CONNECTED;
                connectedDevice = deviceInfo;
                CommonSharedPreference.saveDeviceStrToHistory(context,
                        new Gson().toJson(deviceInfo));
                showConnectMessage(context.getString(R.string.connected_to) + deviceInfo.getName(), true);
                // checkRelatedApps reads the connected device's IP, so connectedDevice must be
                // assigned before this call.
                checkRelatedApps();
                connectRenderer(deviceInfo.getIp());
            } else if (connectResponse == ConnectResponse.FAILED) {
                currentStatus = STATUS_CONNECT_FAILED;
                showConnectMessage(context.getString(R.string.connect_failed), false);
            } else {
                currentStatus = STATUS_CONNECT_REFUSED;
                showConnectMessage(context.getString(R.string.connect_refused), false);
            }
            disconnectByHeartbeat = false; //改变连接状态重置标识
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceConnectListener listener : deviceConnectListeners) {
                        listener.onDeviceConnectResult(deviceInfo, currentStatus);
                    }
                }
            });
        }

        @Override
        public void onDeviceActive(final Device deviceInfo) {
            // The active status and the flag reset happen on the SDK thread; only the listener
            // fan-out is posted.
            currentStatus = STATUS_ACTIVE;
            disconnectByHeartbeat = false; //是否心跳超时不活跃状态的标识重置
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceConnectListener listener : deviceConnectListeners) {
                        listener.onDeviceActive(deviceInfo, currentStatus);
                    }
                }
            });
        }

        @Override
        public void onDeviceDeActive(final Device deviceInfo, boolean fromDevice) {
            Log.d(TAG, "onDeviceInactive: " + deviceInfo);
            // Deactivation clears the SDK connection; fromDevice false marks the drop as
            // heartbeat-caused, while fromDevice true leaves the flag as it was.
            currentStatus = STATUS_DISCONNECTED;
            connectedDevice = null;
            if (!fromDevice) { //非电视端主动断开连接，是因为跟电视端心跳不一致导致的
                disconnectByHeartbeat = true;
            }
            // The stored connected-device name is replaced with the app's default device_name
            // string.
            CommonSharedPreference.setConnectDevice(context, context.getString(R.string.device_name));
            showConnectMessage(context.getString(R.string.disconnected), false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceConnectListener listener : deviceConnectListeners) {
                        listener.onDeviceInactive(deviceInfo, currentStatus);
                    }
                }
            });
        }
    };

    /**
     * The same TV's DLNA renderer (the cast page's pushes, mirroring, screenshots) is connected by
     * its IP. The controller is made on the main thread (its handler); its ping blocks, so the
     * connect runs on a thread of its own.
     */
    private void connectRenderer(final String ip) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DeviceControllerManager dlna = DeviceControllerManager.getInstance();
                dlna.getController();
                // Each successful connect starts a new thread named "dlna-connect"; its outcome
                // only reaches rendererConnectCallback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dlna.connectDeviceByIp(ip, rendererConnectCallback);
                    }
                }, "dlna-connect").start();
            }
        });
    }

    /**
     * The renderer result is only logged; no field of this class depends on it.
     */
    private final DeviceCallbacks.ConnectCallback rendererConnectCallback = new DeviceCallbacks.ConnectCallback() {
        @Override
        public void onConnectSuccess(DeviceInfo deviceInfo) {
            Log.d(TAG, "renderer connected: " + deviceInfo.getName());
        }

        @Override
        public void onConnectError(Exception e) {
            Log.w(TAG, "renderer not connected: " + e);
        }
    };

    private void showConnectMessage(String message, boolean success) {
    }

    /**
     * Resets three capability flags to false, then queries five packages one by one; replies go
     * through appStatusCallback and parseAppStatus. Two more screenshot probes follow: a query
     * command answered through infoListener, and a direct command to the connected TV answered
     * through messageCallback.
     */
    private void checkRelatedApps() {// 连接后，检测相关应用的安装状态
        Log.d(TAG, "checkXiaoWeiAIRelatePkg: ");
        // Reset before querying so capability results from a previously connected TV do not carry
        // over to this one.
        PreferenceHelper.putBoolean(BaseApplication.getContext(), "SCREEN_SHOT_APP_STATUS_RESULT", false); // 相关应用是否安装
        PreferenceHelper.putBoolean(BaseApplication.getContext(), "XIAOWEI_AI_APP_STATUS_RESULT_V1", false); // 相关应用是否安装
        PreferenceHelper.putBoolean(BaseApplication.getContext(), "IS_SUPPORT_LIVE_PUSH_DE", false);  // 新接口是否支持截屏功能
        controller.getAppManager().getAppStatus("com.obbetia.lafite.srtnj.speechserver", appStatusCallback);
        controller.getAppManager().getAppStatus("com.gzads.tvac", appStatusCallback);
        controller.getAppManager().getAppStatus("com.kuyun.smarttv.coocaatv", appStatusCallback);
        controller.getAppManager().getAppStatus("com.kuyun.obbetia.smarttv", appStatusCallback);
        controller.getAppManager().getAppStatus("com.kuyun.obbetia.identifer", appStatusCallback);

        sendTextCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_IS_SUPPORT_SCREENSHOT.toString());
        // 检测电视是否具备截屏功能
        TVMessage message=new TVMessage(TVServiceCmd.IS_SUPPORT_SCREEN_SHOT.toString(),null);
       // The connected device must be non-null here; onDeviceConnectResult assigns it before
       // calling this method.
       CommandSender.sendCommand(new com.selsarix.tvpi.tvservice.bean.Device(getConnectedDeviceInfo().getIp(), 60001,""), message.toJson(), messageCallback);

    }
    private CommandRequest.CommandCallback messageCallback = new CommandRequest.CommandCallback() {
        @Override
        public void onSuccess(String json) {
            Log.d(TAG, "onSuccess: " + json);
            if (!TextUtils.isEmpty(json)) {
                // Needs a non-empty reply with code 0 whose data re-parses to a ScreenShort; only
                // isSupport true sets the screenshot flag and notifies listeners on the handler
                // thread, and any other reply changes nothing.
                TVResponse response = JsonParser.load(json, TVResponse.class);
                if (response != null && response.code == 0) {
                    ScreenShort screen = JsonParser.load(response.data.toString(), ScreenShort.class);
                    if (screen != null && screen.isSupport) {
                        // 支持截屏功能
                        Log.d(TAG, "onSuccess: 已安装截屏功能相关APP");
                        PreferenceHelper.putBoolean(BaseApplication.getContext(), "SCREEN_SHOT_APP_STATUS_RESULT", true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (ScreenShotListener listener : screenShotListeners) {
                                    listener.onScreenShotSupported();
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onEcho(String s) {
            // The echo, request and error callbacks only log, so a failed probe leaves the flags
            // as checkRelatedApps set them.
            Log.d(TAG, "onEcho: " + s);
        }

        @Override
        public void onRequest(String s) {
            Log.d(TAG, "onRequest: " + s);
        }

        @Override
        public void onError(String s) {
            Log.d(TAG, "onError: " + s);
        }
    };

    /**
     * Walks every interface and address in enumeration order, skips IPv6 and returns the first
     * non-loopback address as text, which can only be IPv4; returns null if none exists or
     * enumeration throws. The Inet4Address check only logs.
     */
    private String getLocalHostIp() {
        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    String str = ia.getHostAddress();
                    Log.d(TAG, "getLocalHostIp str = " + str + ", isLoop = " + ia.isLoopbackAddress());
                    if (ia instanceof Inet6Address) {
                        Log.d(TAG, "getLocalHostIp inet6Address");
                        continue;// skip ipv6
                    }
                    if (ia instanceof Inet4Address) {
                        Log.d(TAG, "getLocalHostIp inet4Address");
                    }
                    if (!ia.isLoopbackAddress()) {
                        // E.g. a loopback interface first, then one with an IPv6 and an IPv4
                        // address: the loopback and IPv6 addresses are skipped and the IPv4
                        // address is returned.
                        hostIp = ia.getHostAddress().toString();
                        Log.d(TAG, "getLocalHostIp ip = " + hostIp);
                        return hostIp;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(TAG, "hostIp: " + hostIp);
        return hostIp;
    }


    /**
     * 电视端通知信息回调，同时检测新接口是否支持截屏
     */
    private SKYDeviceController.SKYInfoListener infoListener = new SKYDeviceController.SKYInfoListener() {
        @Override
        public void onReceiveNotifyInfo(final String controller, final String type, final String content) {
            // Every notification first goes to deviceInfoListeners on the handler thread; the
            // screenshot type is handled in the same runnable, so its screenshot listeners are
            // called directly rather than posted again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceInfoListener listener : deviceInfoListeners) {
                        listener.onReceiveNotifyInfo(controller, type, content);
                    }
                    if (SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_IS_SUPPORT_SCREENSHOT.toString().equals(type)) {
                        try {
                            Log.d(TAG, "run: 新接口支持截屏");
                            // Receiving this type at all sets IS_SUPPORT_LIVE_PUSH_DE; only
                            // content with support true also sets the screenshot flag.
                            PreferenceHelper.putBoolean(BaseApplication.getContext(), "IS_SUPPORT_LIVE_PUSH_DE", true);
                            // If content is not JSON or lacks a support value, the JSONException
                            // is caught after IS_SUPPORT_LIVE_PUSH_DE has already been set true.
                            JSONObject object = new JSONObject(content);
                            if (object.getBoolean("support")) {
                                PreferenceHelper.putBoolean(BaseApplication.getContext(), "SCREEN_SHOT_APP_STATUS_RESULT", true);
                                for (ScreenShotListener listener : screenShotListeners) {
                                    listener.onScreenShotSupported();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    private SKYAppManager.DownloadSkyAppCallback downloadCallback = new SKYAppManager.DownloadSkyAppCallback() {
        @Override
        public void onDownloadSkyAppCallback(final int progress, final String pkgName) {
            // Progress is posted to appStatusListeners, then checked right away on the callback
            // thread for the speech-server update signal.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AppStatusListener listener : appStatusListeners) {
                        listener.onDownloadAppProcessCallback(progress, pkgName);
                    }
                }
            });
            showSpeechServerUpdateResult(progress, pkgName);
        }
    };

    private SKYAppManager.SkyAppManagerCallback appManagerCallback = new SKYAppManager.SkyAppManagerCallback() {
        @Override
        public void onAppInstallStart(AppMessage.Objects.AppInfo appInfo) {

        }

        @Override
        public void onAppInstalled(AppMessage.Objects.AppInfo appInfo, boolean b) {

        }

        @Override
        public void onAppUninstallStart(final AppMessage.Objects.AppInfo appInfo) {
            // Only the two uninstall events reach appManagerListeners, each posted through the
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AppManagerListener listener : appManagerListeners) {
                        listener.onAppUninstallStart(appInfo);
                    }
                }
            });
        }

        @Override
        public void onAppUninstalled(final AppMessage.Objects.AppInfo appInfo, final boolean b) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AppManagerListener listener : appManagerListeners) {
                        listener.onAppUninstalled(appInfo, b);
                    }
                }
            });
        }

        @Override
        public void onDataResult(String s, String s1) {

        }
    };

    private SKYAppManager.GetInstalledAppsCallback installedAppsCallback = new SKYAppManager.GetInstalledAppsCallback() {
        @Override
        public void onInstalledAppsGot(List<AppBean.GetInstalled> list, int i, int i1, final String s) {
            Log.d(TAG, "onInstalledAppsGot: " + s);
            // Only the raw JSON string reaches listeners; the parsed list and the two integers are
            // not passed on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AppStatusListener listener : appStatusListeners) {
                        listener.onInstalledAppsGot(s);
                    }
                }
            });
        }
    };

    /**
     * 如果小微AI收到升级成功信号，修改APP安装信号
     *
     * @param status
     * @param pkgName
     */
    private void showSpeechServerUpdateResult(int status, String pkgName) {
        // Matches the package by substring and compares the progress value with the ordinal of the
        // download on-delete enum constant, so it depends on that enum's declaration order; only a
        // match shows the toast and sets the AI-app flag.
        if (!TextUtils.isEmpty(pkgName)) {
            if (pkgName.contains("com.obbetia.lafite.srtnj.speechserver")) {
                if (status == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE.ordinal()) {
                    ToastHelper.showGlobalShort("小维AI更新成功，请手动启动", true);
                    PreferenceHelper.putBoolean(BaseApplication.getContext(), "XIAOWEI_AI_APP_STATUS_RESULT_V1", true);
                }
            }
        }
    }


    public boolean isServiceAlive() {
        return true;
    }

    public void startAndBindService(Context context) {
        try {
            Log.d(TAG, "startAndBindService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindService(Context context) {
    }

    /**
     * Only these remove methods and destroyManager take listeners out of the sets; destroyManager
     * clears every set at once.
     */
    public void addDeviceConnectCallback(DeviceConnectListener listener) {
        deviceConnectListeners.add(listener);
    }

    public void removeDeviceConnectCallback(DeviceConnectListener listener) {
        deviceConnectListeners.remove(listener);
    }

    public void addDeviceScanCallback(DeviceScanListener callback) {
        deviceScanListeners.add(callback);
    }

    public void removeDeviceScanCallback(DeviceScanListener callback) {
        deviceScanListeners.remove(callback);
    }

    public void addDeviceInfoCallbacks(DeviceInfoListener listener) {
        deviceInfoListeners.add(listener);
    }

    public void removeDeviceInfoCallbacks(DeviceInfoListener listener) {
        deviceInfoListeners.remove(listener);
    }

    public void addAudioRecordRefusedCallback(AudioRecordRefusedListener listener) {
        audioRecordRefusedListeners.add(listener);
    }

    public void removeAudioRecordRefusedCallback(AudioRecordRefusedListener listener) {
        audioRecordRefusedListeners.remove(listener);
    }

    public void addVoiceCallbacks(VolumeListener listener) {
        volumeListeners.add(listener);
    }

    public void removeVoiceCallbacks(VolumeListener listener) {
        volumeListeners.remove(listener);
    }

    public void addVoiceOnAudioRateCallback(VoiceAudioRateListener listener) {
        audioRateListeners.add(listener);
    }

    public void removeVoiceOnAudioRateCallback(VoiceAudioRateListener listener) {
        audioRateListeners.remove(listener);
    }

    public void addAppStatusCallbacks(AppStatusListener callEvent) {
        appStatusListeners.add(callEvent);
    }

    public void removeAppStatusCallbacks(AppStatusListener callEvent) {
        appStatusListeners.remove(callEvent);
    }

    public void addAppManagerCallbacks(AppManagerListener callEvent) {
        appManagerListeners.add(callEvent);
    }

    public void removeAppManagerCallbacks(AppManagerListener callEvent) {
        appManagerListeners.remove(callEvent);
    }

    public int getServicePort() {
        // Returns -1 when there is no server reference, otherwise the port reported by the server
        // started in the constructor.
        if (httpServer == null) {
            return -1;
        }
        return httpServer.getServicePort();
    }

    public void addScreenShotSupportCallbacks(ScreenShotListener callback) {
        screenShotListeners.add(callback);
    }

    public void removeScreenShotSupportCallbacks(ScreenShotListener callback) {
        screenShotListeners.remove(callback);
    }


    public void pushIPTV(int id, String description) {
        // Opens the connect dialog with -1 when neither transport is connected; unlike the other
        // guarded pushes it has no web fallback, so once either is connected the command goes to
        // the SDK.
        if (getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
            ConnectDialogActivity.openConnectDialog(-1);
            return;
        }
        try {
            controller.getRCManager().pushIPTV(id, description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void installLafiteApp() {
        try {
            // Requests a download through the SDK app manager with a fixed identifier and an empty
            // name; progress arrives through downloadCallback.
            controller.getAppManager().downloadSkyApp("26077", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks run on the handler thread; status is one of the STATUS_* codes, read from
     * currentStatus when the posted runnable runs.
     */
    public interface DeviceConnectListener {
        void onDeviceConnectResult(Device deviceInfo, int status);

        void onDeviceActive(Device deviceInfo, int status);

        void onDeviceInactive(Device device, int status);
    }

    /**
     * onDeviceFound fires once per device during a search; onDevicesSearchFinished fires once with
     * the rebuilt shared list, which may be empty.
     */
    public interface DeviceScanListener {
        void onDevicesSearchFinished(List<Device> list);

        void onDeviceFound(Device deviceInfo);
    }

    /**
     * Receives every SDK notification unfiltered, including the screenshot-support notifications
     * this class also acts on.
     */
    public interface DeviceInfoListener {
        void onReceiveNotifyInfo(String controller, String type, String content);
    }

    public interface AudioRecordRefusedListener {
        void onAudioRecordRefused();
    }

    /**
     * Called straight from the voice callback's thread, not through the handler.
     */
    public interface VolumeListener {
        void onVolume(int volume);
    }

    public interface VoiceAudioRateListener {
        void voiceOnAudioRate(int audioRate);
    }

    /**
     * onLafiteAppStatus gets one result entry as JSON with its status (0 when absent); download
     * progress and the installed-apps JSON are delivered on the handler thread.
     */
    public interface AppStatusListener {
        void onLafiteAppStatus(String jsonString, int clazz);

        void onInstallAppStatusCallback(int status);

        void onDownloadAppProcessCallback(int progress, String pkgName);

        void onInstalledAppsGot(String json);
    }

    /**
     * Uninstall start and uninstall result are delivered on the handler thread through
     * appManagerCallback.
     */
    public interface AppManagerListener {
        void onAppInstalled(AppMessage.Objects.AppInfo appInfo, boolean result);

        void onAppInstallStart(AppMessage.Objects.AppInfo appInfo);

        void onAppUninstalled(AppMessage.Objects.AppInfo appInfo, boolean result);

        void onAppUninstallStart(AppMessage.Objects.AppInfo appInfo);

        void onDataResult(String key, String result);
    }

    /**
     * Can fire several times per connection, since parseAppStatus, messageCallback and
     * infoListener can each report support on their own.
     */
    public interface ScreenShotListener {
        void onScreenShotSupported();
    }

}
