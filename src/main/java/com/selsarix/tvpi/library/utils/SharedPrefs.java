package com.selsarix.tvpi.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsarix.tvpi.library.base.BaseApplication;

/**
 * The app's own key/value settings (one preferences file), reached through a singleton that uses
 * the application context.
 */
public class SharedPrefs {

    private static final String NAME = "tvpi_shared_prefs";
    private static SharedPrefs instance;

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs(BaseApplication.getContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
