// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.android.user.api;

public interface IReNickNameCallback {
    void onSuccess();

    void onError(String code, String error);
}
