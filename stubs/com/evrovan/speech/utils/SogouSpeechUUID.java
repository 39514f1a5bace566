// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the device id SogouAsrSemEngine sends with its requests (ANDROID_ID, else a random id kept for the process).
package com.evrovan.speech.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class SogouSpeechUUID {
    private static String fallback;

    private SogouSpeechUUID() {
    }

    public static synchronized String id(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        if (fallback == null) {
            fallback = UUID.randomUUID().toString().replace("-", "");
        }
        return fallback;
    }
}
