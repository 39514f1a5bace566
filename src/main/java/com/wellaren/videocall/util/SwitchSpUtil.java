/*
 * Reads and writes boolean switches in the private SharedPreferences file "vcall_switch_sp". The
 * preferences object is cached in a static field after the first use.
 */
package com.wellaren.videocall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitchSpUtil {

    private static SharedPreferences sharedPreferences;

    /**
     * Only the first caller's context is used to open the file; the context passed in later calls
     * is ignored.
     */
    private static SharedPreferences getPreferences(Context context) {
        if(sharedPreferences == null){
            sharedPreferences= context.getSharedPreferences("vcall_switch_sp",Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static boolean getBoolean(Context context,String key,boolean defValue){
        return  getPreferences(context).getBoolean(key,defValue);
    }

    public static void putBoolean(Context context,String key,boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key,value);
        // commit writes to disk synchronously and blocks until the write is done, unlike apply.
        editor.commit();
    }

}
