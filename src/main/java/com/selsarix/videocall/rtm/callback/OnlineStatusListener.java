/*
 * Receives a peer id string when RtmListenerManager reports that peer online or offline.
 */
package com.selsarix.videocall.rtm.callback;

/**
 * Rtm 用户上下线通知
 */
public interface OnlineStatusListener {
    void onUserOnline(String s);

    void onUserOffline(String s);
}
