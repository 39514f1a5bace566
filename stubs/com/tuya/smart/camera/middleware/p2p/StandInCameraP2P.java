// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.android.common.utils.TuyaStandInCloud;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

import java.util.Locale;

/**
 * P2P session with a stand-in camera: connect succeeds for an online camera of the signed-in user; preview,
 * mute, clarity, talk, record days/slices and playback then succeed through their callbacks (no media flows).
 * Requests before connect() fail with TuyaStandIn.P2P_NOT_CONNECTED, an offline camera with P2P_OFFLINE.
 */
final class StandInCameraP2P<T> implements ITuyaSmartCameraP2P<T> {
    static final int SESSION_ID = 1;

    private final String devId;
    private boolean connected;
    private boolean previewing;
    private boolean talking;
    private boolean playingBack;
    private int mute = 1;
    private int clarity = 2;
    private int requestId;
    private String dayKey = "";
    private AbsP2pCameraListener listener;
    private T view;

    StandInCameraP2P(String devId) {
        this.devId = devId;
    }

    private void ok(OperationDelegateCallBack cb, String data) {
        int id = ++requestId;
        if (cb != null) TuyaStandIn.post(() -> cb.onSuccess(SESSION_ID, id, data));
    }

    private void fail(OperationDelegateCallBack cb, int errCode) {
        int id = ++requestId;
        if (cb != null) TuyaStandIn.post(() -> cb.onFailure(SESSION_ID, id, errCode));
    }

    /** false (and the callback fails) unless connected. */
    private boolean check(OperationDelegateCallBack cb) {
        if (!connected) {
            fail(cb, TuyaStandIn.P2P_NOT_CONNECTED);
            return false;
        }
        return true;
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        String id = devId != null ? devId : this.devId;
        if (TuyaStandInCloud.camera(id) == null) {
            fail(callBack, TuyaStandIn.ERROR_INT);
        } else if (!TuyaStandInCloud.isOnline(id)) {
            fail(callBack, TuyaStandIn.P2P_OFFLINE);
        } else {
            connected = true;
            AbsP2pCameraListener l = listener;
            if (l != null) TuyaStandIn.post(() -> l.onSessionStatusChanged(view, SESSION_ID, 0));
            ok(callBack, null);
        }
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        connected = false;
        previewing = false;
        talking = false;
        playingBack = false;
        ok(callBack, null);
    }

    @Override
    public boolean isConnecting() {
        return connected;
    }

    @Override
    public void startPreview(int clarity, OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        this.clarity = clarity;
        previewing = true;
        ok(callBack, null);
    }

    @Override
    public void startPreview(OperationDelegateCallBack callBack) {
        startPreview(clarity, callBack);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        previewing = false;
        ok(callBack, null);
    }

    @Override
    public void setMute(int mute, OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        this.mute = mute;
        ok(callBack, String.valueOf(mute));
    }

    @Override
    public int getMute() {
        return mute;
    }

    @Override
    public void setVideoClarity(int clarity, OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        this.clarity = clarity;
        ok(callBack, String.valueOf(clarity));
    }

    @Override
    public void getVideoClarity(OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        ok(callBack, String.valueOf(clarity));
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        talking = true;
        ok(callBack, null);
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        talking = false;
        ok(callBack, null);
    }

    @Override
    public void sendAudioTalkData(byte[] data, int length) {
    }

    @Override
    public void generateCameraView(T view) {
        this.view = view;
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeOnP2PCameraListener() {
        listener = null;
    }

    @Override
    public void destroyP2P() {
        connected = false;
        listener = null;
    }

    @Override
    public String getDayKey() {
        return dayKey;
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        ok(callBack, TuyaStandInCloud.recordDays(devId, year, month));
    }

    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        dayKey = String.format(Locale.ROOT, "%04d%02d%02d", year, month, day);
        ok(callBack, TuyaStandInCloud.recordSlices(devId, year, month, day));
    }

    @Override
    public void startPlayBack(int startTime, int stopTime, int playTime, OperationDelegateCallBack callBack,
                              OperationDelegateCallBack finishCallBack) {
        if (!check(callBack)) return;
        if (!TuyaStandInCloud.hasSdCard(devId) || stopTime <= startTime) {
            fail(callBack, TuyaStandIn.ERROR_INT);
            return;
        }
        playingBack = true;
        ok(callBack, null);
    }

    @Override
    public void pausePlayBack(OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        ok(callBack, null);
    }

    @Override
    public void resumePlayBack(OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        ok(callBack, null);
    }

    @Override
    public void stopPlayBack(OperationDelegateCallBack callBack) {
        if (!check(callBack)) return;
        playingBack = false;
        ok(callBack, null);
    }
}
