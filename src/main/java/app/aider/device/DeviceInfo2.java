/*
 * Builds a new map of string fields describing the device and app: two fixed version strings,
 * values read from android.os.Build, and the caller's package name.
 */
package app.aider.device;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public class DeviceInfo2
{
    public static HashMap<String, String> buildDeviceInfo(Context context)
    {
        HashMap<String,String> deviceInfo = new HashMap<>();
        try {
            deviceInfo.put("voiceVersionCode", "19");
            deviceInfo.put("voiceVersionName", "1.0.9");
            deviceInfo.put("sdkVersion", Build.VERSION.SDK_INT + "");
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("osVersion", Build.VERSION.INCREMENTAL);
            deviceInfo.put("cpuabi", Build.CPU_ABI);
            // A null context throws here; the catch prints the error, and the map is returned
            // without this entry.
            deviceInfo.put("apppkg", context.getPackageName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return deviceInfo;
    }
}
