/*
 * Shows text toasts built from the custom_toast layout at the top of the screen, from either a
 * string or a string resource id. On API 28 and above each call inflates and shows a new Toast
 * through showToastText. Below that, the show methods reuse one lazily built static Toast and its
 * TextView, updating the text and duration before each show. The global toast and the per-call
 * toasts are built on BaseApplication.getContext(), so the application context must be set before
 * the first call. The one-argument overloads pass true and showShort delegates to the matching
 * showGlobalShort.
 */
package com.selsarix.tvpi.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selsarix.tvpi.library.R;
import com.selsarix.tvpi.library.base.BaseApplication;

import java.lang.reflect.Field;

public class ToastHelper {

    private static ToastHelper instance;

    private static Toast createToast(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        // Writes the shared toastText field as a side effect, so it always refers to the view of
        // the toast created last.
        toastText = view.findViewById(R.id.toast_tv);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
    static Toast globalToast;
    static TextView globalToastText;
    static TextView toastText;


    /**
     * Built once on first use and kept for the process; globalToastText is only assigned here, so
     * callers must invoke this before touching that field.
     */
    @SuppressLint("ShowToast")
    public static Toast getGlobalToast() {
        if (globalToast == null) {
            Context context = BaseApplication.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            globalToastText = view.findViewById(R.id.toast_tv);
            globalToast = new Toast(context);
            globalToast.setView(view);
            globalToast.setGravity(Gravity.TOP, 0, 0);
            globalToast.setDuration(Toast.LENGTH_SHORT);
        }
        return globalToast;
    }
    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ToastHelper getInstance(){
        if (instance == null){
            instance = new ToastHelper();
        }
        return instance;
    }

    public static void showLong(Context context, String msg, boolean isTop) {
      
    }

    public static void showGlobalLong(String msg) {
        showGlobalLong(msg, true);
    }

    public static void showGlobalShort(String msg) {
        showGlobalShort(msg, true);
    }

    public static void showShort(Context context, String msg, boolean isTop) {
        showGlobalShort(msg, isTop);
    }

    public static void showGlobalLong(String msg, boolean isTop) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            showToastText(msg, Toast.LENGTH_LONG);
        } else {
            // Ensures globalToast and globalToastText exist before they are written below; the
            // duration is reset each time because the same Toast also serves short messages.
            getGlobalToast();
            globalToastText.setText(msg);
            globalToast.setDuration(Toast.LENGTH_LONG);
            globalToast.show();
        }
    }

    public static void showGlobalShort(String msg, boolean isTop) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            showToastText(msg, Toast.LENGTH_SHORT);
        } else {
            getGlobalToast();
            globalToastText.setText(msg);
            globalToast.setDuration(Toast.LENGTH_SHORT);
            globalToast.show();
        }
    }

    public static void showLong(Context context, int msg, boolean isTop) {
       
    }

    public static void showShort(Context context, int msg, boolean isTop) {
        // Calls the int overload, so msg is treated as a string resource id.
        showGlobalShort(msg, isTop);
    }

    private static Object getFieldValue(Object object, String name)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField only sees fields declared on the object's own class, not inherited
        // ones, and throws NoSuchFieldException when the name is absent.
        Class clazz = object.getClass();
        Field field = clazz.getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    public static void showGlobalLong(int msg) {
        showGlobalLong(msg, true);
    }

    public static void showGlobalShort(int msg) {
        showGlobalShort(msg, true);
    }


    public static void showGlobalLong(int msg, boolean isTop) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            showToastRes(msg, Toast.LENGTH_LONG);
        } else {
            getGlobalToast();
            // setText(int) resolves msg as a string resource and throws
            // Resources.NotFoundException if the id does not exist.
            globalToastText.setText(msg);
            globalToast.setDuration(Toast.LENGTH_LONG);
            globalToast.show();
        }
    }


    public static void showGlobalShort(int msg, boolean isTop) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            showToastRes(msg, Toast.LENGTH_SHORT);
        } else {
            getGlobalToast();
            globalToastText.setText(msg);
            globalToast.setDuration(Toast.LENGTH_SHORT);
            globalToast.show();
        }
    }

    private static void showToastRes(int id, int length) {
        // The id is resolved against the application context before the shared text path runs.
        String msg = BaseApplication.getContext().getString(id);
        showToastText(msg, length);
    }

    private static void showToastText(String msg, int length) {
        // A fresh Toast and view per call means nothing is shared between toasts on this path.
        Toast toast = new Toast(BaseApplication.getContext());
        View view = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.custom_toast, null);
        TextView textView = view.findViewById(R.id.toast_tv);
        toast.setView(view);
        textView.setText(msg);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(length);
        toast.show();
    }
}
