package app.dlna.callback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.pelvalix.mirror.dlna.bean.AudioData;
import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.pelvalix.mirror.dlna.bean.ImageData;
import com.pelvalix.mirror.dlna.bean.VideoData;

import org.teleal.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the DLNA controller offers: renderer search and connection, pushes of local and online
 * media, TV apps and queries over the command channel, screenshots, phone-to-TV mirroring and
 * reverse screen. DlnaController implements it; DeviceControllerManager hands it to the app.
 */
public interface DeviceController {

    void addDeviceConnectCallBack(DeviceCallbacks.ConnectCallback callback);

    void addDeviceInfoCallBack(DeviceInfoCallback callback);

    void closeRemoteControl();

    void connectDeviceByIp(String ip, DeviceCallbacks.ConnectCallback callback);

    void connectDeviceHistory(DeviceCallbacks.ConnectCallback callback);

    void connectRemoteControl();

    void destroy();

    void findDevice();

    void onDeviceReset();

    void getAppList(DeviceCallbacks.AppListCallback callback);

    DeviceInfo getConnectDevice();

    List<DeviceInfo> getDeviceList();

    void getMusicRes(Context context, MediaListCallbacks.AudioListCallback callback);

    HashMap<String, ArrayList<ImageData>> getPictrueRes(Context context);

    void getSessionData(String sessionId, DeviceCallbacks.SessionDataCallback callback);

    void getTVFunction(DeviceCallbacks.TVFunctionCallback callback);

    void getTVMediaScource(DeviceCallbacks.MediaSourceCallback callback);

    void getTVRotation(TVRotationCallback callback);

    void getTVSource(DeviceCallbacks.SourceInfoCallback callback);

    void getVideoRes(Context context, MediaListCallbacks.VideoListCallback callback);

    void installApp(String packageName);

    void isRotatable(CheckCallback callback);

    void pushInternetImg(String url, PlaybackCallbacks.PlayCallback callback);

    void pushInternetVideo(String url, PlaybackCallbacks.PlayCallback callback);

    void pushLive(String url);

    void pushLocalAudio(AudioData data, PlaybackCallbacks.PlayCallback callback);

    void pushLocalImg(ImageData data, PlaybackCallbacks.PlayCallback callback);

    void pushLocalVideo(VideoData data, PlaybackCallbacks.PlayCallback callback);

    void removeDeviceConnectCallBack(DeviceCallbacks.ConnectCallback callback);

    void removeDeviceInfoCallBack(DeviceInfoCallback callback);

    void sendRemoteControl(String keyCode, DeviceCallbacks.RemoteControlCallback listener);

    void sendRemoteControl(String keyCode);

    void sendRotationTVKey(TVKeyCallback callback);

    void sendSessionData(String sessionId);

    void setConnectDevice(DeviceInfo device);

    void setRequestedOrientation(int orientation);

    void setTVRotationListener(RotationListener listener);

    void setTVSource(String sourceId, DeviceCallbacks.SourceInfoCallback callback);

    void startForegroundScreenCapture(Context context, Class<? extends Service> serviceClass, int resultCode, Intent data);

    void startReverseScreenCapture(Context context, TextureView textureView, SurfaceTexture surfaceTexture,
                                   int videoWidth, int videoHeight, CaptureCallback captureCallback);

    void startScreenCapture(Context context, int resultCode, Intent data);

    void startScreenSaver(PlaybackCallbacks.TransportCallback callback);

    void startScreenShot(ScreenShotCallback callback);

    void startTVApp(int tvAppDebugProperty, String packageName, String className, String action, String uri,
                    PlaybackCallbacks.TransportCallback callback);

    void stopForegroundScreenCapture(Context context, Class<? extends Service> serviceClass);

    void stopReverseScreenCapture();

    void stopScreenCapture(Context context, Class<? extends Service> serviceClass);

    void stopScreenShot();

    void unInstallApp(String packageName);

    void removeDevice(Device device);
}
