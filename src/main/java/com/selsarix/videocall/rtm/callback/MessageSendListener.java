/*
 * Callback that takes a message text and a peer id string.
 */
package com.selsarix.videocall.rtm.callback;

/**
 * Rtm 发消息回调
 */
public interface MessageSendListener {
    void onSendMessage(String message, String peerId);
}
