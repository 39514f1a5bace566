/*
 * Process-wide cache in front of UserInfoPreferences for the access token, the Selsarix and Agora
 * user records and a source string. Getters read the in-memory field first and fall back to
 * preferences, parsing stored JSON with Gson. Savers write preferences, then reset or replace the
 * field so the next getter sees the new value. Empty stored strings count as absent, which is how
 * clearUserInfo ends a login.
 */
package com.selsarix.tvpi.library.data.user;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @desc : 用户信息中心
 */
public class UserInfoCenter {
    private static final String TAG = "UserInfoCenter";
    private static UserInfoCenter sInstance;
    private String accessToken;
    private SelsarixUserInfo selsarixUserInfo;
    private AgoraUserInfo agoraUserInfo;
    private String tvSource;

    private UserInfoCenter() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static UserInfoCenter getInstance(){
        if (sInstance == null) {
            synchronized (UserInfoCenter.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes empty strings rather than removing keys; because the getters test with
     * TextUtils.isEmpty, an empty value reads back as missing, so isLogin returns false
     * afterwards. The tvSource field is left as it is.
     */
    public void clearUserInfo(){
        accessToken = null;
        selsarixUserInfo = null;
        agoraUserInfo = null;

        UserInfoPreferences.saveAccessToken("");
        UserInfoPreferences.saveSelsarixUserInfo("");
        UserInfoPreferences.saveAgoraUserInfo("");
        UserInfoPreferences.saveContactsList("");
    }


    /**
     * 获取token
     */
    public String getAccessToken() {
        // A null or empty cached token triggers a preferences read on every call until a non-empty
        // value is stored; the result is null when nothing was ever saved.
        if (null == accessToken || TextUtils.isEmpty(accessToken)) {
            accessToken = UserInfoPreferences.getAccessToken();
        }
        return accessToken;
    }

    /**
     * 获取云信用户信息
     */
    public AgoraUserInfo getAgoraUserInfo() {
        if (agoraUserInfo == null) {
            String agoraUserInfoStr = UserInfoPreferences.getAgoraUserInfoJson();
            if (!TextUtils.isEmpty(agoraUserInfoStr)){
                Gson gson = new Gson();
                // Parsed once, then cached until clearUserInfo or saveAgoraUserInfo resets the field.
                agoraUserInfo = gson.fromJson(agoraUserInfoStr, new TypeToken<AgoraUserInfo>() {}.getType());
            }
        }
        return agoraUserInfo;
    }

    /**
     * 获取酷开的用户信息
     */
    public SelsarixUserInfo getSelsarixUserInfo() {
        if (selsarixUserInfo == null) {
            String selsarixUserInfoStr = UserInfoPreferences.getSelsarixUserInfoJson();
            if (!TextUtils.isEmpty(selsarixUserInfoStr)){
                Gson gson = new Gson();
                selsarixUserInfo = gson.fromJson(selsarixUserInfoStr, new TypeToken<SelsarixUserInfo>() {}.getType());
            }
        }
        return selsarixUserInfo;
    }

    /**
     * 获取电视端的信息来源
     */
    public String getTvSource() {
        // Falls back to a fixed default whenever the field is null or empty, including after
        // setTvSource(null) or setTvSource("").
        if (tvSource == null || TextUtils.isEmpty(tvSource)){
            tvSource = "iqiyi";
        }
        return tvSource;
    }



    /**
     * 判断酷开账户是否已经登录
     * @return true: 已经登录; false: 尚未登录
     */
    public boolean isLogin() {
        accessToken = getAccessToken();
        if (accessToken == null || TextUtils.isEmpty(accessToken)) {
            Log.d(TAG, "isLogin false");
            return false;
        } else {
            Log.d(TAG, "isLogin true");
            return true;
        }
    }

    /**
     * 保存token到sp
     */
    public void saveAccessToken(String accessToken) {
        // Writes preferences and replaces the cached token.
        UserInfoPreferences.saveAccessToken(accessToken);
        this.accessToken = accessToken;
    }

    /**
     * 保存云信用户信息
     */
    public void saveAgoraUserInfo(AgoraUserInfo agoraUserInfoData) {
        Gson gson = new Gson();
        String agoraUserInfoStr = gson.toJson(agoraUserInfoData);
        UserInfoPreferences.saveAgoraUserInfo(agoraUserInfoStr);
        // Only the stored JSON changes here; nulling the field makes the next getAgoraUserInfo
        // parse the new JSON instead of returning the older object.
        agoraUserInfo = null;
    }

    /**
     * 保存酷开的用户信息
     */
    public void saveSelsarixUserInfo(SelsarixUserInfo selsarixUserInfo) {
        Gson gson = new Gson();
        String selsarixUserInfoStr = gson.toJson(selsarixUserInfo);
        UserInfoPreferences.saveSelsarixUserInfo(selsarixUserInfoStr);
        this.selsarixUserInfo = null;
    }

    /**
     * 设置信息来源
     */
    public void setTvSource(String tvSource){
        this.tvSource = tvSource;
    }

}
