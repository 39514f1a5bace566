// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.middleware.p2p;

public final class TuyaSmartCameraP2PFactory {
    private TuyaSmartCameraP2PFactory() {
    }

    public static <T> ITuyaSmartCameraP2P<T> createCameraP2P(int p2pType, String devId) {
        return new StandInCameraP2P<>(devId);
    }
}
