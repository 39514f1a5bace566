// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager/CloudAuthenticationProtocol/DeviceUtil use: the licence module's log.
package com.evrovan.speech.authentication;

import android.util.Log;

public final class AuthLogUtil {
    private static final String TAG = "SpeechAuthentication";

    private AuthLogUtil() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
