/*
 * Queries a discovered device for its TV information, then decides whether to list it and whether
 * to make it the connected device. run builds a DeviceInfo from the remote device and calls
 * connect on a TvInfoClient with its IP. It then gives the client the GetTVInfo command and a
 * callback. Success and error run the same steps, and the error path parses with a null message.
 * It adds the device if its name ends in -DLNA, picks it as the connect device by stored IP or
 * name, and then closes the socket.
 */
package app.dlna.connect;

import android.text.TextUtils;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.pelvalix.mirror.dlna.bean.KeyData;

import base.common.core.util.PrefsUtil;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.cmd.TvInfoClient;

import org.teleal.cling.model.meta.Device;

public class TvInfoFetchTask implements Runnable {

    public final DlnaController manager;
    public final Device remoteDevice;

    public TvInfoFetchTask(DlnaController controller, Device remoteDevice) {
        this.manager = controller;
        this.remoteDevice = remoteDevice;
    }

    @Override
    public void run() {
        final TvInfoClient client = new TvInfoClient();
        // A null device ends the task before connect is called, so the client created above goes
        // unused.
        if (remoteDevice == null)
            return;
        final DeviceInfo deviceInfo = new DeviceInfo(remoteDevice);
        String deviceIp = deviceInfo.getDeviceIP();
        String command = KeyData.getKey("TVInfo", "GetTVInfo");
        DeviceCallbacks.TvInfoCallback callback = new DeviceCallbacks.TvInfoCallback() {
            @Override
            public void onGetTvInfo(String message) {
                DeviceInfo deviceInfo1 = manager.parseDeviceInfo(deviceInfo, message);
                // Only names ending in -DLNA are listed. A device named Room-DLNA is added, one
                // named Room is not, and an empty or null name is skipped.
                if (!TextUtils.isEmpty(deviceInfo1.getName()) && deviceInfo1.getName().endsWith("-DLNA"))
                    manager.addDevice(deviceInfo1);
                String lastIp = PrefsUtil.getString(manager.context, "CONNECT_PREPARE_DEVICE_IP");
                // A pending IP takes precedence. When it is set, only an exact IP match is chosen,
                // and the stored value is then set to empty so the match happens once.
                if (!TextUtils.isEmpty(lastIp)) {
                    if (deviceInfo1.getDeviceIP().equals(lastIp)) {
                        manager.setConnectDevice(deviceInfo1);
                        PrefsUtil.putString(manager.context, "CONNECT_PREPARE_DEVICE_IP", "");
                    }
                } else {
                    // With no pending IP, the device must match both the controller's server IP
                    // and the saved device name.
                    if (deviceInfo1.getDeviceIP().equals(manager.getServerIp())) {
                        String name = PrefsUtil.getString(manager.context, "CONNECT_DEVICE_NAME");
                        if (deviceInfo1.getName().equals(name)) {
                            manager.setConnectDevice(deviceInfo1);
                        }
                    }
                }
                client.closeSocket();
            }

            @Override
            public void onGetTvInfoError(Exception e) {
                // Makes the same listing and selection as onGetTvInfo, using what parseDeviceInfo
                // yields from no reply.
                DeviceInfo deviceInfo1 = manager.parseDeviceInfo(deviceInfo, null);
                if (!TextUtils.isEmpty(deviceInfo1.getName()) && deviceInfo1.getName().endsWith("-DLNA"))
                    manager.addDevice(deviceInfo1);
                String lastIp = PrefsUtil.getString(manager.context, "CONNECT_PREPARE_DEVICE_IP");
                if (!TextUtils.isEmpty(lastIp)) {
                    if (deviceInfo1.getDeviceIP().equals(lastIp)) {
                        manager.setConnectDevice(deviceInfo1);
                        PrefsUtil.putString(manager.context, "CONNECT_PREPARE_DEVICE_IP", "");
                    }
                } else {
                    if (deviceInfo1.getDeviceIP().equals(manager.getServerIp())) {
                        String name = PrefsUtil.getString(manager.context, "CONNECT_DEVICE_NAME");
                        if (deviceInfo1.getName().equals(name)) {
                            manager.setConnectDevice(deviceInfo1);
                        }
                    }
                }
                client.closeSocket();
            }
        };
        client.connect(deviceIp);
        client.listener = callback;
        client.connectPayload = command;
    }
}
