/*
 * Runs on the UI thread after a successful upgrade: it re-enables the row, redraws the list at 100
 * percent and shows a toast with the device name and a completion message.
 */
package com.sf.ipcamera.activity;

import com.sf.ipcamera.utils.ToastUtils;

class UpgradeSuccessTask implements Runnable {
    UpgradeSuccessTask(OtaUpgradeListener tmp) {
        listener = tmp;
    }

    @Override
    public void run() {
        listener.view.setEnabled(true);
        listener.activity.adapter.notifyDataSetChanged();
        ToastUtils.showToast(listener.activity, listener.bean.getName() + "升级完成。");
    }

    final OtaUpgradeListener listener;
}
