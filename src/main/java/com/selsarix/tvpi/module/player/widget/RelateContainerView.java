package com.selsarix.tvpi.module.player.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title row above a group of related videos.
 */
public class RelateContainerView extends TextView {

    public RelateContainerView(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(0xFF212121);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(String title) {
        setText(title);
    }
}
