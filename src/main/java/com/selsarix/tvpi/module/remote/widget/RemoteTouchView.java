package com.selsarix.tvpi.module.remote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ScreenUtils;

/**
 * The remote's touch pad (the key pad's alternative). A swipe reports its direction as soon as the
 * finger has travelled threshold in one axis, once per gesture, so the caller can repeat the key
 * while the finger stays down; a tap reports confirm. Down and up are reported too, up last, so
 * the caller stops any repeat there. The rings under the finger are drawn by TouchView.
 */
public class RemoteTouchView extends FrameLayout {

    public interface RemoteCtrlCallback {
        void onMoveLeft();

        void onMoveRight();

        void onMoveTop();

        void onMoveBottom();

        void onConfirm();

        void onActionUp();

        void onActionDown();
    }

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;
    private static final int DIRECTION_TOP = 3;
    private static final int DIRECTION_BOTTOM = 4;

    private RemoteCtrlCallback callback;
    private ImageView swipeView;
    private int threshold;
    private float downX;
    private float downY;
    private int direction = DIRECTION_NONE;

    public RemoteTouchView(Context context) {
        super(context);
        init();
    }

    public RemoteTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.remote_touch_view, this);
        swipeView = findViewById(R.id.remote_touch_swipe_iv);
        threshold = ScreenUtils.dp2Px(getContext(), 40);
    }

    public void setRemoteCtrlCallback(RemoteCtrlCallback callback) {
        this.callback = callback;
    }

    /** Hides the swipe arrow shown while a swipe is held. */
    public void swipeAnimStop() {
        swipeView.animate().cancel();
        swipeView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The rings (TouchView) get every event as well; the gesture is read here.
        super.dispatchTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                direction = DIRECTION_NONE;
                if (callback != null) {
                    callback.onActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == DIRECTION_NONE) {
                    direction = directionOf(event.getX() - downX, event.getY() - downY);
                    if (direction != DIRECTION_NONE) {
                        showSwipe(direction);
                        report(direction);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (direction == DIRECTION_NONE && callback != null) {
                    callback.onConfirm();
                }
                direction = DIRECTION_NONE;
                if (callback != null) {
                    callback.onActionUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                direction = DIRECTION_NONE;
                if (callback != null) {
                    callback.onActionUp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The axis with the larger travel wins once it reaches threshold. */
    private int directionOf(float dx, float dy) {
        float ax = Math.abs(dx);
        float ay = Math.abs(dy);
        if (Math.max(ax, ay) < threshold) {
            return DIRECTION_NONE;
        }
        if (ax > ay) {
            return dx < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
        }
        return dy < 0 ? DIRECTION_TOP : DIRECTION_BOTTOM;
    }

    private void report(int dir) {
        if (callback == null) {
            return;
        }
        switch (dir) {
            case DIRECTION_LEFT:
                callback.onMoveLeft();
                break;
            case DIRECTION_RIGHT:
                callback.onMoveRight();
                break;
            case DIRECTION_TOP:
                callback.onMoveTop();
                break;
            case DIRECTION_BOTTOM:
                callback.onMoveBottom();
                break;
            default:
                break;
        }
    }

    private void showSwipe(int dir) {
        int res;
        switch (dir) {
            case DIRECTION_LEFT:
                res = R.drawable.bg_remote_direction_left;
                break;
            case DIRECTION_RIGHT:
                res = R.drawable.bg_remote_direction_right;
                break;
            case DIRECTION_TOP:
                res = R.drawable.bg_remote_direction_up;
                break;
            default:
                res = R.drawable.bg_remote_direction_down;
                break;
        }
        swipeView.setImageResource(res);
        swipeView.setVisibility(View.VISIBLE);
    }
}
