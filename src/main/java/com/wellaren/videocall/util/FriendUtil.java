/*
 * Contains two network helpers that use the current access token. showTvFirstFriend fetches the
 * contacts and, for the first contact with rlsFlag 0 and friendIsRegister "0", sets
 * foundFirstFriend and opens a dialog through MsgNotificationActivity. uploadMissCallNum sends a
 * missed-call number to the server and ignores the outcome.
 */
package com.wellaren.videocall.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.MsgNotificationActivity;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;

import java.util.List;

public class FriendUtil {

    public static final String tag = "d";
    /**
     * The code here only ever sets this flag to true and never back to false.
     */
    public static volatile boolean foundFirstFriend;//tv是否发现新好友

    public static final void showTvFirstFriend() {
        Context context = BaseApplication.getContext();
        String token = UserInfoCenter.getInstance().getAccessToken();
        // Only onSuccess is overridden; failures are left to ErrorToastCallback's own handling.
        ServiceLocator.get(ApiService.class).getContactsList(token)
                .setCallback(new RequestCallback.ErrorToastCallback<List<ContactsResp>>() {
                    @Override
                    public void onSuccess(List<ContactsResp> data) {
                        String registerCode = "";
                        String accountId = "";
                        String openId = "";
                        boolean found = false;
                        // The loop stops at the first match, so each call opens at most one
                        // dialog. Because rlsFlag is tested first, friendIsRegister is read only
                        // for entries with flag 0. data must not be null.
                        for (ContactsResp info : data) {
                            if (info.rlsFlag == 0 && info.friendIsRegister.equals("0")) {
                                // The flag stays true even after a later call finds no match.
                                foundFirstFriend = true;
                                found = true;
                                registerCode = info.yxRegisterCode;
                                accountId = String.valueOf(info.yxAccountId);
                                openId = info.yxOpenId;

                                break;
                            }
                        }
                        // Returns without a dialog when no match has been found in this call.
                        if (!found) {
                            return;
                        }
                        MsgNotificationActivity.startTvFirstFriendDialog(context, registerCode, accountId, openId);
                    }
                });
    }

    /**
     * synchronized only serializes building the request, because the callbacks run later. An empty
     * or null token falls back to the stored access token. All callbacks are empty, so success and
     * failure are both ignored.
     */
    public synchronized static void uploadMissCallNum(String token, String number) {
        Log.d(tag, "uploadMissCallNum");
        if (TextUtils.isEmpty(token)) token = UserInfoCenter.getInstance().getAccessToken();
        ApiService apiService = ServiceLocator.get(ApiService.class);
        apiService.uploadMissCallNum(token, number).
                setCallback(new RequestCallback<Boolean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                    }

                    @Override
                    public void onException(Exception e) {

                    }
                });
    }
}
