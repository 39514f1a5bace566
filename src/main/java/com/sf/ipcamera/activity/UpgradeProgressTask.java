/*
 * Runs on the UI thread for each progress report, re-enabling the row and redrawing the list so
 * the new percentage shows.
 */
package com.sf.ipcamera.activity;

class UpgradeProgressTask implements Runnable {
    UpgradeProgressTask(OtaUpgradeListener f) {
        listener = f;
    }

    @Override
    public void run() {
        listener.view.setEnabled(true);
        listener.activity.adapter.notifyDataSetChanged();
    }

    final OtaUpgradeListener listener;
}
