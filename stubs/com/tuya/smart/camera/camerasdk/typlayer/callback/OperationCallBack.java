// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface OperationCallBack {
    void onSuccess(int sessionId, int requestId, String data, Object camera);

    void onFailure(int sessionId, int requestId, int errCode, Object camera);
}
