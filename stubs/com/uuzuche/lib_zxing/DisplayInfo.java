// Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served): only the members this app calls.
package com.uuzuche.lib_zxing;

import android.content.res.Resources;

/** Screen size, taken from the system display metrics. */
public class DisplayInfo {
    public static int screenWidth = systemWidth();

    private static int systemWidth() {
        try {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
