// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuyasmart.camera.devicecontrol.api;

import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;

public interface ITuyaCameraDeviceControlCallback<T> {
    void onSuccess(String dpId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION subAction, T value);

    void onFailure(String dpId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION subAction, String errCode,
                   String errMsg);
}
