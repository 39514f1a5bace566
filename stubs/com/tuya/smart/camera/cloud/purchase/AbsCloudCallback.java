// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.camera.cloud.purchase;

public abstract class AbsCloudCallback {
    public void onError(String errorCode, String errorMessage) {
    }
}
