/*
 * Draws three equal-sized stroked rings that trail a finger drag at falling opacity, with the
 * fainter rings lagging behind. The host passes touches to onTouchEventDraw: ACTION_DOWN rebuilds
 * the paints and coordinate queues, each ACTION_MOVE pushes the point into all three queue pairs,
 * and each event posts a handler message that calls invalidate. onDraw pops at most one point per
 * ring, so rings pre-filled with 5 and 10 off-screen points replay the path 5 and 10 draws late.
 * ACTION_UP sets every alpha to 0.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.selsarix.tvpi.library.utils.ScreenUtils;

import java.util.LinkedList;

public class CircleMoveView extends View {
    private static final String TAG=CircleMoveView.class.getSimpleName();


    public CircleMoveView(Context context) {
        super(context);
    }

    public CircleMoveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int firstStrokeWidth;
    private int firstRadius;
    private Paint firstPaint;
    private int firstReserved1;
    private int firstReserved2;


    private int secondStrokeWidth;
    private int secondRadius;

    private Paint secondPaint;
    private int secondReserved1;
    private int secondReserved2;


    private int thirdStrokeWidth;
    private int thirdRadius;
    private Paint thirdPaint;
    private int thirdReserved1;
    private int thirdReserved2;


    private boolean drawEnabled = true;
    private boolean visible = true;

    /**
     * Has no alpha byte; each paint calls setAlpha after setColor, which replaces the alpha this
     * colour would give.
     */
    private int color = 0xFFD71C;

    /**
     * Alphas on the 0 to 255 scale: 255, 127 and 51 give roughly 100%, 50% and 20% opacity.
     */
    private int firstAlphaInit = 255;
    private int secondAlphaInit = 127;
    private int thirdAlphaInit = 51;

    private CoordinateQueue circle1X;
    private CoordinateQueue circle1Y;
    private CoordinateQueue circle2X;
    private CoordinateQueue circle2Y;
    private CoordinateQueue circle3X;
    private CoordinateQueue circle3Y;


    /**
     * FIFO of boxed coordinates: put adds at the head and get removes from the tail. get on an
     * empty queue throws, so callers check isEmpty first.
     */
    class CoordinateQueue {

        private LinkedList points = new LinkedList();

        public void put(Object x){
            points.addFirst(x);
        }

        public Object get(){
            return points.removeLast();
        }

        public boolean isEmpty(){
            return points.isEmpty();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Only the X queue is checked because X and Y are always put in pairs, so both queues have
        // the same length. The Float casts work because put autoboxed the floats.
        if (circle1X != null && !circle1X.isEmpty())
            canvas.drawCircle((Float) circle1X.get(), (Float) circle1Y.get(), firstRadius, firstPaint);

        if (circle2X != null && !circle2X.isEmpty())
            canvas.drawCircle((Float) circle2X.get(), (Float) circle2Y.get(), secondRadius, secondPaint);
        if (circle3X != null && !circle3X.isEmpty())
            canvas.drawCircle((Float) circle3X.get(), (Float) circle3Y.get(), thirdRadius, thirdPaint);


    }


    private void initPaints() {

        firstStrokeWidth = ScreenUtils.dp2Px(getContext(),3);
        firstRadius = ScreenUtils.dp2Px(getContext(),30);
        firstPaint = new Paint();
        firstPaint.setAntiAlias(true);
        firstPaint.setColor(color);
        firstPaint.setStyle(Paint.Style.STROKE);
        firstPaint.setStrokeWidth(firstStrokeWidth);// 设置空心的边框宽度
        firstPaint.setAlpha(firstAlphaInit);


        secondStrokeWidth = ScreenUtils.dp2Px(getContext(),3);
        secondRadius = ScreenUtils.dp2Px(getContext(),30);

        secondPaint = new Paint();
        secondPaint.setAntiAlias(true);
        secondPaint.setColor(color);
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setStrokeWidth(secondStrokeWidth);// 设置空心的边框宽度
        secondPaint.setAlpha(secondAlphaInit);

        thirdStrokeWidth = ScreenUtils.dp2Px(getContext(),3);
        thirdRadius = ScreenUtils.dp2Px(getContext(),30);
        Log.d(TAG, "radius3: " + thirdRadius);

        thirdPaint = new Paint();
        thirdPaint.setAntiAlias(true);
        thirdPaint.setColor(color);
        thirdPaint.setStyle(Paint.Style.STROKE);
        thirdPaint.setStrokeWidth(thirdStrokeWidth);// 设置空心的边框宽度
        thirdPaint.setAlpha(thirdAlphaInit);
    }

    /**
     * Points still queued are drawn invisibly. initPaints on the next ACTION_DOWN restores the
     * alphas.
     */
    private void hidePaints() {
        firstPaint.setAlpha(0);
        secondPaint.setAlpha(0);
        thirdPaint.setAlpha(0);
    }

    /**
     * Example: circle2 holds 5 points at (-100, -100), so the first real touch point comes out on
     * its 6th get. circle1 starts empty and draws nothing until a move arrives.
     */
    private void initPoints() {
        circle1X = new CoordinateQueue();
        circle1Y = new CoordinateQueue();

        circle2X = new CoordinateQueue();
        circle2Y = new CoordinateQueue();
        for (int i = 0; i < 5; i++) {
            circle2X.put(-100f);
            circle2Y.put(-100f);
        }
        circle3X = new CoordinateQueue();
        circle3Y = new CoordinateQueue();
        for (int i = 0; i < 10; i++) {
            circle3X.put(-100f);
            circle3Y.put(-100f);
        }
    }




    /**
     * ACTION_DOWN must come before any ACTION_MOVE, since the queues are only created there. Other
     * actions such as ACTION_CANCEL change nothing.
     */
    public void onTouchEventDraw(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initPaints();
                initPoints();
                messageHandler.sendEmptyMessage(MSG_DRAW);
                break;
            case MotionEvent.ACTION_MOVE:
                float pointX = event.getX();
                float pointY = event.getY();

                circle1X.put(pointX);
                circle1Y.put(pointY);
                circle2X.put(pointX);
                circle2Y.put(pointY);
                circle3X.put(pointX);
                circle3Y.put(pointY);


                Log.i("坐标","圆心x："+pointX+"圆心y:"+pointY);
                messageHandler.sendEmptyMessage(MSG_DRAW);
                break;
            case MotionEvent.ACTION_UP:
                // The message is handled later on the handler's looper, so on that thread the
                // alphas are already 0 when invalidate runs.
                messageHandler.sendEmptyMessage(MSG_RESET);
                hidePaints();
                break;
        }
    }

    private static final int MSG_DRAW = 0;
    private static final int MSG_RESET = 1;

    /**
     * The no-argument constructor binds it to the constructing thread's looper. Both messages only
     * request a redraw.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DRAW:
                       invalidate();
                    break;
                case MSG_RESET:
                   invalidate();
                    break;
            }
        }
    };


}
