// Stand-in for the Tuya camera device-control SDK (not served): only the members this app calls; a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuyasmart.camera.devicecontrol;

import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.android.common.utils.TuyaStandInCloud;
import com.tuyasmart.camera.devicecontrol.api.ITuyaCameraDeviceControlCallback;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera data points of a stand-in cloud camera: a dp is supported when the camera has it; publishing changes it
 * in the cloud and answers through the callback registered for that dp (failure when the camera is offline).
 */
public final class TuyaCameraDeviceControlSDK {
    private TuyaCameraDeviceControlSDK() {
    }

    public static ITuyaCameraDevice getCameraDeviceInstance(String devId) {
        return new ITuyaCameraDevice() {
            private final Map<String, ITuyaCameraDeviceControlCallback<?>> callbacks = new HashMap<>();

            @Override
            public boolean isSupportCameraDps(String dpId) {
                return TuyaStandInCloud.dp(devId, dpId) != null;
            }

            @Override
            public boolean queryBooleanCameraDps(String dpId) {
                return Boolean.TRUE.equals(TuyaStandInCloud.dp(devId, dpId));
            }

            @Override
            public String queryStringCurrentCameraDps(String dpId) {
                Object v = TuyaStandInCloud.dp(devId, dpId);
                return v == null ? null : String.valueOf(v);
            }

            @Override
            public int queryIntegerCurrentCameraDps(String dpId) {
                Object v = TuyaStandInCloud.dp(devId, dpId);
                if (v instanceof Number) return ((Number) v).intValue();
                try {
                    return v == null ? 0 : Integer.parseInt(String.valueOf(v));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void publishCameraDps(String dpId, Object value) {
                Map<String, Object> dps = new HashMap<>();
                dps.put(dpId, value);
                String[] error = TuyaStandInCloud.publish(devId, new JSONObject(dps).toString());
                ITuyaCameraDeviceControlCallback cb = callbacks.get(dpId);
                if (cb == null) return;
                if (error == null) {
                    TuyaStandIn.post(() -> cb.onSuccess(dpId, DpNotifyModel.ACTION.PUBLISH, DpNotifyModel.SUB_ACTION.NONE,
                            value));
                } else {
                    TuyaStandIn.post(() -> cb.onFailure(dpId, DpNotifyModel.ACTION.PUBLISH, DpNotifyModel.SUB_ACTION.NONE,
                            error[0], error[1]));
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
