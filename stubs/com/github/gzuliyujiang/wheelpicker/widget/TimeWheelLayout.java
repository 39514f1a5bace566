// Stand-in for AndroidPicker 3.x/4.x (com.github.gzuliyujiang, not served): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;

/** Hour (0-23) and minute (0-59) wheels side by side; the second is kept at its default. */
public class TimeWheelLayout extends LinearLayout {
    private final NumberWheelView hourWheel;
    private final NumberWheelView minuteWheel;
    private int second;
    private boolean resetWhenLinkage = true;
    private OnTimeSelectedListener listener;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = new NumberWheelView(context);
        hourWheel.setRange(0, 23, 1);
        minuteWheel = new NumberWheelView(context);
        minuteWheel.setRange(0, 59, 1);
        addView(hourWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(label(context, ":"), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(minuteWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        hourWheel.setOnWheelChangedListener((view, position) -> notifySelected());
        minuteWheel.setOnWheelChangedListener((view, position) -> notifySelected());
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void notifySelected() {
        if (listener != null) listener.onTimeSelected(getSelectedHour(), getSelectedMinute(), second);
    }

    public void setDefaultValue(TimeEntity time) {
        if (time == null) return;
        hourWheel.setDefaultPosition(time.getHour());
        minuteWheel.setDefaultPosition(time.getMinute());
        second = time.getSecond();
    }

    /** Whether dependent wheels jump back to their first item when another wheel changes (they are independent here). */
    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedHour() {
        Integer h = hourWheel.getCurrentItem();
        return h != null ? h : 0;
    }

    public int getSelectedMinute() {
        Integer m = minuteWheel.getCurrentItem();
        return m != null ? m : 0;
    }
}
