/*
 * Decides whether the app may use the speech features and reports the outcome to an
 * IAuthenticationUserListener. isAuthenticated first checks a locally stored license through
 * LicenseUtil. If that fails and a network is up, it builds a CloudAuthenticationQuery from the
 * app id, package name and a device identifier, and hands it to CloudAuthenticateExecutor together
 * with this manager as the ICloudAuthenticationListener. onSuccess decrypts the server reply and
 * checks its expiry and remaining uses. When the reply is accepted, onSuccess writes the raw reply
 * bytes to the license path. Failures reach the listener as onAuthenticationError with a negative
 * code.
 */
package com.evrovan.speech.authentication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 认证管理类
 */
public class AuthenticationManager implements
        AutenticationErrorCode, IAuthenticationSetting, ICloudAuthenticationListener {

    final int MSG_ON_CLOUD_AUTHENTICATION_SUC = 0X03E8;

    final String TAG = "AuthenticationManager";

    private final ICloudAuthenticationProcess mProcess;
    private final ICloudAuthenticationProtocol mProtocol;
    private final CloudAuthenticateExecutor mExecutor;
    private final AuthenticationHandler mHandler;
    private final IAuthenticationUserListener mAuthenticationListener;

    /**
     * Location of the cached reply, under the app's private files directory. onSuccess writes the
     * still-encrypted server bytes here after an accepted cloud check.
     */
    private final String mLicensePath;

    private static volatile AuthenticationManager mInstance;

    /**
     * Both arguments are required, and a null in either throws NullPointerException before any
     * field is set. The protocol, process and executor are built as a chain, each wrapping the one
     * before it, so every manager owns its own executor.
     */
    private AuthenticationManager(IAuthenticationUserListener listener, Context con) {
        if (listener == null) {
            throw new NullPointerException("IAuthenticationUserListener is null");
        }
        if (con == null) {
            throw new NullPointerException("empty context in constructor of " + "AuthenticationManager");
        }

        this.mAuthenticationListener = listener;
        this.mProtocol = new CloudAuthenticationProtocol();
        this.mProcess = new CloudAuthenticationProcess(this.mProtocol, 1);

        this.mExecutor = new CloudAuthenticateExecutor(this.mProcess);
        this.mHandler = new AuthenticationHandler(this);

        //cache authentication res
        this.mLicensePath = con.getFilesDir() + FILE_SEP + "sogou_speech_authentication";
    }

    /**
     * Constructs a fresh manager on each call, applying the same null checks as the constructor.
     */
    public static AuthenticationManager getInstance(IAuthenticationUserListener listener, Context con) {
        return new AuthenticationManager(listener, con);
    }

    /**
     * 本地鉴权检测逻辑
     * <p>
     * 首先进行本地鉴权,若本地license文件存在且合法有效,则认为鉴权成功; 若本地license非法或不存在,则进行云端鉴权,若云端鉴权成功,则将云端返回的结果缓存本地,并下次用户激活时从本地进行鉴权。
     */
    public void isAuthenticated(Context con) {
        // Any exception in the whole check, including the null-context one just below, is caught
        // at the end and reported to the listener as -100003 rather than thrown to the caller.
        try {
            if (con == null) {
                throw new NullPointerException("null Context in " + "AuthenticationManager#isNetworkAvailable");
            }

            ArrayList<String> localInfo = LicenseUtil.getAppInfo(con);
            // getAppInfo must yield exactly two entries: the app id at index 0 and the package
            // name at index 1. A null list or any other size is reported as -100002.
            if (localInfo != null && localInfo.size() == 2) {
                if (!LicenseUtil.isLocalLicenseValid(con, localInfo)) {
                    AuthLogUtil.loge("local license not valid");
                    // Without an active connection, the cloud step is skipped and -100001 is
                    // reported.
                    if (!isNetworkAvailable(con)) {
                        /**监听返回**/
                        mAuthenticationListener.onAuthenticationError(-100001, "");
                    } else {
                        String imeiNo = DeviceUtil.getIdentifier(con);
                        String appid = localInfo.get(0);
                        String packageName = localInfo.get(1);
                        // A negative result from the executor is reported here as -100006. A
                        // non-negative result makes no listener call here, so the final outcome is
                        // left to onSuccess or onFailure.
                        int res = mExecutor.getAuthenticateRes(this, new CloudAuthenticationQuery(appid, imeiNo, packageName));
                        if (res < 0) {
                            /**监听返回**/
                            mAuthenticationListener.onAuthenticationError(-100006, "");
                        }
                    }
                } else {
                    AuthLogUtil.log("local authenticate passed");
                    /** 监听返回 **/
                    mAuthenticationListener.onAuthenticationSucceed();
                }
            } else {
                AuthLogUtil.loge("ERR_OBTAIN_APPID_PACKAGE_NAME");
                /**监听返回**/
                mAuthenticationListener.onAuthenticationError(-100002, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            /** 监听返回**/
            mAuthenticationListener.onAuthenticationError(-100003, "");
        }
    }

    /**
     * True only when there is an active network and it reports itself connected. No active network
     * gives false.
     */
    private boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and returns every byte read. An empty stream
     * gives an empty array.
     */
    private byte[] getBytesFromServer(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[4096];
        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

    /**
     * Opens a POST connection with a 10 s connect timeout, an 8 s read timeout, no caching and no
     * redirect following. connect() is called before returning, so the caller receives an
     * already-open connection.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setDoOutput(true);
        urlConn.setDoInput(true);
        urlConn.setRequestMethod("POST");
        urlConn.setConnectTimeout(10000);
        urlConn.setReadTimeout(8000);

        urlConn.setUseCaches(false);
        urlConn.setInstanceFollowRedirects(false);
        urlConn.addRequestProperty("Accept-Charset", "GBK");
        urlConn.connect();
        return urlConn;
    }

    @Override
    public void onSuccess(CloudAuthenticationQuery query, int responseCode,
                          byte[] content) {
        AuthLogUtil.log("onSuccess, responseCode:" + responseCode + ",content" +
                ".len:" + Array.getLength(content));

        try {
            // The reply is decrypted and parsed as JSON. A failure in either step falls through to
            // the -100007 report at the end of the method.
            String resContent = EncryptUtil.decrypt(content, true);
            JSONObject jsonObject = new JSONObject(resContent);

            String appid = jsonObject.optString("appid");
            String packageName = jsonObject.optString("package_name");
            // Absent fields read as defaults. A missing valid_date becomes 0, which lies before
            // any current time, and a missing available_times becomes 0. Either one makes the
            // reply fail the check below.
            long validDate = jsonObject.optLong("valid_date");
            int availableTimes = jsonObject.optInt("available_times");

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long now = System.currentTimeMillis();
            AuthLogUtil.log("validDate:" + simpleDateFormat.format(validDate) + ",now:"
                    + simpleDateFormat.format(System.currentTimeMillis()) + ",avail times:" + availableTimes);
            // The reply is accepted only while now is at or before valid_date (epoch milliseconds)
            // and uses are either unlimited (-1) or still positive. For example, available_times 3
            // passes, while 0 or -5 fails.
            if ((now <= validDate) && (availableTimes == -1 || availableTimes > 0)) {
                // 将响应内容写入本地缓存文件, 以用作下次鉴权
                LicenseUtil.writeBytes(content, mLicensePath);
                /** 通知回调返回 **/
                mAuthenticationListener.onAuthenticationSucceed();
                // Returning here skips the -100007 report that every other path through this
                // method reaches.
                return;
            } else {
                if (now > validDate) {
                    AuthLogUtil.loge("validate expire");
                }

                if (availableTimes != -1 && availableTimes <= 0) {
                    AuthLogUtil.loge("no more available times");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AuthLogUtil.loge("parse server response exception:" + e.getMessage());
        }
        /** 通知回调返回 **/
        mAuthenticationListener.onAuthenticationError(-100007, "");
    }

    @Override
    public void onFailure(CloudAuthenticationQuery query,
                          int responseCode, int errorCode, Throwable ex) {
        AuthLogUtil.log("onFailure, responseCode:" + responseCode +
                ",errorCode:" + errorCode + "ex:" + (ex != null ? ex.getMessage() : ""));
        // A null throwable is reported with an empty message. The errorCode supplied by the caller
        // is passed to the listener unchanged.
        String message = (ex != null ? ex.getMessage() : "");
        /** 通知回调 **/
        mAuthenticationListener.onAuthenticationError(errorCode, message);
    }

    /**
     * Holds the manager through a WeakReference so that a queued message does not keep it
     * reachable. Messages are ignored once the manager has been collected.
     */
    private static class AuthenticationHandler extends Handler {

        private WeakReference<AuthenticationManager> weakReference;

        public AuthenticationHandler(AuthenticationManager reference) {
            this.weakReference = new WeakReference<AuthenticationManager>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthenticationManager ref = weakReference.get();
            if (ref != null) {
                int what = msg.what;
            }
        }
    }
}
