/*
 * Watches a room's inviter and reports when that user goes offline. The constructor registers
 * onlineListener with the RtmManager singleton. start subscribes to the inviter's online status,
 * and stop unsubscribes and clears the room, after which offline events are ignored.
 */
package com.selsarix.videocall.roomcontrol.room;

import android.util.Log;

import com.selsarix.videocall.rtm.RtmManager;
import com.selsarix.videocall.rtm.callback.OnlineStatusListener;

/**
 * 用于监听好友是否在线
 */
public class OfflineChecker {
    private static final String TAG = "OfflineChecker";
    private Room room;
    private OfflineListener listener;

    public interface OfflineListener {
        void onOffline();
    }

    private OnlineStatusListener onlineListener = new OnlineStatusListener() {
        @Override
        public void onUserOffline(String openId) {
            Log.i(TAG, "onUserOffline: " + openId);
            // After stop, room is null, so late offline events are dropped. Only the inviter's
            // openId triggers onOffline.
            if (room == null || room.getInviter() == null) return;
            if (openId.equals(room.getInviter().openId)) {
                if (listener != null) {
                    listener.onOffline();
                }
            }
        }

        @Override
        public void onUserOnline(String openId) {
            Log.i(TAG, "onUserOnline: " + openId);
        }
    };

    public OfflineChecker() {
        RtmManager.instance().setOnlineListener(onlineListener);
    }

    public void setOfflineListener(OfflineListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a room whose getInviter is non-null, since its openId is read here.
     */
    public void start(Room room) {
        this.room = room;
        Log.i(TAG, "start: " + room.getInviter().openId);
        RtmManager.instance().setSubscribeOnline(room.getInviter().openId, true);
    }

    public void stop() {
        if (room != null) {
            RtmManager.instance().setSubscribeOnline(room.getInviter().openId, false);
            room = null;
        }
    }

}
