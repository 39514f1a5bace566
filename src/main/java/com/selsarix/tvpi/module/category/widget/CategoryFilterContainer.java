/*
 * A full-width LinearLayout that inflates the filter container layout into itself. On every touch
 * event it dispatches, it asks its parent not to intercept touches, so gestures inside it stay
 * with it and its children instead of being taken by an enclosing scrolling parent.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selsarix.tvpi.R;

public class CategoryFilterContainer extends LinearLayout {
    private Context context;

    private LinearLayout contentLayout;

    public CategoryFilterContainer(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public CategoryFilterContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public CategoryFilterContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        // Match-parent width and wrap-content height are only defaults; params from a parent that
        // adds this view replace them.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_category_filter_container, this);

    }

    // Keep parent views from intercepting this container's touch events
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev){
        // Runs on every dispatched event, not only on ACTION_DOWN. getParent() must be non-null,
        // so the view has to be attached when it receives touches.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
