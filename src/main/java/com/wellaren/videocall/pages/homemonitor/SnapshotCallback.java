/*
 * Carries the target file path from the capture request through to the result. It passes each
 * result to SnapshotResultTask on the UI thread, because that task shows toasts and sends a
 * broadcast.
 */
package com.wellaren.videocall.pages.homemonitor;

import android.util.Log;

import com.selsarix.tvpi.library.utils.ThreadManager;
import com.selsarix.videocall.rtc.other.SnapShotResult;

class SnapshotCallback implements videocall.api.callback.SnapshotCallback {
    final ScreenshotPermissionListener listener;
    final String path;

    SnapshotCallback(ScreenshotPermissionListener screenshotpermissionlistener,
                     String s) {
        super();
        listener = screenshotpermissionlistener;
        path = s;
    }

    @Override
    public void onTaken(SnapShotResult snapshotresult) {
        // Logs the result, then moves handling onto the UI thread.
        Log.i(MonitorBaseUI.TAG, (new StringBuilder()).append("takeSnapshot onTaken: ").append(snapshotresult.toString()).toString());
        ThreadManager.getInstance().uiThread(new SnapshotResultTask(this, snapshotresult));
    }
}
