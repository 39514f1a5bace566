/*
 * Callback with no parameters that RtmListenerManager calls on the SDK's token-expired event.
 */
package com.selsarix.videocall.rtm.callback;

/**
 * token过期回调
 */
public interface TokenExpiredListener {
    void onExpired();
}
