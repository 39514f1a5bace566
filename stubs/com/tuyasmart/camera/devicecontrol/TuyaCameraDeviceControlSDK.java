// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuyasmart.camera.devicecontrol;

import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuyasmart.camera.devicecontrol.api.ITuyaCameraDeviceControlCallback;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;

import java.util.HashMap;
import java.util.Map;

/** Camera data points: no dp is supported, publishing fails through the callback registered for that dp. */
public final class TuyaCameraDeviceControlSDK {
    private TuyaCameraDeviceControlSDK() {
    }

    public static ITuyaCameraDevice getCameraDeviceInstance(String devId) {
        return new ITuyaCameraDevice() {
            private final Map<String, ITuyaCameraDeviceControlCallback<?>> callbacks = new HashMap<>();

            @Override
            public boolean isSupportCameraDps(String dpId) {
                return false;
            }

            @Override
            public boolean queryBooleanCameraDps(String dpId) {
                return false;
            }

            @Override
            public String queryStringCurrentCameraDps(String dpId) {
                return null;
            }

            @Override
            public int queryIntegerCurrentCameraDps(String dpId) {
                return 0;
            }

            @Override
            public void publishCameraDps(String dpId, Object value) {
                ITuyaCameraDeviceControlCallback<?> cb = callbacks.get(dpId);
                if (cb != null) {
                    TuyaStandIn.post(() -> cb.onFailure(dpId, DpNotifyModel.ACTION.PUBLISH, DpNotifyModel.SUB_ACTION.NONE,
                            TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
                }
            }

            @Override
            public <T> void registorTuyaCameraDeviceControlCallback(String dpId, ITuyaCameraDeviceControlCallback<T> callback) {
                if (callback == null) {
                    callbacks.remove(dpId);
                } else {
                    callbacks.put(dpId, callback);
                }
            }

            @Override
            public void onDestroy() {
                callbacks.clear();
            }
        };
    }
}
