/*
 * Android bound service that connects clients of the ILafiteService binder to a device controller
 * and its remote-control, media and app managers. Events flow one way: controller, app-manager and
 * recorder callbacks land in the listener methods here, are copied into DeviceInfo objects or int
 * codes, and are sent to every registered LafiteCallback by the notify helpers. Calls flow the
 * other way: LafiteBinder methods forward client requests to rcManager, mediaManager, appManager
 * or the shared controller. Those methods share activeDevice, deviceList, IsSupported and
 * cancelByUser. Android runs onCreate before onBind, so the managers exist before any binder call;
 * onDestroy releases them.
 */
package com.obbetia.lafite.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.deservice.ConnectResponse;
import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTAPIManagerBase;
import com.obbetia.deservice.api.SKYAppManager;
import com.obbetia.deservice.api.SKYDeviceController;
import com.obbetia.deservice.api.SKYMediaManager;
import com.obbetia.deservice.api.SKYRCManager;
import com.obbetia.deservice.api.data.AppBean;
import com.obbetia.deservice.api.data.AppMessage;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.obbetia.lafite.connect.DeviceHistory;
import com.obbetia.lafite.service.record.AudioRecordRunner;
import com.obbetia.lafite.service.sogou.IBaseMobileLafites;
import com.obbetia.lafite.service.sogou.SkyLafiteMobileInfo;
import com.obbetia.lafite.service.sogou.SkyLafiteScreenShotInfo;
import com.obbetia.lafite.service.sogou.SougouMobileInfoFactory;
import com.obbetia.lafite.service.sogou.SougouRecorder;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The single service instance is handed to each collaborator as its listener: the controller, the
 * app manager, both recorders and each getAppStatus call. Their events reach the overriding
 * methods below.
 */
public class SkyLafiteMobileService extends Service implements
        SKYAppManager.DownloadSkyAppCallback,
        SKYAppManager.GetAppStatusCallback,
        SKYAppManager.SkyAppManagerCallback,
        SKYDeviceController.SKYDeviceListener,
        SKYDeviceController.SKYInfoListener,
        AudioRecordRunner.RecordListener,
        SougouRecorder.SougouEventListener {

    static private final String logTag = SkyLafiteMobileService.class.getSimpleName();

    /**
     * Set to the service itself in onCreate. It is used for DeviceHistory storage, and
     * getLafiteAppStatus casts it to GetAppStatusCallback. That cast works only because this class
     * implements that interface.
     */
    private Context context;

    /**
     * Created once in onCreate and returned from every onBind, so all bound clients share one
     * binder and one callback list.
     */
    private LafiteBinder binder; // Binder接口类, 实现了对外暴露的接口

    /**
     * Taken from sharedDevicesController(), so onDestroy only unregisters and disconnects it and
     * keeps the reference. The three managers below are created here and set to null in onDestroy.
     */
    private SKYDeviceController deviceController; // device controller
    private SKYMediaManager mediaManager;  // media manager
    private SKYRCManager rcManager;        // remote controller
    private SKYAppManager  appManager;     // application manager

    /**
     * Filled in on a CONNECTED result and set to null on any other connect result. getActiveDevice
     * returns it as is, so clients see null before the first successful connection.
     */
    private DeviceInfo activeDevice;
    /**
     * Either the list from the last search (possibly null) or a one-element list rebuilt from
     * history in connectDevice. connectDevice matches the requested device against it by IP.
     */
    private List<Device> deviceList;

    private SougouRecorder sougouRecorder;
    /**
     * Started, stopped and cancelled from the binder's record methods. onDestroy cancels it before
     * the managers are released.
     */
    private AudioRecordRunner audioRecordRunner; // 录音

    /**
     * RemoteCallbackList holds the client callbacks across process boundaries and drops a callback
     * whose process has died. It is final and set at declaration, so the null checks in the notify
     * helpers always pass.
     */
    final RemoteCallbackList<LafiteCallback> lafiteCallbacks = new RemoteCallbackList<LafiteCallback>();

    // 是否支持休眠命令
    private boolean IsSupported = false;

    /**
     * Starts false. happyCancelSougouRecord sets it to true and happyStopSougouRecord sets it to
     * false. While it is true, sendRecognition drops any text that does not contain STOP_RECORD.
     */
    private boolean cancelByUser = false;

    @Override
    public void onCreate() {
        Log.d(logTag, "onCreate");
        super.onCreate();

        context = this;

        // 创建Binder对象 ,返回给客户端
        binder = new LafiteBinder();

        // 注册设备事件回调接口
        deviceController = SKYDeviceController.sharedDevicesController();
        // The controller's device events (found, search finished, connect result, active and
        // inactive) and its notify info reach the on* methods below. addInfoListener is keyed by
        // this class.
        deviceController.registerControllerListener(this);
        deviceController.addInfoListener(SkyLafiteMobileService.class, this);

        mediaManager = new SKYMediaManager();
        rcManager = new SKYRCManager();
        appManager = new SKYAppManager();

        // The download phase callbacks from onReady to onError come in through this listener.
        appManager.addDownloadSkyAppListener(this);

        // Both recorders get the service as their listener, so recognised text, record-refused and
        // audio-rate events come back to sendRecognition, checkAudioRecordRefused and
        // voiceOnAudioRate.
        sougouRecorder = new SougouRecorder(this);
        audioRecordRunner = new AudioRecordRunner(this);
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();
        // Recording is cancelled first, so no recognition text is pushed while the managers are
        // being released.
        if (audioRecordRunner != null) {
            audioRecordRunner.cancelRun();
        }
        // 释放资源，通话disconnect
        if (mediaManager != null) {
            mediaManager.destory();
            mediaManager = null;
        }

        if (rcManager != null) {
            rcManager.destory();
            rcManager = null;
        }

        if (appManager != null) {
            // The listener is removed before destory(), so no download callbacks arrive while the
            // app manager is being taken down.
            appManager.removeDownloadSkyAppListener(this);
            appManager.destory();
            appManager = null;
        }

        // 设备注销连接
        deviceController.unregisterControllerListener(this);
        // Only the listener is detached and the link dropped. The shared controller object itself
        // stays alive for other users of sharedDevicesController().
        deviceController.disconnect();
    }

    /**
     * Asynchronous: the call returns at once, and IsSupported changes only when onReceive runs.
     * Until then, getSuspendSupported reports the old value.
     */
    public void setSuspendSupported() {
        mediaManager.queryPlayData(new SRTAPIManagerBase.OnQueryListener()  {
            @Override
            public void onReceive(String cmd, String value) {
                Log.d(logTag, "queryPlayData: cmd = " + cmd + ", value = " + value);
                // The query reply is parsed by PlayDataParser, and its "support" entry becomes the
                // flag.
                PlayDataParser skyData = new PlayDataParser(value);
                IsSupported = skyData.getBooleanValue("support");
                Log.d(logTag, "isSupportSleep = " + IsSupported);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder created in onCreate.
        return binder;
    }

    // ========================================================================================

    @Override // 设备激活
    public void onDeviceActive(Device device) {
        // A null device still produces a notification, with a null DeviceInfo, so clients must
        // accept null here.
        DeviceInfo deviceInfo = null;
        if (device != null) {
            Log.i(logTag, "onDeviceActive: " + device.getIp());
            deviceInfo = new DeviceInfo();
            deviceInfo.setName(device.getName());
            deviceInfo.setIp(device.getIp());
            deviceInfo.setType(device.getType());
        }
        notifyDeviceActive(deviceInfo);
    }

    @Override // 设备不激活
    public void onDeviceDeActive(Device device, boolean isManual) {
        Log.i(logTag, "onDeviceDeActive: " + isManual);
        DeviceInfo deviceInfo = null;
        if (device != null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setName(device.getName());
            deviceInfo.setIp(device.getIp());
            deviceInfo.setType(device.getType());
            Log.i(logTag, "onDeviceDeActive ip: " + device.getIp());
        }
        // The suspend flag is cleared so getSuspendSupported returns false until
        // setSuspendSupported learns it again. activeDevice is not touched here.
        IsSupported = false;
        notifyDeviceInactive(deviceInfo, isManual);
    }

    @Override // 查找到设备
    public void onDeviceFound(Device device) {
        // The device must be non-null, because it is dereferenced immediately.
        Log.i(logTag, "onDeviceFound: " + device.getIp());
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setName(device.getName());
        deviceInfo.setIp(device.getIp());
        deviceInfo.setType(device.getType());

        notifyDeviceFound(deviceInfo);
    }

    @Override // 设备搜索完成
    public void onDeviceFinishedSearching(List<Device> devices) {
        Log.i(logTag, "onDeviceFinishedSearching");
        if (devices != null) {
            for (Device device : devices) {
                Log.i(logTag, "search device name = " + device.getName() + ", ip = " + device.getIp());
            }
        }

        // The field is replaced even with null. A null list makes connectDevice fall back to the
        // stored history entry.
        deviceList = devices;

        // With a null list no callback is sent at all, while an empty list sends an empty
        // DeviceInfo list.
        if (devices != null) {
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            for (Device dev : devices) {
                DeviceInfo subItem = new DeviceInfo();
                subItem.setName(dev.getName());
                subItem.setIp(dev.getIp());
                subItem.setType(dev.getType());
                deviceInfoList.add(subItem);
            }

            notifyDevicesSearchFinished(deviceInfoList);
        }
    }

    @Override // 连接设备结果
    public void onDeviceConnectResult(Device device, ConnectResponse response) {
        // Both device and response must be non-null, because getIp() and ordinal() are called on
        // them without checks.
        Log.i(logTag, "onDeviceConnectResult: " + response + ", device: " + device.getIp());
        if (response == ConnectResponse.CONNECTED) {
            if (this.activeDevice == null) {
                this.activeDevice = new DeviceInfo();
            }
            this.activeDevice.setName(device.getName());
            this.activeDevice.setIp(device.getIp());
            this.activeDevice.setType(device.getType());

            // The device string stored here is what connectDevice reads back and parses when it
            // holds no search list.
            DeviceHistory.saveDeviceStrToHistory(context, device.toString());
            // After each successful connection the speech server's app status is requested. The
            // answer arrives in onAppStatusGot and goes out as onLafiteAppStatus.
            appManager.getAppStatus("com.obbetia.lafite.srtnj.speechserver", this);
        } else {
            this.activeDevice = null;
        }

        // A fresh DeviceInfo is built instead of reusing activeDevice, so clients learn which
        // device a failed attempt was for. The response goes out as its ordinal, so clients must
        // decode it in ConnectResponse declaration order.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setName(device.getName());
        deviceInfo.setIp(device.getIp());
        deviceInfo.setType(device.getType());

        notifyDeviceConnectResult(deviceInfo, response.ordinal());
    }

    @Override // 设备发来通知信息
    public void onReceiveNotifyInfo(String session, String cmd, String value) {
        Log.d(logTag, "onReceiveNotifyInfo: cmd:" + cmd);
        notifyReceiveNotifyInfo(session, cmd, value);
    }

    @Override // APP 安装状态回调
    public void onAppStatusGot(AppMessage.Result.GetAppStatusResult result) {
        Log.d(logTag, "onAppStatusGot: " + result.toString());
        // Mapping: installed gives INSTALLED. Not installed with a download status of 3 gives
        // DOWNLOADING, because 3 > 0. Not installed with a status of 0 or less stays UNINSTALL.
        // The status is sent as the enum ordinal together with the result's text.
        IBaseMobileLafites.LafiteAppStatus status = IBaseMobileLafites.LafiteAppStatus.UNINSTALL;

        if (result.isInstalled()) {
            status = IBaseMobileLafites.LafiteAppStatus.INSTALLED;
        } else if (!result.isInstalled() && result.getDownloadStatus() > 0) {
            status = IBaseMobileLafites.LafiteAppStatus.DOWNLOADING;
        }
        Log.d(logTag, "onAppStatusGot: status = " + status);
        notifyLafiteAppStatus(result.toString(), status.ordinal());
    }

    // =============== app 下载回调 ========================

    @Override // APP 下载就绪
    public void onReady(AppBean.DownloadAppResult downloadResult) {
        Log.d(logTag, "onReady: " + downloadResult.toString());
        // The phase codes from LafiteAppDownloadStatus.value() and the raw percentages from
        // onProcess share notifyDownloadAppProcess, so clients receive both through
        // onDownloadAppProcessCallback.
        notifyDownloadAppProcess(
                IBaseMobileLafites.LafiteAppDownloadStatus.DOWNLOAD_ON_READY.value());
    }

    @Override // APP 下载准备
    public void onPrepare(AppBean.DownloadAppResult downloadResult) {
        Log.d(logTag, "onPrepare: " + downloadResult.toString());
        notifyDownloadAppProcess(
                IBaseMobileLafites.LafiteAppDownloadStatus.DOWNLOAD_ON_PREPARE.value());
    }

    @Override // APP 下载开始
    public void onStart(AppBean.DownloadAppResult downloadResult) {
        Log.d(logTag, "onStart: " + downloadResult.toString());
        notifyDownloadAppProcess(
                IBaseMobileLafites.LafiteAppDownloadStatus.DOWNLOAD_ON_START.value());
    }

    @Override // APP 下载停止
    public void onStop(AppBean.DownloadAppResult downloadResult) {
        Log.d(logTag, "onStop: " + downloadResult.toString());
        notifyDownloadAppProcess(
                IBaseMobileLafites.LafiteAppDownloadStatus.DOWNLOAD_ON_STOP.value());
    }

    @Override // APP 下载删除
    public void onDelete(AppBean.DownloadAppResult downloadResult) {
        Log.d(logTag, "onDelete: " + downloadResult.toString());
        notifyDownloadAppProcess(
                IBaseMobileLafites.LafiteAppDownloadStatus.DOWNLOAD_ON_DELETE.value());
        // After the delete notice, the speech server's settings activity is started. Any exception
        // is printed and swallowed so the callback returns normally.
        try {
            appManager.startApp("com.obbetia.lafite.srtnj.speechserver",  "com.obbetia.lafite.srtnj.speechserver.SkyLafiteSettingHomeActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // APP 下载进度
    public void onProcess(AppBean.OnProcessInfo processInfo) {
        // The percentage is forwarded unchanged.
        Log.d(logTag, "onProcess: " + processInfo.getPercent());
        notifyDownloadAppProcess(processInfo.getPercent());
    }

    @Override // APP 下载完成
    public void onFinish(AppBean.DownloadAppResult downloadResult) {
        Log.d(logTag, "onFinish: " + downloadResult.toString());
        notifyDownloadAppProcess(
                IBaseMobileLafites.LafiteAppDownloadStatus.DOWNLOAD_ON_FINISH.value());
    }

    @Override // APP 下载错误
    public void onError(String result) {
        Log.d(logTag, "onError: " + result);
        notifyDownloadAppProcess(
                IBaseMobileLafites.LafiteAppDownloadStatus.DOWNLOAD_ON_ERROR.value());
    }

    // =============== app 安装回调 ========================

    @Override // APP 安装开始
    public void onAppInstallStart(AppMessage.Objects.AppInfo appinfo) {
        Log.d(logTag, "onAppInstallStart");
        // Install codes sent to clients: 0 install start, 1 installed, -1 install failed, 2
        // uninstall start, 3 uninstalled, -3 uninstall failed.
        notifyInstallAppStatus(0);
    }

    @Override // APP 安装完成
    public void onAppInstalled(AppMessage.Objects.AppInfo appinfo, boolean success) {
        Log.d(logTag, "onAppInstalled: " + success);
        if (success) {
            notifyInstallAppStatus(1);
        } else {
            notifyInstallAppStatus(-1);
        }
    }

    @Override // APP 卸载开始
    public void onAppUninstallStart(AppMessage.Objects.AppInfo appinfo) {
        Log.d(logTag, "onAppUninstallStart");
        notifyInstallAppStatus(2);
    }

    @Override  //  APP 卸载完成
    public void onAppUninstalled(AppMessage.Objects.AppInfo appinfo, boolean success) {
        Log.e(logTag, "onAppUninstalled: " + success);
        if (success) {
            notifyInstallAppStatus(3);
        } else {
            notifyInstallAppStatus(-3);
        }
    }

    @Override // 获取到数据结果
    public void onDataResult(String cmd, String result) {
        // Data results are only logged and are not forwarded to clients.
        Log.e(logTag, "onDataResult: cmd = " + cmd + ", result = " + result);
    }

    @Override // 语音转换后的文字, 发送到机顶盒
    public void sendRecognition(String text) {
        Log.d(logTag, "sendRecognition: " + text);
        Log.d(logTag, "isCancelByUser: " + cancelByUser);
        // Text is sent when no cancel is in force, or when it contains STOP_RECORD. For example,
        // after a cancel, plain recognised text is dropped but a STOP_RECORD message still goes
        // out. Text may be null only while cancelByUser is false, because contains() runs only
        // when the first test fails.
        if (!cancelByUser || text.contains("STOP_RECORD")) {
            // The text goes through the controller's own RC manager under the
            // "lafite_voiceassistant" channel, not through the rcManager field.
            deviceController.getRCManager().transmitVoiceText("lafite_voiceassistant", text);
        }
    }

    @Override // 判断是否无法录音
    public void checkAudioRecordRefused() {
        // Forwarded to every client as onAudioRecordRefused.
        notifyAudioRecordRefused();
    }

    @Override // 音频采样率
    public void voiceOnAudioRate(int rate) {
        // The rate value is passed to clients unchanged.
        notifyVoiceAudioRate(rate);
    }

    // =============================================================================
    // 继承 ILafiteService.Stub 实现的 Binder 对象
    // 实现了对外暴露的接口
    class LafiteBinder extends ILafiteService.Stub {

        @Override // 注册回调
        public void registerLafiteCallback(LafiteCallback callback) throws RemoteException  {
            // Null callbacks are ignored instead of being passed to the list.
            if( callback != null ) {
                lafiteCallbacks.register( callback );
            }
        }

        @Override // 反注册回调
        public void unregisterLafiteCallback(LafiteCallback callback) throws RemoteException  {
            if( callback != null ) {
                lafiteCallbacks.unregister( callback );
            }
        }

        @Override
        public DeviceInfo getActiveDevice() throws RemoteException  {
            // The same DeviceInfo held in the field is returned. It is null before a CONNECTED
            // result or after any other result.
            return activeDevice;
        }

        @Override // 搜索设备
        public void searchDevices() throws RemoteException  {
            Log.d(logTag, "searchDevices");
            deviceController.searchDevices();
        }

        @Override // 连接设备
        public void connectDevice(DeviceInfo device) throws RemoteException  {
            // The requested device must be non-null, since only its IP is used and it is
            // dereferenced here.
            Log.d(logTag, "connectDevice: " + device.getIp());
            // With no search list, the only device that can be connected is the one last saved to
            // history, and only when its IP equals the requested IP. With a list, the match is
            // made against the search results.
            if (deviceList == null) {
                Log.d(logTag, "connectDevice,mDevicesList is null ,manual build device to connect");

                String devString = DeviceHistory.getDeviceStrFromHistory(context);

                Log.d(logTag, "connectDevice,devString:" +devString);

                // An empty or missing history entry ends the call quietly, and no connect result
                // is reported.
                if (!TextUtils.isEmpty(devString)) {
                    Device dev = Device.createDevice(devString);

                    Log.d(logTag, "connectDevice, dev:" +dev);
                    Log.d(logTag, "connectDevice,dev.Ip:" + (dev != null ? dev.getIp() : null));

                    // Example: if the stored device's IP differs from the requested IP, nothing is
                    // connected and deviceList stays null.
                    if (dev != null && device.getIp().equals(dev.getIp())) {
                        Log.d(logTag, "connecting now..");
                        deviceList = new ArrayList<>();
                        // Storing the rebuilt device makes later calls take the search-list
                        // branch.
                        deviceList.add(0,dev);
                        deviceController.openManualConnect();
                        // The connection is opened in manual-connect mode first, then connect is
                        // called with 5000L and the phone's model name.
                        deviceController.connect(dev, 5000L, Build.MODEL);
                    }
                }
            } else {
                // Every entry whose IP matches gets a connect call, since the loop does not stop
                // at the first match. With no match nothing is sent and no result comes back.
                for (Device dev : deviceList) {
                    if (dev.getIp().equals(device.getIp())) {
                        Log.d(logTag, "connectDevice,device:" +dev);
                        deviceController.connect(dev, 5000L, Build.MODEL);
                    }
                }
            }
        }

        @Override // 断开连接
        public void disconnect() throws RemoteException  {
            Log.d(logTag, "disconnect");
            deviceController.disconnect();
        }

        @Override // 是否支持休眠
        public boolean getSuspendSupported() throws RemoteException {
            // Reflects only the last setSuspendSupported reply, and it is reset to false when a
            // device goes inactive.
            return IsSupported;
        }

        @Override // 通过按键映射值, 发送按键命令
        public void sendKeyCommand(int key) throws RemoteException  {
            // key is an index into ObbetiaKey.values() and must be in 0..values().length-1; any
            // other value throws before a key is sent.
            SKYDeviceController.sharedDevicesController().getRCManager().
                    inputSkyKeyCode(ObbetiaKeyMap.ObbetiaKey.values()[key]);
        }

        @Override // 发送休眠/唤醒命令
        public void sendDEServiceCommand(int key) throws RemoteException  {

            // The key is compared with enum ordinals, so clients must pass SkyDEServiceCommandEnum
            // ordinals. Any other value is ignored without error.
            if (key == SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_CFG_SYSTEM_CTRL_SUSPEND.ordinal()) {
                SKYDeviceController.sharedDevicesController().getRCManager().skyShutDown();
            } else if (key == SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_CFG_SYSTEM_CTRL_WAKE.ordinal()) {
                SKYDeviceController.sharedDevicesController().getRCManager().skyWake();
            }
        }

        @Override
        public void sendTextCommand(String text) throws RemoteException  {
            // The reply to the text command is sent to clients as notify info with an empty first
            // argument. mediaManager is null after onDestroy.
            mediaManager.executeCommand(text, "", new SRTAPIManagerBase.OnQueryListener() {
                @Override
                public void onReceive(String cmd, String value) {
                    Log.d(logTag, "onReceive: " + cmd + ":" + value);
                    notifyReceiveNotifyInfo("", cmd, value);
                }
            });
        }

        @Override // 投屏
        public void sendScreenShotCommand(String action, int port) throws RemoteException  {
            // 投屏
            if (IBaseMobileLafites.PhoneDataType.SCREENSHOT_START.toString().equalsIgnoreCase(action)) {
                SkyLafiteScreenShotInfo skyLafiteScreenShotInfo = new SkyLafiteScreenShotInfo();
                // The local IP may be null when getLocalHostIp finds no usable address. The info
                // is still built and sent in that case.
                skyLafiteScreenShotInfo.setIp(getLocalHostIp());
                skyLafiteScreenShotInfo.setPort(port);
                SkyLafiteMobileInfo skyLafiteMobileInfo = SougouMobileInfoFactory.parseLafiteMobileScreenShotStart(skyLafiteScreenShotInfo);
                // The start request is serialised with fastjson and sent through sendRecognition,
                // so it is subject to the cancelByUser check like recognised speech.
                sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));
            }
        }

        @Override
        public void seekTo(int time, boolean isExecute) throws RemoteException {
            // These playback, volume and push calls use the rcManager field created in onCreate.
            // sendKeyCommand and sendDEServiceCommand go through the controller's RC manager
            // instead.
            rcManager.seekTo(time, isExecute);
        }

        @Override // 音频
        public void setVolume(int volume) throws RemoteException {
            rcManager.setVolume(volume);
        }

        // 静音
        @Override
        public void setVoiceMute(boolean isMute) throws RemoteException {
            rcManager.setVoiceMute(isMute);
        }

        @Override // 直播
        public void pushIPTV(int channel_id, String channel_name) throws RemoteException {
            rcManager.pushIPTV(channel_id, channel_name);
        }

        @Override // 点播
        public void pushLongVideo(String mediaID, String childId, String content_providers, String name) throws RemoteException {
            rcManager.pushLongVideo(mediaID, childId, content_providers, name);
        }

        @Override // 点播
        public void pushShortVideo(String url, String name) throws RemoteException {
            rcManager.pushShortVideo(url, name);
        }

        @Override // 开始录音
        public void happyStartSougouRecord() throws RemoteException  {
            // cancelByUser is not reset here. After a cancel it stays true for the next recording
            // until happyStopSougouRecord clears it.
            Log.d(logTag, "happyStartSougouRecord");
            //app的录音
            audioRecordRunner.startRun();
        }

        @Override // 停止录音
        public void happyStopSougouRecord() throws RemoteException  {
            Log.d(logTag, "happyStopSougouRecord");
            // The flag is cleared after stopRun returns, so recognition text delivered after the
            // stop is sent to the device.
            audioRecordRunner.stopRun();
            cancelByUser = false;
        }

        @Override  // 取消录音
        public void happyCancelSougouRecord() throws RemoteException  {
            Log.d(logTag, "happyCancelSougouRecord");
            // Setting the flag after cancelRun makes sendRecognition drop later text unless it
            // carries STOP_RECORD.
            audioRecordRunner.cancelRun();
            cancelByUser = true;
        }

        @Override // 获取APP状态
        public void getLafiteAppStatus() throws RemoteException  {
            Log.d(logTag, "getLafiteAppStatus");
            try {
                // The result arrives in onAppStatusGot. If the call throws, the exception is only
                // printed and clients get no status callback.
                appManager.getAppStatus("com.obbetia.lafite.srtnj.speechserver",
                        (SKYAppManager.GetAppStatusCallback)context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override // 安装APP
        public void installLafiteApp() throws RemoteException  {
            Log.d(logTag, "installLafiteApp");
            try {
                // The download is started with this fixed id and an empty second argument. Its
                // progress is reported through the download callbacks from onReady to onError.
                appManager.downloadSkyApp("26077", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 发送设备查找到通知
    private void notifyDeviceFound( DeviceInfo deviceInfo) {
        // Every notify helper follows this pattern. beginBroadcast returns the live callback count
        // and must be matched by finishBroadcast, which the finally block guarantees. Another
        // broadcast must not begin on this list before that. Because the catch wraps the whole
        // loop, an exception from one callback ends delivery, and the later callbacks miss that
        // event.
        if( lafiteCallbacks != null)  {

            final int N = lafiteCallbacks.beginBroadcast();

            try {
                for (int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnDeviceFound--" + i);

                    Log.i( logTag, "mCallbacks.getBroadcastItem(i) = " + String.valueOf(lafiteCallbacks.getBroadcastItem(i)
                            .getClass()));
                    lafiteCallbacks.getBroadcastItem(i).onDeviceFound(deviceInfo);
                }
            } catch( Exception e) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // 发送设备查找完成通知
    private void notifyDevicesSearchFinished(List<DeviceInfo> deviceInfoList) {
        // Sends the whole DeviceInfo list from one search in a single callback per client.
        if( lafiteCallbacks != null) {

            final int N = lafiteCallbacks.beginBroadcast();

            try {
                for(int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnDevicesSearchFinished--" + i);
                    Log.i( logTag, "mCallbacks.getBroadcastItem(i) = " + String.valueOf(lafiteCallbacks.getBroadcastItem(i)
                            .getClass()));
                    lafiteCallbacks.getBroadcastItem(i).onDevicesSearchFinished(deviceInfoList);
                }
            } catch( Exception e) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // 发送连接设备结果通知
    private void notifyDeviceConnectResult(DeviceInfo deviceInfo, int response) {
        // response is the ConnectResponse ordinal chosen in onDeviceConnectResult.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();

            try {
                for(int i=0 ; i<N ; i++) {
                    Log.e( logTag, "--callbackOnDeviceConnectResult--" + i);

                    lafiteCallbacks.getBroadcastItem(i).onDeviceConnectResult(deviceInfo, response);
                }
            } catch( Exception e ) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // 发送设备激活通知
    private void notifyDeviceActive( DeviceInfo deviceInfo) {
        // deviceInfo may be null when the controller reported a null device.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();

            try {
                for(int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnDeviceActive--" + i);

                    lafiteCallbacks.getBroadcastItem(i).onDeviceActive(deviceInfo);
                }
            } catch( Exception e) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // 发送设备不激活通知
    private void notifyDeviceInactive( DeviceInfo deviceInfo, boolean isManual) {
        // isManual is passed through from the controller unchanged. deviceInfo may be null, as in
        // onDeviceActive.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();

            try {
                for (int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnDeviceInactive--" + i);
                    lafiteCallbacks.getBroadcastItem(i).onDeviceInactive(deviceInfo, isManual);
                }
            } catch( Exception e) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // 发送无法录音通知
    private void notifyAudioRecordRefused() {
        // Carries no data; it only tells clients that recording was refused.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();
            try {
                for(int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnAudioRecordRefused--" + i);
                    Log.i( logTag, "mCallbacks.getBroadcastItem(i) = " + String.valueOf(lafiteCallbacks.getBroadcastItem
                            (i).getClass()));
                    lafiteCallbacks.getBroadcastItem(i).onAudioRecordRefused();
                }
            } catch( Exception e ) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * 发送声音活跃程度通知
     *
     * @param   audioRate   声音表征值
     */
    private void notifyVoiceAudioRate(int audioRate) {
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();
            try {
                for(int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackVoiceOnAudioRate--" + i);
                    Log.i( logTag, "mCallbacks.getBroadcastItem(i) = " + String.valueOf(lafiteCallbacks.getBroadcastItem
                            (i).getClass()));
                    lafiteCallbacks.getBroadcastItem(i).voiceOnAudioRate(audioRate);
                }
            } catch( Exception e ) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // 发送APP状态通知
    private void notifyLafiteAppStatus(String result, int status) {
        // status is a LafiteAppStatus ordinal, and result is the status result's toString text.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();

            try {
                for(int i=0 ; i<N ; i++) {
                    Log.e( logTag, "--callbackOnLafiteAppStatus--" + i);
                    lafiteCallbacks.getBroadcastItem(i).onLafiteAppStatus(result, status);
                }
            } catch( Exception e ) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // APP下载进度
    private void notifyDownloadAppProcess(int process) {
        // process is either a LafiteAppDownloadStatus value or a raw download percentage.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();
            try {
                for(int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnDownloadAppProcess--" + i);
                    lafiteCallbacks.getBroadcastItem(i).onDownloadAppProcessCallback( process );
                }
            } catch( Exception e ) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // APP安装APP状态
    private void notifyInstallAppStatus(int status ) {
        // status uses the install codes set in the install and uninstall callbacks, from -3 to 3.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();
            try {
                for(int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnInstallAppStatus--" + i);
                    lafiteCallbacks.getBroadcastItem(i).onInstallAppStatusCallback(status);
                }
            } catch( Exception e ) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    // 发送通知信息
    private void notifyReceiveNotifyInfo(String ip, String cmd, String value) {
        // The first argument is the controller's session string, or an empty string when the reply
        // comes from sendTextCommand.
        if( lafiteCallbacks != null ) {
            final int N = lafiteCallbacks.beginBroadcast();
            try {
                for(int i=0;i<N;i++) {
                    Log.e( logTag, "--callbackOnReceiveNotifyInfo--" + i);
                    Log.i( logTag, "mCallbacks.getBroadcastItem(i) = " + String.valueOf(lafiteCallbacks.getBroadcastItem
                            (i).getClass()));
                    lafiteCallbacks.getBroadcastItem(i).onReceiveNotifyInfo(ip, cmd, value);
                }
            } catch( Exception e ) {
                e.printStackTrace();
            } finally {
                lafiteCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the text of the
     * first address that is neither IPv6 nor loopback. It returns null when none is found or when
     * any exception occurs. For example, with a loopback interface listed first and then a Wi-Fi
     * interface holding an IPv6 and an IPv4 address, the loopback and IPv6 entries are passed over
     * and the IPv4 address is returned.
     */
    private String getLocalHostIp() {
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    String str = ia.getHostAddress();
                    Log.d(logTag, "getLocalHostIp str = " + str +", isLoop = " +ia.isLoopbackAddress());

                    // IPv6 addresses are skipped before the loopback test, so an IPv6 loopback is
                    // never considered.
                    if(ia instanceof Inet6Address){
                        // ipv6
                        Log.d(logTag, "getLocalHostIp inet6Address");
                        continue;// skip ipv6
                    }

                    // This check only logs. The choice rests on the IPv6 skip above and the
                    // loopback test below.
                    if(ia instanceof Inet4Address){
                        Log.d(logTag, "getLocalHostIp inet4Address");
                        // ipv4
                    }

                    // The first match ends the whole search at once, so later interfaces are never
                    // examined.
                    if(!ia.isLoopbackAddress()){
                        hostIp = ia.getHostAddress().toString();
                        Log.d(logTag, "getLocalHostIp ip = " + hostIp);
                        return  hostIp ;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the search, and the method falls through to return null.
            ex.printStackTrace();
        }
        Log.d(logTag, "hostIp: " + hostIp);
        return hostIp;
    }
}
