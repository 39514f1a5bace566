// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/** Internal helper of the stand-in: error code/message and main-thread delivery of callbacks. */
public final class TuyaStandIn {
    public static final String ERROR_CODE = "SDK_UNAVAILABLE";
    public static final String ERROR_MSG = "Tuya cloud is not available in this build";
    public static final int ERROR_INT = -1;

    private static Handler handler;

    private TuyaStandIn() {
    }

    /** Runs the callback later on the main thread, as the cloud would answer asynchronously. */
    public static void post(Runnable r) {
        synchronized (TuyaStandIn.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(r);
    }
}
