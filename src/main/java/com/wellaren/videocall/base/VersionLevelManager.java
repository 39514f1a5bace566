/*
 * Keeps the server's per-platform minimum version config and uses it to decide whether a call to a
 * friend may go ahead. It also reports this device's platform, version code and push regid as the
 * user's extended data. Data flows from checkUpdateUserExtData to reportUserExtData, whose success
 * re-fetches the Agora user info and saves it in UserInfoCenter. versionConfig is shared static
 * state, null until initVersionConfig succeeds, and friendVersionCanCall treats null as no
 * restriction.
 */
package com.wellaren.videocall.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellaren.videocall.R;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.data.CustomNotificationContent;
import com.wellaren.videocall.data.VersionConfigData;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.UpgradeManager;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.io.Serializable;

public class VersionLevelManager {
    /**
     * Shape of the extended-data JSON. version is kept as a string, and getVersion throws
     * NumberFormatException when it is null or not numeric; callers catch that.
     */
    public static class UserInfoExtData implements Serializable {
        public String type;
        public String version;
        public String regid;

        public int getVersion() {
            return Integer.parseInt(version);
        }
    }

    private final static String TAG = "VersionLevelManager";
    private static VersionConfigData versionConfig;

    /**
     * 获取声网用户信息并保存
     */
    private static void fetchAgoraUserInfo() {
        // Failures are only logged, so the saved user info stays as it was.
        ServiceLocator.get(ApiService.class).getAgoraUserInfo(UserInfoCenter.getInstance().getAccessToken())
                .setCallback(new RequestCallback.AbstractRequestCallback<AgoraUserInfo>() {
                    @Override
                    public void onException(Exception e) {
                        Log.d(TAG, "getAgoraUserInfo onFailed: " + e.toString());
                    }

                    @Override
                    public void onSuccess(AgoraUserInfo userInfo) {
                        Log.d(TAG, "getAgoraUserInfo onSuccess: 声网userInfo:" + userInfo.toString());
                        UserInfoCenter.getInstance().saveAgoraUserInfo(userInfo);
                    }
                });
    }

    /**
     * Skips the report only when the stored data says android with the same version code and the
     * same regid. For example, stored type android, version "42", regid "abc" returns early when
     * the current code is 42 and the saved regid is abc. At code 43, or with no extData, an empty
     * type or unparseable JSON, it reports. Any exception, such as a null stored regid, also ends
     * in a report.
     */
    public static void checkUpdateUserExtData(AgoraUserInfo agoraUserInfo) {
        if (agoraUserInfo == null) {
            return;
        }
        try {
            if (agoraUserInfo.extData != null) {
                UserInfoExtData extData = JSON.parseObject(agoraUserInfo.extData, UserInfoExtData.class);
                if (extData != null && !TextUtils.isEmpty(extData.type)) {
                    int curVersion = UIHelper.getVersionCode(BaseApplication.getContext());
                    String regid = PreferenceHelper.getString(BaseApplication.getContext(), "REGID_KEY");
                    Log.i(TAG, "checkUpdateUserExtData: extData.type:" + extData.type + " extData.getVersion():"
                            + extData.getVersion() + " extData.regid:" + extData.regid);
                    Log.i(TAG, "checkUpdateUserExtData: curVersion:" + curVersion + " regid:" + regid);
                    if ("android".equals(extData.type) && extData.getVersion() == curVersion && extData.regid.equals(regid)) {
                        Log.i(TAG, "checkUpdateUserExtData: don't need update...");
                        return;
                    }
                }
            }
            reportUserExtData();
        } catch (Exception e) {
            e.printStackTrace();
            reportUserExtData();
        }
    }

    /**
     * Returns false when this client is below the Android minimum and the friend meets its own
     * platform minimum; it then prompts the user and starts downloading the latest APK. A friend
     * below minimum while this client is current still returns true, after a toast and an upgrade
     * push to the friend. Example with minimums android 50, ios 30, tv 10: local 48 and friend
     * android 52 gives false; local 55 and friend ios 20 gives true after pushing.
     */
    public static boolean friendVersionCanCall(Context context, ContactsResp friend) {
        try {
            VersionConfigData cfg = getVersionConfig();
            // No config yet, or an Android minimum of 0, means no version gate.
            if (cfg == null || cfg.mobile_android == 0) {
                return true;
            }
            int localVersion = UIHelper.getVersionCode(context);
            boolean friendAboveConfig;
            if (friend.extData != null) {
                UserInfoExtData extData = JSON.parseObject(friend.extData, UserInfoExtData.class);
                if (extData != null) {
                    // An unknown type counts as below minimum. A null type throws here, and the
                    // catch lets the call proceed.
                    switch (extData.type) {
                        case "ios":
                            friendAboveConfig = extData.getVersion() >= cfg.mobile_ios;
                            break;
                        case "android":
                            friendAboveConfig = extData.getVersion() >= cfg.mobile_android;
                            break;
                        case "tv":
                            friendAboveConfig = extData.getVersion() >= cfg.tv;
                            break;
                        default:
                            friendAboveConfig = false;
                            break;
                    }
                } else {
                    // When extData parses to null, the friend passes only if the tv minimum is 0
                    // or below; the same rule applies below when extData is missing.
                    if (cfg.tv <= 0) {
                        friendAboveConfig = true;
                    } else {
                        friendAboveConfig = false;
                    }
                }
            } else {
                if (cfg.tv <= 0) {
                    friendAboveConfig = true;
                } else {
                    friendAboveConfig = false;
                }
            }
            Log.i(TAG, "friendVersionCanCall: friendAboveConfig:" + friendAboveConfig + "--localVersion:" + localVersion + "--versionConfigData.mobile_android:" + cfg.mobile_android);
            if (localVersion >= cfg.mobile_android) {
                if (!friendAboveConfig) {
                    ToastHelper.showGlobalShort(context.getString(R.string.call_tips_version_low2));
                    pushUpgradeMsg(friend.yxRegisterCode);
                }
            } else {
                if (friendAboveConfig) {
                    ToastHelper.showGlobalShort(context.getString(R.string.call_tips_version_low1));
                    UpgradeManager.getInstance().downloadLatestAPK(context);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the checks or after any caught exception, such as a non-numeric version.
        return true;
    }

    public static VersionConfigData getVersionConfig() {
        return versionConfig;
    }

    /**
     * Runs asynchronously. A failure only logs and leaves the previous config, which is null on
     * first run.
     */
    public static void initVersionConfig() {
        ServiceLocator.get(ApiService.class).getVersionConfig().setCallback(new RequestCallback<VersionConfigData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VersionConfigData versionConfigData) {
                Log.i(TAG, "initVersionConfig onSuccess: " + versionConfigData.toString());
                versionConfig = versionConfigData;
            }

            @Override
            public void onException(Exception e) {
                Log.i(TAG, "initVersionConfig onException: " + e.getMessage());
            }
        });
    }

    public static void pushUpgradeMsg(String registerCode) {
        // The text starts with the current user's register code. The same text goes both inside
        // the JSON body and as the push message, addressed to registerCode.
        String message = UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode + "邀请您视频通话,您需要升级到最新版本才能接听";
        CustomNotificationContent body = new CustomNotificationContent(100);
        body.message = message;
        ServiceLocator.get(ApiService.class).upgradeByPush(JSON.toJSONString(body), message, registerCode).setCallback(new RequestCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean res) {
                Log.i(TAG, "pushUpgradeMsg onSuccess: ");
            }

            @Override
            public void onException(Exception e) {
                Log.i(TAG, "pushUpgradeMsg onException: " + e.getMessage());
            }
        });
    }

    public static void reportUserExtData() {
        int version = UIHelper.getVersionCode(BaseApplication.getContext());
        // Version is written as a string to match UserInfoExtData.version, which getVersion parses
        // back.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "android");
        jsonObject.put("version", String.valueOf(version));
        jsonObject.put("regid", PreferenceHelper.getString(BaseApplication.getContext(), "REGID_KEY"));
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).updateUserExtData(token, jsonObject.toJSONString()).setCallback(new RequestCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean res) {
                // After the server accepts the update, the Agora user info is fetched again so the
                // locally saved copy is replaced by a fresh one.
                Log.i(TAG, "reportUserExtData onSuccess:");
                // 更新声网userInfo
                refreshAgoraUserInfo();
            }

            @Override
            public void onException(Exception e) {
                Log.i(TAG, "reportUserExtData onException:" + e.getMessage());
            }
        });
    }

    static void refreshAgoraUserInfo() {
        fetchAgoraUserInfo();
    }
}
