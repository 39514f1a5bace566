package com.selsarix.tvpi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsarix.tvpi.library.base.BaseApplication;

/**
 * Remembers how far each video was watched on the phone (milliseconds, by video id), so that
 * playback can resume there. Kept in the app's preferences.
 */
public class LocalProcessManager {

    private static final String NAME = "local_play_process";
    private static LocalProcessManager instance;

    private final SharedPreferences prefs;

    private LocalProcessManager(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalProcessManager getInstance() {
        if (instance == null) {
            instance = new LocalProcessManager(BaseApplication.getContext());
        }
        return instance;
    }

    /**
     * The saved position, or 0 when the video has none.
     */
    public long getLocalProcess(String videoId) {
        if (videoId == null) {
            return 0;
        }
        return prefs.getLong(videoId, 0);
    }

    public void putLocalProcess(String videoId, long position) {
        if (videoId != null) {
            prefs.edit().putLong(videoId, position).apply();
        }
    }

    public void removeLocalProcess(String videoId) {
        if (videoId != null) {
            prefs.edit().remove(videoId).apply();
        }
    }
}
