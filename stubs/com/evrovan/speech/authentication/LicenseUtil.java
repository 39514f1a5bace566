// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager uses: the app's speech appid (manifest meta-data com.evrovan.speech.appid, as SogouAsrSemEngine
// reads it) with its package name, and the licence cached from an accepted server answer.
package com.evrovan.speech.authentication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public final class LicenseUtil {
    static final String LICENSE_FILE = "sogou_speech_authentication";

    private LicenseUtil() {
    }

    /** [appid, packageName], or null when the manifest names no appid. */
    public static ArrayList<String> getAppInfo(Context con) {
        try {
            ApplicationInfo info = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object appid = meta == null ? null : meta.get("com.evrovan.speech.appid");
            if (appid == null || String.valueOf(appid).isEmpty()) {
                return null;
            }
            ArrayList<String> res = new ArrayList<>();
            res.add(String.valueOf(appid));
            res.add(con.getPackageName());
            return res;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The cached licence exists, names this appid and package, and is neither expired nor used up. */
    public static boolean isLocalLicenseValid(Context con, ArrayList<String> appInfo) {
        File file = new File(con.getFilesDir(), LICENSE_FILE);
        if (!file.isFile()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(EncryptUtil.decrypt(Files.readAllBytes(file.toPath()), true));
            int times = json.optInt("available_times");
            return appInfo.get(0).equals(json.optString("appid"))
                    && appInfo.get(1).equals(json.optString("package_name"))
                    && System.currentTimeMillis() <= json.optLong("valid_date")
                    && (times == -1 || times > 0);
        } catch (Exception e) {
            return false;
        }
    }

    public static void writeBytes(byte[] content, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content);
        }
    }
}
