package com.selsarix.tvpi.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.selsarix.tvpi.library.base.Logger2;

import java.util.List;

/**
 * Opens screens from the "router" links the server puts on feed items, and the login screen.
 * Targets are named by class so that a screen missing from the build only makes its link do
 * nothing. Every target also gets the link itself as the intent data.
 *
 * route://videoplayer/&lt;video id&gt;   -> module.player.ShortVideoPlayerActivity, extra "video_id" (int)
 *                                      (the short-video player comes with the video screens)
 * route://videodetail/&lt;album id&gt;   -> module.player.LongVideoDetailActivity2, extra "third_album_id"
 *                                      (as ArticleMovieHolder/ArticleVideoHolder open it)
 * route://videos/&lt;classify id&gt;     -> module.category.CategoryFilterActivity, extras "classify_id" and,
 *                                      from the query parameter "name", "KEY_CLASSIFY_NAME"
 *                                      (as Category3ColumnViewBinder opens it)
 * route://activity/&lt;article id&gt;    -> home.ArticleActivity, extra "article_id" (int, as the KYP holders)
 * selsarix://app.tvpi.com/app_list?classify_id=..&amp;classify_name=.. -> module.applist.AppListActivity
 *                                      (its KEY_CLASSIFY_ID / KEY_CLASSIFY_NAME)
 */
public class UIHelper {
    private static final String TAG = "UIHelper";

    private static final String PKG = "com.selsarix.tvpi.";
    private static final String LOGIN_ACTIVITY = PKG + "module.login.SelsarixLoginActivity";

    private UIHelper() {
    }

    public static void startActivityByURL(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        Intent intent = routeIntent(context, uri);
        if (intent == null) {
            Logger2.d(TAG, "no screen for router: " + url);
            return;
        }
        intent.setData(uri);
        start(context, intent);
    }

    /**
     * Builds the intent for a router link, or returns null when the link or its screen is unknown.
     */
    private static Intent routeIntent(Context context, Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("route".equals(scheme)) {
            List<String> segments = uri.getPathSegments();
            String id = segments.isEmpty() ? "" : segments.get(0);
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            if ("videoplayer".equals(host)) {
                Intent intent = intentFor(context, PKG + "module.player.ShortVideoPlayerActivity");
                try {
                    intent.putExtra("video_id", Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return intent;
            } else if ("videodetail".equals(host)) {
                return intentFor(context, PKG + "module.player.LongVideoDetailActivity2").putExtra("third_album_id", id);
            } else if ("videos".equals(host)) {
                Intent intent = intentFor(context, PKG + "module.category.CategoryFilterActivity").putExtra("classify_id", id);
                String name = uri.getQueryParameter("name");
                if (name != null) {
                    intent.putExtra("KEY_CLASSIFY_NAME", name);
                }
                return intent;
            } else if ("activity".equals(host)) {
                Intent intent = intentFor(context, PKG + "home.ArticleActivity");
                try {
                    intent.putExtra("article_id", Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return intent;
            }
        } else if ("selsarix".equals(scheme) && "app.tvpi.com".equals(host)) {
            if ("/app_list".equals(uri.getPath())) {
                return intentFor(context, PKG + "module.applist.AppListActivity")
                        .putExtra("classify_id", uri.getQueryParameter("classify_id"))
                        .putExtra("classify_name", uri.getQueryParameter("classify_name"));
            }
        }
        return null;
    }

    /**
     * An intent for the named screen; a screen not in the build gives a plain intent with no
     * component, which start() then drops.
     */
    private static Intent intentFor(Context context, String className) {
        Intent intent = new Intent();
        try {
            Class.forName(className);
            intent.setClassName(context, className);
        } catch (ClassNotFoundException e) {
            Logger2.d(TAG, "screen not available: " + className);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.e(TAG, "cannot open " + intent.getComponent() + ": " + e);
        }
    }

    public static void toLogin(Context context) {
        toLogin(context, true, null);
    }

    /**
     * Opens the login screen; captchaMode picks SMS-code login (true) or account/password login,
     * source names the page that asked, for the login page's statistics.
     */
    public static void toLogin(Context context, boolean captchaMode, String source) {
        if (context == null) {
            return;
        }
        Intent intent = intentFor(context, LOGIN_ACTIVITY);
        intent.putExtra("is_in_captcha", captchaMode);
        if (source != null) {
            intent.putExtra("key_page_source", source);
        }
        start(context, intent);
    }

    /**
     * This app's versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
