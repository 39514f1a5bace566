package com.selsarix.tvpi.library.base;

import android.util.Log;

/**
 * The app's log helper over android.util.Log. debug() is the verbose trace used while developing;
 * it goes to the debug level like d().
 */
public class Logger2 {

    private Logger2() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
