package com.wellaren.videocall.network.api.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.TokenInvalidException;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.data.TokenInfoResp;
import com.wellaren.videocall.data.VersionConfigData;
import com.wellaren.videocall.network.ApiStringCallback;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.network.request.CallbackReceiver;
import com.wellaren.videocall.util.LogoutHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The video-call backend calls over the app's ApiClient. Every call is a POST of a JSON object to
 * BASE_URL + the method name (for example .../getContactsList with {"token":"..."}); the answer is
 * the envelope {code, data, msg} that ApiStringCallback reads: "1" success (data is the result),
 * "20121" token invalid (the user is signed out and sent to sign in again), anything else an
 * error carrying msg. A request starts when the caller sets its callback.
 */
public class ApiServiceImpl implements ApiService {
    private static final String TAG = "ApiServiceImpl";
    /** Placeholder host like the app's other endpoints; runs point it at the backend stand-in. */
    public static final String BASE_URL = "https://api.example/videocall/";
    private static final String SP_CONTACTS = "sp_videocall_contacts";
    private static final List<String> NICKNAMES = Arrays.asList(
            "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "儿子", "女儿", "老公", "老婆");

    /** Booleans may come as true/false or as 1/0. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(boolean.class, (JsonDeserializer<Boolean>) (json, t, c) -> readBoolean(json.getAsJsonPrimitive()))
            .registerTypeAdapter(Boolean.class, (JsonDeserializer<Boolean>) (json, t, c) -> readBoolean(json.getAsJsonPrimitive()))
            .create();

    private static Boolean readBoolean(JsonPrimitive p) {
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        return "true".equalsIgnoreCase(p.getAsString()) || "1".equals(p.getAsString());
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Turns the envelope's data text into the result type. Void gives null; Boolean gives true unless data says false. */
    @SuppressWarnings("unchecked")
    static <T> T convert(String data, Type type) {
        if (type == Void.class) {
            return null;
        }
        if (type == Boolean.class) {
            String s = data == null ? "" : data.trim();
            return (T) Boolean.valueOf(!("false".equalsIgnoreCase(s) || "0".equals(s)));
        }
        if (type == String.class) {
            return (T) data;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // With an empty data field ApiStringCallback hands back the whole envelope: no result.
        if (data.trim().startsWith("{")) {
            com.google.gson.JsonObject obj = JsonParser.parseString(data).getAsJsonObject();
            if (obj.has("code") && obj.has("msg") && !obj.has("data")) {
                return null;
            }
        }
        return GSON.fromJson(data, type);
    }

    /** One request: sent when the callback is set; answers arrive on the main thread. */
    private static <T> CallbackReceiver<T> request(String path, Map<String, Object> body, Type type) {
        return request(path, body, type, null);
    }

    private static <T> CallbackReceiver<T> request(final String path, final Map<String, Object> body,
                                                   final Type type, final ResultHook<T> hook) {
        return new CallbackReceiver<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback != null) {
                    callback.onStart();
                }
                ApiClient.postString(BASE_URL + path, body, new ApiStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG, path + " failed: " + e);
                        // ErrorToastCallback signs out by itself; every other callback gets it done here.
                        if (e instanceof TokenInvalidException && !(callback instanceof RequestCallback.ErrorToastCallback)) {
                            LogoutHelper.LogoutAndReLogin();
                        }
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        T result;
                        try {
                            result = convert(response, type);
                        } catch (Exception e) {
                            onError(null, e, id);
                            return;
                        }
                        if (hook != null) {
                            hook.onResult(result);
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        };
    }

    private interface ResultHook<T> {
        void onResult(T result);
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    @Override
    public CallbackReceiver<TokenInfoResp> agoraToken(String openId, String channelName, String type) {
        return request("agoraToken", params("openId", openId, "channelName", channelName, "type", type), TokenInfoResp.class);
    }

    @Override
    public CallbackReceiver<AgoraUserInfo> getAgoraUserInfo(String token) {
        return request("getAgoraUserInfo", params("token", token), AgoraUserInfo.class);
    }

    @Override
    public CallbackReceiver<List<ContactsResp>> getContactsList(String token) {
        Type type = new TypeToken<List<ContactsResp>>() { }.getType();
        return request("getContactsList", params("token", token), type, new ResultHook<List<ContactsResp>>() {
            @Override
            public void onResult(List<ContactsResp> result) {
                // Keeps the last list for the incoming-call page and the monitor page.
                saveContactsListToSp(GSON.toJson(result != null ? result : new ArrayList<ContactsResp>()));
            }
        });
    }

    @Override
    public List<ContactsResp> getContactsListFromSp() {
        try {
            String json = PreferenceHelper.getString(context(), SP_CONTACTS);
            if (!TextUtils.isEmpty(json)) {
                List<ContactsResp> list = GSON.fromJson(json, new TypeToken<List<ContactsResp>>() { }.getType());
                if (list != null) {
                    return list;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getContactsListFromSp: " + e);
        }
        return new ArrayList<>();
    }

    @Override
    public void saveContactsListToSp(String contactsJson) {
        PreferenceHelper.putString(context(), SP_CONTACTS, contactsJson);
    }

    @Override
    public CallbackReceiver<ContactsResp> isFriend(String token, String friendYxAccountId) {
        return request("isFriend", params("token", token, "friendYxAccountId", friendYxAccountId), ContactsResp.class);
    }

    @Override
    public CallbackReceiver<ContactsResp> addContacts(String token, boolean byScan, String registerCode, String remark) {
        return request("addContacts", params("token", token, "byScan", byScan, "registerCode", registerCode, "remark", remark), ContactsResp.class);
    }

    @Override
    public List<String> getLocalNicknameList() {
        return new ArrayList<>(NICKNAMES);
    }

    @Override
    public CallbackReceiver<Boolean> addVideoCallHistory(String token, String roomId) {
        return request("addVideoCallHistory", params("token", token, "roomId", roomId), Boolean.class);
    }

    @Override
    public CallbackReceiver<Boolean> uploadMissCallNum(String token, String number) {
        return request("uploadMissCallNum", params("token", token, "number", number), Boolean.class);
    }

    @Override
    public CallbackReceiver<Boolean> pushToTv(String registerCode) {
        return request("pushToTv", params("registerCode", registerCode), Boolean.class);
    }

    @Override
    public CallbackReceiver<Boolean> yxRoomStatus(String roomId, long addTime, int state) {
        return request("yxRoomStatus", params("roomId", roomId, "addTime", addTime, "state", state), Boolean.class);
    }

    @Override
    public CallbackReceiver<Boolean> updateUserExtData(String token, String extData) {
        return request("updateUserExtData", params("token", token, "extData", extData), Boolean.class);
    }

    @Override
    public CallbackReceiver<Boolean> checkAgoraRoom(String roomId, long addTime) {
        return request("checkAgoraRoom", params("roomId", roomId, "addTime", addTime), Boolean.class);
    }

    @Override
    public CallbackReceiver<VersionConfigData> getVersionConfig() {
        return request("getVersionConfig", params(), VersionConfigData.class);
    }

    @Override
    public CallbackReceiver<Boolean> upgradeByPush(String content, String message, String friendRegisterCode) {
        return request("upgradeByPush", params("content", content, "message", message, "registerCode", friendRegisterCode), Boolean.class);
    }

    @Override
    public CallbackReceiver<Void> deleteContacts(String token, String yxOpenId, String friendYxAccountId) {
        return request("deleteContacts", params("token", token, "yxOpenId", yxOpenId, "friendYxAccountId", friendYxAccountId), Void.class);
    }

    @Override
    public CallbackReceiver<Void> agreeOrRefundAddContacts(String token, boolean agree, String yxAccountId, String yxOpenId) {
        return request("agreeOrRefundAddContacts", params("token", token, "agree", agree, "yxAccountId", yxAccountId, "yxOpenId", yxOpenId), Void.class);
    }

    @Override
    public CallbackReceiver<Void> agreeOrRefundAddContactsFirst(String token, boolean agree, String yxAccountId, String yxOpenId) {
        return request("agreeOrRefundAddContactsFirst", params("token", token, "agree", agree, "yxAccountId", yxAccountId, "yxOpenId", yxOpenId), Void.class);
    }

    @Override
    public CallbackReceiver<Void> updateContacts(String token, String friendYxAccountId, String remark) {
        return request("updateContacts", params("token", token, "friendYxAccountId", friendYxAccountId, "remark", remark), Void.class);
    }
}
