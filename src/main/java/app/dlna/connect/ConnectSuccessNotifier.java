/*
 * Runnable that calls onConnectSuccess with the given device on each connect callback registered
 * on the controller.
 */
package app.dlna.connect;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;

import app.dlna.callback.DeviceCallbacks;

/**
 * 连接成功通知
 */
public class ConnectSuccessNotifier implements Runnable {

    public final DlnaController manager;
    public final DeviceInfo device;

    public ConnectSuccessNotifier(DlnaController controller, DeviceInfo device) {
        this.manager = controller;
        this.device = device;
    }

    @Override
    public void run() {
        // The callback list is read when run executes, not when the notifier is built.
        for (DeviceCallbacks.ConnectCallback callback : manager.deviceConnectCallbacks) {
            callback.onConnectSuccess(device);
        }
    }
}
