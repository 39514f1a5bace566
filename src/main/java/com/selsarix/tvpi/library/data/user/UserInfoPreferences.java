/*
 * Static wrapper over one private SharedPreferences file named "UserInfoSp", keeping the login
 * token, two user-info JSON strings, a contacts JSON and a source string under fixed keys. Every
 * getter goes through getString, and every setter goes through saveString. UserInfoCenter, shown
 * above, caches on top of these calls.
 */
package com.selsarix.tvpi.library.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsarix.tvpi.library.base.BaseApplication;

/**
 * @desc : 用户登录信息的sp统一管理类
 */
public class UserInfoPreferences {
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_SELSARIX_USER_INFO = "selsarixUserInfo";
    private static final String KEY_YUNXIN_USER_INFO = "yunXinUserInfo";
    private static final String KEY_TV_SOURCE_INFO = "tvSource";
    private static final String KEY_CONTACTS_LIST = "contactsList";

    /**
     * Public but always throws, so any attempt to create an instance fails at run time; only the
     * static methods are usable.
     */
    public UserInfoPreferences() {
        throw new RuntimeException("can not new it");
    }

    /**
     * 获取token
     */
    public static String getAccessToken() {
        return getString(KEY_ACCESS_TOKEN);
    }

    /**
     * 获取云信用户信息
     */
    public static String getAgoraUserInfoJson() {
        return getString(KEY_YUNXIN_USER_INFO);
    }

    /**
     * 获取通讯录信息
     */
    public static String getContactsListJson() {
        return getString(KEY_CONTACTS_LIST);
    }

    /**
     * 获取酷开的用户信息
     */
    public static String getSelsarixUserInfoJson() {
        return getString(KEY_SELSARIX_USER_INFO);
    }

    /**
     * Looks the file up through BaseApplication.getContext() on each call, so that context must be
     * ready before any read or write.
     */
    static SharedPreferences getSharedPreferences() {
        return BaseApplication.getContext().getSharedPreferences("UserInfoSp", Context.MODE_PRIVATE);
    }

    /**
     * 获取电视端的信息来源
     */
    public static String getTvSource() {
        return getString(KEY_TV_SOURCE_INFO);
    }

    private static String getString(String key) {
        // A key that was never written yields null, while a key saved as "" yields "", so callers
        // test with TextUtils.isEmpty to treat both as absent.
        return getSharedPreferences().getString(key, null);
    }

    /**
     * 保存token到sp
     */
    public static void saveAccessToken(String accessToken) {
        saveString(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * 保存云信用户信息
     */
    public static void saveAgoraUserInfo(String agoraInfo) {
        saveString(KEY_YUNXIN_USER_INFO, agoraInfo);
    }

    /**
     * 保存通讯录信息
     */
    public static void saveContactsList(String contactsInfo) {
        saveString(KEY_CONTACTS_LIST, contactsInfo);
    }

    /**
     * 保存酷开的用户信息
     */
    public static void saveSelsarixUserInfo(String selsarixInfo) {
        saveString(KEY_SELSARIX_USER_INFO, selsarixInfo);
    }

    private static void saveString(String key, String value) {
        // Each call opens its own editor and commits one key; commit blocks until the write
        // finishes, so clearing four keys means four separate writes.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 保存TvSource到sp
     */
    public static void saveTvSource(String tvSource) {
        saveString(KEY_TV_SOURCE_INFO, tvSource);
    }
}
