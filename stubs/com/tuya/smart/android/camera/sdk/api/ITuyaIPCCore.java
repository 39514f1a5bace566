// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;

public interface ITuyaIPCCore {
    <T> ITuyaSmartCameraP2P<T> createCameraP2P(String devId);

    int getP2PType(String devId);

    boolean isIPCDevice(String devId);

    boolean isLowPowerDevice(String devId);
}
