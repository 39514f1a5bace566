package com.wellaren.videocall.push;

import android.content.Context;
import android.util.Log;

import com.selsarix.videocall.rtm.util.PreferenceHelper;

/**
 * Glue to the "ZenroDor" push service, which would wake the phone for calls while the app is not
 * running. The push SDK is not part of this build, so registering gets no registration id
 * (REGID_KEY stays empty) and calls reach the app over RTM only; unRegister forgets the id.
 */
public class ZenroDorManager {
    private static final String TAG = "ZenroDorManager";
    public static final String REGID_KEY = "REGID_KEY";
    private static ZenroDorManager instance;
    private final Context context;

    private ZenroDorManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ZenroDorManager getInstance(Context context) {
        if (instance == null) {
            instance = new ZenroDorManager(context);
        }
        return instance;
    }

    public void initZenroDor() {
        Log.i(TAG, "initZenroDor: push service not available, no registration id");
    }

    public void unRegister() {
        Log.i(TAG, "unRegister");
        PreferenceHelper.putString(context, REGID_KEY, "");
    }
}
