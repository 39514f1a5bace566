// Stand-in for Umeng push (push service, not served): only the members this app calls; alias registration reports failure.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;

public class PushAgent {
    private static final String NOT_AVAILABLE = "push service is not available in this build";
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    /** Answers the callback at once with failure. */
    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        if (callback != null) callback.onMessage(false, NOT_AVAILABLE);
    }

    /** Answers the callback at once with failure. */
    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        if (callback != null) callback.onMessage(false, NOT_AVAILABLE);
    }
}
