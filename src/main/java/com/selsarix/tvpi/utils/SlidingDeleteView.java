package com.selsarix.tvpi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to uncover its delete button: the row's content and the button sit
 * side by side in the one child; on release it snaps open (more than half the button shown) or
 * closed, and tells its listener. A disabled row does not slide.
 */
public class SlidingDeleteView extends HorizontalScrollView {

    public interface OnDeleteViewStateChangedListener {
        void onVisibile();

        void onGone();

        void onDownOrMove();
    }

    /** True while the delete button is uncovered. */
    public boolean deleteViewVisible;

    private boolean enable = true;
    private OnDeleteViewStateChangedListener listener;

    public SlidingDeleteView(Context context) {
        super(context);
        init();
    }

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable && getScrollX() != 0) {
            scrollTo(0, 0);
            deleteViewVisible = false;
        }
    }

    public void setOnDeleteViewStateChangedListener(OnDeleteViewStateChangedListener listener) {
        this.listener = listener;
    }

    /** How far the row slides: the part of the child wider than this view (the delete button). */
    private int slideWidth() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onDownOrMove();
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                int width = slideWidth();
                if (width > 0 && getScrollX() > width / 2) {
                    smoothScrollTo(width, 0);
                    deleteViewVisible = true;
                    if (listener != null) {
                        listener.onVisibile();
                    }
                } else {
                    smoothScrollTo(0, 0);
                    deleteViewVisible = false;
                    if (listener != null) {
                        listener.onGone();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
