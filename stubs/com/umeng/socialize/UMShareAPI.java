// Stand-in for Umeng share (share service, not served): only the members this app calls; sharing reports that the app is not installed.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** No share ever opens another app here, so there is no result to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
