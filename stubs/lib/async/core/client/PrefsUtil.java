// Working replacement for the vendor-private lib.async PrefsUtil (not public): string settings kept in
// SharedPreferences, and the SSID of the current Wi-Fi network.
package lib.async.core.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class PrefsUtil {
    /** One file shared with base.common.core.util.PrefsUtil: both packages read the same keys. */
    static final String PREFS_NAME = "dlna_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** null when the key was never stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The SSID of the Wi-Fi network the phone is on, or null when there is none (or no permission). */
    public static String getCurrentWifi(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            return info != null ? info.getSSID() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
