/*
 * Declares the video call engine operations that RtcEngineManager forwards to. Only the two view
 * factories return a value; any other outcome reaches the caller through listeners or callback
 * arguments such as the one takeSnapshot takes.
 */
package videocall.api;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.selsarix.videocall.rtc.other.OrientationMode;
import com.selsarix.videocall.rtc.other.RenderMode;
import com.selsarix.videocall.rtc.other.VideoEncoderType;

import videocall.api.callback.RtcEventListener;
import videocall.api.callback.SnapshotCallback;

import java.util.Map;

public interface RtcEngine2 {
    SurfaceView createRendererView(Context context);

    TextureView createTextureView(Context context);

    void enableLocalAudio(boolean enabled);

    void enableLocalVideo(boolean enabled);

    void enableVideo();

    void muteLocalAudioStream(boolean muted);

    void muteLocalVideoStream(boolean muted);

    /**
     * Remote streams are addressed by an int uid, as in setupRemoteVideo and takeSnapshot.
     */
    void muteRemoteAudioStream(int uid, boolean muted);

    void muteRemoteVideoStream(int uid, boolean muted);

    void setEnableSpeakerphone(boolean b);

    void setFrameRate(int frameRate);

    void setOrientationMode(OrientationMode orientationMode);

    void setParameters(String paramName);

    void setVideoDimensions(int width, int height);

    void setVideoEncoderConfiguration(VideoEncoderType videoEncoderType);

    void setupLocalVideo(View localView, RenderMode fullFill);

    void setupRemoteVideo(View videoView, RenderMode fullFill, int uid);

    void startPreView();

    void switchCamera();

    void addEventListener(RtcEventListener listener);

    void removeEventListener(RtcEventListener listener);

    // 创建会议、加入会议、离开会议
    void createMeeting(Map<String, String> meetingConfig);

    /**
     * Meeting settings pass as a string map, as in createMeeting; this interface fixes no keys.
     */
    void joinMeeting(Map<String, String> meetingConfig);

    void leaveMeeting();

    void takeSnapshot(String deviceId, int uid, String filePath, SnapshotCallback callback);
}
