// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.sdk.core;

/** Plugin registry of the SDK core: no plugins are installed, so every lookup returns null. */
public final class PluginManager {
    private PluginManager() {
    }

    public static <T> T service(Class<T> type) {
        return null;
    }
}
