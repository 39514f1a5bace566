/*
 * Runs on the UI thread when the SDK reports an upgrade timeout: it re-enables the row, redraws
 * the list and shows the failure dialog with a request-timeout message.
 */
package com.sf.ipcamera.activity;

class UpgradeTimeoutTask implements Runnable {
    UpgradeTimeoutTask(OtaUpgradeListener tmp) {
        listener = tmp;
    }

    @Override
    public void run() {
        listener.view.setEnabled(true);
        listener.activity.adapter.notifyDataSetChanged();
        listener.activity.showUpgradeFailedDialog(listener.bean, "升级请求超时");
    }

    final OtaUpgradeListener listener;
}
