// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.cloud.ITYCloudCamera;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2PFactory;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.List;

/** Camera SDK entry: no device is known as a camera, connections and cloud requests fail. */
public final class TuyaIPCSdk {
    private static final ITuyaIPCCore CORE = new ITuyaIPCCore() {
        @Override
        public <T> ITuyaSmartCameraP2P<T> createCameraP2P(String devId) {
            return TuyaSmartCameraP2PFactory.createCameraP2P(-1, devId);
        }

        @Override
        public int getP2PType(String devId) {
            return -1;
        }

        @Override
        public boolean isIPCDevice(String devId) {
            return false;
        }

        @Override
        public boolean isLowPowerDevice(String devId) {
            return false;
        }
    };

    private static final ITuyaIPCCloud CLOUD = CloudCamera::new;

    private static final ITuyaIPCDoorbell DOORBELL = devId -> {
    };

    private TuyaIPCSdk() {
    }

    public static ITuyaIPCCore getCameraInstance() {
        return CORE;
    }

    public static ITuyaIPCCloud getCloud() {
        return CLOUD;
    }

    public static ITuyaIPCDoorbell getDoorbell() {
        return DOORBELL;
    }

    private static final class CloudCamera implements ITYCloudCamera {
        private static void fail(ITuyaResultCallback<?> cb) {
            if (cb != null) TuyaStandIn.post(() -> cb.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
        }

        private static void fail(OperationDelegateCallBack cb) {
            if (cb != null) TuyaStandIn.post(() -> cb.onFailure(0, 0, TuyaStandIn.ERROR_INT));
        }

        @Override
        public void createCloudDevice(String cachePath, String devId) {
        }

        @Override
        public void generateCloudCameraView(IRegistorIOTCListener view) {
        }

        @Override
        public void registorOnP2PCameraListener(OnP2PCameraListener listener) {
        }

        @Override
        public void removeOnP2PCameraListener() {
        }

        @Override
        public void queryCloudServiceStatus(String devId, ITuyaResultCallback<CloudStatusBean> callback) {
            fail(callback);
        }

        @Override
        public void getCloudDays(String devId, ITuyaResultCallback<List<CloudDayBean>> callback) {
            fail(callback);
        }

        @Override
        public void getTimeLineInfo(String devId, long startTime, long endTime,
                                    ITuyaResultCallback<List<TimePieceBean>> callback) {
            fail(callback);
        }

        @Override
        public void getMotionDetectionInfo(String devId, long startTime, long endTime, int offset, int limit,
                                           ITuyaResultCallback<List<TimeRangeBean>> callback) {
            fail(callback);
        }

        @Override
        public void playCloudDataWithStartTime(int startTime, int endTime, boolean isEvent, OperationCallBack callBack,
                                               OperationCallBack finishCallBack) {
            if (callBack != null) TuyaStandIn.post(() -> callBack.onFailure(0, 0, TuyaStandIn.ERROR_INT, null));
        }

        @Override
        public void pausePlayCloudVideo(OperationDelegateCallBack callBack) {
            fail(callBack);
        }

        @Override
        public void resumePlayCloudVideo(OperationDelegateCallBack callBack) {
            fail(callBack);
        }

        @Override
        public void stopPlayCloudVideo(OperationDelegateCallBack callBack) {
            fail(callBack);
        }

        @Override
        public void setCloudMute(int mute, OperationDelegateCallBack callBack) {
            fail(callBack);
        }

        @Override
        public int getCloudMute() {
            return 1;
        }

        @Override
        public void deleteCloudVideo(long startTime, long endTime, String timeZone, ITuyaResultCallback<String> callback) {
            fail(callback);
        }

        @Override
        public void destroyCloudBusiness() {
        }

        @Override
        public void deinitCloudCamera() {
        }
    }
}
