// Stand-in for the Alipay security RPC SDK (obfuscated names, cloud service, not served): only the members this app calls; every RPC call fails.
package com.alipay.android.phone.mrpc.core;

/** RPC factory: gives an implementation of an RPC interface. */
public interface w {
    <T> T a(Class<T> rpcInterface, aa params);
}
