/*
 * Receives the firmware-info result for one tapped device and hands it back to the activity.
 * Success is handled on the UI thread by OtaInfoSuccessTask, which picks either the upgrade prompt
 * or the camera detail. On failure the row is re-enabled and openCameraDetail is still called, so
 * a failed lookup does not stop the camera from being opened.
 */
package com.sf.ipcamera.activity;

import android.util.Log;
import android.view.View;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

class OtaInfoCallback implements IGetOtaInfoCallback {
    OtaInfoCallback(AIReminderActivity activity, View view, ITuyaOta ota, DeviceBean bean) {
        this.activity = activity;
        this.view = view;
        this.ota = ota;
        this.bean = bean;
    }

    @Override
    public void onFailure(String code, String msg) {
        Log.i("CameraSettingActivity", "Get OTA info failed,errorCode=" + code + ",errorMessage=" + msg);
        // Posts the re-enable through the UI thread because the SDK may call back on another
        // thread.
        activity.runOnUiThread(new EnableViewTask(this));
        activity.openCameraDetail(bean);
    }

    @Override
    public void onSuccess(List<UpgradeInfoBean> list) {
        activity.runOnUiThread(new OtaInfoSuccessTask(this, list));
    }

    final AIReminderActivity activity;
    final View view;
    final ITuyaOta ota;
    final DeviceBean bean;
}
