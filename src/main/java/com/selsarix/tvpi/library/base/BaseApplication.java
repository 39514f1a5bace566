package com.selsarix.tvpi.library.base;

import android.app.Application;
import android.content.Context;

/**
 * The library module's application: keeps the application context for the code that has no
 * activity at hand (toasts, preferences, managers).
 */
public class BaseApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
