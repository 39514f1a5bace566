package com.selsarix.tvpi.library.utils;

import com.selsarix.tvpi.library.thread.MainThreadHelper;

/**
 * Singleton front for posting work to the UI thread.
 */
public class ThreadManager {

    private static ThreadManager instance;

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void uiThread(Runnable runnable) {
        MainThreadHelper.execute(runnable);
    }
}
