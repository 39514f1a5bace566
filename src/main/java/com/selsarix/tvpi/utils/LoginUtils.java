package com.selsarix.tvpi.utils;

import android.content.Context;

import com.selsarix.tvpi.library.utils.UIHelper;

/**
 * Router links opened from items; see UIHelper.startActivityByURL.
 */
public class LoginUtils {

    private LoginUtils() {
    }

    public static void startActivityByURL(Context context, String url) {
        UIHelper.startActivityByURL(context, url);
    }
}
