// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.wrapper.api;

import android.content.Context;

/** BizBundle wrapper: login/logout notifications are no-ops here. */
public final class TuyaWrapper {
    private TuyaWrapper() {
    }

    public static void onLogin() {
    }

    public static void onLogout(Context context) {
    }
}
