// Stand-in for React Native (com.facebook.react, JS engine, not served): a plain host that runs no JS; only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the packages' native modules on a ReactApplicationContext and tracks the host lifecycle.
 * No JS bundle is loaded or run, so back presses go straight to the default handler.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private LifecycleState lifecycleState;
    private DefaultHardwareBackBtnHandler backHandler;

    ReactInstanceManager(ReactInstanceManagerBuilder b) {
        lifecycleState = b.initialLifecycleState;
        reactContext = new ReactApplicationContext(b.application);
        for (ReactPackage p : b.packages) {
            List<NativeModule> modules = p.createNativeModules(reactContext);
            if (modules != null) nativeModules.addAll(modules);
        }
        reactContext.setNativeModules(nativeModules);
        Log.i("ReactNative", "no JS engine: bundle " + (b.jsBundleFile != null ? b.jsBundleFile : b.bundleAssetName)
                + " not run; " + nativeModules.size() + " native module(s)");
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        backHandler = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    public void destroy() {
        backHandler = null;
        // As React Native's CatalystInstance.destroy: each module is told before it is dropped.
        for (NativeModule m : nativeModules) {
            if (m instanceof ReactContextBaseJavaModule) ((ReactContextBaseJavaModule) m).onCatalystInstanceDestroy();
        }
        nativeModules.clear();
        reactContext.setNativeModules(nativeModules);
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /** No JS to ask, so the host's default back handling runs. */
    public void onBackPressed() {
        if (backHandler != null) backHandler.invokeDefaultOnBackPressed();
    }

    /** Developer support is off in this host. */
    public void showDevOptionsDialog() {
    }
}
