// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.common.utils;

import android.util.Log;

public final class L {
    private L() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
