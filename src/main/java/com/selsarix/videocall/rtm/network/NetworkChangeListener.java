/*
 * Callback carrying a single flag that says whether the network is connected.
 */
package com.selsarix.videocall.rtm.network;

public interface NetworkChangeListener {
    void onNetworkChange(boolean isConnected);
}
