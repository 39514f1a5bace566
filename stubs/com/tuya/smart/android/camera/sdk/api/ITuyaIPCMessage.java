// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.ipc.messagecenter.bean.CameraMessageBean;

import java.util.List;

/** Alarm messages of a camera (times in seconds); msgCodes null = every kind. */
public interface ITuyaIPCMessage {
    void getAlarmDetectionMessageList(String devId, int startTime, int endTime, String[] msgCodes, int offset,
                                      int limit, ITuyaResultCallback<List<CameraMessageBean>> callback);
}
