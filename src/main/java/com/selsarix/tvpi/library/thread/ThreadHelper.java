/*
 * execute(Runnable) passes work to the IoThreadProvider executor. The other methods post to a
 * single Handler on ioLooper, so those tasks run one at a time and can be cancelled.
 */
package com.selsarix.tvpi.library.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    public final static Looper ioLooper = IoThreadProvider.ioLooper();
    private final static Handler handler = new Handler(ioLooper);

    public static void execute(Runnable r) {
        IoThreadProvider.ioExecutor().execute(r);
    }

    public static void executeInSingleThread(Runnable r) {
        handler.post(r);
    }

    public static void executeRemoveableTask(Runnable r) {
        handler.post(r);
    }

    /**
     * Cancels only tasks posted through the handler. Work given to execute(Runnable) is
     * unaffected.
     */
    public static void removeTask(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static void execute(long time, Runnable r) {
        handler.postDelayed(r, time);
    }

    public static void executeRemoveableTask(long time, Runnable r) {
        handler.postDelayed(r, time);
    }
}
