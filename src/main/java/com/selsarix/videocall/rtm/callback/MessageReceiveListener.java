/*
 * RtmListenerManager passes each message's text and its server receive timestamp here.
 */
package com.selsarix.videocall.rtm.callback;

/**
 * Rtm 消息回调
 */
public interface MessageReceiveListener {
    void onReceive(String message, long time);
}
