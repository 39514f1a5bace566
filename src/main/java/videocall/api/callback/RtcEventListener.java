package videocall.api.callback;

import com.selsarix.videocall.rtc.other.VideoSize;

import java.util.List;

/**
 * RTC engine events as RtcEngine2 reports them (app.rtc.engine.RtcEventDispatcher turns the SDK
 * callbacks into these calls).
 */
public interface RtcEventListener {
    void onJoinMeetingSuccess(String channel, int uid);

    void onUserJoined(int uid);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);

    void onRemoteVideoChange(int uid, boolean enabled);

    void onRemoteAudioChange(int uid, boolean enabled);

    void onError(int err);

    void onConnected();

    void onCameraOpenError();

    void onAudioVolumeIndication(List<VideoSize> speakers);
}
