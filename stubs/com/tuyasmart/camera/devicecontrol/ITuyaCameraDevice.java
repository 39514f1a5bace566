// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuyasmart.camera.devicecontrol;

import com.tuyasmart.camera.devicecontrol.api.ITuyaCameraDeviceControlCallback;

public interface ITuyaCameraDevice {
    boolean isSupportCameraDps(String dpId);

    boolean queryBooleanCameraDps(String dpId);

    String queryStringCurrentCameraDps(String dpId);

    int queryIntegerCurrentCameraDps(String dpId);

    void publishCameraDps(String dpId, Object value);

    <T> void registorTuyaCameraDeviceControlCallback(String dpId, ITuyaCameraDeviceControlCallback<T> callback);

    void onDestroy();
}
