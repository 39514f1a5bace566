package com.selsarix.tvpi.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Applies one shared static typeface to text views. init does nothing, so the public typeface
 * field must be assigned directly before setTypeface has any effect.
 */
public class TypefaceHelper {
    public static Typeface typeface;

    public static void init(Context context) {
    }

    /**
     * Returns true only when the font was applied; a null view, an unset typeface or a view that
     * is not a TextView each give false.
     */
    public static boolean setTypeface(View view) {
        if (view == null)
            return false;
        if (typeface == null)
            return false;
        // isAssignableFrom also accepts TextView subclasses such as Button and EditText.
        if (TextView.class.isAssignableFrom(view.getClass())) {
            ((TextView) view).setTypeface(typeface);
            return true;
        }
        return false;
    }
}
