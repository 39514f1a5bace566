/*
 * Turns single-finger gestures on a touch pad into remote-control commands: a swipe beyond a pixel
 * threshold becomes one of four directional calls, and a tap becomes a confirm. Touch down records
 * the start point, each move recomputes the direction from that point, and release dispatches the
 * last computed direction and resets it. A tap also centres an extra image view on the touch-down
 * point. Every event is first passed to the circle_move_view child, and the parent is told not to
 * intercept, so the gesture stays with this view.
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
import android.widget.RelativeLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ScreenUtils;

public class RemoteCtrlView extends RelativeLayout {
    private static final String TAG = RemoteCtrlView.class.getSimpleName();

    private RemoteCtrlCallback callback;
    private AnimationDrawable moveAnimDrawable;
    private AnimationDrawable swipeAnimDrawable;
    private ImageView moveImageView;
    private ImageView swipeAnimView;

    /**
     * Minimum travel in pixels, as MotionEvent reports coordinates, along an axis before a gesture
     * counts as a swipe.
     */
    protected int threshold = 150;
    protected float touchDownX;
    protected float touchDownY;

    protected static final int DIRECTION_LEFT = 1;
    protected static final int DIRECTION_RIGHT = 2;
    protected static final int DIRECTION_TOP = 3;
    protected static final int DIRECTION_BOTTOM = 4;
    protected static final int DIRECTION_NONE = 5;
    /**
     * Holds the result of the latest move; cleared on each touch down and after each release.
     */
    protected int direction = DIRECTION_NONE;

    private Context context;

    public RemoteCtrlView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RemoteCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RemoteCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remote_ctrl_view, this);

        moveImageView = new ImageView(context);
        RelativeLayout.LayoutParams moveImageViewParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2Px(getContext(), 113), ScreenUtils.dp2Px(getContext(), 115));
        moveImageView.setLayoutParams(moveImageViewParams);
        // Added after inflation, so it is the last child and is drawn above the inflated content;
        // with no layout rules it sits at the top-left, offset only by the margins layoutView
        // sets.
        addView(moveImageView);

        swipeAnimView = (ImageView) findViewById(R.id.swipe_anim_iv);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = true;

        CircleMoveView circle_move_view = (CircleMoveView) findViewById(R.id.circle_move_view);
        circle_move_view.onTouchEventDraw(event);

        getParent().requestDisallowInterceptTouchEvent(true);
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = touchX;
                touchDownY = touchY;
                // Clearing here keeps a new gesture from inheriting the direction of one that
                // ended without ACTION_UP, such as a cancelled one.
                direction = DIRECTION_NONE;
                if (callback != null)
                    callback.onActionDown();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = touchX - touchDownX;
                float moveY = touchY - touchDownY;
                float xOffset = Math.abs(moveX);
                float yOffset = Math.abs(moveY);

                //划动方向的判断
                computeDirection(xOffset, yOffset, moveX, moveY);

                break;
            default:
                // Other actions, such as ACTION_CANCEL, go to the base class and dispatch no
                // command.
                eventConsumed = super.onTouchEvent(event);
                break;
        }
        return eventConsumed;
    }

    public void setRemoteCtrlCallback(RemoteCtrlCallback remoteCtrlCallback) {
        this.callback = remoteCtrlCallback;
    }

    public interface RemoteCtrlCallback {
        public void onMoveLeft();

        public void onMoveRight();

        public void onMoveTop();

        public void onMoveBottom();

        public void onConfirm();

        public void onActionDown();
    }

    private void moveView(float x, float y) {
        layoutView(moveImageView, (int)x, (int)y);
        invalidate();
    }

    private void layoutView(View review, int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) review.getLayoutParams();
        // Uses margins to centre the view on the point: a 226 px wide view at x = 300 gets a left
        // margin of 187. Only the right and bottom edges are clamped: at x = 1000 on a 1080 px
        // screen left is 887, and since 1080 - 887 = 193 is under 226 it becomes 854. Near the
        // left or top the margin can go negative.
        int left = x - params.width / 2;
        int t = y - params.height / 2;
        int w = ScreenUtils.getDeviceWidth(getContext());
        int h = ScreenUtils.getDeviceHeight(getContext());
        if (w - left < params.width) {
            left = w - params.width;
        }


        if (h - t < params.height) {
            t = h - params.height;
        }

        Log.d(TAG, "setLayout: w:" + params.width + "  h:" + params.height);
        params.setMargins(left, t, 0, 0);
        review.setLayoutParams(params);
    }

    private void computeDirection(float xOffset, float yOffset, float moveX, float moveY) {
        // With both axes past the threshold the larger offset wins and a tie goes vertical: moveX
        // = -200, moveY = 160 gives left. This test is strict and the ones below are not, so
        // offsets of exactly 150 across and 200 down resolve to left.
        if (xOffset > threshold && yOffset > threshold) {
            if (xOffset > yOffset) {
                if (moveX < 0) {
                    direction = DIRECTION_LEFT;
                } else {
                    direction = DIRECTION_RIGHT;
                }
            } else {
                if (moveY < 0) {
                    direction = DIRECTION_TOP;
                } else {
                    direction = DIRECTION_BOTTOM;
                }
            }
        } else if (xOffset >= threshold) {
            if (moveX < 0) {
                direction = DIRECTION_LEFT;
            } else {
                direction = DIRECTION_RIGHT;
            }
        } else if (yOffset >= threshold) {
            if (moveY < 0) {
                direction = DIRECTION_TOP;
            } else {
                direction = DIRECTION_BOTTOM;
            }
        } else {
            // Drifting back under the threshold before release turns the gesture back into a tap.
            direction = DIRECTION_NONE;
        }
    }

    private void onTouchUp() {
        switch (direction) {
            case DIRECTION_LEFT:
                if (callback != null)
                    callback.onMoveLeft();
                break;
            case DIRECTION_RIGHT:
                if (callback != null)
                    callback.onMoveRight();
                break;
            case DIRECTION_TOP:
                if (callback != null)
                    callback.onMoveTop();
                break;
            case DIRECTION_BOTTOM:
                if (callback != null)
                    callback.onMoveBottom();
                break;
            case DIRECTION_NONE:
                // A release with no direction counts as a tap, so the image is placed where the
                // finger went down, not where it lifted.
                moveView(touchDownX, touchDownY);
                if (callback != null)
                    callback.onConfirm();
                break;
        }
        direction = DIRECTION_NONE;
    }
}
