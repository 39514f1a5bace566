// Stand-in for Umeng push (push service, not served): only the members this app calls; alias registration reports failure.
package com.umeng.message;

/** Handles push messages; none arrive in this build. */
public class UmengMessageHandler {
    public UmengMessageHandler() {
    }
}
