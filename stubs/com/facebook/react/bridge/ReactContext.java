// Stand-in for React Native (com.facebook.react, JS engine, not served): a plain host that runs no JS; only the members this app calls.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.extractor.ExtractorScript;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** The native modules of the instance (set by ReactInstanceManager). */
    public void setNativeModules(List<NativeModule> modules) {
        nativeModules.clear();
        nativeModules.addAll(modules);
    }

    /** The native module JS knows under this name, or null. */
    public NativeModule getNativeModule(String name) {
        for (NativeModule m : nativeModules) {
            if (name.equals(m.getName())) return m;
        }
        return null;
    }

    /**
     * A JS module proxy. No JS runs: device events are handed to the Java stand-in of the app's only
     * JS app, the "extractor" (ExtractorScript), which answers through the native module as the JS
     * would; other calls are only logged.
     */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "hashCode": return System.identityHashCode(proxy);
                            case "equals": return proxy == args[0];
                            default: return jsInterface.getName() + "(no JS)";
                        }
                    }
                    if ("emit".equals(method.getName()) && args != null && args.length == 2
                            && ExtractorScript.onEvent(this, String.valueOf(args[0]), args[1])) {
                        return null;
                    }
                    Log.i("ReactNative", "no JS running; dropped " + jsInterface.getSimpleName() + "." + method.getName());
                    return null;
                });
    }
}
