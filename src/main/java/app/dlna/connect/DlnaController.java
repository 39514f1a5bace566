/*
 * Acts as the process-wide controller for finding, selecting and driving a DLNA device, and for
 * mirroring the screen to or from it. It keeps the discovered devices and two listener sets, and
 * stores the chosen device's IP, Wi-Fi name and device name in preferences. Each request becomes
 * either a new command client aimed at getServerIp or a UPnP AVTransport call on the connected
 * device. Notifications are posted to the base class's handler; SearchErrorNotifier is one of
 * them. getServerIp prefers the deviceIp set by setConnectDevice and otherwise falls back to the
 * stored IP, so a device must be selected or remembered before commands are sent. The capturing
 * flag gates the stop methods, and destroy clears all state and drops the singleton.
 */
package app.dlna.connect;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.pelvalix.mirror.dlna.bean.AudioData;
import com.pelvalix.mirror.dlna.bean.CmdData;
import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.pelvalix.mirror.dlna.bean.ImageData;
import com.pelvalix.mirror.dlna.bean.KeyData;
import com.pelvalix.mirror.dlna.bean.LocalImageThumbnail;
import com.pelvalix.mirror.dlna.bean.SessionData;
import com.pelvalix.mirror.dlna.bean.StartAppBean;
import com.pelvalix.mirror.dlna.bean.VideoData;
import com.pelvalix.mirror.dlna.services.DefaultScreenCaptureService;

import lib.async.core.WebSocket;
import lib.async.core.client.PrefsUtil;
import lib.async.core.client.WebSocketFactory;
import lib.async.core.client.server.Server;

import app.dlna.callback.CaptureCallback;
import app.dlna.callback.CheckCallback;
import app.dlna.callback.DeviceCallbacks;
import app.dlna.callback.DeviceController;
import app.dlna.callback.DeviceInfoCallback;
import app.dlna.callback.MediaListCallbacks;
import app.dlna.callback.PlaybackCallbacks;
import app.dlna.callback.RotationListener;
import app.dlna.callback.ScreenShotCallback;
import app.dlna.callback.TVKeyCallback;
import app.dlna.callback.TVRotationCallback;
import app.dlna.impl.DeviceControllerManager;
import app.dlna.cmd.AppListClient;
import app.dlna.cmd.AudioQueryTask;
import app.dlna.cmd.CaptureInfoClient;
import app.dlna.cmd.FunctionClient;
import app.dlna.cmd.MediaSourceClient;
import app.dlna.cmd.PlayClient;
import app.dlna.cmd.RemoteControlClient;
import app.dlna.cmd.RotatableClient;
import app.dlna.cmd.RotationClient;
import app.dlna.cmd.RotationStateClient;
import app.dlna.cmd.SourceInfoClient;
import app.dlna.cmd.SourceInfoParser;
import app.dlna.cmd.VideoQueryTask;
import app.mirror.stream.MirrorManager;
import app.mirror.stream.OrientationListener;
import app.mirror.stream.ScreenCaptureView;
import app.mirror.stream.TvRotationHolder;
import app.mirror.stream.ViewRotationListener;

import h.b.a.a.dlna.DlnaBaseController;
import h.b.a.a.dlna.ImageCache;
import h.b.a.a.dlna.RendererRefreshTask;
import h.b.a.a.dlna.SetUriCallbackTask;
import h.b.a.a.dlna.TransportErrorTask;
import h.b.a.a.dlna.TransportFailureTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.UDAServiceType;

public class DlnaController extends DlnaBaseController implements DeviceController {

    /**
     * Created lazily by getInstance and set back to null by destroy, so the next getInstance
     * builds a fresh controller.
     */
    public static DlnaController instance ;


    /**
     * Devices found so far, de-duplicated by IP in addDevice and cleared by each findDevice and by
     * destroy; getConnectDevice searches it to restore the remembered device.
     */
    public List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Listeners told about each newly added device and about search errors; the LinkedHashSet
     * keeps registration order and holds a listener added twice only once.
     */
    public LinkedHashSet<DeviceInfoCallback> deviceInfoCallbacks = new LinkedHashSet<>();
    /**
     * Listeners collected by the connect methods; a callback passed on several calls is kept once
     * until it is removed or destroy clears the set.
     */
    public LinkedHashSet<DeviceCallbacks.ConnectCallback> deviceConnectCallbacks = new LinkedHashSet<>();

    /**
     * Cached selected device; while it is null, getConnectDevice tries to fill it from deviceList
     * using the stored IP and name.
     */
    public DeviceInfo connectDevice ;

    /**
     * Current screenshot client; startScreenShot closes it before making a new one, and
     * stopScreenShot closes it and clears it.
     */
    public CaptureInfoClient screenShotTask;
    /**
     * IP of the device chosen through setConnectDevice; while it is empty, getServerIp reads the
     * stored IP instead.
     */
    public String deviceIp = "" ;

    /**
     * Set only after a capture service start has been requested; both stop methods return early
     * while it is false.
     */
    public boolean capturing = false ;

    public DlnaController() {
        super();
    }

    /**
     * Keeps the context for preferences, services and intents, and reports usage once for each
     * controller built.
     */
    public DlnaController(Context context) {
        super(context);
        this.context = context;
        EventReporter.getInstance().reportUsage(context);
    }

    /**
     * 用例
     * DlnaController.getInstance(this.getApplicationContext())
     * ;
     *
     * @param context
     * @return
     */
    public static DlnaController getInstance(Context context) {
        // Only the first caller's context is used; later calls get the same instance whatever
        // context they pass, until destroy clears it.
        if (instance == null) {
            instance = new DlnaController(context);
        }
        return instance;
    }

    @Override
    public void addDeviceConnectCallBack(DeviceCallbacks.ConnectCallback callback) {

        deviceConnectCallbacks.add(callback);
    }

    @Override
    public void addDeviceInfoCallBack(DeviceInfoCallback callback) {
        deviceInfoCallbacks.add(callback);
    }

    /**
     * 关闭遥控器服务
     */
    @Override
    public void closeRemoteControl() {
        RemoteControlClient.getInstance().closeConnection();
    }


    /**
     * 根据ip 链接设备
     *
     * @param ip       ip地址
     * @param callback 链接设备的回调
     */
    @Override
    public void connectDeviceByIp(final String ip, final DeviceCallbacks.ConnectCallback callback) {
        // The callback is registered before the reachability check, so it stays in the set even
        // when the ping fails.
        deviceConnectCallbacks.add(callback);
        boolean networkError = false;
        StringBuffer result = new StringBuffer();
        try {
            // Runs the system ping three times and blocks the calling thread until the process
            // exits; a nonzero exit code or any exception counts as a network error.
            int mPingCount = 3;
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(mPingCount), ip});
            process.waitFor();
            if (process.exitValue() == 0) {
                InputStreamReader reader = new InputStreamReader(process.getInputStream());
                BufferedReader buffReader = new BufferedReader(reader);
                String line;
                while ((line = buffReader.readLine()) != null) {
                    result.append(line).append("\n");
                }
            } else {
                networkError = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            networkError = true;
        }
        if(networkError) {
            callback.onConnectError(new Exception("Network connection error"));
        } else {
            // The IP is saved only under a separate candidate key, and findDevice then starts a
            // fresh search; CONNECT_DEVICE_IP itself is written only by setConnectDevice.
            PrefsUtil.putString(context, "CONNECT_PREPARE_DEVICE_IP", ip);
            findDevice();
        }
    }


    /**
     * 链接历史中的设备
     *
     * @param callback 链接设备的回调
     */
    @Override
    public void connectDeviceHistory(DeviceCallbacks.ConnectCallback callback) {
        deviceConnectCallbacks.add(callback);
        // With no context the callback is still registered, but this method tells it nothing.
        if (context == null) {
            return;
        }
        String deviceWifi = PrefsUtil.getString(context, "CONNECT_DEVICE_WIFI");
        // Fails unless the stored Wi-Fi name is non-empty and equals the current one; only after
        // that is a stored IP required before a new search starts.
        if (!(!TextUtils.isEmpty(deviceWifi) && deviceWifi.equals(PrefsUtil.getCurrentWifi(context)))) {
            callback.onConnectError(new Exception("Not in the same WiFi"));
        } else if (PrefsUtil.getString(context, "CONNECT_DEVICE_IP") == null) {
            callback.onConnectError(new Exception("Device history is null"));
        } else {
            findDevice();
        }
    }


    /**
     * 建立远程控制服务
     */
    @Override
    public void connectRemoteControl() {
        RemoteControlClient.getInstance().connectFromContext(context);
    }


    /**
     * 取消搜索连接等，一些释放
     */
    @Override
    public void destroy() {
        // Drops pending posts, such as the ten-second refresh scheduled by findDevice, before the
        // shared state is cleared.
        handler.removeCallbacksAndMessages(null);
        deviceList.clear();
        deviceInfoCallbacks.clear();
        deviceConnectCallbacks.clear();
        // Unbinding a service that is not bound throws IllegalArgumentException; it is caught so
        // that context and instance are still cleared below.
        try {
            if (mainServiceConnection != null && context != null) {
                context.unbindService(mainServiceConnection);
            }
            if (mDlnaServiceConnection != null && context != null) {
                context.unbindService(mDlnaServiceConnection);
            }
            if(mainService != null) {
                mainService.removeAllCallback();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // From here on the controller has no context, so getInstance must be called again to get a
        // working one.
        context = null;
        instance = null ;
    }

    @Override
    public void findDevice() {
        // The list is cleared first so that devices reported by the new search start from an empty
        // list.
        deviceList.clear();
        // Without the bound service or its UPnP service, listeners get onSearchDeviceError through
        // a posted SearchErrorNotifier and no search is started.
        if(mainService == null || mainService.getUpnpService() == null) {
            this.onDeviceReset();
            return;
        }
        firstRun = true;
        renderersAvailable = true;
        mainService.searchDevices();
        // Schedules a RendererRefreshTask 10000 ms later on the handler; destroy removes it if it
        // is still pending.
        handler.postDelayed(new RendererRefreshTask(this), 10000L);
    }

    @Override
    public void onDeviceReset() {
        // Posted rather than run directly, so the listeners are called on the handler's thread.
        handler.post(new SearchErrorNotifier(this));
    }

    /**
     * 获取应用列表
     *
     * @param callback
     */
    @Override
    public void getAppList(DeviceCallbacks.AppListCallback callback) {

        // Builds the command payload from a category and action pair and sends it to the device at
        // getServerIp through a new client that reports back to callback.
        String key = KeyData.getKey("Appstore", "GetAppList");
        AppListClient task = new AppListClient();
        task.connectWithListener(getServerIp(), key, callback);
    }

    /**
     * 获取已连接的设备
     */
    @Override
    public DeviceInfo getConnectDevice() {

        // Returns null whenever the stored Wi-Fi name is missing or differs from the current
        // network, even if connectDevice is already set.
        String deviceWifi = PrefsUtil.getString(context, "CONNECT_DEVICE_WIFI");
        if (deviceWifi == null || !deviceWifi.equals(PrefsUtil.getCurrentWifi(context))) {
            return null;
        }

        // When nothing is cached, the device is rebuilt by matching both the stored IP and the
        // stored name against deviceList; with no match it stays null and the lookup repeats on
        // the next call.
        if (connectDevice == null) {

            String ip = PrefsUtil.getString(context, "CONNECT_DEVICE_IP");
            String name = PrefsUtil.getString(context, "CONNECT_DEVICE_NAME");
            if (ip == null) {
                return connectDevice;
            }

            if (deviceList != null) {
                for (DeviceInfo device : deviceList) {
                    if (device.getDeviceIP().equals(ip) && device.getName().equals(name)) {
                        connectDevice = device;
                        break;
                    }
                }
            }

        }
        return connectDevice;
    }


    @Override
    public List<DeviceInfo> getDeviceList() {
        // Returns the live list rather than a copy, so callers see later additions and clears.
        return deviceList;
    }

    /**
     * 获取音频资源
     */
    @Override
    public void getMusicRes(Context context, MediaListCallbacks.AudioListCallback callback) {
        // 全部搜索
        AudioQueryTask audioQueryTask = new AudioQueryTask(context, callback);
        // 3.0以后的版本使用特定的线程池
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Each call creates a new cached thread pool for the query; below Honeycomb the task
            // runs through plain execute.
            audioQueryTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            audioQueryTask.execute();
        }
    }

    /**
     * 获取图片资源 {分组返现}
     * <p>
     * 所有照片
     * 文件名/folder/照片名称 对应 下标 所对应的ID
     */
    @Override
    public HashMap<String, ArrayList<ImageData>> getPictrueRes(Context context) {
        // Clears the shared static ImageCache first, and the returned map is that same cache
        // object, so a map returned earlier is emptied and refilled by this call.
        ImageCache.imageIds.clear();
        ImageCache.imagesByGroup.clear();
        ImageCache.images.clear();
        ImageCache.thumbnails.clear();
        //查询所有图片:
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
        };
        // Rows come newest first by DATE_TAKEN, so every bucket list and the combined list keep
        // that order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
        if (cursor != null) {
            //遍历图片路径
            HashMap<Integer, String> imageAddress = new HashMap<>();
            while (cursor.moveToNext()) {

                //找出Image
                ImageData imageData = new ImageData();
                //获取图片ID
                imageData.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                //获取图片的真实路径
                imageData.data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                imageData.tittle = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                imageData.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                imageData.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));

                // DATE_TAKEN holds milliseconds since the epoch, which is wrapped in a
                // java.sql.Date here.
                long takenDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                imageData.takeTime = new Date(takenDate);
                //忽略pdf
                if (imageData.data != null && imageData.data.toLowerCase().endsWith(".pdf")) {
                    continue;
                }

                //id表
                if (!ImageCache.imageIds.contains(imageData.bucketName)) {
                    ImageCache.imagesByGroup.put(imageData.bucketName, new ArrayList<ImageData>());
                    ImageCache.imageIds.add(imageData.bucketName);
                }
                ImageCache.imagesByGroup.get(imageData.bucketName).add(imageData);
                ImageCache.images.add(imageData);
            }
            //手动添加“全部
            ImageCache.imagesByGroup.put("所有照片", ImageCache.images);
            ImageCache.imageIds.add("所有照片");

            //关闭游标
            cursor.close();
        }

        // 获取缩略图信息
        String[] thumbnailProjection = new String[]{
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.KIND,
        };
        // Thumbnails are queried separately and indexed by image id; the first row for an id wins,
        // so later rows of other kinds for the same image are ignored.
        Cursor thumbnailCursor = context.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProjection, null, null, null);
        if (thumbnailCursor != null) {
            while (thumbnailCursor.moveToNext()) {
                LocalImageThumbnail thumbnail = new LocalImageThumbnail();
                thumbnail.id = thumbnailCursor.getInt(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                thumbnail.path = thumbnailCursor
                        .getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                thumbnail.kind = thumbnailCursor
                        .getInt(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.KIND));
                if (!ImageCache.thumbnails.containsKey(thumbnail.id)) {
                    ImageCache.thumbnails.put(thumbnail.id, thumbnail);
                }
            }
            thumbnailCursor.close();
            HashMap<Integer, LocalImageThumbnail> thumbnails = ImageCache.thumbnails;
        }
        // Returns the shared static map, which the next call clears and fills again.
        return ImageCache.imagesByGroup;
    }

    @Override
    public void getSessionData(String sessionId, final DeviceCallbacks.SessionDataCallback callback) {
        // Builds a Read payload from the local IP given twice, the session id and a fixed string,
        // then sends it to the device.
        String msg = KeyData.getKey("SessionData","Read",SessionData.getData(getLocalIp(),getLocalIp(),sessionId,"21095"));
        SourceInfoClient sourceInfoClient = new SourceInfoClient();
        // Listener and payload are assigned after connect is called; the other command clients
        // below follow the same order.
        sourceInfoClient.connect(getServerIp());
        sourceInfoClient.listener = callback;
        sourceInfoClient.connectPayload = msg;
    }

    @Override
    public void getTVFunction(final DeviceCallbacks.TVFunctionCallback callback) {

        // Asks the device which functions it offers; the reply goes to callback through the
        // client's listener.
        String key = KeyData.getKey("TVInfo", "GetFunction");
        FunctionClient functionClient = new FunctionClient();
        functionClient.connect(getServerIp());
        functionClient.listener = callback;
        functionClient.connectPayload = key;
    }

    @Override
    public void getTVMediaScource(final DeviceCallbacks.MediaSourceCallback callback) {

        // Same flow as getTVFunction, with a Media category payload.
        String key = KeyData.getKey("Media", "getMediaSorce");

        MediaSourceClient client = new MediaSourceClient();
        client.connect(getServerIp());
        client.listener = callback;
        client.connectPayload = key;

    }


    @Override
    public void getTVRotation(final TVRotationCallback callback) {
        // Asks the device for its current screen rotation; the reply reaches callback through the
        // client.
        String key = KeyData.getKey("ScreenRotation", "GetRotation");
        RotationClient rotationClient = new RotationClient();
        rotationClient.connect(getServerIp());
        rotationClient.listener = callback;
        rotationClient.connectPayload = key;

    }


    @Override
    public void getTVSource(final DeviceCallbacks.SourceInfoCallback callback) {
        String key = KeyData.getKey("Source", "GetSourceInfo");
        // SourceInfoParser takes the IP, payload and callback in a single start call, instead of
        // the field assignments the other clients use.
        SourceInfoParser sourceInfoParser = new SourceInfoParser();
        sourceInfoParser.start(getServerIp(), key, callback);
    }


    /**
     * 获取视频资源
     *
     * @param context
     * @param callback
     */
    @Override
    public void getVideoRes(Context context, MediaListCallbacks.VideoListCallback callback) {
        // 全部搜索
        VideoQueryTask videoQueryTask = new VideoQueryTask(context, callback);
        // 3.0以后的版本使用特定的线程池
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoQueryTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            videoQueryTask.execute();
        }
    }

    /**
     * 查找设备的 AVTransport 服务
     *
     * @param device
     * @return
     */
    public final RemoteService findAvTransportService(Device device) {
        // Looks up the UPnP service of type AVTransport on the device; the push methods pass the
        // result to playUri, and startApp checks it for null.
        return device.findService(new UDAServiceType("AVTransport"));
    }

    /**
     * 安装应用
     *
     * @param packageName app包名
     */
    @Override
    public void installApp(String packageName) {
        String key = KeyData.getKey("Appstore", "InstallApp", packageName);
        // No listener is passed, so the caller gets no result for the install request.
        new AppListClient().connectWithListener(getServerIp(), key, null);
    }


    /**
     * Only clears the flag and stops no service, so a later stop call for the capture service
     * returns early.
     */
    public final void resetCapturing() {
        if (capturing == true) {
            capturing = false;
        }
    }

    @Override
    public void isRotatable(final CheckCallback callback) {
        // Asks whether the device's screen can rotate; the answer reaches callback through the
        // client.
        String key = KeyData.getKey("ScreenRotation", "IsRotatable");
        RotatableClient rotationStateClient = new RotatableClient();
        rotationStateClient.connect(getServerIp());
        rotationStateClient.listener = callback;
        rotationStateClient.connectPayload = key;

    }


    public String getServerIp() {
        // Prefers the IP chosen in this process; otherwise returns the one stored by an earlier
        // setConnectDevice, which is null if none was ever stored.
        if (TextUtils.isEmpty(deviceIp)) {
            return PrefsUtil.getString(context, "CONNECT_DEVICE_IP");
        } else {
            return deviceIp;
        }

    }

    @Override
    public void pushInternetImg(String url, PlaybackCallbacks.PlayCallback callback) {
        // Clears the capturing flag even when the push fails because no device is connected.
        resetCapturing();
        // callback may be null; the failure is reported only when one is given.
        if (getConnectDevice() == null) {
            if (callback != null) {
                callback.onPlayFailure(new Exception("推送失败"));
            }

        } else {
            // The URL is sent unchanged with empty metadata to the connected device's AVTransport
            // service.
            String currentUri = url;
            String currentUriMetaData = "";
            playUri(findAvTransportService(getConnectDevice().getDevice()), currentUri, currentUriMetaData, callback);
            // The event is reported once the push is handed off, whatever the playback result
            // turns out to be.
            EventReporter.getInstance().reportEvent(context, "6");
        }
    }

    /**
     * 播放点播视频
     */
    @Override
    public void pushInternetVideo(String url, final PlaybackCallbacks.PlayCallback callback) {
        resetCapturing();
        // Unlike the image push, this goes over the command channel with a PlayMedia payload and
        // does not check for a connected device first.
        String key = KeyData.getKey("Media", "PlayMedia", url);
        PlayClient playClient = new PlayClient();
        playClient.connect(getServerIp());
        playClient.listener = callback;
        playClient.connect = key;
    }

    /**
     * 播放直播视频
     */
    @Override
    public void pushLive(String url) {
        resetCapturing();
        // Live playback uses a PlayLiveTV payload and sets no listener, so no result is reported.
        String key = KeyData.getKey("Media", "PlayLiveTV", url);
        PlayClient playClient = new PlayClient();
        playClient.connect(getServerIp());
        playClient.listener = null;
        playClient.connect = key;

    }

    @Override
    public void pushLocalAudio(AudioData data, PlaybackCallbacks.PlayCallback callback) {
        resetCapturing();
        if (getConnectDevice() == null) {
            if (callback != null) {
                callback.onPlayFailure(new Exception("推送失败"));
            }
        } else {
            // The URI is built around the phone's Wi-Fi IP from getLocalIp, which is an empty
            // string when no context is set.
            String currentUri = data.getURI(getLocalIp());
            String currentUriMetaData = data.getMediaData(currentUri);
            playUri(findAvTransportService(getConnectDevice().getDevice()), currentUri, currentUriMetaData, callback);
            EventReporter.getInstance().reportEvent(context, "6");
        }
    }

    @Override
    public void pushLocalImg(ImageData data, PlaybackCallbacks.PlayCallback callback) {
        resetCapturing();
        if (getConnectDevice() == null) {
            if (callback != null) {
                callback.onPlayFailure(new Exception("推送失败"));
            }
        } else {
            // Same flow as pushLocalAudio, with the image's own URI and metadata.
            String currentUri = data.getURI(getLocalIp());
            String currentUriMetaData = data.getMediaData(currentUri);
            playUri(findAvTransportService(getConnectDevice().getDevice()), currentUri, currentUriMetaData, callback);
            EventReporter.getInstance().reportEvent(context, "6");
        }
    }

    /**
     * 播放
     */
    @Override
    public void pushLocalVideo(VideoData data, PlaybackCallbacks.PlayCallback callback) {
        resetCapturing();
        if (getConnectDevice() == null) {
            if (callback != null) {
                callback.onPlayFailure(new Exception("推送失败"));
            }
        } else {
            // Same flow as the audio and image pushes, but reports a different event code.
            String currentUri = data.getURI(getLocalIp());
            String currentUriMetaData = data.getMediaData(currentUri);
            playUri(findAvTransportService(getConnectDevice().getDevice()), currentUri, currentUriMetaData, callback);
            EventReporter.getInstance().reportEvent(context, "8");
        }
    }


    @Override
    public void removeDeviceConnectCallBack(DeviceCallbacks.ConnectCallback callback) {
        deviceConnectCallbacks.remove(callback);
    }

    @Override
    public void removeDeviceInfoCallBack(DeviceInfoCallback callback) {
        deviceInfoCallbacks.remove(callback);
    }

    @Override
    public void sendRemoteControl(String keyCode, DeviceCallbacks.RemoteControlCallback listener) {
        // The listener is stored on the shared RemoteControlClient singleton and replaces any
        // earlier one before the key is sent or a connection is opened.
        RemoteControlClient.getInstance().remoteControlListener = listener;
        RemoteControlClient.getInstance().sendOrConnect(context, keyCode);

    }


    /**
     * 发送遥控器
     *
     * @param keyCode 遥控键值
     */
    @Override
    public void sendRemoteControl(String keyCode) {
        // Leaves whatever listener was set earlier on the shared client in place.
        RemoteControlClient.getInstance().sendOrConnect(context, keyCode);
    }

    @Override
    public void sendRotationTVKey(TVKeyCallback callback) {
        // Asks the device to switch its screen rotation; the result reaches callback through the
        // client.
        String key = KeyData.getKey("ScreenRotation", "SwitchRotation");
        RotationStateClient rotationStateClient = new RotationStateClient();
        rotationStateClient.connect(getServerIp());
        rotationStateClient.listener = callback;
        rotationStateClient.connectPayload = key;
    }

    @Override
    public void sendSessionData(String sessionId) {
        // Write counterpart of getSessionData with the same payload fields and no callback.
        String msg = KeyData.getKey("SessionData", "Write", SessionData.getData(getLocalIp(),getLocalIp(),sessionId,"21095"));
        new SourceInfoParser().start(getServerIp(), msg, null);
    }

    /**
     * 设置连接的设备
     *
     * @param device
     */
    @Override
    public void setConnectDevice(DeviceInfo device) {
        // Memory is updated and the success notice posted before the context check, so listeners
        // are told even when nothing can be stored.
        connectDevice = device;
        deviceIp = device.getDeviceIP();

        handler.post(new ConnectSuccessNotifier(this, device));
        if (context == null) {
            return;
        }
        // Storing IP, Wi-Fi name and device name lets getConnectDevice and connectDeviceHistory
        // restore this device later.
        PrefsUtil.putString(context, "CONNECT_DEVICE_IP", device.getDeviceIP());
        PrefsUtil.putString(context, "CONNECT_DEVICE_WIFI", PrefsUtil.getCurrentWifi(context.getApplicationContext()));
        PrefsUtil.putString(context, "CONNECT_DEVICE_NAME", device.getName());

        Log.d("dlnaconnect", "connect to: " + device.getName());

    }


    @Override
    public void setRequestedOrientation(int orientation) {
        // Does nothing until startReverseScreenCapture has set the MirrorManager context.
        MirrorManager manager = MirrorManager.getInstance();
        Log.e(manager.tag, "setOrientation: ");
        Context managerContext = manager.context;
        if (managerContext != null) {
            ScreenCaptureView captureView = ScreenCaptureView.getInstance(managerContext);
            captureView.requestedOrientation = orientation;
            // The casts make the divisions floating point: for a 1920 by 1080 video the view turns
            // 270 degrees and is scaled by 1080/1920 = 0.5625 in X and 1920/1080 ≈ 1.78 in Y, so
            // the swapped sides fit the same box.
            if (captureView.requestedOrientation == 1) {
                // 竖屏时旋转画面并交换宽高比例
                captureView.textureView.setRotation(270.0F);
                captureView.rotated = true;
                captureView.textureView.setScaleX((float) captureView.videoHeight / captureView.videoWidth);
                captureView.textureView.setScaleY((float) captureView.videoWidth / captureView.videoHeight);
                Log.e(captureView.tag, "SHZ:setUIHW : " + captureView.textureView.getWidth() + " --- "
                        + captureView.textureView.getHeight());
            } else {
                // Any other orientation value restores the unrotated, unscaled view.
                captureView.rotated = false;
                captureView.textureView.setRotation(0.0F);
                captureView.textureView.setScaleX(1.0F);
                captureView.textureView.setScaleY(1.0F);
            }
        }
    }

    @Override
    public void setTVRotationListener(RotationListener listener) {
        // Stored in a static holder, so a single listener is shared process-wide and each call
        // replaces the previous one.
        TvRotationHolder.listener = listener;
    }

    @Override
    public void setTVSource(String sourceId, final DeviceCallbacks.SourceInfoCallback callback) {
        // Sends a SetSource payload carrying sourceId; the reply reaches callback through the
        // parser.
        String key = KeyData.getKey("Source", "SetSource", sourceId);
        SourceInfoParser sourceInfoParser = new SourceInfoParser();
        sourceInfoParser.start(getServerIp(), key, callback);

    }


    /**
     * 开启屏幕捕捉到的服务（前台服务）
     * 敬请注意需要在Manifest 中注册
     *
     * @param context
     * @param serviceClass 捕捉事件的具体实现
     * @param resultCode   使用MediaProjectionManager，先开户意图，获取resultCode
     * @param data         MediaProjectionManager 返回的意图
     */
    @Override
    public void startForegroundScreenCapture(Context context, Class<? extends Service> serviceClass, int resultCode, Intent data) {

        // Does nothing below Lollipop, where MediaProjection is not available, and capturing stays
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The intent is built and started with the controller's stored context; the context
            // parameter is used only for event reporting.
            Intent intent = new Intent(this.context, serviceClass);
            intent.setAction("START");
            // The service gets the device IP, the projection result code and the projection intent
            // as extras under these keys.
            intent.putExtra("serverip", getServerIp());
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("intent", data);
            // From Android O a service started from the background must use startForegroundService
            // and then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.context.startForegroundService(intent);
            } else {
                this.context.startService(intent);
            }
            // Mirroring is on from here, so the stop calls below stop the service.
            capturing = true;
            EventReporter.getInstance().reportEvent(context, "2");
        }
    }

    /**
     * 开始逆向投屏
     *
     * @param context   应用传过来的
     * @param textureView
     * @param surfaceTexture
     * @param videoWidth
     * @param videoHeight
     * @param captureCallback
     */
    @Override
    public void startReverseScreenCapture(Context context, TextureView textureView, SurfaceTexture surfaceTexture, int videoWidth, int videoHeight, CaptureCallback captureCallback) {
        // Records the given context and its screen size on the MirrorManager singleton;
        // setRequestedOrientation later relies on this context.
        MirrorManager manager = MirrorManager.getInstance();
        manager.context = context ;
        DisplayMetrics dm = manager.context.getResources().getDisplayMetrics();
        manager.screenWidth = dm.widthPixels;
        manager.screenHeight = dm.heightPixels;

        ScreenCaptureView captureView = ScreenCaptureView.getInstance(context);
        int screenWidth = manager.screenWidth;
        int screenHeight = manager.screenHeight;
        captureView.screenWidth = screenWidth;
        captureView.screenHeight = screenHeight;

        // Turns Wi-Fi on if it is off, then reads the current Wi-Fi IPv4 address.
        WifiManager wifiManager = (WifiManager) manager.context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int ipAddress = wifiInfo.getIpAddress();
        // WifiInfo gives the address as an int with the first octet in the lowest byte, so
        // 0x04030201 becomes 1.2.3.4.
        String ip = (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
        ScreenCaptureView.getInstance(context).localIp = ip;

        // The one ScreenCaptureView singleton receives the callback, texture view, surface and
        // sockets, and is also the view's surface and touch listener.
        ScreenCaptureView.getInstance(context).captureCallback = captureCallback;
        ScreenCaptureView textureHolder = ScreenCaptureView.getInstance(context);
        textureHolder.textureView = textureView;
        textureHolder.textureView.setLayoutParams(textureView.getLayoutParams());
        textureHolder.textureView.invalidate();
        textureView.setSurfaceTextureListener(ScreenCaptureView.getInstance(context));
        textureView.setOnTouchListener(ScreenCaptureView.getInstance(context));


        ScreenCaptureView receiver = ScreenCaptureView.getInstance(context);
        receiver.videoWidth = videoWidth;
        receiver.videoHeight = videoHeight;
        // The receiver keeps a Surface built on the supplied SurfaceTexture, together with the
        // video size given here.
        receiver.surface = new Surface(surfaceTexture);
        // 关闭之前的连接
        WebSocket webSocket = receiver.webSocket;
        if (webSocket != null) {
            webSocket.close();
            receiver.webSocket = null;
        }
        // The remote IP comes from DeviceControllerManager's connected device rather than
        // getServerIp, so a device must be connected before this is called.
        receiver.serverIp = DeviceControllerManager.getInstance().getConnectDevice().getDeviceIP();
        // Opens a client WebSocket to that device on port 6000, with the receiver's callback
        // handling the connection.
        WebSocketFactory.getDefaultInstance()
                .websocket("ws://" + receiver.serverIp + ":6000", null, receiver.socketConnectCallback);
        receiver.rotationListener = new ViewRotationListener(receiver);
        // Each of the three local servers is created and started only once and then reused, while
        // the client socket above is reopened on every call.
        if (receiver.controlServer == null) {
            receiver.controlServer = new Server();
            receiver.controlServer.websocket("/", null, receiver.controlRequestCallback);
            Server controlServer = receiver.controlServer;
            controlServer.errorCallback = receiver.controlErrorCallback;
            controlServer.listen(receiver.controlPort);
            Log.d(receiver.tag, "Control Server Listen");
        }
        if (receiver.dataServer == null) {
            receiver.dataServer = new Server();
            receiver.dataServer.websocket("/", null, receiver.dataRequestCallback);
            Server dataServer = receiver.dataServer;
            dataServer.errorCallback = receiver.dataErrorCallback;
            dataServer.listen(receiver.dataPort);
            Log.d(receiver.tag, "Data Server Listen");
        }
        if (receiver.audioServer == null) {
            receiver.audioServer = new Server();
            receiver.audioServer.websocket("/", null, receiver.audioRequestCallback);
            Server audioServer = receiver.audioServer;
            audioServer.errorCallback = receiver.audioErrorCallback;
            audioServer.listen(receiver.audioPort);
            Log.d(receiver.tag, "Audio Server Listen");
        }
        Context receiverContext = receiver.context;
        // The orientation listener is created once with the receiver and its context, and enabled
        // only when it can detect orientation.
        if (receiver.orientationListener == null) {
            receiver.orientationListener = new OrientationListener(receiver, receiverContext, 3);
        }
        if (receiver.orientationListener.canDetectOrientation()) {
            receiver.orientationListener.enable();
        }
        EventReporter.getInstance().reportEvent(context, "4");
    }


    /**
     * 开启屏幕捕捉到的服务（普通后台服务）
     * 敬请注意需要在Manifest 中注册
     *
     * @param context
     * @param resultCode 使用MediaProjectionManager，先开户意图，获取resultCode
     * @param data       MediaProjectionManager 返回的意图
     */
    @Override
    public void startScreenCapture(Context context , int resultCode , Intent data) {
        // Same as startForegroundScreenCapture but always starts DefaultScreenCaptureService and
        // catches any exception, in which case capturing may stay false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(this.context, DefaultScreenCaptureService.class);
                intent.setAction("START");
                intent.putExtra("serverip", getServerIp());
                intent.putExtra("resultCode", resultCode);
                intent.putExtra("intent", data);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.context.startForegroundService(intent);
                } else {
                    this.context.startService(intent);
                }

                // Mirroring is on from here, so the stop calls below stop the service.
                capturing = true;
                EventReporter.getInstance().reportEvent(context, "2");
            }
        }catch (Exception e ) {
            e.printStackTrace();
        }


    }


    /**
     * 在电视端浏览器中打开屏保页面
     */
    @Override
    public void startScreenSaver(PlaybackCallbacks.TransportCallback callback) {
        // Clears capturing, then launches a browser activity on the device through startApp with a
        // fixed intent, a fixed URL and 1 as the second argument.
        resetCapturing();
        StartAppBean.IntentData intentData = new StartAppBean.IntentData();
        intentData.setAction("selsarix.intent.action.browser.no_trans");

        StartAppBean.IntentData.ComponentName cmp = new StartAppBean.IntentData.ComponentName("com.selsarix.app_browser", "com.selsarix.app_browser.BrowserNoTransActivity");
        intentData.setCmp(cmp);
        intentData.setData("https://webapp.mirror.example/screen/index.html");

        startApp("com.selsarix.app_browser", 1, intentData, callback);
    }


    /**
     * 发送截屏
     *
     * @param callback
     */
    @Override
    public void startScreenShot(ScreenShotCallback callback) {
        // The socket of any previous screenshot client is closed first, so only the newest request
        // stays open.
        String buParam = KeyData.getKey("Capture", "Capture");
        if (screenShotTask != null) {
            screenShotTask.closeSocket();
        }
        screenShotTask = null;
        screenShotTask = new CaptureInfoClient();
        String serverIp = getServerIp();
        screenShotTask.connect(serverIp);
        screenShotTask.localIp = serverIp;
        screenShotTask.listener = callback;
        screenShotTask.connectPayload = buParam;
        // The event is reported once the request has been set up, before any reply arrives.
        EventReporter.getInstance().reportEvent(context, "3");
    }


    /**
     * 发送指令打开指定的APP
     *
     * @param tvAppDebugProperty
     * @param packageName        包名
     * @param className          类名
     * @param action             动作
     * @param uri                附带字符串
     * @param callback
     */
    @Override
    public void startTVApp(int tvAppDebugProperty, String packageName, String className, String action, String uri, PlaybackCallbacks.TransportCallback callback) {
        // Packs the component, action and data into an IntentData and passes it to startApp, which
        // also clears capturing.
        StartAppBean.IntentData intent = new StartAppBean.IntentData();
        StartAppBean.IntentData.ComponentName cmp = new StartAppBean.IntentData.ComponentName(packageName, className);
        intent.setCmp(cmp);
        intent.setAction(action);
        intent.setData(uri);
        startApp(packageName, tvAppDebugProperty, intent, callback);
    }


    /**
     * 停止屏幕捕获的前台服务
     * <p>
     * 当前台服务没有开始，不执行
     *
     * @param serviceClass
     */
    @Override
    public void stopForegroundScreenCapture(Context context, Class<? extends Service> serviceClass) {

        // Returns early unless a start method set capturing; the STOP intent is built with the
        // controller's stored context.
        if (capturing == false) {
            return;
        }
        Intent intent = new Intent(this.context, serviceClass);
        intent.setAction("STOP");
        this.context.stopService(intent);
    }

    /**
     * 停止服务
     */
    @Override
    public void stopReverseScreenCapture() {
        // Reverse capture is torn down entirely by MirrorManager and does not touch the capturing
        // flag.
        MirrorManager.getInstance().release();
    }


    /**
     * 停止服务
     */
    @Override
    public void stopScreenCapture(Context context, Class<? extends Service> serviceClass) {

        // Same as stopForegroundScreenCapture; serviceClass has to be the service that was
        // started, for example DefaultScreenCaptureService after startScreenCapture.
        if (capturing == false) {
            return;
        }
        Intent intent = new Intent(this.context, serviceClass);
        intent.setAction("STOP");
        this.context.stopService(intent);
    }

    /**
     * 停止截屏任务
     */
    @Override
    public void stopScreenShot() {
        // Closing and clearing here means a later startScreenShot has no old socket to close.
        if (screenShotTask != null) {
            screenShotTask.closeSocket();
        }
        screenShotTask = null;
    }


    public String getLocalIp() {
        {
            InetAddress localInetAddress = null;
            // Formats the Wi-Fi IP int in the same first-octet-lowest order as
            // startReverseScreenCapture, then passes it through InetAddress; with no context or a
            // failed lookup the result is an empty string.
            if(context != null) {
                WifiManager localWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int i = localWifiManager.getConnectionInfo().getIpAddress();
                String str = String.format("%d.%d.%d.%d", new Object[]{
                        Integer.valueOf(i & 0xFF),
                        Integer.valueOf(i >> 8 & 0xFF),
                        Integer.valueOf(i >> 16 & 0xFF),
                        Integer.valueOf(i >> 24 & 0xFF)});

                try {
                    localInetAddress = InetAddress.getByName(str);

                } catch (UnknownHostException localUnknownHostException) {
                    localUnknownHostException.printStackTrace();
                }
            }
            if (localInetAddress != null)
                return localInetAddress.getHostAddress();
        }
        return "";

    }



    /**
     * 卸载App
     *
     * @param packageName app包名
     */
    @Override
    public void unInstallApp(String packageName) {
        String key = KeyData.getKey("Appstore", "UninstallApp", packageName);
        // Same fire-and-forget command as installApp, with an UninstallApp action.
        new AppListClient().connectWithListener(getServerIp(), key, null);

    }

    public void addDevice(final DeviceInfo device) {
        boolean canAdd = true;
        // A device whose IP matches one already listed is skipped, so the first device seen at an
        // IP wins; listed entries with a null IP never block an addition.
        for (DeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.getDeviceIP() != null && deviceInfo.getDeviceIP().equals(device.getDeviceIP())) {
                canAdd = false;
                break;
            }
        }
        if (!canAdd) {
            return;
        }
        deviceList.add(device);
        // Listeners are notified on the handler thread only for newly added devices; the set is
        // read when the post runs, so listeners removed before then are skipped.
        handler.post(new Runnable() {

            @Override
            public void run() {
                for (DeviceInfoCallback callback : deviceInfoCallbacks) {
                    callback.onDeviceConnectResult(device);
                }
            }

        });
    }







    @Override
    public void removeDevice(Device device) {
        if (device == null) {
            return;
        }
        // Walks backwards so that removing an index does not skip the next entry, and every entry
        // wrapping this device goes; connectDevice is left as it is.
        for (int i = deviceList.size() - 1; i >= 0; i--) {
            if (device.equals(deviceList.get(i).getDevice())) {
                deviceList.remove(i);
            }
        }
    }


    public void startApp(String packageName, int usbLinkPort, StartAppBean.IntentData intentData, PlaybackCallbacks.TransportCallback callback) {
        resetCapturing();

        // Wraps the app start command in a CmdData and turns it into a URI and metadata built
        // around the phone's IP, then sets them on the device's AVTransport like a media push.
        CmdData cmdData = new CmdData(true);
        cmdData.setCmd(StartAppBean.getData(packageName, usbLinkPort, intentData));

        String currentUri = cmdData.getURIForIntent(getLocalIp());
        String currentUriMetaData = cmdData.getMediaData(currentUri);
        // This failure path calls the callback directly, so callback must not be null here.
        if (getConnectDevice() == null || getConnectDevice().getDevice() == null) {
            callback.onTransportFailure(new Exception("连接失败"));
        } else {
            RemoteService avTransportService = findAvTransportService(getConnectDevice().getDevice());
            // A missing AVTransport service and a missing control point each post a different
            // task, which reports the failure on the handler thread.
            if (avTransportService == null) {
                handler.post(new TransportErrorTask(this, callback));
            } else {
                SetUriCallbackTask setUriCallbackTask = new SetUriCallbackTask(this, avTransportService, currentUri, currentUriMetaData, callback);
                if (getControlPoint() == null) {
                    handler.post(new TransportFailureTask(this, callback));
                } else {
                    // Hands the SetUriCallbackTask to the UPnP control point, which reports the
                    // outcome through callback.
                    getControlPoint().execute(setUriCallbackTask);
                }
            }
        }

    }


    public final DeviceInfo parseDeviceInfo(DeviceInfo deviceInfo, String description) {
        // Expects JSON whose param field is a string holding more JSON; each non-empty field found
        // there overwrites the matching DeviceInfo property, which is changed in place and
        // returned.
        if (TextUtils.isEmpty(description)) {
            return deviceInfo;
        }
        // getString throws on a missing key, so fields are read in this fixed order and a missing
        // one stops the rest; invalid JSON leaves deviceInfo unchanged.
        try {
            JSONObject jsonObject = new JSONObject(description);
            String param = jsonObject.getString("param");
            if (TextUtils.isEmpty(param)) {
                return deviceInfo;
            }
            jsonObject = new JSONObject(param);

            String model = jsonObject.getString("model");
            if (!TextUtils.isEmpty(model)) {
                deviceInfo.setDeviceModel(model);
            }

            String mac = jsonObject.getString("mac");
            if (!TextUtils.isEmpty(mac)) {
                deviceInfo.setDeviceMac(mac);
            }

            String chip = jsonObject.getString("chip");
            if (!TextUtils.isEmpty(chip)) {
                deviceInfo.setDeviceChip(chip);
            }

            String skymid = jsonObject.getString("skymid");
            if (!TextUtils.isEmpty(skymid)) {
                deviceInfo.setDeviceSkymid(skymid);
            }

            String version = jsonObject.getString("version");
            if (!TextUtils.isEmpty(version)) {
                deviceInfo.setDeviceVersion(version);
            }

            String activeId = jsonObject.getString("activeId");
            if (!TextUtils.isEmpty(activeId)) {
                deviceInfo.setDeviceID(activeId);
            }

        } catch (JSONException e) {
            // 缺少字段时保留已解析的信息
        }

        return deviceInfo;
    }





}
