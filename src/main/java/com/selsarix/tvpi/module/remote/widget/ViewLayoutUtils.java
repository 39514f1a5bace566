/*
 * Measures a view's unconstrained size and moves a view by rewriting its margins. The getters
 * force a measure pass with UNSPECIFIED specs. The setters copy the current layout params into
 * MarginLayoutParams, set new margins and install the result as RelativeLayout.LayoutParams.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 改善控件位置get set工具类
 */
public class ViewLayoutUtils {

    /**
     * 获取视图的高度
     *
     * @return 高度
     */
    public static int getHeight(View view) {
        // 调用该方法后，可以获得视图的宽度和高度
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED lets the view report the size it wants with no parent limit. The result may
        // differ from the size the view gets after layout, and it replaces the view's current
        // measured size.
        return view.getMeasuredHeight();
    }

    /**
     * 获取视图的宽度
     *
     * @return 宽度
     */
    public static int getWidth(View view) {
        // 调用该方法后，可以获得视图的宽度和高度
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 设置自身在父控件的坐标
     *
     * @param view 本视图
     * @param x    本视图的左边距
     * @param y    本视图的顶边距
     */
    public static void setLayout(View view, int x, int y) {
        // The right and bottom margins are the offsets plus the stored width and height. With x
        // 20, y 30 and a 100 by 50 view, the margins become 20, 30, 120 and 80. The installed
        // params are RelativeLayout.LayoutParams, so the parent should be a RelativeLayout.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置自身在父控件的X坐标
     *
     * @param view 本视图
     * @param x    本视图的左边距
     */
    public static void setLayoutX(View view, int x) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // Only the left and right margins are computed from x here.
        margin.setMargins(x, margin.topMargin, x + margin.width, margin.bottomMargin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置自身在父控件的Y坐标
     *
     * @param view 本视图
     * @param y    本视图的顶边距
     */
    public static void setLayoutY(View view, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // Only the top and bottom margins are computed here, from y and the stored height.
        margin.setMargins(margin.leftMargin, y, margin.rightMargin, y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }
}
