// Stand-in for React Native (com.facebook.react, JS engine, not served): a plain host that runs no JS; only the members this app calls.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** Sends an event to JS listeners (none here: there is no JS). */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
