// Stand-in for the Alipay security RPC SDK (obfuscated names, cloud service, not served): only the members this app calls; every RPC call fails.
package com.alipay.android.phone.mrpc.core;

/** RPC parameters (the app key). */
public class aa {
    private String appKey;

    public aa() {
    }

    public void a(String appKey) {
        this.appKey = appKey;
    }
}
