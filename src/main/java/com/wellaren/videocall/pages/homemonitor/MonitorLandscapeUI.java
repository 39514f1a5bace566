/*
 * Landscape variant of the monitor controls. It supplies the landscape pad drawables and looks up
 * the fullscreen container, the overlay and the auto-track row under the landscape root. Its back
 * button returns to portrait, and it shows or hides the auto-track row from the support value the
 * activity reports.
 */
package com.wellaren.videocall.pages.homemonitor;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.HomeMonitorActivity;
import com.selsarix.tvpi.library.utils.ThreadManager;
import com.selsarix.videocall.message.camera.MovingFlowSupportType;

public class MonitorLandscapeUI extends MonitorBaseUI {

    /**
     * Assigned in findViews during the super constructor; an initializer here would run after that
     * and overwrite it.
     */
    private RelativeLayout autoTrackLayout;

    public MonitorLandscapeUI(View contentView, String roomId, long remoteId, HomeMonitorActivity activity) {
        super(contentView, roomId, remoteId, activity);
        // Set after the super constructor, so logs written during construction still use the
        // previous tag. Because TAG is static, this also renames the logs of every other instance.
        TAG = "MonitorLandscapeUI";
    }

    @Override
    protected void initResources() {
        bgUpRes = R.drawable.bg_camera_l_control_up;
        bgDownRes = R.drawable.bg_camera_l_control_down;
        bgLeftRes = R.drawable.bg_camera_l_control_left;
        bgRightRes = R.drawable.bg_camera_l_control_right;
        bgDirectionRes = R.drawable.bg_camera_l_control_directtion;
    }

    @Override
    protected void switchToPortrait() {
        // Locks the activity to portrait, shows the portrait layout and records the click.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.showPortraitUI();
        activity.submitBtnClick("竖屏");
    }

    @Override
    public void onIsSupportAutoTrack(int cameraAutoTrack) {
        super.onIsSupportAutoTrack(cameraAutoTrack);
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                // Any support value other than NOT_SUPPORT shows the row.
                if (MovingFlowSupportType.NOT_SUPPORT.getState() == autoTrackSupport) {
                    autoTrackLayout.setVisibility(View.GONE);
                } else {
                    autoTrackLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void findViews() {
        monitorView = contentView.findViewById(R.id.home_monitor_landscape);
        surfaceContainer = monitorView.findViewById(R.id.fullscreen_surface_container);
        overlayView = monitorView.findViewById(R.id.view_overlay_landscape);

        autoTrackLayout = monitorView.findViewById(R.id.rl_auto_track);
    }
}
