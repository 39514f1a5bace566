// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/** Internal helper of the stand-in: error codes/messages and main-thread delivery of callbacks. */
public final class TuyaStandIn {
    public static final String ERROR_CODE = "SDK_UNAVAILABLE";
    public static final String ERROR_MSG = "Tuya cloud is not available in this build";
    public static final int ERROR_INT = -1;

    public static final String NOT_LOGIN = "USER_SESSION_INVALID";
    public static final String NOT_LOGIN_MSG = "未登录";
    public static final String NOT_FOUND = "DEVICE_NOT_FOUND";
    public static final String NOT_FOUND_MSG = "设备不存在";
    public static final String OFFLINE = "DEVICE_OFFLINE";
    public static final String OFFLINE_MSG = "设备离线";
    /** P2P error code of an offline camera (errCode of OperationDelegateCallBack.onFailure). */
    public static final int P2P_OFFLINE = -3;
    /** P2P error code of a request made before connect(). */
    public static final int P2P_NOT_CONNECTED = -5;

    private TuyaStandIn() {
    }

    /** Runs the callback later on the main thread, as the cloud would answer asynchronously. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs the callback on the main thread after delayMs (progress steps, pairing). */
    public static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
