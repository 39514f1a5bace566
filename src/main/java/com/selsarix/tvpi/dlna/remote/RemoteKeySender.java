package com.selsarix.tvpi.dlna.remote;

import app.dlna.impl.DeviceControllerManager;

/**
 * Sends a TV key from the reverse-screen controls ("key_home", "key_back", "key_menu") over the
 * DLNA remote-control channel of the connected TV.
 */
public final class RemoteKeySender {

    private RemoteKeySender() {
    }

    public static void sendKey(String keyCode) {
        DeviceControllerManager.getInstance().sendRemoteControl(keyCode);
    }
}
