package com.obbetia.srtnj.voicestandardsdk.service.utils;

import android.content.Context;

/** The voice service's saved settings (shared preferences "sky_voice"). */
public final class SkyVoicePreferencesWrapper {
    private static final String PREFS = "sky_voice";
    private static final String ONLINE_SETTING = "online_setting_";

    private SkyVoicePreferencesWrapper() {
    }

    /** Keeps a setting the voice service sent, under its key. */
    public static void setOnlineSetting(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ONLINE_SETTING + key, value).apply();
    }
}
