package com.selsarix.tvpi.dlna.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Invisible view whose only drawing is a transparent point; reFresh forces a short burst of
 * redraws.
 */
public class ReFreshView extends View {

    private int frameCount;

    private Paint paint;

    public ReFreshView(Context context) {
        this(context, null);
    }

    public ReFreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReFreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both coordinates fall in 1..100: random in [0,1) times 100, plus 1, truncated. The paint
        // is transparent, so nothing shows.
        canvas.drawPoint((int) ((Math.random() * 100) + 1), (int) ((Math.random() * 100) + 1), paint);

    }


    public void reFresh() {

        frameCount = 0;
        // Ticks every 1000 / 15 = 66 ms after integer division, posted to the UI thread. Cancels
        // after the 31st tick, about 2 s, or once the view is detached, which runs no posted
        // runnable. Each call makes its own Timer, and all of them share frameCount.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isAttachedToWindow()) {
                    timer.cancel();
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        frameCount++;
                        if (frameCount > 30) {
                            timer.cancel();
                            frameCount = 0;
                        }
                        invalidate();
                    }
                });
            }
        }, 0, 1000 / 15);
    }
}
