/*
 * Runs a two-step third-party login. First, requestTempCode fetches a temporary code from the
 * server and saves it in preferences under THIRD_LOGIN_TEMP_CODE. It then either launches the
 * WeChat mini program or opens the QQ OAuth page in a browser, passing the code to both. Later,
 * getThirdLoginResult reads the saved code back, exchanges it for an access token, and loads the
 * user info with that token. On success the token and user info go into UserInfoCenter, a
 * BoolFlag(true) event is posted and the callback receives the token; every failure on that path
 * clears the stored token and reports the exception message. The saved code is the only state
 * linking the two steps, so getThirdLoginResult needs loginByQQ or loginByWechat to have stored
 * one first.
 */
package com.selsarix.tvpi.module.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selsarix.tvpi.library.data.device.DeviceInfo;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.event.BoolFlag;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.service.ServiceLocator;
import com.selsarix.tvpi.service.api.AccountApi;
import com.selsarix.tvpi.service.callback.Callback2;
import com.selsarix.tvpi.utils.SignUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方登录：qq登录时拉起网页，微信登录时拉起微信小程序，
 * 之后通过tempCode获取用户access_token
 */

public class ThirdPartyLogin {
    /**
     * Tag used by every debug log in this class.
     */
    private static final String logTag = "";
    /**
     * Used for preference access, starting activities and creating the WeChat API, and held for
     * the lifetime of this object.
     */
    private final Context context;

    /**
     * qq登录：用浏览器打开授权页，授权后重定向到携带tempCode的h5页面
     *
     * @param context
     * @param tempCode
     */
    private void openQqLoginWebView(Context context, String tempCode) {
        // The redirect target carries the temp code so the h5 page can tie the authorization to
        // this login attempt; the code is appended without encoding.
        String redirectUri = "https://h5.example/login/index.html?tempcode=" + tempCode;
        String url = "https://passport.example/oauth2/auth?client_id=YOUR_CLIENT_ID&redirect_uri=" + redirectUri + "&loginMethod=qq&response_type=code";
        Log.d(logTag, "startQQLoginWebView: url " + url);
        // An implicit ACTION_VIEW intent hands the URL to whichever app handles it, normally a
        // browser.
        Intent oneIntent = new Intent();
        oneIntent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(url);
        oneIntent.setData(contentUrl);
        context.startActivity(oneIntent);
    }
    /**
     * Called when the temp code request fails; clearing the code makes a later getThirdLoginResult
     * stop early with "TempCode is empty" rather than reuse an old code.
     */
    private void resetLoginState() {
        clearTempCode(context);
        ToastHelper.showGlobalShort("");
    }

    /**
     * Only the saved temp code is cleared; the stored access token and user info are left as they
     * are.
     */
    public void destroy() {
        clearTempCode(context);
    }

    /**
     * onSuccess receives the access token, not an account name, and onFailed receives the
     * exception message or an empty string.
     */
    public interface LoginCallback {
        void onSuccess(String account);

        void onFailed(String errorMsg);
    }

    public ThirdPartyLogin(Context context) {
        this.context = context;
    }

    /**
     * Call this after the user has finished authorizing in the browser or mini program; the saved
     * temp code is not cleared on success.
     */
    public void getThirdLoginResult(@NonNull LoginCallback callback) {
        String tempCode = getSavedTempCode(context);
        if (TextUtils.isEmpty(tempCode)) {
            handleLoginError(new IllegalStateException("TempCode is empty"), callback);
        } else {
            // The temp code is sent as "token", and it is added before the signature is computed
            // so that it is covered by the sign.
            Map<String, String> map = SignUtils.getCommonMap();
            map.put("token", tempCode);
            map.put("sign", SignUtils.getSign(map));
            String url = "https://api.example/qrlogin/v1/qq/get-info";
            ApiClient.get(url, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(logTag, "getThirdLoginResult onError:" + e);
                    handleLoginError(e, callback);
                }

                @Override
                public void onResponse(String response, int id) {
                    // 响应中含有access_token，不写入日志
                    Log.d(logTag, "getThirdLoginResult onResponse");
                    try {
                        JSONObject rootObject = new JSONObject(response);
                        JSONObject dataObject = rootObject.optJSONObject("data");
                        if (dataObject != null) {
                            // optString returns an empty string when access_token is missing, and
                            // that case falls through to the empty-token error below.
                            String token = dataObject.optString("access_token");
                            // 只取逗号前的部分作为token
                            if(token.contains(",")){
                                String[] strings = token.split(",");
                                token = strings[0];
                            }
                            if (!TextUtils.isEmpty(token)) {
                                fetchSelsarixUserInfo(token, callback);
                            } else {
                                handleLoginError(new IllegalStateException("Response access token is empty"), callback);
                            }
                        } else {
                            handleLoginError(new IllegalStateException("Response data is empty"), callback);
                        }
                    } catch (JSONException e) {
                        // A malformed response body is reported to the callback like any other
                        // failure.
                        e.printStackTrace();
                        handleLoginError(e, callback);
                    }
                }
            });
        }
    }


    /**
     * Returns at once; the browser opens only after the async temp code request succeeds.
     */
    public void loginByQQ() {
        requestTempCode(false);
    }

    public void loginByWechat() {
        requestTempCode(true);
    }

    /**
     * 开启微信小程序授权
     *
     * @param context
     * @param tempCode
     */
    private void startWechatLoginApplet(Context context, String tempCode) {
        String appId="";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // If WeChat is not installed, only a toast is shown, and the temp code saved by startLogin
        // stays in preferences.
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            String userName = "";  // 小程序原始id
            req.userName = userName;
            req.path = buildMiniProgramPath(tempCode);
            req.miniprogramType = 0;// 正式版
            api.sendReq(req);
            Log.d(logTag, "startWechatLoginApplet: path " + req.path);
        } else {
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user info with the new token from the AccountApi found through ServiceLocator; a
     * null result counts as a failure.
     */
    private void fetchSelsarixUserInfo(String accessToken, @NonNull LoginCallback callback) {
        ServiceLocator.get(AccountApi.class)
                .getUserInfo(accessToken)
                .setCallback(new Callback2.BaseCallback<SelsarixUserInfo>() {
                    @Override
                    public void onSuccess(SelsarixUserInfo selsarixUserInfo) {
                        Log.d(logTag, "getUserInfo onSuccess: " + selsarixUserInfo);
                        if (selsarixUserInfo != null) {
                            Log.d(logTag, "getUserInfo onSuccess: " + selsarixUserInfo.open_id);
                            onLoginSuccess(accessToken, selsarixUserInfo, callback);
                        } else {
                            handleLoginError(new IllegalStateException("Selsarix user info is empty"), callback);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        handleLoginError(e, callback);
                    }
                });
    }

    /**
     * Returns the empty string after clearTempCode, which the TextUtils.isEmpty check in
     * getThirdLoginResult catches.
     */
    private String getSavedTempCode(Context context) {
        return PreferenceHelper.getString(context, "THIRD_LOGIN_TEMP_CODE");
    }



    /**
     * Skips the write when the stored token already matches.
     */
    private void saveAccessTokenIfChanged(String accessToken) {
        if (!accessToken.equals(UserInfoCenter.getInstance().getAccessToken())) {
            UserInfoCenter.getInstance().saveAccessToken(accessToken);
        }
    }

    /**
     * The token is cleared before the callback runs, so the callback already sees a logged-out
     * state; a null exception gives an empty message.
     */
    private void handleLoginError(Exception e, @NonNull LoginCallback callback) {
        clearAccessToken();
        callback.onFailed(e != null ? e.getMessage() : "");
    }

    private void clearAccessToken() {
        UserInfoCenter.getInstance().saveAccessToken("");
    }

    /**
     * The steps run in order: token saved, user info saved, event posted, then callback, so
     * BoolFlag listeners can read the stored data.
     */
    private void onLoginSuccess(String accessToken, SelsarixUserInfo userInfo, @NonNull LoginCallback callback) {
        saveAccessTokenIfChanged(accessToken);
        UserInfoCenter.getInstance().saveSelsarixUserInfo(userInfo);
        EventBus.getDefault().post(new BoolFlag(true));
        callback.onSuccess(accessToken);
    }

    /**
     * 生成tempCode
     * @param isWechatLogin
     */
    private void requestTempCode(boolean isWechatLogin) {
        // Unlike the get-info call, no token is added, so the sign covers only the common
        // parameters.
        Map<String, String> map = SignUtils.getCommonMap();
        map.put("sign", SignUtils.getSign(map));
        String url = "https://api.example/qrlogin/v1/qq/gen-token";
        ApiClient.get(url, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Nothing happens, not even a reset, when the error arrives without an exception.
                if (e != null) {
                    Log.d(logTag, "getTempCode onError: " + e.toString());
                    resetLoginState();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The whole response, including the temp code, is logged.
                Log.d(logTag, "getTempCode onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when data is absent; startLogin is called
                    // either way.
                    String tempCode = jsonObject.optString("data");
                    startLogin(isWechatLogin, tempCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetLoginState();
                }
            }
        });
    }

    /**
     * The code is saved before the login UI is launched, so getThirdLoginResult can find it when
     * the user returns.
     */
    private void startLogin(boolean isWechatLogin, String tempCode) {
        saveTempCode(context, tempCode);
        if (isWechatLogin) {
            startWechatLoginApplet(context, tempCode);
        } else {//qq登录
            openQqLoginWebView(context, tempCode);
        }
    }

    /**
     * The path holds the URL-encoded temp code, loginMethod=weixin, an empty accessToken and the
     * device id, which is appended without encoding.
     */
    private String buildMiniProgramPath(String tempCode) {
        return "/pages/txPay/txPay?" +
                "tempcode=" + URLEncoder.encode(tempCode) +
                "&loginMethod=weixin" +
                "&accessToken=" + URLEncoder.encode("") +
                "&deviceId=" + DeviceInfo.getUniquePsuedoID();
    }

    private void saveTempCode(Context context, String tempCode) {
        PreferenceHelper.putString(context, "THIRD_LOGIN_TEMP_CODE", tempCode);
    }

    private void clearTempCode(Context context) {
        // Writes an empty string instead of removing the key, so reads return an empty string
        // rather than a missing value.
        PreferenceHelper.putString(context, "THIRD_LOGIN_TEMP_CODE", "");
    }
}
