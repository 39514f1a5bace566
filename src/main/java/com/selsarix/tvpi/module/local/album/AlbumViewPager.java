package com.selsarix.tvpi.module.local.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose page can be pulled down to close the screen: a vertical drag moves the page and
 * reports progress (1 at rest, falling with the distance) to the PullListener; released beyond a
 * quarter of the height it finishes, else it springs back. A tap without a drag is a click.
 */
public class AlbumViewPager extends ViewPager {

    private PullListener pullListener;
    private float downX;
    private float downY;
    private boolean pulling;
    private boolean moved;
    private final int touchSlop;

    public AlbumViewPager(Context context) {
        this(context, null);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullProgressListener(PullListener listener) {
        this.pullListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = false;
            moved = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            float dx = Math.abs(ev.getX() - downX);
            if (dy > touchSlop && dy > dx * 2) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dy) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop) {
                    moved = true;
                }
                if (!pulling && dy > touchSlop && dy > Math.abs(ev.getX() - downX) * 2) {
                    pulling = true;
                    if (pullListener != null) {
                        pullListener.startPull();
                    }
                }
                if (pulling) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setTranslationY(Math.max(0, dy));
                    }
                    if (pullListener != null) {
                        pullListener.onProgress(progress(dy));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setTranslationY(0);
                    }
                    if (pullListener != null) {
                        pullListener.stopPull(dy > getHeight() / 4f);
                    }
                    return true;
                }
                if (!moved && ev.getActionMasked() == MotionEvent.ACTION_UP && hasOnClickListeners()) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private float progress(float dy) {
        int h = getHeight();
        if (h <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, 1f - Math.max(0f, dy) / h));
    }
}
