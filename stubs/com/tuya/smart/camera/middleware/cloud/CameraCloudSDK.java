// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.middleware.cloud;

public class CameraCloudSDK {
    public CameraCloudSDK() {
    }
}
