/*
 * Runs on the UI thread after a failed upgrade: it re-enables the row, redraws the list with the
 * reset progress and shows the failure dialog with the SDK's error text.
 */
package com.sf.ipcamera.activity;

class UpgradeFailureTask implements Runnable {
    UpgradeFailureTask(OtaUpgradeListener tmp, String msg) {
        listener = tmp;
        errorMessage = msg;
    }

    @Override
    public void run() {
        listener.view.setEnabled(true);
        listener.activity.adapter.notifyDataSetChanged();
        listener.activity.showUpgradeFailedDialog(listener.bean, errorMessage);
    }

    final OtaUpgradeListener listener;
    final String errorMessage;
}
