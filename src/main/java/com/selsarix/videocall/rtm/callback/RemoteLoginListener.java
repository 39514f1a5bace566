/*
 * Callback with no parameters, fired when the connection state changes with reason 8.
 */
package com.selsarix.videocall.rtm.callback;

/**
 * 被其他设备挤掉Rtm连接回调
 */
public interface RemoteLoginListener {
    void onRemoteLogin();
}
