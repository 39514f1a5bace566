package com.sf.ipcamera.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sf.ipcamera.manager.IpcManager;

public class PermissionUtils {
    public static boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(IpcManager.getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permission; when the system will not ask again the tip tells the user where to grant it. */
    public static void requestPermission(Context context, String permission, int requestCode, String tip) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            SharedPreferences prefs = context.getSharedPreferences("permission_requests", Context.MODE_PRIVATE);
            boolean requestedBefore = prefs.getBoolean(permission, false);
            boolean askedBefore = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (requestedBefore && !askedBefore) ToastUtils.showToast(context, tip);
            prefs.edit().putBoolean(permission, true).apply();
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            ToastUtils.showToast(context, tip);
        }
    }
}
