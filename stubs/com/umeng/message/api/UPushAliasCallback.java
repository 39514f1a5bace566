// Stand-in for Umeng push (push service, not served): only the members this app calls; alias registration reports failure.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
