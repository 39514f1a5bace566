/*
 * Produces a device identifier string for the license query by trying sources in a fixed order and
 * returning the first usable one. On API 23 and above, the secure Android ID is tried first. Next
 * comes the telephony device id, if it matches an accepted pattern. After that, the Wi-Fi MAC
 * address is hashed with MD5 and cut to 15 characters. The remaining fallbacks are the build
 * serial, the Android ID again, and finally 15 random digits, so a device with none of the other
 * sources can get a different identifier on each call.
 */
package com.evrovan.speech.authentication;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

    public static String getIdentifier(Context con) {
        if (con == null) {
            throw new NullPointerException("empty context");
        }
        TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        String tmpIMEI;
        String identifier;
        // From API 23, a non-empty Android ID is returned at once. The IMEI and MAC steps are
        // reached only when it is empty or on older releases.
        if (Build.VERSION.SDK_INT >= 23) {
            tmpIMEI = Settings.Secure.getString(con.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AuthLogUtil.log("sdk version >= 23,android id:" + tmpIMEI);
            if (!TextUtils.isEmpty(tmpIMEI)) {
                return tmpIMEI;
            }
        }
        if (tm != null) {
            tmpIMEI = tm.getDeviceId();
            AuthLogUtil.log("IMEI device id:" + tmpIMEI);
            // The raw device id is returned only if isValidIMEI accepts it. Otherwise the MAC step
            // follows.
            if (isValidIMEI(tmpIMEI)) {
                AuthLogUtil.log("valid imeiNo:" + tmpIMEI);
                return tmpIMEI;
            }
        }
        tmpIMEI = getWifiMacAddress(con);
        AuthLogUtil.log("mac addr:" + tmpIMEI);
        if (!TextUtils.isEmpty(tmpIMEI)) {
            // A hash longer than 15 characters is cut to its first 15.
            identifier = md5(tmpIMEI);
            if (identifier.length() > 15) {
                identifier = identifier.substring(0, 15);
            }
            AuthLogUtil.log("hash mac addr:" + identifier);
        } else {
            String serialNumber = obtainSerialNumber();
            AuthLogUtil.log("serialNumber:" + serialNumber);
            // An empty serial, the literal "unknown" and the one specific value rejected just
            // below all count as missing. Each of them sends the search on to the Android ID.
            if (TextUtils.isEmpty(serialNumber) || TextUtils.equals(serialNumber, "unknown")) {
                serialNumber = null;
            } else if (serialNumber.equalsIgnoreCase("9774d56d682e549c")) {
                serialNumber = null;
            }
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = Settings.Secure.getString(con.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                AuthLogUtil.log("otherwise , android id:" + serialNumber);

                if (TextUtils.isEmpty(serialNumber)) {
                    // Last resort, used only when the serial and the Android ID are both empty.
                    serialNumber = generateRandomNum();
                    AuthLogUtil.log("last from:" + serialNumber);
                }
            }
            identifier = serialNumber;
        }
        return identifier;
    }

    /**
     * 获取本机的MAC地址
     */
    private static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String strMacAddr = info.getMacAddress() == null ? ""
                : info.getMacAddress();
        // An empty MAC, or the fixed value 02:00:00:00:00:00, triggers a scan of the network
        // interfaces for one named wlan0, matched case-insensitively.
        if (strMacAddr.length() == 0 || strMacAddr.equals("02:00:00:00:00:00")) {
            try {
                String interfaceName = "wlan0";
                List interfaces = Collections.list(NetworkInterface
                        .getNetworkInterfaces());
                for (Object anInterface : interfaces) {
                    NetworkInterface intf = (NetworkInterface) anInterface;
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                    byte[] mac = intf.getHardwareAddress();
                    // If wlan0 has no hardware address, the lookup ends with an empty string.
                    if (mac == null)
                        return "";
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte becomes two upper-case hex digits and a colon. For example,
                        // bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is then
                        // removed.
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);
                    strMacAddr = buf.toString();
                }
            } catch (Exception ex) {
                // Any failure during the scan leaves the earlier value, possibly empty, as the
                // result.
                ex.printStackTrace();
            }
        }
        return strMacAddr;
    }

    /**
     * MD5加密
     */
    public static String md5(String pPsd) {
        // Returns an empty string when MD5 is unavailable. Each byte is written by
        // Integer.toHexString without padding, so a byte below 0x10 yields one digit (0x0A becomes
        // "a"), and the whole result can be shorter than 32 characters.
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(pPsd.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                hexString.append(Integer
                        .toHexString(0xFF & aMessageDigest));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String obtainSerialNumber() {
        String serialNumber = null;
        try {
            // Reads Build.SERIAL by reflection. Any failure, such as the field being absent,
            // yields null.
            Class clazz = Class.forName("android.os.Build");
            Field serial = clazz.getField("SERIAL");
            serialNumber = (String) serial.get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    private static boolean isValidIMEI(String imei) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(imei)) {
            // This all-zero or all-asterisk check runs first, so "000000000000000" is rejected
            // even though it would match the 15-digit rule below.
            Pattern pattern1 = Pattern.compile("0+|\\*+");
            Matcher matcher1 = pattern1.matcher(imei);
            if (!matcher1.matches()) {
                // accepted: 15 digits, 14 hex chars starting with A-F, 8 hex chars or 11 digits
                if (imei != null) {
                    Pattern p = Pattern.compile("\\d{15}");
                    Matcher m = p.matcher(imei);
                    isValid = m.matches();
                    if (!isValid) {
                        // CASE_INSENSITIVE lets lower-case hex pass as well, so "a1000012345678"
                        // is accepted just like "A1000012345678".
                        p = Pattern.compile("[A-F][0-9A-F]{13}",
                                Pattern.CASE_INSENSITIVE);
                        m = p.matcher(imei);
                        isValid = m.matches();
                        if (!isValid) {
                            p = Pattern.compile("([0-9A-F]{8})|\\d{11}",
                                    Pattern.CASE_INSENSITIVE);
                            m = p.matcher(imei);
                            isValid = m.matches();
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Each of the 15 characters is the absolute value of a random int taken modulo 10, from a
     * generator seeded with the nanosecond clock.
     */
    private static String generateRandomNum() {
        Random generator = new Random(System.nanoTime());
        String digit;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 15; i++) {
            digit = String.valueOf(Math.abs(generator.nextInt()) % 10);
            sb.append(digit);
        }
        return sb.toString();
    }
}
