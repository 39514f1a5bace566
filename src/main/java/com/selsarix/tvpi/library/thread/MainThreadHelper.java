/*
 * Posts runnables to the main Looper through one shared Handler, either at once or after a delay
 * in milliseconds. removeTask cancels pending posts of that same Runnable instance.
 */
package com.selsarix.tvpi.library.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable r) {
        mainHandler.post(r);
    }

    public static void removeTask(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static void execute(long time, Runnable r) {
        mainHandler.postDelayed(r, time);
    }
}
