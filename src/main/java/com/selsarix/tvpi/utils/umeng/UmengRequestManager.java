package com.selsarix.tvpi.utils.umeng;

import android.util.Log;

/**
 * Umeng push: tells the push server that the user logged out. The push service is not part of
 * this build, so the call is only logged.
 */
public class UmengRequestManager {

    private static UmengRequestManager instance;

    public static synchronized UmengRequestManager getInstance() {
        if (instance == null) {
            instance = new UmengRequestManager();
        }
        return instance;
    }

    public void umengQuitLoginReprt(int type) {
        Log.d("UmengRequestManager", "umengQuitLoginReprt(" + type + "): push service not available");
    }
}
