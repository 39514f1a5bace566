/*
 * Portrait-mode home-monitoring screen built on MonitorBaseUI. It finds the portrait views and
 * sizes the video container to a square at full screen width. It wires the two fullscreen buttons
 * so they switch the activity to landscape. Controls start unclickable in bindListeners and become
 * clickable only inside setImageEnable. Tip texts, the loading overlay and which fullscreen button
 * shows are all changed in Runnables handed to ThreadManager's uiThread, and authPending links
 * onNoAuth to setConnectedTip.
 */
package com.wellaren.videocall.pages.homemonitor;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.HomeMonitorActivity;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ThreadManager;
import com.selsarix.videocall.message.camera.MovingFlowSupportType;

/**
 * 用于视频窗口在上方的ui
 */

public class PortraitMonitorUI extends MonitorBaseUI {

    private RelativeLayout loadingLayout; //加载图

    private TextView tipLine1;
    private TextView tipLine2;

    private ImageView fullscreenButton;
    private ImageView fullscreenButton2; // fullscreenButton2用于显示在不支持自动跟踪功能的小窗口。

    /**
     * Set by onNoAuth and never cleared in this class; setConnectedTip only rewrites the tips
     * while this is true.
     */
    private boolean authPending = false;

    /**
     * 4.0 / 4.0 is 1.0, so the container height equals its width.
     */
    private static final float ASPECT_RATIO = (float) (4.0 / 4.0);

    public PortraitMonitorUI(View contentView, String remoteId, long connectId, HomeMonitorActivity activity) {
        super(contentView, remoteId, connectId, activity);
        TAG = "MonitorPortraitUI";
    }

    @Override
    protected void findViews() {
        monitorView = contentView.findViewById(R.id.home_monitor_portrait);
        surfaceContainer = monitorView.findViewById(R.id.small_surface_container);
        overlayView = monitorView.findViewById(R.id.view_overlay_portrait);
        loadingLayout = monitorView.findViewById(R.id.loading_layout);
        fullscreenButton = monitorView.findViewById(R.id.iv_fullscreen);
        fullscreenButton2 = monitorView.findViewById(R.id.iv_fullscreen2);
        tipLine1 = monitorView.findViewById(R.id.tv_tip_line1);
        tipLine2 = monitorView.findViewById(R.id.tv_tip_line2);

        // surfaceContainer宽度取屏幕宽度，高度按比例计算
        int width = ScreenUtils.getDeviceWidth(activity);
        // The container's existing params object is edited in place: a 1080 px wide screen gives
        // width 1080 and height 1080 / 1.0 = 1080.
        ViewGroup.LayoutParams params = surfaceContainer.getLayoutParams();
        params.width = width;
        params.height = (int) (width/ASPECT_RATIO);
    }

    @Override
    protected void initResources() {
        // Points the base class's direction-pad background fields at the portrait drawables.
        bgUpRes = R.drawable.bg_camera_p_control_up;
        bgDownRes = R.drawable.bg_camera_p_control_down;
        bgLeftRes = R.drawable.bg_camera_p_control_left;
        bgRightRes = R.drawable.bg_camera_p_control_right;
        bgDirectionRes = R.drawable.bg_camera_p_control_directtion;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Both fullscreen buttons are dereferenced here, so findViews must already have assigned
        // them.
        fullscreenButton.setOnClickListener(this);
        fullscreenButton2.setOnClickListener(this);
        // Every listed control starts unclickable; setImageEnable turns them back on.
        setViewsClickable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Whichever of the two fullscreen buttons is shown requests landscape, shows the landscape
        // UI and reports the click under the label 全屏.
        if (v.getId() == R.id.iv_fullscreen || v.getId() == R.id.iv_fullscreen2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    // 横屏
            activity.showLandscapeUI();
            activity.submitBtnClick("全屏");
        }
    }

    @Override
    protected void switchToPortrait() {
        // The screen is already portrait, so a request to switch to portrait shows the exit dialog
        // instead.
        showExitDialog();
    }

    @Override
    public void onIsSupportAutoTrack(final int support) {
        super.onIsSupportAutoTrack(support);
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the inherited autoTrackSupport field, not the support argument.
                // NOT_SUPPORT hides auto-track and the normal fullscreen button and shows
                // fullscreenButton2; any other state shows the opposite pair.
                if (MovingFlowSupportType.NOT_SUPPORT.getState() == autoTrackSupport) {
                    autoTrackButton.setVisibility(View.GONE);
                    fullscreenButton.setVisibility(View.GONE);
                    fullscreenButton2.setVisibility(View.VISIBLE);
                } else {
                    autoTrackButton.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                    fullscreenButton2.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setConnectedTip() {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {

                // Only after onNoAuth has shown the waiting-for-authorisation tip does this
                // replace it with the authorised and connecting text; otherwise the tips are left
                // as they are.
                if (authPending) {
                    tipLine1.setText("授权通过");
                    tipLine2.setText("正在连接，请稍后...");
                }
            }
        });
    }

    /**
     * 未得到授权的提示
     */
    public void onNoAuth() {
        // Set before the Runnable is handed off, so a setConnectedTip call made right after this
        // one already sees the flag.
        authPending = true;
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                tipLine1.setText("首次使用家庭看护需等待电视端授权");
                tipLine2.setText("请稍候...");
            }
        });
    }

    public void setImageEnable() {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                // The mute icon follows the activity's current TV mute state, while audio always
                // starts with the closed icon. Clicks are enabled in the same Runnable, after the
                // icons are set.
                muteButton.setBackgroundResource(activity.isTVMute() ? R.drawable.home_monitor_mute : R.drawable.home_monitor_unmute);
                audioButton.setBackgroundResource(R.drawable.home_monitor_audio_closed);
                fullscreenButton.setBackgroundResource(R.drawable.home_monitor_fullscreen);
                fullscreenButton2.setBackgroundResource(R.drawable.home_monitor_fullscreen);
                screenshotButton.setBackgroundResource(R.drawable.home_monitor_screenshot);
                hangupButton.setBackgroundResource(R.drawable.home_monitor_hangup);
                setViewsClickable(true);
            }
        });
    }

    public void showProgress() {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismissProgress() {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置view是否可点击
     */
    private void setViewsClickable(boolean enable) {
        muteButton.setClickable(enable);
        screenshotButton.setClickable(enable);
        hangupButton.setClickable(enable);
        audioButton.setClickable(enable);
        fullscreenButton.setClickable(enable);
        fullscreenButton2.setClickable(enable);
    }
}
