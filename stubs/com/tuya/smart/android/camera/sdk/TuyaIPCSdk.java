// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCMessage;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.android.common.utils.TuyaStandInCloud;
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
import com.tuya.smart.ipc.messagecenter.bean.CameraMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera SDK entry: the stand-in cloud's cameras are IPC devices (P2P type 4); alarm messages come from the cloud;
 * cloud storage is not bought (status 10001), so its days and timelines are empty and cloud playback fails.
 */
public final class TuyaIPCSdk {
    static final int P2P_TYPE = 4;

    private static final ITuyaIPCCore CORE = new ITuyaIPCCore() {
        @Override
        public <T> ITuyaSmartCameraP2P<T> createCameraP2P(String devId) {
            return TuyaSmartCameraP2PFactory.createCameraP2P(getP2PType(devId), devId);
        }

        @Override
        public int getP2PType(String devId) {
            return TuyaStandInCloud.camera(devId) != null ? P2P_TYPE : -1;
        }

        @Override
        public boolean isIPCDevice(String devId) {
            return TuyaStandInCloud.camera(devId) != null;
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

    public static ITuyaIPCMessage getMessage() {
        return (devId, startTime, endTime, msgCodes, offset, limit, callback) -> {
            if (callback == null) return;
            List<CameraMessageBean> list = TuyaStandInCloud.messages(devId, startTime, endTime, offset, limit);
            if (list != null) TuyaStandIn.post(() -> callback.onSuccess(list));
            else TuyaStandIn.post(() -> callback.onError(TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG));
        };
    }

    public static ITuyaIPCDoorbell getDoorbell() {
        return DOORBELL;
    }

    private static final class CloudCamera implements ITYCloudCamera {
        private static void fail(ITuyaResultCallback<?> cb) {
            if (cb != null) TuyaStandIn.post(() -> cb.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
        }

        /** Nothing stored in the cloud (not bought). */
        private static <T> void empty(ITuyaResultCallback<List<T>> cb) {
            if (cb != null) TuyaStandIn.post(() -> cb.onSuccess(new ArrayList<>()));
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
            if (callback == null) return;
            if (TuyaStandInCloud.camera(devId) == null) {
                fail(callback);
                return;
            }
            CloudStatusBean bean = new CloudStatusBean();
            bean.setStatus(TuyaStandInCloud.CLOUD_NOT_BOUGHT);
            TuyaStandIn.post(() -> callback.onSuccess(bean));
        }

        @Override
        public void getCloudDays(String devId, ITuyaResultCallback<List<CloudDayBean>> callback) {
            empty(callback);
        }

        @Override
        public void getTimeLineInfo(String devId, long startTime, long endTime,
                                    ITuyaResultCallback<List<TimePieceBean>> callback) {
            empty(callback);
        }

        @Override
        public void getMotionDetectionInfo(String devId, long startTime, long endTime, int offset, int limit,
                                           ITuyaResultCallback<List<TimeRangeBean>> callback) {
            empty(callback);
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
