/*
 * Shows a plain text toast whose TextView is built in code rather than inflated, at the bottom by
 * default or at a given gravity and vertical offset. Each call goes through showToastInternal,
 * which creates a new TextView and Toast on the application context.
 */
package com.selsarix.tvpi.library.views;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils2;

public class TextToast {

    private static TextView textView;
    private static Toast toast;

    private static void showToastInternal(String msg, int length, int gravity, int yOffset) {
        TextView tv = createTextView(msg);
        Toast toast = new Toast(BaseApplication.getContext());
        toast.setView(tv);
        toast.setGravity(gravity, 0, yOffset);
        toast.setDuration(length);
        toast.show();
    }

    public static void showLong(String msg) {
        showToastInternal(msg, Toast.LENGTH_LONG, Gravity.BOTTOM, 0);
    }

    public static void showShort(String msg) {
        showToastInternal(msg, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0);
    }

    public static void showLong(String msg, int gravity) {
        showToastInternal(msg, Toast.LENGTH_LONG, gravity, 0);
    }

    public static void showShort(String msg, int gravity) {
        showToastInternal(msg, Toast.LENGTH_SHORT, gravity, 0);
    }

    public static void showLong(String msg, int gravity, int yOffset) {
        showToastInternal(msg, Toast.LENGTH_LONG, gravity, yOffset);
    }

    public static void showShort(String msg, int gravity, int yOffset) {
        showToastInternal(msg, Toast.LENGTH_SHORT, gravity, yOffset);
    }

    private static TextView createTextView(String msg) {
        TextView tv = new TextView(BaseApplication.getContext());
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        // setTextSize with one argument uses sp units.
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);
        // dip2px reads the display metrics cached by ScreenUtils2.instance(Context), which must
        // have run earlier or this throws.
        tv.setPadding(ScreenUtils2.dip2px(20), ScreenUtils2.dip2px(8), ScreenUtils2.dip2px(20), ScreenUtils2.dip2px(8));
        // All four corners get a 20 dp radius, and the colour string is parsed as ARGB.
        tv.setBackground(ScreenUtils2.getDrawable(Color.parseColor("#B3111111"), ScreenUtils2.dip2px(20)));
        tv.setText(msg);
        return tv;
    }
}
