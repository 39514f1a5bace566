// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

/** Camera connection that never connects: every request fails through its callback. */
final class StandInCameraP2P<T> implements ITuyaSmartCameraP2P<T> {
    private int mute = 1;

    private static void fail(OperationDelegateCallBack cb) {
        if (cb != null) {
            TuyaStandIn.post(() -> cb.onFailure(0, 0, TuyaStandIn.ERROR_INT));
        }
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        // Not connected: disconnecting is a local step that succeeds.
        if (callBack != null) TuyaStandIn.post(() -> callBack.onSuccess(0, 0, null));
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void startPreview(int clarity, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void startPreview(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void setMute(int mute, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public int getMute() {
        return mute;
    }

    @Override
    public void setVideoClarity(int clarity, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void getVideoClarity(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void sendAudioTalkData(byte[] data, int length) {
    }

    @Override
    public void generateCameraView(T view) {
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
    }

    @Override
    public void removeOnP2PCameraListener() {
    }

    @Override
    public void destroyP2P() {
    }

    @Override
    public String getDayKey() {
        return "";
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void startPlayBack(int startTime, int stopTime, int playTime, OperationDelegateCallBack callBack,
                              OperationDelegateCallBack finishCallBack) {
        fail(callBack);
    }

    @Override
    public void pausePlayBack(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void resumePlayBack(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void stopPlayBack(OperationDelegateCallBack callBack) {
        fail(callBack);
    }
}
