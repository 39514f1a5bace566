package com.sf.ipcamera.utils;

import android.content.res.Resources;

/** dp to px with the system display metrics (no Context needed). */
public class DensityUtils {
    public static int getDp(int dp) {
        return getDp((float) dp);
    }

    public static int getDp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
