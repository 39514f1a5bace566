/*
 * Draws touch feedback as three stroked rings in one colour whose opacity drops from the inner
 * ring outward. A touch-down centres all rings on the finger and starts a handler loop that fades
 * them in and then out, while onDraw reads the shared mode field to decide what to paint. Each
 * move pushes the finger position into three pairs of coordinate queues and asks the handler to
 * switch to trail drawing. In trail drawing every draw pops one position per ring, so the outer
 * rings, whose queues start with off-screen padding, follow the finger a few frames late. Paints,
 * radii, queues and mode are fields shared by the touch path, the handler and onDraw.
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

public class TouchView extends View {

    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final int MODE_FOUR = 4;
    private static final int MODE_FIVE = 5;
    private static final int MODE_SIX = 6;
    private static final int MODE_SEVEN = 7;
    private static final int MODE_ONE_CIRCLE = 1;
    private static final int MODE_TWO_CIRCLES = 2;
    private static final int MODE_THREE_CIRCLES = 3;
    private static final int MODE_FOUR_CIRCLES = 4;

    private static final String TAG = TouchView.class.getSimpleName();
    private int centerX1;
    private int centerY1;
    private int radius1;

    private int radius2;

    private int centerX2;
    private int centerY2;
    private Paint paint2;
    private int strokeWidth2;
    private int strokeWidth3;
    private int radius3;
    private int centerX3;
    private int centerY3;
    private Paint paint3;

    /**
     * One x/y queue pair per ring; a pair is always put and taken together, so its two queues keep
     * the same length. The pairs stay null until the first move after a touch-down reaches
     * initTrails.
     */
    private TrailQueue xTrail1;
    private TrailQueue yTrail1;
    private TrailQueue xTrail2;
    private TrailQueue yTrail2;

    private TrailQueue xTrail3;
    private TrailQueue yTrail3;
    /**
     * Makes the first onDraw call paint nothing, whatever the mode.
     */
    private boolean skipFirstDraw = true;
    private boolean needsInit = true;
    /**
     * RGB value with a zero alpha byte; each paint calls setAlpha after setColor, so only the
     * per-ring peaks below decide opacity.
     */
    private int color = 0xFFD71C;
    /**
     * Peak alpha per ring: 255 for the inner ring, 127 and 51 for the outer two.
     */
    private int maxAlpha1 = 0xFF;
    private int maxAlpha2 = 0x7F;
    private int maxAlpha3 = 0x33;
    /**
     * Selects what onDraw paints: MODE_ONE draws all rings at their centres, MODE_TWO draws from
     * the queues, and MODE_THREE or MODE_FOUR draw one ring; other values draw nothing. Only
     * MODE_ONE and MODE_TWO are assigned in this class.
     */
    private int mode = MODE_ZERO;

    private Paint paint1;
    private int strokeWidth1;


    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Queue of trail coordinates: put adds at the front, get takes the oldest from the back.
    class TrailQueue {
        private LinkedList items;

        public TrailQueue() {
            this.items = new LinkedList();
        }

        /**
         * The queue must not be empty, as LinkedList.removeLast throws NoSuchElementException
         * then.
         */
        public Object get() {
            return this.items.removeLast();
        }

        public boolean isEmpty() {

            return this.items.isEmpty();
        }

        public void put(Object value) {
            this.items.addFirst(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (skipFirstDraw) {
            skipFirstDraw = false;
            return;
        }
        if (mode == MODE_ONE) {
            canvas.drawCircle(centerX1, centerY1, radius1, paint1);
            canvas.drawCircle(centerX2, centerY2, radius2, paint2);
            canvas.drawCircle(centerX3, centerY3, radius3, paint3);
        } else if (mode == MODE_TWO) {
            Log.d(TAG, "onDraw: is xqueue empty:" + xTrail1.isEmpty());
            if (!xTrail1.isEmpty()) {
                // Each draw consumes one queued point per ring. With 5 and 10 placeholders, ring 2
                // shows the point from five moves earlier and ring 3 from ten, as long as draws
                // keep pace with moves; the cast unboxes the stored Float.
                canvas.drawCircle((float) xTrail1.get(), (float) yTrail1.get(), radius1, paint1);
            }
            if (!xTrail2.isEmpty()) {
                canvas.drawCircle((float) xTrail2.get(), (float) yTrail2.get(), radius2, paint2);
            }
            if (!xTrail3.isEmpty()) {
                canvas.drawCircle((float) xTrail3.get(), (float) yTrail3.get(), radius3, paint3);
            }
        } else if (mode == MODE_THREE) {
            canvas.drawCircle(centerX2, centerY2, radius2, paint2);
        } else if (mode == MODE_FOUR) {
            canvas.drawCircle(centerX3, centerY3, radius3, paint3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture forces the next move to rebuild the paints and queues.
                needsInit = true;
                this.centerX1 = (int) event.getX();
                this.centerY1 = (int) event.getY();
                this.centerX2 = (int) event.getX();
                this.centerY2 = (int) event.getY();
                this.centerX3 = (int) event.getX();
                this.centerY3 = (int) event.getY();
                Log.i("坐标", "圆心x：" + centerX1 + "圆心y:" + centerY1);
                // Fresh paints start at alpha 0 with radii of 44, 60 and 76 dp, so the rings are
                // invisible until fadeIn runs.
                initPaints();
                mode = MODE_ONE;
                // Drops fade ticks left from an earlier touch, so only one fade loop is queued.
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (needsInit) {
                    needsInit = false;
                    // The first move replaces the paints with ones at full peak alpha and all
                    // radii at 44 dp. Fade ticks already queued keep running and act on these new
                    // paints.
                    showPaints();
                    initTrails();
                }
                float x = event.getX();
                float y = event.getY();
                // Every ring's queue receives the same point, boxed as a Float.
                xTrail1.put(x);
                yTrail1.put(y);
                xTrail2.put(x);
                yTrail2.put(y);
                xTrail3.put(x);
                yTrail3.put(y);
                Log.i("坐标", "圆心x：" + x + "圆心y:" + y);
                // The handler's message 2 sets MODE_TWO and invalidates, so the redraw happens on
                // the handler's turn rather than inside the touch callback.
                handler.sendEmptyMessage(MODE_TWO);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: action up");
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Raises each alpha by a fifth of its ring's peak, capped at that peak. From 0 the inner ring
     * goes 51, 102, 153, 204, 255, ending the loop after five ticks. By then ring 2 is at 125
     * (steps of 25) and ring 3 at 50 (steps of 10), just under their peaks.
     */
    private void fadeIn() {
        int final1 = paint1.getAlpha() + maxAlpha1 / 5;
        if (final1 > maxAlpha1) {
            final1 = maxAlpha1;
        }
        paint1.setAlpha(final1);

        int final2 = paint2.getAlpha() + maxAlpha2 / 5;
        if (final2 > maxAlpha2) {
            final2 = maxAlpha2;
        }
        paint2.setAlpha(final2);

        int final3 = paint3.getAlpha() + maxAlpha3 / 5;
        if (final3 > maxAlpha3) {
            final3 = maxAlpha3;
        }
        paint3.setAlpha(final3);
    }


    /**
     * Lowers each alpha by a tenth of its peak and snaps it to 0 once the result falls under that
     * step. From 255 the inner ring goes 230, 205 … 30, then 5 is below 25 and becomes 0 on the
     * tenth tick. Ring 2 (step 12 from 125) and ring 3 (step 5 from 50) also reach 0 on that tick.
     */
    private void fadeOut() {
        int final1 = paint1.getAlpha() - maxAlpha1 / 10;
        if (final1 < maxAlpha1 / 10) {
            final1 = 0;
        }
        paint1.setAlpha(final1);

        int final2 = paint2.getAlpha() - maxAlpha2 / 10;
        if (final2 < maxAlpha2 / 10) {
            final2 = 0;
        }
        paint2.setAlpha(final2);

        int final3 = paint3.getAlpha() - maxAlpha3 / 10;
        if (final3 < maxAlpha3 / 10) {
            final3 = 0;
        }
        paint3.setAlpha(final3);
    }

    private void initPaints() {
        this.strokeWidth1 = 10;
        this.radius1 = ScreenUtils.dp2Px(getContext(), 44f);
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(color);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(strokeWidth1);
        paint1.setAlpha(0);

        this.strokeWidth2 = 10;
        this.radius2 = ScreenUtils.dp2Px(getContext(), 60f);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(color);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(strokeWidth1);
        paint2.setAlpha(0);

        this.strokeWidth3 = 10;
        this.radius3 = ScreenUtils.dp2Px(getContext(), 76f);
        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(color);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(strokeWidth1);
        paint3.setAlpha(0);
    }

    /**
     * Trail paints share the colour and stroke of the touch-down paints, but every ring is 44 dp
     * and starts at its peak alpha instead of 0.
     */
    private void showPaints() {
        this.strokeWidth1 = 10;
        radius1 = ScreenUtils.dp2Px(getContext(), 44f);
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(color);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(strokeWidth1);
        paint1.setAlpha(maxAlpha1);

        this.strokeWidth2 = 10;
        radius2 = ScreenUtils.dp2Px(getContext(), 44f);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(color);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(strokeWidth1);
        paint2.setAlpha(maxAlpha2);

        this.strokeWidth3 = 10;
        radius3 = ScreenUtils.dp2Px(getContext(), 44f);
        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(color);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(strokeWidth1);
        paint3.setAlpha(maxAlpha3);
    }

    /**
     * Recreating the queues discards points left over from an earlier gesture.
     */
    private void initTrails() {
        xTrail1 = new TrailQueue();
        yTrail1 = new TrailQueue();
        xTrail2 = new TrailQueue();
        yTrail2 = new TrailQueue();
        // Off-screen placeholders make the outer circles lag behind the finger.
        for (int i = 0; i < 5; i++) {
            xTrail2.put(-100f);
            yTrail2.put(-100f);
        }
        xTrail3 = new TrailQueue();
        yTrail3 = new TrailQueue();
        for (int i = 0; i < 10; i++) {
            xTrail3.put(-100f);
            yTrail3.put(-100f);
        }
    }

    /**
     * Re-centres ring 2 at the given position with a new 44 dp paint at its peak alpha.
     */
    private void moveSecondCircle(int xPos, int yPos) {
        this.centerX2 = xPos;
        this.centerY2 = yPos;
        this.strokeWidth2 = 10;
        radius2 = ScreenUtils.dp2Px(getContext(), 44f);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(color);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(strokeWidth1);
        paint2.setAlpha(maxAlpha2);
    }

    /**
     * Runs the animation steps on the Looper of the thread that creates the view. Message 0 is a
     * fade-in tick every 20 ms, message 1 a fade-out tick every 30 ms until the inner alpha
     * reaches 0, and message 2 switches to trail drawing. Each tick calls invalidate so onDraw
     * repaints with the new alphas.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fadeIn();
                    invalidate();
                    // Only the inner ring's alpha decides the phase switch, because the outer
                    // rings stop just below their peaks.
                    if (paint1.getAlpha() != maxAlpha1) {
                        handler.sendEmptyMessageDelayed(0, 20);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 30);
                    }
                    break;
                case 1:
                    fadeOut();
                    invalidate();
                    if (paint1.getAlpha() != 0) {
                        handler.sendEmptyMessageDelayed(1, 30);
                    }
                    break;
                case 2:
                    mode = MODE_TWO;
                    invalidate();
                    handler.sendEmptyMessageDelayed(3, 500);
                    break;

            }
        }
    };

}
