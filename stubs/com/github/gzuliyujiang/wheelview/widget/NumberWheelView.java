// Stand-in for AndroidPicker 3.x/4.x (com.github.gzuliyujiang, not served): only the members this app calls.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** A wheel of whole numbers. */
public class NumberWheelView extends WheelView {
    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int min, int max, int step) {
        List<Integer> items = new ArrayList<>();
        for (int i = min; i <= max; i += Math.max(1, step)) items.add(i);
        setData(items);
    }

    @Override
    public String formatItem(Object item) {
        if (item instanceof Integer) {
            int v = (Integer) item;
            return v < 10 && v >= 0 ? "0" + v : String.valueOf(v);
        }
        return super.formatItem(item);
    }
}
