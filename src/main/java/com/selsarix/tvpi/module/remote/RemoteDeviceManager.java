package com.selsarix.tvpi.module.remote;

import android.content.Context;

import com.selsarix.delib.deservice.data.Device;

import java.util.List;

/**
 * The older screens' name for the TV connection (local media, app store, search, TV source). It is
 * the same connection as RemoteManager: every call goes to RemoteManager's singleton, and its
 * callbacks are RemoteManager's listeners under their older names. The older push calls take
 * (title, url); RemoteManager takes (url, title).
 */
public class RemoteDeviceManager {

    public interface DeviceConnectCallback extends RemoteManager.DeviceConnectListener {
    }

    public interface DeviceScanCallback extends RemoteManager.DeviceScanListener {
    }

    public interface AppStatusCallback extends RemoteManager.AppStatusListener {
    }

    private static RemoteDeviceManager instance;

    private final RemoteManager remote;

    private RemoteDeviceManager(RemoteManager remote) {
        this.remote = remote;
    }

    public static synchronized RemoteDeviceManager getInstance(Context context) {
        if (instance == null || instance.remote != RemoteManager.getInstance(context)) {
            instance = new RemoteDeviceManager(RemoteManager.getInstance(context));
        }
        return instance;
    }

    public Device getConnectedDeviceInfo() {
        return remote.getConnectedDeviceInfo();
    }

    public List<Device> getDeviceInfoList() {
        return remote.getDeviceInfoList();
    }

    public void scanDevices() {
        remote.scanDevices();
    }

    public void connectDevice(Device device) {
        remote.connectDevice(device);
    }

    public int getServicePort() {
        return remote.getServicePort();
    }

    public void pushVideo(String title, String url) {
        remote.pushVideo(url, title);
    }

    public void pushImage(String title, String url) {
        remote.pushImage(url, title);
    }

    public void getAppStatus(String pkg) {
        remote.getAppStatus(pkg);
    }

    public void getAppListStatus(List<String> packages) {
        remote.getAppListStatus(packages);
    }

    public void downloadApp(String pkgName, String name) {
        remote.downloadApp(pkgName, name);
    }

    public void startApp(String pkg, String cmp) {
        remote.startApp(pkg, cmp);
    }

    public void setTvConfig(String key, String value) {
        remote.setTvConfig(key, value);
    }

    public void addDeviceConnectCallback(DeviceConnectCallback callback) {
        remote.addDeviceConnectCallback(callback);
    }

    public void removeDeviceConnectCallback(DeviceConnectCallback callback) {
        remote.removeDeviceConnectCallback(callback);
    }

    public void addDeviceScanCallback(DeviceScanCallback callback) {
        remote.addDeviceScanCallback(callback);
    }

    public void removeDeviceScanCallback(DeviceScanCallback callback) {
        remote.removeDeviceScanCallback(callback);
    }

    public void addAppStatusCallbacks(AppStatusCallback callback) {
        remote.addAppStatusCallbacks(callback);
    }

    public void removeAppStatusCallbacks(AppStatusCallback callback) {
        remote.removeAppStatusCallbacks(callback);
    }
}
