/*
 * Dialog that dismisses itself when a touch falls outside the bounds of its content view's first
 * child, consuming that event. init() must be called after setContentView and before any touch
 * arrives, since dispatchTouchEvent reads the views it caches.
 */
package com.selsarix.tvpi.library.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class OutsideTouchDialog extends Dialog {

    private ViewGroup decorView;

    private ViewGroup contentView;

    private View contentChild;

    boolean cancelOnOutside = true;

    Rect touchRect = new Rect();

    public OutsideTouchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchRect.set(contentChild.getLeft(),
                contentChild.getTop(),
                contentChild.getRight(),
                contentChild.getBottom());
        // The child's bounds are relative to the content view, so the touch Y is shifted by the
        // content view's top before the test.
        int ty = (int) (ev.getY() - contentView.getTop());
        if (cancelOnOutside) {
            if (!touchRect.contains((int) ev.getX(), ty)) {
                dismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void init() {
        decorView = (ViewGroup) getWindow().getDecorView();
        contentView = decorView.findViewById(android.R.id.content);
        contentChild = contentView.getChildAt(0);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Keeps the local flag in step with the platform setting so that dispatchTouchEvent
        // honours it.
        cancelOnOutside = cancel;
    }
}
