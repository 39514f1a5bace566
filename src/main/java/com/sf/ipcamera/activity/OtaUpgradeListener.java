/*
 * Follows one started firmware upgrade and mirrors its state into the activity's DeviceStatus
 * rows, matched by devId. Every final callback (failure, success, timeout) cancels the pending
 * 10001 watchdog message on the shared handler, releases the OTA instance, sets progress and
 * clears the upgrade and reconnect flags, then posts a UI task. Progress reports restart the
 * 120-second watchdog, so it fires only after two minutes with no progress at all.
 */
package com.sf.ipcamera.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.sf.ipcamera.upgrade.DeviceStatus;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.List;

class OtaUpgradeListener implements IOtaListener {

    /**
     * Resets the row to progress 0 with both flags cleared, then shows the failure dialog with the
     * SDK's message.
     */
    @Override
    public void onFailure(int type, String code, String msg) {
        timeoutHandler.removeMessages(10001);
        ota.onDestroy();

        List<DeviceStatus> list = activity.adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            DeviceStatus item = list.get(i);
            if (bean.getDevId().equals(item.getDeviceBean().getDevId())) {
                item.setProgress(0);
                list.get(i).setUpgrade(false);
                list.get(i).setReconnect(false);
            }
        }
        activity.runOnUiThread(new UpgradeFailureTask(this, msg));

        Log.i("ghyjn_AIRActivity", "upgrade failure, errorCode = " + code + ",errorMessage = " + msg);
    }

    @Override
    public void onFailureWithText(int type, String code, OTAErrorMessageBean bean) {
        // This failure variant is handled like onFailure, with the text as the message.
        onFailure(type, code, bean.text);
    }

    @Override
    public void onProgress(int otaType, int progress) {
        Log.i("ghyjn_AIRActivity", "upgrade progress = " + progress);
        // 当超时倒计时期间有进度回调时更新超时
        timeoutHandler.removeMessages(10001);
        timeoutHandler.sendEmptyMessageDelayed(10001, 120000L);

        List<DeviceStatus> list = activity.adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            DeviceStatus item = list.get(i);
            if (bean.getDevId().equals(item.getDeviceBean().getDevId())) {
                item.setProgress(progress);
                list.get(i).setUpgrade(true);
                // Progress of 99 or 100 also sets the reconnect flag; the activity's tap handler
                // treats this like an upgrade in progress and only shows the busy toast.
                if (progress >= 99) {
                    list.get(i).setReconnect(true);
                }
            }
        }
        activity.runOnUiThread(new UpgradeProgressTask(this));
    }

    @Override
    public void onStatusChanged(int i, int type) {
        Log.i("ghyjn_AIRActivity", "onStatusChanged upgrade otaStatus:" + i + "  otaType:" + type);
    }

    /**
     * Sets progress to 100 with both flags cleared, so later taps go through the normal OTA check
     * again.
     */
    @Override
    public void onSuccess(int i) {
        timeoutHandler.removeMessages(10001);
        ota.onDestroy();

        Log.i("ghyjn_AIRActivity", "upgrade success");
        List<DeviceStatus> list = activity.adapter.getData();
        for (int j = 0; j < list.size(); j++) {
            DeviceStatus item = list.get(j);
            if (bean.getDevId().equals(item.getDeviceBean().getDevId())) {
                item.setProgress(100);
                list.get(j).setUpgrade(false);
                list.get(j).setReconnect(false);
            }
        }
        activity.runOnUiThread(new UpgradeSuccessTask(this));
    }

    /**
     * The SDK's own timeout resets the row like a failure, with progress 0, and shows the timeout
     * dialog.
     */
    @Override
    public void onTimeout(int type) {
        timeoutHandler.removeMessages(10001);
        ota.onDestroy();

        Log.i("ghyjn_AIRActivity", "upgrade timeout");
        List<DeviceStatus> list = activity.adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            DeviceStatus item = list.get(i);
            if (bean.getDevId().equals(item.getDeviceBean().getDevId())) {
                item.setProgress(0);
                list.get(i).setUpgrade(false);
                list.get(i).setReconnect(false);
            }
        }
        activity.runOnUiThread(new UpgradeTimeoutTask(this));

    }

    OtaUpgradeListener(AIReminderActivity activity, Handler handler, ITuyaOta tuyaOta, DeviceBean deviceBean, View view) {
        this.activity = activity;
        this.timeoutHandler = handler;
        this.ota = tuyaOta;
        this.bean = deviceBean;
        this.view = view;
    }


    final AIReminderActivity activity;
    /**
     * The same handler that startOta scheduled message 10001 on; the code 10001 and the 120000 ms
     * delay used here must match startOta.
     */
    final Handler timeoutHandler;
    final ITuyaOta ota;
    final DeviceBean bean;
    final View view;
}
