// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.camera.middleware.cloud;

public class CameraCloudSDK {
    public CameraCloudSDK() {
    }
}
