// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.ipccamerasdk.cloud;

import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.List;

public interface ITYCloudCamera {
    void createCloudDevice(String cachePath, String devId);

    void generateCloudCameraView(IRegistorIOTCListener view);

    void registorOnP2PCameraListener(OnP2PCameraListener listener);

    void removeOnP2PCameraListener();

    void queryCloudServiceStatus(String devId, ITuyaResultCallback<CloudStatusBean> callback);

    void getCloudDays(String devId, ITuyaResultCallback<List<CloudDayBean>> callback);

    void getTimeLineInfo(String devId, long startTime, long endTime, ITuyaResultCallback<List<TimePieceBean>> callback);

    void getMotionDetectionInfo(String devId, long startTime, long endTime, int offset, int limit,
                                ITuyaResultCallback<List<TimeRangeBean>> callback);

    void playCloudDataWithStartTime(int startTime, int endTime, boolean isEvent, OperationCallBack callBack,
                                    OperationCallBack finishCallBack);

    void pausePlayCloudVideo(OperationDelegateCallBack callBack);

    void resumePlayCloudVideo(OperationDelegateCallBack callBack);

    void stopPlayCloudVideo(OperationDelegateCallBack callBack);

    void setCloudMute(int mute, OperationDelegateCallBack callBack);

    int getCloudMute();

    void deleteCloudVideo(long startTime, long endTime, String timeZone, ITuyaResultCallback<String> callback);

    void destroyCloudBusiness();

    void deinitCloudCamera();
}
