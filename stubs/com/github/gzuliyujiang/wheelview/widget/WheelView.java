// Stand-in for AndroidPicker 3.x/4.x (com.github.gzuliyujiang, not served): only the members this app calls.
package com.github.gzuliyujiang.wheelview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of text items: drag or fling, it settles on one item shown between two lines. */
public class WheelView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int selected;
    /** Scroll offset in px relative to the selected item (positive = dragged down). */
    private float offset;
    private int visibleItemCount = 5;
    private int textColor = 0xFF888888;
    private int selectedTextColor = 0xFF000000;
    private int lineColor = 0xFFDDDDDD;
    private float lineSize;
    private boolean lineVisible = true;
    private float lastY;
    private VelocityTracker velocity;
    private ValueAnimator animator;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        float sd = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * sd);
        lineSize = d;
    }

    public void setData(List<?> data) {
        this.data = data != null ? data : new ArrayList<>();
        if (selected >= this.data.size()) selected = Math.max(0, this.data.size() - 1);
        offset = 0;
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setDefaultPosition(int position) {
        if (animator != null) animator.cancel();
        selected = Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
    }

    /** Selects the item equal to value (or whose text equals it), if present. */
    public void setDefaultValue(Object value) {
        for (int i = 0; i < data.size(); i++) {
            Object o = data.get(i);
            if (o.equals(value) || formatItem(o).equals(String.valueOf(value))) {
                setDefaultPosition(i);
                return;
            }
        }
    }

    public int getCurrentPosition() {
        return selected;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return data.isEmpty() ? null : (T) data.get(selected);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(3, count | 1);
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setIndicatorColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setIndicatorSize(float px) {
        lineSize = px;
        invalidate();
    }

    public void setIndicatorEnabled(boolean enabled) {
        lineVisible = enabled;
        invalidate();
    }

    /** Text shown for an item. */
    public String formatItem(Object item) {
        return String.valueOf(item);
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxW = textPaint.measureText("0000");
        for (Object o : data) maxW = Math.max(maxW, textPaint.measureText(formatItem(o)));
        int w = resolveSize((int) maxW + getPaddingLeft() + getPaddingRight() + (int) textPaint.getTextSize(), widthMeasureSpec);
        int h = resolveSize((int) (itemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight();
        float cy = getHeight() / 2f;
        float cx = getWidth() / 2f;
        int half = visibleItemCount / 2 + 1;
        int shift = (int) Math.floor(offset / ih + 0.5f);
        for (int i = -half - shift - 1; i <= half - shift + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) continue;
            float y = cy + i * ih + offset;
            float dist = Math.abs(y - cy) / ih;
            if (dist > half) continue;
            boolean center = dist < 0.5f;
            textPaint.setColor(center ? selectedTextColor : textColor);
            textPaint.setAlpha(center ? 255 : (int) (255 * Math.max(0.25f, 1 - dist / half)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(formatItem(data.get(index)), cx, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
        if (lineVisible && lineSize > 0) {
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(lineSize);
            canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, linePaint);
            canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastY;
                lastY = event.getY();
                scrollBy(dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocity.computeCurrentVelocity(1000);
                float v = velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                float ih = itemHeight();
                int extra = Math.abs(v) > 800 ? (int) (v / 800f) : 0;
                int target = (int) Math.floor(offset / ih + 0.5f) + extra;
                settle(target * ih);
                return true;
            }
            default:
                return true;
        }
    }

    /** Moves the wheel by dy px, rolling the selection over whole items and clamping at the ends. */
    private void scrollBy(float dy) {
        float ih = itemHeight();
        offset += dy;
        while (offset > ih / 2 && selected > 0) {
            offset -= ih;
            selected--;
        }
        while (offset < -ih / 2 && selected < data.size() - 1) {
            offset += ih;
            selected++;
        }
        float max = ih / 2;
        if (selected == 0 && offset > max) offset = max;
        if (selected == data.size() - 1 && offset < -max) offset = -max;
        invalidate();
    }

    private void settle(float targetOffset) {
        if (animator != null) animator.cancel();
        final float[] last = {offset};
        ValueAnimator a = ValueAnimator.ofFloat(offset, targetOffset);
        a.setDuration(250);
        a.addUpdateListener(an -> {
            float value = (Float) an.getAnimatedValue();
            scrollBy(value - last[0]);
            last[0] = value;
        });
        a.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) return;
                offset = 0;
                invalidate();
                if (listener != null) listener.onWheelSelected(WheelView.this, selected);
            }
        });
        animator = a;
        a.start();
    }
}
