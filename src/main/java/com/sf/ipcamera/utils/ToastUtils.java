package com.sf.ipcamera.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts for the camera screens; null or empty text shows nothing. */
public class ToastUtils {
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null || msg.isEmpty()) return;
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String msg) {
        showToast(context, msg);
    }
}
