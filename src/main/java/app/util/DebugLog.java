/*
 * Error logging under a fixed tag, guarded by enabled; with the flag false, as set here, calls do
 * nothing.
 */
package app.util;

import android.util.Log;

public class DebugLog {

    private static boolean enabled = false;

    public static void e(String msg) {
        if (enabled) {
            Log.e("OkHttp", msg);
        }
    }
}
