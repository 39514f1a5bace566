/*
 * Reports a finished snapshot on the UI thread. Success shows a toast and asks the media scanner
 * to index the saved file so it appears in the gallery; any other result shows a failure toast.
 */
package com.wellaren.videocall.pages.homemonitor;

import android.content.Intent;
import android.net.Uri;

import com.selsarix.videocall.rtc.other.SnapShotResult;

import java.io.File;

class SnapshotResultTask implements Runnable {
    final SnapshotCallback callback;
    final SnapShotResult result;

    SnapshotResultTask(SnapshotCallback snapshotcallback,
                       SnapShotResult snapshotresult) {
        super();
        callback = snapshotcallback;
        result = snapshotresult;
    }

    @Override
    public void run() {
        if (SnapShotResult.SUCCESS == result) {
            callback.listener.ui.showGlobalToast("\u622A\u56FE\u5DF2\u4FDD\u5B58\u5230\u56FE\u5E93");
            // Sends a file Uri for the saved path with the scan action, broadcast through the
            // activity.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(callback.path)));
            callback.listener.ui.activity.sendBroadcast(intent);
        } else {
            callback.listener.ui.showGlobalToast("\u622A\u56FE\u5931\u8D25");
        }
    }
}
