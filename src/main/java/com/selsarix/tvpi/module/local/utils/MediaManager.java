/*
 * Holds one eagerly created shared instance whose init starts a new background thread that runs
 * LocalMediaHelper.init, printing and swallowing any exception it throws.
 */
package com.selsarix.tvpi.module.local.utils;

import android.content.Context;

public class MediaManager {

    private static MediaManager instance = new MediaManager();

    public static MediaManager getInstance(){
        if (instance==null){
            instance = new MediaManager();
        }
        return instance;
    }


    /**
     * Returns at once, before the helper has finished initialising.
     */
    public void init(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalMediaHelper.init(context);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
