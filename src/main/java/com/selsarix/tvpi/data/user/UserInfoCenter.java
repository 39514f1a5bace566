/*
 * Holds the signed-in user's id, name, avatar, token, account flags and extra profile entries as
 * one shared object, loaded from a saved file on first access. getInstance loads it from
 * UserInfoCenter.dat or starts empty. Setters change it only in memory, and persistent writes the
 * current state back. logout resets the fields, overwrites the saved file with null and clears the
 * stored token.
 */
package com.selsarix.tvpi.data.user;

import android.text.TextUtils;

import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.utils.SharedPrefs;
import com.selsarix.tvpi.utils.IntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息数据
 */

public class UserInfoCenter implements Serializable {

    protected String TAG = "UserInfoCenter";

    /**
     * Java serialization version id; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5527219738322861406L;
    private static UserInfoCenter sInstance;
    private String mUserId;
    private String mUserName;
    private String mAvatar;
    private String mAccessToken;
    private int mThirdAccount; //标识用户是否为第三方账户
    private int mGender;

    private String mTvSource;   //用户手机数据从哪个电视中来
    private List<SelsarixUserInfo.SelsarixUserInfoExternModel> mExternalInfo = new ArrayList<>();

    /**
     * Defaults to true for a newly created instance; only setAutoLogin changes it here.
     */
    private boolean mNeedAutoLogin = true;

    /**
     * 退出登录后清空一些登录的信息
     */
    public void logout() {

        mUserId = "";
        mAccessToken = "";
        mUserName = "";
        mAvatar = "";
        mThirdAccount = 0;
        mGender = 0;
        // Set to null rather than emptied, so getmExternalInfo returns null after logout until
        // setmExternalInfo runs.
        mExternalInfo = null;

        //清除持久化数据
        IntentUtil.saveObject(MyApplication.getContext(), UserInfoCenter.class.getSimpleName()+".dat", null);
        // Clears the token kept in shared preferences as well as the in-memory one.
        SharedPrefs.getInstance().putString("SELSARIX_TOKEN", "");

    }

    /**
     * Same in-memory reset as logout, but the persisted file and SELSARIX_TOKEN are left untouched,
     * so a new process can still load the last saved user.
     */
    public void clearUserInfo() {
        mUserId = "";
        mAccessToken = "";
        mUserName = "";
        mAvatar = "";
        mThirdAccount = 0;
        mGender = 0;
        mExternalInfo = null;

    }

    /**
     * Double-checked creation: the second null check inside the lock keeps two threads from both
     * loading the file. A null result, or an object of another type, yields a fresh instance that
     * is logged out.
     */
    public static UserInfoCenter getInstance() {

        if (sInstance==null) {
            synchronized (UserInfoCenter.class) {
                if (sInstance == null) {
                    Object object = IntentUtil.getObject(MyApplication.getContext(), UserInfoCenter.class.getSimpleName()+".dat");
                    if (object == null || !(object instanceof UserInfoCenter)) {
                        sInstance = new UserInfoCenter();
                    } else {
                        sInstance = (UserInfoCenter) object;
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Login state depends only on the token: a user id set without a token still counts as logged
     * out.
     */
    public boolean isLogined() {

        if (mAccessToken != null && !TextUtils.isEmpty(mAccessToken)) {
            return true;
        }
        return false;
    }

    public void persistent() {
        // Always saves the shared instance, not necessarily this one, so call it after the setters
        // to keep the changes in the saved file.
        IntentUtil.saveObject(MyApplication.getContext(), UserInfoCenter.class.getSimpleName()+".dat", getInstance());
    }

    public void setUserInfo(String userId, String userName, String avatar, int thirdPartAccountType, String accessToken, int gender) {
        this.mUserId = userId;
        this.mThirdAccount = thirdPartAccountType;
        this.mUserName = userName;
        this.mAvatar = avatar;
        this.mAccessToken = accessToken;
        this.mGender = gender;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {

        mAccessToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setAutoLogin(boolean needAutoLogin) {
        mNeedAutoLogin = needAutoLogin;
    }

    public boolean getAutoLogin() {
        return mNeedAutoLogin;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public int getGender() {
        return mGender;
    }

    public String getUserName() {
        return mUserName;
    }


    public  String getmTvSource(){
        // A null source is replaced by an empty string and stored, so this never returns null.
        if(mTvSource == null){
            mTvSource = "";
        }
        return  mTvSource;
    }

    public void setmTvSource(String tvSource){
        mTvSource = tvSource;
    }

    public  void setmExternalInfo(List<SelsarixUserInfo.SelsarixUserInfoExternModel> userInfo) {
        if (mExternalInfo == null) {
            mExternalInfo = new ArrayList<>();
        }

        // The caller's list is kept by reference, so later changes the caller makes to it show up
        // here; a null argument leaves the field null.
        mExternalInfo = userInfo;
    }


    public List<SelsarixUserInfo.SelsarixUserInfoExternModel> getmExternalInfo(){
        return mExternalInfo;
    }
}
