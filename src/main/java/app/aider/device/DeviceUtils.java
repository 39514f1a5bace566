package app.aider.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/** Identity of the phone for the speech service: the Wi-Fi MAC and a serial (the Android ID). */
public class DeviceUtils {

    /** The MAC of wlan0 (or of the first interface that has one) as aa:bb:…; "" when none can be read. */
    public static String getMac(Context context) {
        try {
            NetworkInterface fallback = null;
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                if ("wlan0".equals(nif.getName())) {
                    return format(mac);
                }
                if (fallback == null) {
                    fallback = nif;
                }
            }
            if (fallback != null) {
                return format(fallback.getHardwareAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getSn(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    private static String format(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
