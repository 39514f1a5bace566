package com.selsarix.tvpi.module.remote.siriwave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice wave: a few phase-shifted sine curves across the view whose height follows the last
 * volume level (0 flat, 10 and above full height). startAnim keeps them moving until stopAnim.
 */
public class SiriWaveView extends View {

    private static final int WAVES = 3;
    private static final long FRAME_MS = 30L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private float amplitude;
    private float targetAmplitude;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            phase -= 0.15f;
            amplitude += (targetAmplitude - amplitude) * 0.2f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public SiriWaveView(Context context) {
        super(context);
        init();
    }

    public SiriWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SiriWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFD71C);
    }

    /** volume: 0 (silence) to 10 (loud); larger values count as 10. */
    public void setVolume(int volume) {
        targetAmplitude = Math.max(0, Math.min(10, volume)) / 10f;
        if (!running) {
            amplitude = targetAmplitude;
            invalidate();
        }
    }

    public void startAnim() {
        if (running) {
            return;
        }
        running = true;
        post(frame);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(frame);
        targetAmplitude = 0f;
        amplitude = 0f;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float mid = h / 2f;
        float maxAmp = (h / 2f - paint.getStrokeWidth()) * Math.max(0.05f, amplitude);
        for (int i = 0; i < WAVES; i++) {
            float scale = 1f - i * 0.3f;
            paint.setAlpha(255 - i * 70);
            path.reset();
            for (int x = 0; x <= w; x += 4) {
                float t = (float) x / w;
                // Attenuated towards both ends so the curves meet the centre line at the edges.
                float attenuation = (float) Math.sin(Math.PI * t);
                float y = mid + (float) Math.sin(2 * Math.PI * 1.5f * t + phase + i) * maxAmp * scale * attenuation;
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
