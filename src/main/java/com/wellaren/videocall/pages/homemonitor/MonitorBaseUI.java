/*
 * Drives the in-call home monitoring controls. A subclass picks the drawables and finds the root,
 * video container and overlay; this class then wires the shared buttons and forwards taps to
 * HomeMonitorActivity for mute, audio, hang-up, snapshot and auto tracking. The up/down buttons
 * send one camera command on release, while the directional pad sends on press and then resends
 * the same direction every 100 ms until release. The activity calls the setters back to update
 * icons, control visibility and the auto-track button, mostly through ThreadManager's UI thread.
 * The per-room auto-track flag lives in SwitchSpUtil: the toggle reads it and
 * setAutoDetectionCondition writes it.
 */
package com.wellaren.videocall.pages.homemonitor;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.HomeMonitorActivity;
import com.wellaren.videocall.pages.view.chat.ChatRenderView;
import com.wellaren.videocall.util.SwitchSpUtil;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils2;
import com.selsarix.tvpi.library.utils.ThreadManager;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.CommonDialog;
import com.selsarix.tvpi.library.views.TextToast;
import com.selsarix.videocall.message.camera.CameraLiftDirection;
import com.selsarix.videocall.message.camera.CameraLiftSupportType;
import com.selsarix.videocall.message.camera.MovingFlowOptType;
import com.selsarix.videocall.message.camera.MovingFlowSupportType;
import com.selsarix.videocall.message.system.AIStandByOptType;

/**
 * 远程看护界面ui组件，提供竖屏与横屏功能界面(视差动画，视图绘制，按钮响应)，底层持有HomeMonitorActivity组件接口
 */
public abstract class MonitorBaseUI implements OnClickListener, OnTouchListener {

    /**
     * Static, so a subclass that reassigns it changes the log tag for every instance and for the
     * snapshot classes that read MonitorBaseUI.TAG.
     */
    protected static String TAG = "MonitorBaseUI";
    /**
     * Period of the directional-pad resend loop, in milliseconds.
     */
    protected static final long REPEAT_INTERVAL_MS = 100;
    /**
     * Computed once when the class loads; ScreenshotPermissionListener creates this directory and
     * saves snapshots into it.
     */
    static final String SNAPSHOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/tvpi/tvshot/";
    protected String roomId;
    protected RelativeLayout cameraControlLayout;
    protected long remoteId;
    protected ImageView hangupButton;
    protected ImageView muteButton;
    protected ImageView screenshotButton;
    protected ImageView backButton;
    protected ImageView audioButton;
    protected View contentView;
    protected TextView versionText;
    protected View overlayView;
    protected FrameLayout surfaceContainer;
    protected View monitorView;
    protected TextView autoTrackButton;
    protected ImageView upButton;
    protected ImageView downButton;
    protected ImageView remoteControlButton;
    /**
     * Last direction chosen by dispatchDirection; sendControlRunnable resends whatever value is
     * here, so it keeps the previous direction when no new one is chosen.
     */
    protected int cameraDirection = 0;
    /**
     * Read once in initViews from the "vibrate" preference, default true; later changes to the
     * preference do not reach this instance.
     */
    protected boolean vibrateEnabled;
    protected CommonDialog exitDialog;
    protected HomeMonitorActivity activity;
    protected LinearLayout cameraControlUpDownLayout;
    /**
     * Stored by onIsSupportAutoTrack; this class only keeps it, and subclasses decide what to show
     * from it.
     */
    protected int autoTrackSupport = MovingFlowSupportType.NOT_SUPPORT.getState();
    /**
     * Gate for the auto-track button: while it equals CLOSE, setCameraAutoTrackState shows the
     * button disabled whatever state it is given.
     */
    protected int aiStandByState = AIStandByOptType.CLOSE.getState();
    protected long lastAutoTrackClickTime = 0L; //跟踪按钮防抖动
    /**
     * Main-looper handler, so the resend loop and toasts run on the UI thread whichever thread
     * calls in.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pad backgrounds per direction, filled by the subclass in initResources before any view is
     * looked up; zero until then.
     */
    protected int bgUpRes = 0;
    protected int bgDownRes = 0;
    protected int bgLeftRes = 0;
    protected int bgRightRes = 0;
    protected int bgDirectionRes = 0;

    /**
     * The order matters. initResources comes first, then initViews, which calls the subclass
     * findViews so that monitorView, surfaceContainer and overlayView exist, then bindListeners,
     * which needs the buttons found there. Subclass overrides run here, before the subclass
     * constructor body.
     */
    public MonitorBaseUI(View contentView, String roomId, long remoteId, HomeMonitorActivity activity) {
        this.contentView = contentView;
        this.roomId = roomId;
        this.remoteId = remoteId;
        this.activity = activity;
        initResources();
        initViews();
        bindListeners();
    }

    protected abstract void initResources();

    /**
     * Looks up every shared control inside monitorView, so findViews must set monitorView first.
     */
    private void initViews() {
        findViews();

        backButton = monitorView.findViewById(R.id.iv_back);
        muteButton = monitorView.findViewById(R.id.iv_mute);
        screenshotButton = monitorView.findViewById(R.id.iv_screenshot);
        hangupButton = monitorView.findViewById(R.id.iv_hangup);
        audioButton = monitorView.findViewById(R.id.iv_audio);
        autoTrackButton = monitorView.findViewById(R.id.iv_auto_track);
        upButton = monitorView.findViewById(R.id.iv_up);
        downButton = monitorView.findViewById(R.id.iv_down);
        versionText = monitorView.findViewById(R.id.tv_version);

        remoteControlButton = monitorView.findViewById(R.id.remote_camera_control);
        cameraControlLayout = monitorView.findViewById(R.id.camera_control_layout);
        cameraControlUpDownLayout = monitorView.findViewById(R.id.camera_control_updown_layout);

        // The version label is filled and then hidden. Both camera control layouts start hidden
        // until setCameraRotateControlLayoutVisible reports a camera type.
        versionText.setText("1.0");
        versionText.setVisibility(View.GONE);

        cameraControlLayout.setVisibility(View.GONE);
        cameraControlUpDownLayout.setVisibility(View.GONE);

        vibrateEnabled = PreferenceHelper.getBoolean(contentView.getContext(), "vibrate", true);

        // aiStandByState is still CLOSE here, so this leaves the auto-track button disabled until
        // the activity reports otherwise.
        setCameraAutoTrackState(-1);
    }

    protected abstract void findViews();

    /**
     * Vibrates for 100 ms on a pad press when the preference allows it.
     */
    private void vibrateIfEnabled() {
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) contentView.getContext().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    }

    /**
     * Asks for storage read and write; ScreenshotPermissionListener then either saves a frame or
     * shows a toast.
     */
    private void takeSnapshot() {
        activity.checkAndRequestPermissions(activity.getString(R.string.vc_permission_storage), new ScreenshotPermissionListener(this),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Clearing first keeps a single renderer in the container when a view is reattached; the
     * renderer fills the container in both directions.
     */
    public void attachSurfaceView(ChatRenderView renderView) {
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(renderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clicks go to onClick, while up, down and the directional pad use onTouch so they see press
     * and release separately. setOnClickListener makes a view clickable, so the auto-track button
     * is set unclickable after its listener is attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        autoTrackButton.setOnClickListener(this);
        upButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);

        /**
         * 初始化自动跟踪按钮状态
         */
        autoTrackButton.setClickable(false);

        remoteControlButton.setOnTouchListener(this);
    }

    /**
     * 关闭相关联的摄像头自动跟踪
     */
    public void closeCameraAutoTrack() {
        // Reads the room's stored flag, default false, and asks the activity to turn tracking off
        // only when the flag is stored as on.
        boolean isEnableCameraAutoTrack = SwitchSpUtil.getBoolean(activity, roomId, false);
        if (isEnableCameraAutoTrack) {  //本地默认值为关闭的
            activity.toggleAutoDetection(false);
        }
    }

    public void detachSurfaceView() {
        surfaceContainer.removeAllViews();
    }

    /**
     * Builds the dialog once and reuses it on later calls. Returns early when there is no activity
     * or the activity is finishing.
     */
    protected void showExitDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = new CommonDialog(activity)
                    .setCenterTpis("是否要退出家庭看护")
                    .setButtonText("取消", "退出")
                    .setOnButtonClickListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onFirstButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSecondButtonClick(Dialog dialog) {
                            // Confirming hangs up, records the click, then dismisses.
                            activity.hangUp();
                            activity.submitBtnClick("挂断");
                            dialog.dismiss();
                        }
                    });
        }
        exitDialog.show();
    }

    /**
     * Only stores the state; the button picks it up at the next setCameraAutoTrackState call.
     */
    public void onAIStandBy(int aiStandByState) {
        this.aiStandByState = aiStandByState;
    }

    @Override
    public void onClick(View v) {
        // Back switches orientation through the subclass; the other buttons delegate to the
        // activity.
        int id = v.getId();
        if (id == R.id.iv_back) {
            switchToPortrait();
        } else if (id == R.id.iv_mute) {
            activity.toggleMute();
        } else if (id == R.id.iv_screenshot) {
            takeSnapshot();
        } else if (id == R.id.iv_hangup) {
            showExitDialog();
        } else if (id == R.id.iv_audio) {
            activity.toggleAudio();
        } else if (id == R.id.iv_auto_track) {
            // A click less than 3000 ms after the last accepted one is dropped without updating
            // the timestamp. For example, after a click accepted at 10000 ms, a click at 12000 is
            // ignored and one at 13000 is accepted. The first click always passes because the
            // timestamp starts at 0.
            long current = System.currentTimeMillis();
            long interval = current - lastAutoTrackClickTime;
            if (interval < 3000) {
                Log.i(TAG, "portrait ivTrack click: time < 3000, return.");
                return;
            }
            lastAutoTrackClickTime = current;

            // Requests the opposite of the stored flag; the stored value changes only when
            // setAutoDetectionCondition runs.
            boolean autoTrackEnabled = SwitchSpUtil.getBoolean(activity, roomId, false);
            activity.toggleAutoDetection(!autoTrackEnabled);
            activity.submitBtnClick(autoTrackEnabled ? "关闭人像跟踪" : "开启人像跟踪");
        }
    }

    public void onIsSupportAutoTrack(int cameraAutoTrack) {
        this.autoTrackSupport = cameraAutoTrack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.iv_up) {
            return onDirectionTouch(event.getAction(), true);
        }
        if (id == R.id.iv_down) {
            return onDirectionTouch(event.getAction(), false);
        }
        if (id == R.id.remote_camera_control) {
            return onRemoteControlTouch(event);
        }
        return false;
    }

    /**
     * Always returns true, so the view keeps receiving events after ACTION_DOWN and sees the
     * release. A press only swaps in the pressed background; the command is sent once, on
     * ACTION_UP. ACTION_CANCEL has no case, so a cancelled gesture keeps the pressed background
     * and sends nothing.
     */
    private boolean onDirectionTouch(int action, boolean up) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cameraControlUpDownLayout.setBackgroundResource(up ? R.drawable.home_monitor_bg_up_gray : R.drawable.home_monitor_bg_down_gray);
                break;
            case MotionEvent.ACTION_UP:
                cameraControlUpDownLayout.setBackgroundResource(R.drawable.home_monitor_bg_gray);
                activity.sendTVCameraControlNotification((up ? CameraLiftDirection.UP : CameraLiftDirection.DONW).getState());
                break;
        }
        return true;
    }

    /**
     * A press steers the camera and starts the resend loop; release or cancel restores the neutral
     * background and stops the loop. A move is accepted but does not change the direction, and any
     * other action returns false.
     */
    private boolean onRemoteControlTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d(TAG, "remoteCameraControl ACTION_DOWN: ");
                // Turns stored auto tracking off before steering.
                closeCameraAutoTrack();
                dispatchDirection(x, y);
                vibrateIfEnabled();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "remoteCameraControl ACTION_UP: ");
                remoteControlButton.setBackgroundResource(bgDirectionRes);
                // Without this removal the runnable keeps reposting itself and the direction keeps
                // being sent.
                handler.removeCallbacks(sendControlRunnable);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.d(TAG, "remoteCameraControl ACTION_MOVE: ");
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Splits the pad into four triangles by its two diagonals. d1 < d2 means the point lies above
     * the line from top-left to bottom-right, and y + H·x/W < H means it lies above the line from
     * bottom-left to top-right. For a 200×100 pad, d2 = 0.5. At (100,10), d1 = 0.1 and 10+50 = 60
     * < 100, so up. At (100,90), 0.9 and 140, so down. At (20,50), 2.5 and 60, so left. At
     * (180,50), 0.28 and 140, so right.
     */
    private void dispatchDirection(float x, float y) {
        int remoteWidth = remoteControlButton.getWidth();
        int remoteHeight = remoteControlButton.getHeight();
        float d1 = y / x;
        float d2 = (float) remoteHeight / remoteWidth;

        // A point exactly on a diagonal matches no branch, so cameraDirection and the background
        // keep their previous values.
        if ((d1 < d2) && (y + remoteHeight * x / remoteWidth < remoteHeight)) {
            Log.d(TAG, "directionDown onClick: 上");
            cameraDirection = CameraLiftDirection.UP.getState();
            remoteControlButton.setBackgroundResource(bgUpRes);
            activity.sendTVCameraControlNotification(CameraLiftDirection.UP.getState());
        } else if ((d1 > d2) && (y + remoteHeight * x / remoteWidth > remoteHeight)) {
            Log.d(TAG, "directionDown onClick: 下");
            cameraDirection = CameraLiftDirection.DONW.getState();
            remoteControlButton.setBackgroundResource(bgDownRes);
            activity.sendTVCameraControlNotification(CameraLiftDirection.DONW.getState());
        } else if ((d1 > d2) && (y + remoteHeight * x / remoteWidth < remoteHeight)) {
            Log.d(TAG, "directionDown onClick: 左");
            cameraDirection = CameraLiftDirection.LEFT.getState();
            remoteControlButton.setBackgroundResource(bgLeftRes);
            activity.sendTVCameraControlNotification(CameraLiftDirection.LEFT.getState());
        } else if ((d1 < d2) && (y + remoteHeight * x / remoteWidth > remoteHeight)) {
            Log.d(TAG, "directionDown onClick: 右");
            cameraDirection = CameraLiftDirection.RIGHT.getState();
            remoteControlButton.setBackgroundResource(bgRightRes);
            activity.sendTVCameraControlNotification(CameraLiftDirection.RIGHT.getState());
        }

        // Scheduled whatever the outcome; sendControlRunnable then resends cameraDirection every
        // 100 ms until ACTION_UP or ACTION_CANCEL removes it.
        handler.postDelayed(sendControlRunnable, REPEAT_INTERVAL_MS);
    }

    /**
     * Sends the current cameraDirection and reposts itself, forming a 100 ms loop that only the
     * removeCallbacks call in onRemoteControlTouch stops.
     */
    private Runnable sendControlRunnable = new Runnable() {
        @Override
        public void run() {
            activity.sendTVCameraControlNotification(cameraDirection);
            handler.postDelayed(sendControlRunnable, REPEAT_INTERVAL_MS);
        }
    };

    /**
     * Gives feedback for a camera move by offsetting the video container 50 px and sliding it back
     * to 0 over one second. UP starts 50 px lower, DONW 50 px higher, LEFT 50 px to the right and
     * RIGHT 50 px to the left. Any other value animates from 0 to 0, so nothing moves.
     */
    public void setAnimation(int direction) {
        Log.i(TAG, "setAnimation direction:" + direction);
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = null;
                if (CameraLiftDirection.UP.getState() == direction) {
                    animator = ObjectAnimator.ofFloat(surfaceContainer, "translationY", 50, 0);
                } else if (CameraLiftDirection.DONW.getState() == direction) {
                    animator = ObjectAnimator.ofFloat(surfaceContainer, "translationY", -50, 0);
                } else if (CameraLiftDirection.LEFT.getState() == direction) {
                    animator = ObjectAnimator.ofFloat(surfaceContainer, "translationX", 50, 0);
                } else if (CameraLiftDirection.RIGHT.getState() == direction) {
                    animator = ObjectAnimator.ofFloat(surfaceContainer, "translationX", -50, 0);
                } else {
                    animator = ObjectAnimator.ofFloat(surfaceContainer, "translationY", 0, 0);
                }
                animator.setDuration(1000);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        });
    }

    /**
     * 设置视频通话静音图标
     */
    public void setAudioIconBackground(boolean microIsClose) {
        // Chooses the closed or open audio drawable from the flag, on the UI thread.
        Log.d(TAG, "setAudioIconBackground: " + microIsClose + "");
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                if (microIsClose) {
                    audioButton.setBackgroundResource(R.drawable.home_monitor_audio_closed);
                } else {
                    audioButton.setBackgroundResource(R.drawable.home_monitor_audio_open);
                }
            }
        });
    }

    /**
     * 结束类调用
     */
    public void destroy() {

    }

    /**
     * Saves the per-room flag that onClick and closeCameraAutoTrack read. It then shows a toast
     * only while this layout is visible, so a hidden layout shows none.
     */
    public void setAutoDetectionCondition(boolean detection) {
        SwitchSpUtil.putBoolean(activity, roomId, detection);
        Log.i(TAG, "setAutoDetectionCondition: visible = " + (monitorView.getVisibility()));
        if (monitorView.getVisibility() == View.VISIBLE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(detection ? "动体跟踪已打开" : "动体跟踪已关闭");
                }
            });
        }
    }

    /**
     * Shows the button disabled and unclickable while AI standby is CLOSE. Otherwise STOP and
     * START make it clickable with the off or on look, -1 disables it, and any other value leaves
     * it unchanged.
     */
    public void setCameraAutoTrackState(int state) {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                if (aiStandByState == AIStandByOptType.CLOSE.getState()) {
                    autoTrackButton.setClickable(false);
                    autoTrackButton.setBackgroundResource(R.drawable.home_monitor_track_disable);
                    return;
                }
                if (MovingFlowOptType.STOP.getState() == state) {
                    autoTrackButton.setClickable(true);
                    autoTrackButton.setBackgroundResource(R.drawable.home_monitor_track_unable);
                } else if (MovingFlowOptType.START.getState() == state) {
                    autoTrackButton.setClickable(true);
                    autoTrackButton.setBackgroundResource(R.drawable.home_monitor_track_able);
                } else if (state == -1) {
                    autoTrackButton.setClickable(false);
                    autoTrackButton.setBackgroundResource(R.drawable.home_monitor_track_disable);
                }
            }
        });
    }

    /**
     * Shows at most one control: the up/down pair for CAMERATYPE_UP_DOWN, the four-way pad for
     * CAMERATYPE_ALL_AROUND, and neither when lifting is not supported. Unknown types leave
     * visibility as it was.
     */
    public void setCameraRotateControlLayoutVisible(int cameraType) {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                if (CameraLiftSupportType.CAMERATYPE_NOSUPPORT_LIFT.getState() == cameraType) {
                    cameraControlLayout.setVisibility(View.GONE);
                    cameraControlUpDownLayout.setVisibility(View.GONE);
                } else if (CameraLiftSupportType.CAMERATYPE_UP_DOWN.getState() == cameraType) {
                    cameraControlLayout.setVisibility(View.GONE);
                    cameraControlUpDownLayout.setVisibility(View.VISIBLE);
                } else if (CameraLiftSupportType.CAMERATYPE_ALL_AROUND.getState() == cameraType) {
                    cameraControlLayout.setVisibility(View.VISIBLE);
                    cameraControlUpDownLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the posted setters. Locking hides the video but keeps
     * its space (INVISIBLE) and shows the overlay; unlocking removes the overlay from the layout.
     */
    public void setLockState(boolean lockState) {
        surfaceContainer.setVisibility(lockState ? View.INVISIBLE : View.VISIBLE);
        overlayView.setVisibility(lockState ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置视频通话静音图标
     */
    public void setMuteIconBackground(boolean microIsClose) {
        Log.d(TAG, "setMuteIconBackground: " + microIsClose + "");
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                if (microIsClose) {
                    muteButton.setBackgroundResource(R.drawable.home_monitor_mute);
                } else {
                    muteButton.setBackgroundResource(R.drawable.home_monitor_unmute);
                }
            }
        });
    }

    /**
     * Does nothing until findViews has set monitorView.
     */
    public void setRootVisibility(int visibility) {
        if (null != monitorView) {
            monitorView.setVisibility(visibility);
        }
    }

    public void showGlobalToast(String message) {
        ToastHelper.showGlobalLong(message);
    }

    public void showToast(String text) {
        // Shows a long toast at the top, offset by 300 dp converted to pixels.
        TextToast.showLong(text, Gravity.TOP, ScreenUtils2.dip2px(300));
    }

    /**
     * Called from the back button; each layout decides what switching means.
     */
    protected abstract void switchToPortrait();


}
