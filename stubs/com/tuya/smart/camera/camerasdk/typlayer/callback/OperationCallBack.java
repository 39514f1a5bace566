// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface OperationCallBack {
    void onSuccess(int sessionId, int requestId, String data, Object camera);

    void onFailure(int sessionId, int requestId, int errCode, Object camera);
}
