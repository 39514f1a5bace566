// Stand-in for the Tuya uispecs UI library (not served): only the members this app calls (a TextView aligned left or centred).
package com.tuya.smart.uispecs.component.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AlignTextVIew extends TextView {

    public AlignTextVIew(Context context) {
        super(context);
    }

    public AlignTextVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Left-aligned text when true, centred text otherwise. */
    public void setIsOnLeft(boolean isOnLeft) {
        setGravity(isOnLeft ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
    }
}
