package com.selsarix.tvpi.extractor;

import android.text.TextUtils;
import android.util.Log;

import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.data.extractor.ExtractorUpgradeResp;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;
import sdk.http.client.core.callback.FileDownloadCallback;

/**
 * The extractor's JS bundle: HomeActivity loads a downloaded one from {@link #bundleFilePath} before
 * the packaged asset. checkVersion asks the running JS for its version, then the backend whether a
 * newer parser exists, and downloads it there (kept only when its md5 matches).
 */
public class ExtractorBundle {

    private static final String TAG = "ExtractorBundle";
    private static final String UPGRADE_URL = "http://api.example/extractor/upgrade?parser_version_code=";

    public static String bundleFilePath = new File(MyApplication.getContext().getFilesDir(), "extractor/index.android.bundle").getPath();

    public static void checkVersion() {
        Extractor.getVersion(MyApplication.getContext(), new Extractor.VersionCallback() {
            @Override
            public void onResponse(int version) {
                ApiClient.get(UPGRADE_URL + version, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "checkVersion: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ExtractorUpgradeResp resp = new Gson().fromJson(response, ExtractorUpgradeResp.class);
                        if (resp != null && resp.is_upgrade == 1 && resp.data != null && !TextUtils.isEmpty(resp.data.parser_url)) {
                            download(resp.data);
                        }
                    }
                });
            }
        });
    }

    private static void download(final ExtractorUpgradeResp.Data data) {
        final File target = new File(bundleFilePath);
        target.getParentFile().mkdirs();
        ApiClient.get(data.parser_url, new FileDownloadCallback(target.getParent(), target.getName() + ".tmp") {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "download: " + e);
            }

            @Override
            public void onResponse(File file, int id) {
                if (file != null && data.parser_checksum != null && data.parser_checksum.equalsIgnoreCase(md5(file))) {
                    file.renameTo(target);
                } else if (file != null) {
                    file.delete();
                }
            }
        });
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
