/*
 * On the UI thread, re-enables the row and uses hasUpgrade and findUpgradeType to choose between
 * showUpgradeDialog and openCameraDetail.
 */
package com.sf.ipcamera.activity;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.List;

class OtaInfoSuccessTask implements Runnable {
    OtaInfoSuccessTask(OtaInfoCallback f, List<UpgradeInfoBean> tmp) {
        callback = f;
        list = tmp;
    }

    @Override
    public void run() {
        callback.view.setEnabled(true);
        final int upgradeType = callback.activity.findUpgradeType(list);
        // 有待升级固件且需强制升级时提示升级
        if (callback.activity.hasUpgrade(list) && upgradeType < 0) {
            callback.activity.showUpgradeDialog(callback.view, callback.ota, callback.bean);

        } else {
            // 不需要升级直接打开实况
            callback.activity.openCameraDetail(callback.bean);
        }
    }

    final OtaInfoCallback callback;
    final List<UpgradeInfoBean> list;
}
