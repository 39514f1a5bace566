/*
 * Turns single-finger touches on a remote-control panel into a tap, a horizontal seek drag or a
 * vertical volume drag, and reports each through a callback interface. onTouchEvent records the
 * down point. On the first moves it asks detectGestureStart to pick at most one drag mode, and
 * handleTouchMove then derives a clamped position or percent from the finger's offset. On release,
 * handleActionUp ends the active drag. If no drag started, it reports a tap and moves a cursor
 * image to the down point. The host supplies the duration, the seek start position and the start
 * volume through setters, and drives the progress and volume labels.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.utils.TimeUtils;

/**
 * This view turns one-finger touches into a tap, a horizontal seek drag or a vertical volume drag,
 * and reports each through RemotePlayCtrlCallback.
 */
public class RemotePlayCtrlView extends RelativeLayout {
    private static final String TAG = RemotePlayCtrlView.class.getSimpleName();
    //为判定是手势拖动（快进）
    protected int edgeSlop = 80;
    //左右滑动调节进度时的比例系数
    protected float dragSensitivity = 10;
    private RemotePlayCtrlCallback callback;
    private AnimationDrawable cursorAnimation;
    private Context context;

    /**
     * Base percent for a volume drag. Each volume release overwrites it with the final percent,
     * and setDownVolume only fills it while it is zero.
     */
    protected int downVolume;
    /**
     * The seek drag is measured from this value. Only setDownPosition changes it, so the host must
     * update it between drags.
     */
    protected int downPosition;
    protected int progress;
    //最大音量  和  最大播放进度
    protected int volumeMax;
    /**
     * The upper clamp for progress and the scale of a full-width drag. If it is zero, every seek
     * yields 0.
     */
    protected int duration;
    //当前的音量
    protected int volumePercent;
    //拖动标志位
    protected boolean progressTracking;
    protected boolean volumeTracking;

    //进度
    protected TextView progressText;
    protected ImageView progressForwardIcon;
    protected ImageView progressBackIcon;
    //音量
    protected TextView volumeText;
    protected ImageView volumeIcon;
    //手指左右移动切换进度的手势阙值  以50dp为标准
    protected int gestureThresholdPx;
    //手指第一次按下的X Y坐标
    protected float touchDownX;
    protected float touchDownY;
    /**
     * Sized 113x115dp and positioned purely through margins in placeView.
     */
    private ImageView touchCursor;
    //进度的控制
    protected LinearLayout progressLayout;
    //音量控制
    protected LinearLayout volumeLayout;

    public RemotePlayCtrlView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RemotePlayCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RemotePlayCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout into this view before the lookups so the children can be found. The
     * cursor is added last, so it draws above them.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remote_play_ctrl_view, this);

        progressLayout = findViewById(R.id.remote_play_ctrl_progress_layout);
        progressText = findViewById(R.id.remote_play_ctrl_progress);
        progressForwardIcon = findViewById(R.id.remote_play_ctrl_progress_forward);
        progressBackIcon = findViewById(R.id.remote_play_ctrl_progress_back);
        volumeLayout = findViewById(R.id.remote_play_ctrl_volume_layout);
        volumeText = findViewById(R.id.remote_play_ctrl_volume);
        volumeIcon = findViewById(R.id.remote_play_ctrl_volume_iv);

        gestureThresholdPx = ScreenUtils.dp2Px(getContext(), 50);

        touchCursor = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2Px(getContext(), 113), ScreenUtils.dp2Px(getContext(), 115));
        touchCursor.setLayoutParams(layoutParams);
        addView(touchCursor);
    }

    public void hideProgress() {
        progressLayout.setVisibility(GONE);
    }

    public void hideVolume() {
        volumeLayout.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //禁止父控件拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        //得到当前触摸位置
        float x = event.getX();
        float y = event.getY();

        // The action is compared unmasked, so pointer and cancel actions fall through to the
        // default branch.
        int action = event.getAction();

        switch (action) {
            // 手指 down
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN: ");
                handleActionDown(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "ACTION_MOVE: ");
                // Offsets are taken from the down point rather than the previous move, so each
                // move recomputes the value from the start of the drag.
                float deltaX = x - touchDownX;
                float deltaY = y - touchDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                //判断接触点移动的最小距离为边缘阙值
                if (!progressTracking && !volumeTracking) {
                    detectGestureStart(absDeltaX, absDeltaY);
                }
                // Called on every move, but it changes nothing until a tracking flag is set.
                handleTouchMove(deltaX, deltaY);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP: ");
                handleActionUp();
                break;

            default:
                // Handled actions return true so this view keeps receiving the rest of the touch
                // stream.
                return super.onTouchEvent(event);
        }
        return true;
    }

    private void handleActionUp() {
        if (progressTracking) {
            if (callback != null) {
                callback.onStopTrackingTouch();
            }
        } else if (volumeTracking) {

            if (callback != null) {
                callback.onStopVolumeTouch(volumePercent);
            }
            // The released percent becomes the base for the next volume drag.
            downVolume = volumePercent;
        } else {
            Log.d(TAG, "touchUp: 点击事件");
            if (callback != null) callback.onConfirm();
            // The cursor goes to where the finger went down, not where it lifted.
            moveCursor(touchDownX, touchDownY);
        }
    }

    private void moveCursor(float x, float y) {
        placeView(touchCursor, (int) x, (int) y);
        invalidate();
    }

    /**
     * Centres the view on (left, top), then pulls it back inside the right and bottom screen
     * edges. For example, width 300 at x 1000 on a 1080 screen gives 850, and since 1080-850=230
     * is under 300, the left becomes 780. Negative values are kept as computed.
     */
    private void placeView(View view, int left, int top) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int offsetX = lp.width / 2;
        int offsetY = lp.height / 2;
        left -= offsetX;
        top -= offsetY;
        int deviceWidth = ScreenUtils.getDeviceWidth(getContext());
        int deviceHeight = ScreenUtils.getDeviceHeight(getContext());
        left = deviceWidth - left < lp.width ? deviceWidth - lp.width : left;
        top = deviceHeight - top < lp.height ? deviceHeight - lp.height : top;
        Log.d(TAG, "setLayout: w:" + lp.width + "  h:" + lp.height);
        lp.setMargins(left, top, 0, 0);
        view.setLayoutParams(lp);
    }

    /**
     * Clears both modes so every touch starts undecided.
     */
    private void handleActionDown(float x, float y) {
        touchDownX = x;
        touchDownY = y;
        progressTracking = false;
        volumeTracking = false;
        if (callback != null) callback.onActionDown();
    }

    //处理触摸滑动事件
    private void handleTouchMove(float deltaX, float deltaY) {
        int width = ScreenUtils.getDeviceWidth(getContext());
        int height = ScreenUtils.getDeviceHeight(getContext());
        if (progressTracking) {
            // Drag maps the finger's share of screen width onto duration, scaled down by
            // dragSensitivity. With duration 600, width 1080, deltaX 540 and sensitivity 10, this
            // gives 600*540/1080/10 = 30 added to downPosition. The result is clamped to 0..duration.
            progress = (int) (downPosition + (duration * deltaX / width / dragSensitivity));
            if (progress > duration) {
                progress = duration;
            }
            if (progress < 0) {
                progress = 0;
            }
            if (callback != null) {
                callback.onProgressChanged(progress);
            }
        } else if (volumeTracking) {
            int delta = (int) (-deltaY * 100 * 2 / height);
            Log.d(TAG, "touchMove: deltav" + delta);
            // Upward movement (negative deltaY) raises volume, and a full-height drag shifts it by
            // about 16 points. With height 1920, deltaY -960 and downVolume 40, the result is 40 +
            // 96000/1920/6 = 48.33, truncated to 48, then clamped to 0..100.
            volumePercent = (int) (downVolume * 100 / 100 + (-deltaY * 100 / height / 6));
            if (volumePercent > 100) volumePercent = 100;
            if (volumePercent < 0) volumePercent = 0;
            Log.d(TAG, "touchMove: volumePercent" + volumePercent);
            if (callback != null) {
                callback.onVolumeChaged(volumePercent);
            }
        }
    }

    //边缘手势判定
    private void detectGestureStart(float absDeltaX, float absDeltaY) {
        // Horizontal is tested first, so it wins when both axes pass edgeSlop. If the horizontal
        // edge check then fails, no mode is set on this move and volume is not tried.
        if (absDeltaX > edgeSlop || absDeltaY > edgeSlop) {
            if (absDeltaX >= edgeSlop) {
                if (Math.abs(ScreenUtils.getDeviceWidth(getContext()) - touchDownX) > gestureThresholdPx) {
                    progressTracking = true;
                    if (callback != null) callback.onStartTrackingTouch();
                }
            } else {
                float mayBeMaxDelta = Math.abs(ScreenUtils.getDeviceHeight(getContext()) - touchDownY);
                // Starts a volume drag only when the down point is more than gestureThresholdPx
                // above the bottom edge.
                if (Math.abs(ScreenUtils.getDeviceHeight(getContext()) - touchDownY) > gestureThresholdPx) {
                    volumeTracking = true;
                    if (callback != null) callback.onStartVolumeTouch();
                }
            }
        }
    }

    public void setDownPosition(int position) {
        downPosition = position;
    }

    /**
     * Ignored once downVolume is nonzero, so after a volume drag this call no longer changes the
     * base.
     */
    public void setDownVolume(int volume) {
        if (downVolume == 0) {
            downVolume = volume;
        }
    }

    public void setDurantion(int durantion) {
        this.duration = durantion;
    }

    /**
     * The text comes from TimeUtils.getSeekString. isLand true shows the forward icon and false
     * shows the back icon. INVISIBLE keeps both icon slots in the layout.
     */
    public void setProgress(int progress, boolean isLand) {
        String s = TimeUtils.getSeekString(progress);
        progressText.setText(s);
        if (isLand) {
            progressForwardIcon.setVisibility(VISIBLE);
            progressBackIcon.setVisibility(INVISIBLE);
        } else {
            progressForwardIcon.setVisibility(INVISIBLE);
            progressBackIcon.setVisibility(VISIBLE);
        }
    }

    public void setRemoteCtrlCallback(RemotePlayCtrlCallback callback) {
        this.callback = callback;
    }

    /**
     * Mute swaps both the text colour and the icon background, and unmute restores both.
     */
    public void setVoiceMute(boolean mute) {
        if (mute) {
            volumeText.setTextColor(context.getResources().getColor(R.color.colorBack_ff6686));
            volumeIcon.setBackgroundResource(R.drawable.icon_remote_voice_off_red);
        } else {
            volumeText.setTextColor(context.getResources().getColor(R.color.colorBack_ffd71c));
            volumeIcon.setBackgroundResource(R.drawable.icon_remote_voice_on_yellow);
        }
    }

    public void setVolume(int volume) {
        volumeText.setText("" + volume);
    }

    public void setVolumeMax(int i) {
        volumeMax = i;
    }

    public void showProgress() {
        progressLayout.setVisibility(VISIBLE);
    }

    public void showVolume() {
        volumeLayout.setVisibility(VISIBLE);

    }

    /**
     * Calls arrive in touch order: onActionDown on each down, then either onStartTrackingTouch,
     * onProgressChanged per move and onStopTrackingTouch, or the volume start, change and stop
     * calls with the final percent, or onConfirm for a tap.
     */
    public interface RemotePlayCtrlCallback {
        void onStopTrackingTouch();

        void onStartTrackingTouch();

        void onProgressChanged(int progress);

        void onVolumeChaged(int volume);


        void onActionDown();


        void onConfirm();

        void onStartVolumeTouch();

        void onStopVolumeTouch(int volumePercent);
    }
}
