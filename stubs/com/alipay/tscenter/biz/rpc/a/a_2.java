// Stand-in for the Alipay security RPC SDK (obfuscated names, cloud service, not served): only the members this app calls; every RPC call fails.
package com.alipay.tscenter.biz.rpc.a;

/** Static data upload RPC; answers a JSON string. */
public interface a_2 {
    String a();
}
