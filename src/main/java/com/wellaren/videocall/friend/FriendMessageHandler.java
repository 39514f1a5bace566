package com.wellaren.videocall.friend;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ThreadManager;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.videocall.message.IMessageHandle;
import com.selsarix.videocall.message.friend.FriendOptMsg;
import com.selsarix.videocall.message.friend.FriendOptType;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.util.ContactUtil;
import com.wellaren.videocall.util.ContactsCache;
import com.wellaren.videocall.util.FriendUtil;

import java.util.List;

/**
 * Friend events pushed over RTM (FriendOptMsg: add accepted, deleted, request, refused, verify).
 * Each one reloads the contact list (which refreshes the cache) and refreshes a contacts page in
 * front; a request tells the user, and a first request from a TV opens its dialog.
 */
public class FriendMessageHandler implements IMessageHandle<FriendOptMsg> {
    private static final String TAG = "FriendMessageHandler";
    private Activity resumed;

    public FriendMessageHandler(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityResumed(Activity a) { resumed = a; }
                @Override public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) { }
            });
        }
    }

    @Override
    public void onHandle(final int optType, final FriendOptMsg msg) {
        Log.i(TAG, "onHandle: " + optType);
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                String who = msg != null && msg.localInfo != null ? msg.localInfo.registerCode : "";
                if (optType == FriendOptType.REQUEST.getState()) {
                    ToastHelper.showGlobalShort(who + " 请求添加你为联系人");
                    if (msg != null && msg.localInfo != null && ContactUtil.isTv(msg.localInfo.registerType)) {
                        FriendUtil.showTvFirstFriend();
                    }
                } else if (optType == FriendOptType.ADD.getState()) {
                    ToastHelper.showGlobalShort(who + " 已通过你的联系人申请");
                } else if (optType == FriendOptType.REJECT.getState()) {
                    ToastHelper.showGlobalShort(who + " 拒绝了你的联系人申请");
                }
                reloadContacts();
            }
        });
    }

    private void reloadContacts() {
        String token = UserInfoCenter.getInstance().getAccessToken();
        ServiceLocator.get(ApiService.class).getContactsList(token).setCallback(new RequestCallback.AbstractRequestCallback<List<ContactsResp>>() {
            @Override
            public void onSuccess(List<ContactsResp> data) {
                if (data != null) {
                    ContactsCache.getInstance().setContactsList(data);
                }
                Activity front = resumed;
                if (front instanceof SwipeRefreshLayout.OnRefreshListener
                        && front.getClass().getName().startsWith("com.wellaren.videocall.pages.")) {
                    ((SwipeRefreshLayout.OnRefreshListener) front).onRefresh();
                }
            }

            @Override
            public void onException(Exception e) {
                Log.w(TAG, "reloadContacts: " + e);
            }
        });
    }
}
