package com.selsarix.tvpi.utils.umeng;

import android.app.Activity;
import android.util.Log;

/**
 * Umeng push: the device-token report after login. The push service is not part of this build,
 * so there is no token to report; the call is only logged.
 */
public class UmengUtils {

    private UmengUtils() {
    }

    public static void umengTokenReport(Activity activity) {
        Log.d("UmengUtils", "umengTokenReport: push service not available, nothing reported");
    }
}
