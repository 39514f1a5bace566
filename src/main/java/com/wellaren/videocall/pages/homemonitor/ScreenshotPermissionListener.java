/*
 * Handles the storage permission result for a snapshot request. On grant it saves a frame of the
 * remote stream as a timestamped JPEG in SNAPSHOT_DIR through the RTC engine and records the
 * click; on denial it shows a toast. The outcome of the capture comes back through
 * SnapshotCallback.
 */
package com.wellaren.videocall.pages.homemonitor;

import android.util.Log;

import com.wellaren.videocall.base.BasePermissionActivity;
import com.selsarix.tvpi.library.utils.FileUtils;
import com.selsarix.videocall.roomcontrol.RoomManager;
import videocall.api.RtcEngineManager;

import java.text.SimpleDateFormat;
import java.util.Date;

class ScreenshotPermissionListener implements BasePermissionActivity.PermissionCallback {
    final MonitorBaseUI ui;

    ScreenshotPermissionListener(MonitorBaseUI monitorbaseui) {
        super();
        ui = monitorbaseui;
    }

    @Override
    public void lossPermission() {
        ui.showGlobalToast("\u9700\u8981\u8BFB\u5199\u5185\u5B58\u6743\u9650\u624D\u80FD\u622A\u56FE");
    }

    @Override
    public void hasPermission() {
        Log.i(MonitorBaseUI.TAG, "takeSnapshot permissionGranted 11: ");
        // If the directory can't be created, nothing is captured and no message is shown.
        if (FileUtils.createDirectory(MonitorBaseUI.SNAPSHOT_DIR)) {
            // The file name is "tvshot-" plus a 14-digit local timestamp and ".jpg", so two
            // captures in the same second get the same name.
            String s = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
            s = (new StringBuilder()).append("tvshot-").append(s).append(".jpg").toString();
            String s1 = (new StringBuilder()).append(MonitorBaseUI.SNAPSHOT_DIR).append(s).toString();
            // The room id comes from RoomManager's current room, not ui.roomId. remoteId is
            // narrowed to int, which keeps only its low 32 bits.
            RtcEngineManager.instance().takeSnapshot(RoomManager.instance().getCurRoom().getRoomId(),
                    (int) ui.remoteId, s1, new SnapshotCallback(this, s1));
            ui.activity.submitBtnClick("\u622A\u56FE");
        }
    }
}
