/*
 * Re-enables the tapped device row on the UI thread after the OTA info lookup fails.
 */
package com.sf.ipcamera.activity;

class EnableViewTask implements Runnable {
    EnableViewTask(OtaInfoCallback f) {
        callback = f;
    }

    @Override
    public void run() {
        callback.view.setEnabled(true);
    }

    final OtaInfoCallback callback;
}
