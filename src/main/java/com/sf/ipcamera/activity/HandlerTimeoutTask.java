/*
 * Runs on the UI thread when the upgrade watchdog fires: it re-enables the device row and shows
 * the failed-upgrade dialog with a request-timeout message.
 */
package com.sf.ipcamera.activity;

class HandlerTimeoutTask implements Runnable {
    HandlerTimeoutTask(UpgradeTimeoutHandler handler) {
        timeoutHandler = handler;
    }

    @Override
    public void run() {
        timeoutHandler.view.setEnabled(true);

        timeoutHandler.activity.showUpgradeFailedDialog(timeoutHandler.bean, "升级请求超时");
    }

    final UpgradeTimeoutHandler timeoutHandler;
}
