/*
 * Keeps the state of one incoming call in static fields and opens the incoming-call page for it.
 * startPage stores the caller and group size, looks the caller up in the stored contacts list,
 * builds a call notification, and then opens CallComingActivity in one of two ways depending on
 * whether the app is in the background. The getters give the page its avatar, display name and
 * member. closePage clears all of this state and finishes the page. timeoutObserver handles a
 * timeout event: it hides the notification, clears the notification flag, reports the timeout to
 * RoomManager and unregisters itself.
 */
package com.wellaren.videocall.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.notification.NotificationHelper;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.observer.EventListener2;
import com.wellaren.videocall.observer.ObserverRegistry;
import com.wellaren.videocall.pages.CallComingActivity;
import com.selsarix.tvpi.library.utils.AppUtils;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.List;

public class CallComingManager {

    private static final String tag = "CallComingUtil";
    private static Member curMember;
    private static int curMemberSize;
    private static ContactsResp curContact;
    private static NotificationHelper callNotification;

    /**
     * The last step passes false to observeTimeoutNotification to remove this listener, so one
     * registration handles at most one timeout event.
     */
    public static EventListener2<Integer> timeoutObserver=new EventListener2<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            Log.i(tag, "onEvent: BackgroundTimeout");
            activeNotification(false);
            CallStateManager.getInstance().setCallNotifi(false);
            //设置超时未接的消息
            RoomManager.instance().acceptTimeOut();
            ObserverRegistry.getInstance().observeTimeoutNotification(timeoutObserver,false,false);
        }
    };

    /**
     * callNotification exists only between startPage and closePage, so calls outside that window
     * do nothing.
     */
    private static void activeNotification(boolean isShow) {
        if (callNotification != null) {
            callNotification.activeCallNotification(isShow);
        }
    }

    public static void closePage() {
        // The notification is hidden before the reference is set to null; the other order would
        // leave it showing with no way to reach it.
        activeNotification(false);
        callNotification = null;
        curMember = null;
        curMemberSize = 0;
        curContact = null;
        CallComingActivity.finishPage();
    }

    public static String getCurAvatar() {
        if (curContact != null) {
            return curContact.yxAvatar;
        } else {
            return "";
        }
    }

    public static Member getCurMember() {
        return curMember;
    }

    public static int getCurMemberSize() {
        return curMemberSize;
    }

    /**
     * Picks the display name in a fixed order: the contact's remark if the caller is in the
     * contacts list, else the caller's registerCode, else an empty string.
     */
    public static String getCurNickName() {
        if (curContact != null) {
            return curContact.friendRemark;
        } else if (curMember!=null){
            return curMember.registerCode;
        } else {
            return "";
        }
    }

    public static void startPage(Context context, Member info, int size) {

        curMember = info;
        curMemberSize = size;
        // info must not be null, because its openId is read here. findContact returns null for a
        // caller who is not a contact, and the getters handle that case.
        curContact = findContact(info.openId);


        callNotification = new NotificationHelper(context);
        // This runs after curContact is set, so getCurNickName can already return the contact's
        // remark.
        callNotification.init(info.registerCode, getCurNickName());

        boolean isBackGround=AppUtils.isBackground(context);
        if (isBackGround) {

            Log.e(tag, "isBackground");
            CallStateManager.getInstance().setCallNotifi(true);
            Intent intent = new Intent();
            intent.setClass(context, CallComingActivity.class);
            // Android requires NEW_TASK to start an activity from a non-activity context.
            // SINGLE_TOP reuses the page if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);

        } else {
            Log.e(tag, "is not background");
            CallStateManager.getInstance().setCallNotifi(false);
            CallComingActivity.start(context);
        }

    }


    /**
     * Does a linear scan of the contacts list kept by ApiService and compares openId with
     * String.valueOf of each yxOpenId; the first match wins. A null or empty list, or no match,
     * gives null. openId must be non-null, since equals is called on it.
     */
    private static ContactsResp findContact(String openId) {
        ApiService apiService = ServiceLocator.get(ApiService.class);
        List<ContactsResp> contactsRespList = apiService.getContactsListFromSp();
        if (contactsRespList != null && contactsRespList.size() > 0) {
            for (ContactsResp info : contactsRespList) {
                if (openId.equals(String.valueOf(info.yxOpenId))) {
                    return info;
                }
            }
        }
        return null;
    }

}
