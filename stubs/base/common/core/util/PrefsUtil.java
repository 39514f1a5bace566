// Working replacement for the vendor-private base.common PrefsUtil (not public): settings in the same
// SharedPreferences file as lib.async.core.client.PrefsUtil, plus device id/type and app version.
package base.common.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.UUID;

public class PrefsUtil {
    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    private static volatile Context appContext;

    private static Context remember(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return appContext;
    }

    public static String getString(Context context, String key) {
        return lib.async.core.client.PrefsUtil.getString(remember(context), key);
    }

    public static void putString(Context context, String key, String value) {
        lib.async.core.client.PrefsUtil.putString(remember(context), key, value);
    }

    /** A random id made on first use and kept in the settings (no hardware identifiers). */
    public static synchronized String getDeviceId(Context context) {
        Context app = remember(context);
        String id = lib.async.core.client.PrefsUtil.getString(app, KEY_DEVICE_ID);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            lib.async.core.client.PrefsUtil.putString(app, KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** versionName of the app, read through the last Context this class was given; "" before that. */
    public static String getAppVersion() {
        Context context = appContext;
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
