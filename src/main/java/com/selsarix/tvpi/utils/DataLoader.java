package com.selsarix.tvpi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the remaining free-trial seconds per live channel id in the app's preferences, so that a
 * trial that ran out stays out after the app restarts. HomeActivity loads it once at start.
 */
public class DataLoader {

    private static final String PREFS = "try_watch_time";
    private static final String KEY = "channel_seconds";
    private static DataLoader instance;

    private Map<Integer, Integer> data;

    public static synchronized DataLoader getInstance() {
        if (instance == null) {
            instance = new DataLoader();
        }
        return instance;
    }

    public synchronized Map<Integer, Integer> getData(Context context) {
        if (data == null) {
            String json = prefs(context).getString(KEY, null);
            data = json == null ? null
                    : new Gson().<Map<Integer, Integer>>fromJson(json, new TypeToken<HashMap<Integer, Integer>>() {}.getType());
            if (data == null) {
                data = new HashMap<>();
            }
        }
        return data;
    }

    public synchronized void putData(Context context, Map<Integer, Integer> map) {
        getData(context).putAll(map);
        prefs(context).edit().putString(KEY, new Gson().toJson(data)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
