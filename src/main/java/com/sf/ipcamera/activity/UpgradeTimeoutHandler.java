/*
 * Main-looper handler that acts as the upgrade watchdog. startOta schedules message 10001 on it,
 * and OtaUpgradeListener delays or cancels that message. When a message arrives, it marks the
 * device's row as no longer upgrading with progress 100 and posts HandlerTimeoutTask to show the
 * timeout dialog.
 */
package com.sf.ipcamera.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.sf.ipcamera.upgrade.DeviceStatus;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

class UpgradeTimeoutHandler extends Handler {

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Every message is treated as the timeout, since msg.what is not checked; 10001 is the
        // only code sent to it in this code. The OTA instance is not destroyed here, so it stays
        // in otaMap until it is replaced or the activity is destroyed.
        super.handleMessage(msg);
        Log.i("ghyjn_AIRActivity", "upgrade timeout");

        List<DeviceStatus> list = activity.adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            DeviceStatus item = list.get(i);
            if (bean.getDevId().equals(item.getDeviceBean().getDevId())) {
                item.setProgress(100);
                list.get(i).setUpgrade(false);
                list.get(i).setReconnect(false);
            }
        }

        activity.runOnUiThread(new HandlerTimeoutTask(this));
    }

    UpgradeTimeoutHandler(AIReminderActivity activity, Looper mainLooper, DeviceBean deviceBean, View view) {
        super(mainLooper);
        this.activity = activity;
        this.bean = deviceBean;
        this.view = view;
    }

    final AIReminderActivity activity;
    final DeviceBean bean;
    final View view;
}
