// Stand-in for React Native (com.facebook.react, JS engine, not served): a plain host that runs no JS; only the members this app calls.
package com.facebook.react.bridge;

/** A native module that keeps its ReactApplicationContext. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /** Called when the host tears the module down; nothing to release here. */
    public void onCatalystInstanceDestroy() {
    }
}
