/*
 * Receives the RTM connection state and reason codes exactly as the SDK sends them.
 */
package com.selsarix.videocall.rtm.callback;

/**
 * Rtm连接状态监听
 */
public interface ConnectionStatusListener {
    void onConnectionStateChanged(int status,int reason);
}
