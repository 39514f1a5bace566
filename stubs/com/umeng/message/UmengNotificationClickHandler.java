// Stand-in for Umeng push (push service, not served): only the members this app calls; alias registration reports failure.
package com.umeng.message;

/** Handles clicks on push notifications; none arrive in this build. */
public class UmengNotificationClickHandler {
    public UmengNotificationClickHandler() {
    }
}
