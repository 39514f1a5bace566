// Stand-in for the Alipay security RPC SDK (obfuscated names, cloud service, not served): only the members this app calls; every RPC call fails.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import java.lang.reflect.Proxy;

/** RPC factory whose services have no gateway: every call throws IllegalStateException. */
public class h_2 implements w {
    public h_2(Context context) {
    }

    @Override
    public <T> T a(Class<T> rpcInterface, aa params) {
        Object proxy = Proxy.newProxyInstance(rpcInterface.getClassLoader(), new Class<?>[]{rpcInterface},
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "hashCode": return System.identityHashCode(p);
                            case "equals": return p == args[0];
                            default: return rpcInterface.getName() + "(unavailable)";
                        }
                    }
                    throw new IllegalStateException("RPC service is not available in this build");
                });
        return rpcInterface.cast(proxy);
    }
}
