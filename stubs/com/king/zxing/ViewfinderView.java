// Stand-in for zxing-lite 1.x (com.king.zxing, not served): only the members this app calls; decoding by the served zxing core 3.3.3.
package com.king.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** The scan overlay: dimmed surroundings, a square frame with corners and a moving scan line. */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int maskColor = 0x60000000;
    private int frameColor = 0x7FFFFFFF;
    private int cornerColor = 0xFF1FB3E2;
    private int laserColor = 0xFF1FB3E2;
    private int scannerStart;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame rectangle in view coordinates (valid after layout). */
    public Rect getFrameRect() {
        return frame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = (int) (Math.min(w, h) * 0.625f);
        int left = (w - size) / 2, top = (h - size) / 2;
        frame.set(left, top, left + size, top + size);
        scannerStart = frame.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame.isEmpty()) return;
        int w = getWidth(), h = getHeight();
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cornerColor);
        int len = (int) (16 * d), th = (int) (4 * d);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + th, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + th, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + th, paint);
        canvas.drawRect(frame.right - th, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - th, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + th, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - th, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - th, frame.bottom - len, frame.right, frame.bottom, paint);

        paint.setColor(laserColor);
        canvas.drawRect(frame.left + th, scannerStart, frame.right - th, scannerStart + 2 * d, paint);
        scannerStart += (int) (3 * d);
        if (scannerStart >= frame.bottom) scannerStart = frame.top;
        postInvalidateDelayed(20, frame.left, frame.top, frame.right, frame.bottom);
    }
}
