// Stand-in for SpringView (com.liaoinstan.springview, not served): only the members this app calls.
// A pull-to-refresh / pull-to-load-more container around one content view (the layout's child).
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    public enum Type { OVERLAP, FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** Short name of OnFreshListener used by some callers. */
    public interface b extends OnFreshListener {
    }

    /** A header or footer: supplies its view and follows the drag. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /** Pull distance (px) beyond which releasing starts refresh / load more. */
        int getDragLimitHeight(View rootView);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        /** Called when the pull crosses the limit; upORdown: true = now beyond it. */
        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private static final float DAMPING = 0.5f;
    private static final int ANIM_MS = 250;

    private Type type = Type.OVERLAP;
    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView, contentView;

    private final int touchSlop;
    private float downY, lastY;
    private boolean dragging;
    /** >0: header pulled down by this many px; <0: footer pulled up. */
    private float offset;
    private boolean beyondLimit;
    private boolean busy;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != headerView && c != footerView) {
                contentView = c;
                return;
            }
        }
    }

    public void setType(Type type) {
        this.type = type;
        applyOffset();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public View getHeader() {
        return headerView;
    }

    public View getFooter() {
        return footerView;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) removeView(headerView);
        this.header = header;
        headerView = header == null ? null : header.getView(LayoutInflater.from(getContext()), this);
        if (headerView != null) {
            if (headerView.getParent() == this) removeView(headerView);
            addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        findContent();
        applyOffset();
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) removeView(footerView);
        this.footer = footer;
        footerView = footer == null ? null : footer.getView(LayoutInflater.from(getContext()), this);
        if (footerView != null) {
            if (footerView.getParent() == this) removeView(footerView);
            addView(footerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        findContent();
        applyOffset();
    }

    /** Opens the header as if pulled and calls onRefresh. */
    public void callFresh() {
        if (header == null || headerView == null) {
            if (listener != null) listener.onRefresh();
            return;
        }
        busy = true;
        header.onPreDrag(headerView);
        animateTo(limit(true), () -> {
            header.onStartAnim();
            if (listener != null) listener.onRefresh();
        });
    }

    /** Ends refresh / load more: the header or footer slides away. */
    public void onFinishFreshAndLoad() {
        final boolean wasHeader = offset > 0;
        animateTo(0, () -> {
            busy = false;
            beyondLimit = false;
            if (wasHeader && header != null) header.onFinishAnim();
            if (!wasHeader && footer != null) footer.onFinishAnim();
        });
        if (offset == 0) busy = false;
    }

    // ------------------------------------------------------------------ drag

    private boolean canPullDown() {
        return header != null && contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return footer != null && contentView != null && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy || contentView == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    dragging = true;
                    lastY = ev.getY();
                    startDrag(dy > 0);
                }
                break;
            }
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(boolean down) {
        if (animator != null) animator.cancel();
        beyondLimit = false;
        if (down && header != null) header.onPreDrag(headerView);
        if (!down && footer != null) footer.onPreDrag(footerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!dragging) {
                    float dy = y - downY;
                    if (Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                        dragging = true;
                        startDrag(dy > 0);
                    } else {
                        lastY = y;
                        return true;
                    }
                }
                float next = offset + (y - lastY) * DAMPING;
                lastY = y;
                if (offset > 0 && next < 0 || offset < 0 && next > 0) next = 0;
                if (next > 0 && header == null || next < 0 && footer == null) next = 0;
                setOffset(next);
                DragHander h = offset > 0 ? header : footer;
                View hv = offset > 0 ? headerView : footerView;
                if (h != null && hv != null) {
                    h.onDropAnim(hv, (int) offset);
                    boolean beyond = Math.abs(offset) >= limit(offset > 0);
                    if (beyond != beyondLimit) {
                        beyondLimit = beyond;
                        h.onLimitDes(hv, beyond);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (offset > 0 && offset >= limit(true)) {
            busy = true;
            animateTo(limit(true), () -> {
                header.onStartAnim();
                if (listener != null) listener.onRefresh();
            });
        } else if (offset < 0 && -offset >= limit(false)) {
            busy = true;
            animateTo(-limit(false), () -> {
                footer.onStartAnim();
                if (listener != null) listener.onLoadmore();
            });
        } else {
            animateTo(0, null);
        }
    }

    private int limit(boolean top) {
        DragHander h = top ? header : footer;
        View v = top ? headerView : footerView;
        if (h == null || v == null) return 0;
        int l = h.getDragLimitHeight(v);
        if (l <= 0) l = v.getHeight();
        if (l <= 0) l = (int) (60 * getResources().getDisplayMetrics().density);
        return l;
    }

    private void animateTo(float target, Runnable end) {
        if (animator != null) animator.cancel();
        if (offset == target) {
            if (end != null) end.run();
            return;
        }
        ValueAnimator a = ValueAnimator.ofFloat(offset, target);
        a.setDuration(ANIM_MS);
        a.addUpdateListener(v -> setOffset((Float) v.getAnimatedValue()));
        a.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) return;
                setOffset(target);
                if (end != null) end.run();
            }
        });
        animator = a;
        a.start();
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        if (contentView != null) contentView.setTranslationY(offset);
        if (headerView != null) {
            int h = headerView.getHeight();
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            headerView.setTranslationY(type == Type.FOLLOW ? offset - h : 0);
        }
        if (footerView != null) {
            int h = footerView.getHeight();
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            footerView.setTranslationY(type == Type.FOLLOW ? h + offset : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }
}
