package app.dlna.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.pelvalix.mirror.dlna.bean.AudioData;
import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.pelvalix.mirror.dlna.bean.ImageData;
import com.pelvalix.mirror.dlna.bean.VideoData;
import com.selsarix.tvpi.library.base.BaseApplication;

import org.teleal.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import app.dlna.connect.DlnaController;
import sdk.dlna.client.core.callback.DeviceScreenShotCallback;

/**
 * The app's entry to DLNA: a singleton that hands every call to the shared DlnaController (built
 * on the application context the first time it is needed, and again after destroy()). It also
 * keeps whether the phone's screen is being mirrored to the TV (screen-cast mode), which the cast
 * page sets when mirroring starts or stops and the reverse-screen view reads before it starts.
 */
public class DeviceControllerManager implements DeviceController {

    private static volatile DeviceControllerManager instance;

    private volatile boolean screenCastMode;

    private DeviceControllerManager() {
    }

    public static DeviceControllerManager getInstance() {
        if (instance == null) {
            synchronized (DeviceControllerManager.class) {
                if (instance == null) {
                    instance = new DeviceControllerManager();
                }
            }
        }
        return instance;
    }

    /** The controller; created (and its services bound) on the application context when missing. */
    public DlnaController getController() {
        return DlnaController.getInstance(BaseApplication.getContext());
    }

    public boolean isScreenCastMode() {
        return screenCastMode;
    }

    public void setScreenCastMode(boolean screenCastMode) {
        this.screenCastMode = screenCastMode;
    }

    @Override
    public void addDeviceConnectCallBack(DeviceCallbacks.ConnectCallback callback) {
        getController().addDeviceConnectCallBack(callback);
    }

    @Override
    public void addDeviceInfoCallBack(DeviceInfoCallback callback) {
        getController().addDeviceInfoCallBack(callback);
    }

    @Override
    public void closeRemoteControl() {
        getController().closeRemoteControl();
    }

    @Override
    public void connectDeviceByIp(String ip, DeviceCallbacks.ConnectCallback callback) {
        getController().connectDeviceByIp(ip, callback);
    }

    @Override
    public void connectDeviceHistory(DeviceCallbacks.ConnectCallback callback) {
        getController().connectDeviceHistory(callback);
    }

    @Override
    public void connectRemoteControl() {
        getController().connectRemoteControl();
    }

    /** Releases the controller (unbinds its services); the next call builds a new one. */
    @Override
    public void destroy() {
        if (DlnaController.instance != null) {
            DlnaController.instance.destroy();
        }
        screenCastMode = false;
    }

    @Override
    public void findDevice() {
        getController().findDevice();
    }

    @Override
    public void onDeviceReset() {
        getController().onDeviceReset();
    }

    @Override
    public void getAppList(DeviceCallbacks.AppListCallback callback) {
        getController().getAppList(callback);
    }

    @Override
    public DeviceInfo getConnectDevice() {
        return getController().getConnectDevice();
    }

    @Override
    public List<DeviceInfo> getDeviceList() {
        return getController().getDeviceList();
    }

    @Override
    public void getMusicRes(Context context, MediaListCallbacks.AudioListCallback callback) {
        getController().getMusicRes(context, callback);
    }

    @Override
    public HashMap<String, ArrayList<ImageData>> getPictrueRes(Context context) {
        return getController().getPictrueRes(context);
    }

    @Override
    public void getSessionData(String sessionId, DeviceCallbacks.SessionDataCallback callback) {
        getController().getSessionData(sessionId, callback);
    }

    @Override
    public void getTVFunction(DeviceCallbacks.TVFunctionCallback callback) {
        getController().getTVFunction(callback);
    }

    @Override
    public void getTVMediaScource(DeviceCallbacks.MediaSourceCallback callback) {
        getController().getTVMediaScource(callback);
    }

    @Override
    public void getTVRotation(TVRotationCallback callback) {
        getController().getTVRotation(callback);
    }

    @Override
    public void getTVSource(DeviceCallbacks.SourceInfoCallback callback) {
        getController().getTVSource(callback);
    }

    @Override
    public void getVideoRes(Context context, MediaListCallbacks.VideoListCallback callback) {
        getController().getVideoRes(context, callback);
    }

    @Override
    public void installApp(String packageName) {
        getController().installApp(packageName);
    }

    @Override
    public void isRotatable(CheckCallback callback) {
        getController().isRotatable(callback);
    }

    @Override
    public void pushInternetImg(String url, PlaybackCallbacks.PlayCallback callback) {
        getController().pushInternetImg(url, callback);
    }

    @Override
    public void pushInternetVideo(String url, PlaybackCallbacks.PlayCallback callback) {
        getController().pushInternetVideo(url, callback);
    }

    @Override
    public void pushLive(String url) {
        getController().pushLive(url);
    }

    @Override
    public void pushLocalAudio(AudioData data, PlaybackCallbacks.PlayCallback callback) {
        getController().pushLocalAudio(data, callback);
    }

    @Override
    public void pushLocalImg(ImageData data, PlaybackCallbacks.PlayCallback callback) {
        getController().pushLocalImg(data, callback);
    }

    @Override
    public void pushLocalVideo(VideoData data, PlaybackCallbacks.PlayCallback callback) {
        getController().pushLocalVideo(data, callback);
    }

    @Override
    public void removeDeviceConnectCallBack(DeviceCallbacks.ConnectCallback callback) {
        getController().removeDeviceConnectCallBack(callback);
    }

    @Override
    public void removeDeviceInfoCallBack(DeviceInfoCallback callback) {
        getController().removeDeviceInfoCallBack(callback);
    }

    @Override
    public void sendRemoteControl(String keyCode, DeviceCallbacks.RemoteControlCallback listener) {
        getController().sendRemoteControl(keyCode, listener);
    }

    @Override
    public void sendRemoteControl(String keyCode) {
        getController().sendRemoteControl(keyCode);
    }

    @Override
    public void sendRotationTVKey(TVKeyCallback callback) {
        getController().sendRotationTVKey(callback);
    }

    @Override
    public void sendSessionData(String sessionId) {
        getController().sendSessionData(sessionId);
    }

    @Override
    public void setConnectDevice(DeviceInfo device) {
        getController().setConnectDevice(device);
    }

    @Override
    public void setRequestedOrientation(int orientation) {
        getController().setRequestedOrientation(orientation);
    }

    @Override
    public void setTVRotationListener(RotationListener listener) {
        getController().setTVRotationListener(listener);
    }

    @Override
    public void setTVSource(String sourceId, DeviceCallbacks.SourceInfoCallback callback) {
        getController().setTVSource(sourceId, callback);
    }

    @Override
    public void startForegroundScreenCapture(Context context, Class<? extends Service> serviceClass, int resultCode, Intent data) {
        getController().startForegroundScreenCapture(context, serviceClass, resultCode, data);
    }

    @Override
    public void startReverseScreenCapture(Context context, TextureView textureView, SurfaceTexture surfaceTexture,
                                          int videoWidth, int videoHeight, CaptureCallback captureCallback) {
        getController().startReverseScreenCapture(context, textureView, surfaceTexture, videoWidth, videoHeight, captureCallback);
    }

    @Override
    public void startScreenCapture(Context context, int resultCode, Intent data) {
        getController().startScreenCapture(context, resultCode, data);
    }

    @Override
    public void startScreenSaver(PlaybackCallbacks.TransportCallback callback) {
        getController().startScreenSaver(callback);
    }

    @Override
    public void startScreenShot(ScreenShotCallback callback) {
        getController().startScreenShot(callback);
    }

    /** The same request for callers that hold the SDK's screenshot callback (same three methods). */
    public void startScreenShot(final DeviceScreenShotCallback callback) {
        getController().startScreenShot(new ScreenShotCallback() {
            @Override
            public void readey() {
                callback.readey();
            }

            @Override
            public void complete(String url) {
                callback.complete(url);
            }

            @Override
            public void failed(Exception e) {
                callback.failed(e);
            }
        });
    }

    @Override
    public void startTVApp(int tvAppDebugProperty, String packageName, String className, String action, String uri,
                           PlaybackCallbacks.TransportCallback callback) {
        getController().startTVApp(tvAppDebugProperty, packageName, className, action, uri, callback);
    }

    @Override
    public void stopForegroundScreenCapture(Context context, Class<? extends Service> serviceClass) {
        getController().stopForegroundScreenCapture(context, serviceClass);
    }

    @Override
    public void stopReverseScreenCapture() {
        getController().stopReverseScreenCapture();
    }

    @Override
    public void stopScreenCapture(Context context, Class<? extends Service> serviceClass) {
        getController().stopScreenCapture(context, serviceClass);
    }

    @Override
    public void stopScreenShot() {
        getController().stopScreenShot();
    }

    @Override
    public void unInstallApp(String packageName) {
        getController().unInstallApp(packageName);
    }

    @Override
    public void removeDevice(Device device) {
        getController().removeDevice(device);
    }
}
