// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the SDK's log, as SogouAsrSemEngine calls it.
package com.evrovan.speech.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "SogouSpeech";

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
