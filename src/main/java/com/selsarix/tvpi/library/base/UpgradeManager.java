package com.selsarix.tvpi.library.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.library.views.ConfirmDialog;

import okhttp3.Call;

/**
 * Asks the backend whether a newer version of the app exists. When one does, the user is asked
 * and the download link opens (ACTION_VIEW, the system downloads it); otherwise a toast says the
 * app is up to date, or that the check failed.
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    /** {code, msg, data:{version_code, version_name, download_url, desc}}: the latest version published. */
    public static final String LATEST_VERSION_URL = "https://api.example/app/version/latest";

    private static UpgradeManager instance;

    /** The latest published version, as the backend answers it. */
    public static class LatestVersion {
        public int version_code;
        public String version_name;
        public String download_url;
        public String desc;
    }

    static class LatestVersionResp {
        public int code;
        public String msg;
        public LatestVersion data;
    }

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void downloadLatestAPK(final Context context) {
        final int current = UIHelper.getVersionCode(context);
        String url = Uri.parse(LATEST_VERSION_URL).buildUpon()
                .appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("version_code", String.valueOf(current))
                .build().toString();
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger2.e(TAG, "version check failed: " + e.getMessage());
                ToastHelper.showGlobalShort("检查更新失败", false);
            }

            @Override
            public void onResponse(String response, int id) {
                LatestVersion latest = parse(response);
                if (latest == null) {
                    ToastHelper.showGlobalShort("检查更新失败", false);
                } else if (!isNewer(latest, current)) {
                    ToastHelper.showGlobalShort("已是最新版本", true);
                } else {
                    offer(context, latest);
                }
            }
        });
    }

    /** The version in the answer, or null when the answer is not a success with a version. */
    static LatestVersion parse(String response) {
        try {
            LatestVersionResp resp = new Gson().fromJson(response, LatestVersionResp.class);
            return resp != null && resp.code == 0 ? resp.data : null;
        } catch (Exception e) {
            Logger2.e(TAG, "version answer unreadable: " + e.getMessage());
            return null;
        }
    }

    static boolean isNewer(LatestVersion latest, int currentVersionCode) {
        return latest.version_code > currentVersionCode && !TextUtils.isEmpty(latest.download_url);
    }

    private void offer(final Context context, final LatestVersion latest) {
        String message = TextUtils.isEmpty(latest.desc) ? "" : latest.desc;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            download(context, latest.download_url);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context, "发现新版本 " + latest.version_name, message, 0, 0,
                (firstButton, view) -> {
                    if (!firstButton) {
                        download(context, latest.download_url);
                    }
                });
        dialog.show();
    }

    private void download(Context context, String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.e(TAG, "nothing can open " + downloadUrl);
        }
    }
}
