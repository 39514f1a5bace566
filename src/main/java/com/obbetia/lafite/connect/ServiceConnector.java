package com.obbetia.lafite.connect;

import android.content.Context;

import com.obbetia.lafite.service.DeviceInfo;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.module.remote.RemoteManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The older remote screens' client of the TV connection (RemoteActivity, RemoteDialogFragment,
 * VoiceFragment, HomeActivity). It used to bind the Lafite service; it is joined with
 * RemoteManager, which has the same API, so both paths drive the one DE connection. The
 * start/bind/unbind calls only tie the RemoteManager to the app's lifetime.
 */
public class ServiceConnector {

    public interface DeviceInfoCallback {
        void onReceiveNotifyInfo(String session, String cmd, String value);
    }

    public interface DeviceConnectCallback {
        void onDeviceConnectResult(DeviceInfo deviceInfo, int status);

        void onDeviceActive(DeviceInfo deviceInfo, int status);

        void onDeviceInactive(DeviceInfo deviceInfo, int status);
    }

    public interface AudioRecordRefusedCallback {
        void onAudioRecordRefused();
    }

    public interface VoiceOnAudioRateCallback {
        void voiceOnAudioRate(int rate);
    }

    private static ServiceConnector instance;

    private final Context context;
    private final Map<DeviceInfoCallback, RemoteManager.DeviceInfoListener> infoListeners = new HashMap<>();
    private final Map<DeviceConnectCallback, RemoteManager.DeviceConnectListener> connectListeners = new HashMap<>();
    private final Map<AudioRecordRefusedCallback, RemoteManager.AudioRecordRefusedListener> refusedListeners = new HashMap<>();
    private final Map<VoiceOnAudioRateCallback, RemoteManager.VoiceAudioRateListener> rateListeners = new HashMap<>();

    private ServiceConnector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ServiceConnector getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceConnector(context);
        }
        return instance;
    }

    private RemoteManager remote() {
        return RemoteManager.getInstance(context);
    }

    private static DeviceInfo toDeviceInfo(Device device) {
        return device == null ? null : new DeviceInfo(device.getName(), device.getIp(), device.getType());
    }

    public void startAndBindService(Context ctx) {
        remote().startAndBindService(ctx);
    }

    public void unbindService(Context ctx) {
        remote().unbindService(ctx);
    }

    public void registerReceiver() {
        remote().registerReceiver();
    }

    public void unregisterReceiver() {
        remote().unregisterReceiver();
    }

    public DeviceInfo getConnectedDeviceInfo() {
        return toDeviceInfo(remote().getConnectedDeviceInfo());
    }

    public void sendKeyCommand(int key) {
        remote().sendKeyCommand(key);
    }

    public void sendTextCommand(String text) {
        remote().sendTextCommand(text);
    }

    public void seekTo(int position, boolean flag) {
        remote().seekTo(position, flag);
    }

    public void setVolume(int volume) {
        remote().setVolume(volume);
    }

    public void setVoiceMute(boolean mute) {
        remote().setVoiceMute(mute);
    }

    public void starRecord() {
        remote().starRecord();
    }

    public void stopRecord() {
        remote().stopRecord();
    }

    public void cancelRecord() {
        remote().cancelRecord();
    }

    public synchronized void addDeviceInfoCallbacks(final DeviceInfoCallback callback) {
        if (callback == null || infoListeners.containsKey(callback)) return;
        RemoteManager.DeviceInfoListener l = new RemoteManager.DeviceInfoListener() {
            @Override
            public void onReceiveNotifyInfo(String controller, String type, String content) {
                callback.onReceiveNotifyInfo(controller, type, content);
            }
        };
        infoListeners.put(callback, l);
        remote().addDeviceInfoCallbacks(l);
    }

    public synchronized void removeDeviceInfoCallbacks(DeviceInfoCallback callback) {
        RemoteManager.DeviceInfoListener l = infoListeners.remove(callback);
        if (l != null) remote().removeDeviceInfoCallbacks(l);
    }

    public synchronized void addDeviceConnectCallback(final DeviceConnectCallback callback) {
        if (callback == null || connectListeners.containsKey(callback)) return;
        RemoteManager.DeviceConnectListener l = new RemoteManager.DeviceConnectListener() {
            @Override
            public void onDeviceConnectResult(Device deviceInfo, int status) {
                callback.onDeviceConnectResult(toDeviceInfo(deviceInfo), status);
            }

            @Override
            public void onDeviceActive(Device deviceInfo, int status) {
                callback.onDeviceActive(toDeviceInfo(deviceInfo), status);
            }

            @Override
            public void onDeviceInactive(Device device, int status) {
                callback.onDeviceInactive(toDeviceInfo(device), status);
            }
        };
        connectListeners.put(callback, l);
        remote().addDeviceConnectCallback(l);
    }

    public synchronized void removeDeviceConnectCallback(DeviceConnectCallback callback) {
        RemoteManager.DeviceConnectListener l = connectListeners.remove(callback);
        if (l != null) remote().removeDeviceConnectCallback(l);
    }

    public synchronized void addAudioRecordRefusedCallback(final AudioRecordRefusedCallback callback) {
        if (callback == null || refusedListeners.containsKey(callback)) return;
        RemoteManager.AudioRecordRefusedListener l = new RemoteManager.AudioRecordRefusedListener() {
            @Override
            public void onAudioRecordRefused() {
                callback.onAudioRecordRefused();
            }
        };
        refusedListeners.put(callback, l);
        remote().addAudioRecordRefusedCallback(l);
    }

    public synchronized void removeAudioRecordRefusedCallback(AudioRecordRefusedCallback callback) {
        RemoteManager.AudioRecordRefusedListener l = refusedListeners.remove(callback);
        if (l != null) remote().removeAudioRecordRefusedCallback(l);
    }

    public synchronized void addVoiceOnAudioRateCallback(final VoiceOnAudioRateCallback callback) {
        if (callback == null || rateListeners.containsKey(callback)) return;
        RemoteManager.VoiceAudioRateListener l = new RemoteManager.VoiceAudioRateListener() {
            @Override
            public void voiceOnAudioRate(int audioRate) {
                callback.voiceOnAudioRate(audioRate);
            }
        };
        rateListeners.put(callback, l);
        remote().addVoiceOnAudioRateCallback(l);
    }

    public synchronized void removeVoiceOnAudioRateCallback(VoiceOnAudioRateCallback callback) {
        RemoteManager.VoiceAudioRateListener l = rateListeners.remove(callback);
        if (l != null) remote().removeVoiceOnAudioRateCallback(l);
    }
}
