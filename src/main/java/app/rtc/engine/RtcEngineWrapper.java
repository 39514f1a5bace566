/*
 * Adapts the Agora RtcEngine to the app's RtcEngine2 interface. The constructor creates one engine
 * bound to an RtcEventDispatcher, and listeners added here receive SDK callbacks through that
 * dispatcher. Every other method reaches the engine through getEngine, which throws if creation
 * failed. Encoder settings live in fields, and each setter rebuilds the full
 * VideoEncoderConfiguration from all of them, so changes accumulate. joinMeeting starts the
 * preview before joining, and leaveMeeting stops it before leaving.
 */
package app.rtc.engine;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.selsarix.videocall.rtc.other.AudioSupport;
import com.selsarix.videocall.rtc.other.OrientationMode;
import com.selsarix.videocall.rtc.other.RenderMode;
import com.selsarix.videocall.rtc.other.VideoEncoderType;

import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.ISnapshotCallback;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.Map;

import videocall.api.RtcEngine2;
import videocall.api.callback.RtcEventListener;
import videocall.api.callback.SnapshotCallback;

public class RtcEngineWrapper implements RtcEngine2 {
    private static final String logTag = "AgoraRtcSdk";
    private static final String appId = "YOUR_AGORA_APP_ID";
    /**
     * Stays null if RtcEngine.create throws in the constructor; getEngine then rejects every later
     * call.
     */
    RtcEngine engine;
    /**
     * Created before the engine so it can be passed to RtcEngine.create as the handler for SDK
     * callbacks.
     */
    RtcEventDispatcher eventDispatcher;

    /**
     * Null until setVideoDimensions runs, so encoder rebuilds before then put null dimensions into
     * the configuration.
     */
    VideoEncoderConfiguration.VideoDimensions videoDimensions;
    public static final VideoEncoderConfiguration.FRAME_RATE defaultFrameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
    public static final VideoEncoderConfiguration.ORIENTATION_MODE defaultOrientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
    /**
     * These encoder settings start at 30 fps, fixed landscape and quality-first degradation. Each
     * one survives later setter calls because applyEncoderConfiguration reads all of them.
     */
    VideoEncoderConfiguration.FRAME_RATE frameRate = defaultFrameRate;
    VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = defaultOrientationMode;
    VideoEncoderConfiguration.DEGRADATION_PREFERENCE degradationPreference = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_QUALITY;

    public RtcEngineWrapper(final Context context) {
        // A new wrapper has no engine yet because the field has no initialiser, so this block runs
        // for every wrapper and each wrapper creates its own engine.
        if (engine == null) {
            try {
                eventDispatcher = new RtcEventDispatcher();
                // eventDispatcher must exist before this call because the engine is given it as
                // the receiver of all its callbacks.
                engine = RtcEngine.create(context, appId, eventDispatcher);
                engine.setLogFilter(12);
                engine.setLogLevel(4);
                //调整播放音量
                engine.adjustPlaybackSignalVolume(400);
                engine.adjustRecordingSignalVolume(200);
                Log.i(logTag, logTag + ": init end" + engine);
            } catch (Exception e) {
                Log.i(logTag, logTag + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void applyEncoderConfiguration() {
        // Bitrate is always STANDARD_BITRATE. Dimensions, frame rate, orientation and degradation
        // preference come from the fields, so one setter call re-sends the other settings
        // unchanged.
        VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration(videoDimensions,
                this.frameRate, VideoEncoderConfiguration.STANDARD_BITRATE, this.orientationMode);
        encoderConfiguration.degradationPrefer = this.degradationPreference;
        getEngine().setVideoEncoderConfiguration(encoderConfiguration);
    }

    @Override
    public void addEventListener(RtcEventListener listener) {
        eventDispatcher.addEventListener(listener);
    }

    @Override
    public void removeEventListener(RtcEventListener listener) {
        eventDispatcher.removeEventListener(listener);
    }

    @Override
    public SurfaceView createRendererView(Context context) {
        // Called only for its check: it throws before any view is made if the engine was not
        // created.
        getEngine();
        SurfaceView v = RtcEngine.CreateRendererView(context);
        // Makes this SurfaceView draw above other SurfaceViews in the same window, so it can sit
        // over another video view.
        v.setZOrderMediaOverlay(true);
        return v;
    }

    @Override
    public TextureView createTextureView(Context context) {
        getEngine();
        TextureView v = RtcEngine.CreateTextureView(context);
        return v;
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        getEngine().enableLocalAudio(enabled);
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        getEngine().enableLocalVideo(enabled);
        // Turning local video on also calls the engine's enableVideo. Unlike this class's
        // enableVideo, it leaves channel profile and client role unchanged, and turning local
        // video off does not disable video.
        if (enabled) {
            getEngine().enableVideo();
        }
    }

    @Override
    public void enableVideo() {
        RtcEngine engine = getEngine();
        // Profile and role are set before video is enabled, so this client joins as a broadcaster
        // in a live-broadcasting channel.
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        engine.enableVideo();
    }

    @Override
    public void joinMeeting(Map<String, String> options) {
        // The audio profile changes only when AudioSupport reports media-volume support; otherwise
        // the engine keeps its current profile.
        if (AudioSupport.isSupportMediaVolume()) {
            getEngine().setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT,
                    Constants.AUDIO_SCENARIO_GAME_STREAMING);
        }
        // The preview starts before joining, so local video shows while the join is in progress.
        // Success arrives later through the dispatcher's onJoinChannelSuccess.
        getEngine().startPreview();
        // Reads the keys token, channelId, userExtra and userId. userId must parse as a decimal
        // int; otherwise, and also when the key is missing, Integer.parseInt throws
        // NumberFormatException before joinChannel runs. The returned code is only logged.
        int result = getEngine().joinChannel(
                options.get("token"),
                options.get("channelId"), // 频道名
                options.get("userExtra"),
                Integer.parseInt(options.get("userId"))
        );

        Log.i(logTag, "joinMeeting: " + options.get("channelId") + "--result：" + result);
    }

    @Override
    public void createMeeting(Map<String, String> options) {

    }

    @Override
    public void leaveMeeting() {
        // Stops the preview first, the reverse of joinMeeting. Listeners are not notified from
        // here.
        getEngine().stopPreview();
        getEngine().leaveChannel();
        Log.i(logTag, "leaveChannel: ");
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        getEngine().muteLocalAudioStream(mute);
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        getEngine().muteLocalVideoStream(mute);
    }

    @Override
    public void muteRemoteAudioStream(int uid, boolean mute) {
        getEngine().muteRemoteAudioStream(uid, mute);
    }

    @Override
    public void muteRemoteVideoStream(int uid, boolean mute) {
        getEngine().muteRemoteVideoStream(uid, mute);

    }

    @Override
    public void setEnableSpeakerphone(boolean enabled) {
        getEngine().setEnableSpeakerphone(enabled);
    }

    @Override
    public void setFrameRate(int frameRate) {

        // getFrameRate maps the int to the enum constant with the same getValue; for example, 30
        // gives FRAME_RATE_FPS_30. A value that no constant has returns null, and then neither the
        // field nor the encoder changes.
        if (RtcHelper.getFrameRate(frameRate) != null) {
            this.frameRate = RtcHelper.getFrameRate(frameRate);
            applyEncoderConfiguration();
        }
    }

    @Override
    public void setOrientationMode(OrientationMode mode) {
        // A null mode makes the helper's switch throw NullPointerException. Otherwise the mapped
        // mode replaces the field and the encoder is reconfigured.
        if (RtcHelper.getOrientationMode(mode) != null) {
            orientationMode = RtcHelper.getOrientationMode(mode);
            applyEncoderConfiguration();
        }

    }

    @Override
    public void setParameters(String parameters) {
        // The engine's return code is only logged, never returned to the caller.
        Log.i(logTag, "setParameters: " + parameters + "----ret:" + getEngine().setParameters(parameters));
    }

    @Override
    public void setVideoDimensions(int width, int height) {
        Log.i(logTag, "setVideoDimensions width:" + width + "  height:" + height);


        VideoEncoderConfiguration.VideoDimensions videoDimensions =
                new VideoEncoderConfiguration.VideoDimensions();

        videoDimensions.width = width;
        videoDimensions.height = height;
        // Stored before applying so later setters keep these dimensions; for example, width 640
        // and height 360 stay in effect after a later setFrameRate call.
        RtcEngineWrapper.this.videoDimensions = videoDimensions;
        applyEncoderConfiguration();
    }

    @Override
    public void setVideoEncoderConfiguration(VideoEncoderType preference) {
        // A null preference throws NullPointerException from the switch. A constant not listed
        // keeps the previous degradation preference, but the configuration is still re-sent.
        switch (preference) {
            case QUALITY:
                degradationPreference = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_QUALITY;
                break;
            case FRAMERATE:
                degradationPreference = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE;
                break;
            case BALANCE:
                degradationPreference = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_BALANCED;
                break;
        }
        applyEncoderConfiguration();
    }

    @Override
    public void setupLocalVideo(View view, RenderMode renderMode) {
        // uid 0 targets the local user. The mode goes through RtcHelper, which gives 2 for
        // anything other than hidden.
        VideoCanvas canvas =
                new VideoCanvas(view, RtcHelper.getRenderModeIntValue(renderMode), 0);

        // Only the local view is mirrored; setupRemoteVideo leaves the canvas mirror mode at its
        // default.
        canvas.mirrorMode = VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED.getValue();
        getEngine().setupLocalVideo(canvas);

    }

    @Override
    public void setupRemoteVideo(View view, RenderMode renderMode, int uid) {
        VideoCanvas canvas = new VideoCanvas(view, RtcHelper.getRenderModeIntValue(renderMode), uid);
        getEngine().setupRemoteVideo(canvas);

    }

    @Override
    public void startPreView() {
        getEngine().startPreview();
    }

    @Override
    public void switchCamera() {
        getEngine().switchCamera();
    }

    /**
     * Holds only the callback from the most recent takeSnapshot call. The shared listener forwards
     * each SDK result to whatever callback is stored when that result arrives, and nothing clears
     * the field afterwards.
     */
    private SnapshotCallback snapshotCallback;
    private final ISnapshotCallback snapshotListener = new ISnapshotCallback() {
        @Override
        public void onSnapshotTaken(String channel, int uid, String filePath, int width, int height, int errCode) {
            Log.i(logTag, "takeSnapshot 11 : " + errCode);

            if (snapshotCallback != null) {
                // The SDK error code becomes a SnapShotResult: 0 or above is success, -1 and -2
                // each map to their own result, and anything else is unknown.
                snapshotCallback.onTaken(RtcHelper.getSnapShotResult(errCode));

            }
        }
    };

    @Override
    public void takeSnapshot(final String channelId, final int userId, final String filePath, SnapshotCallback callback) {

        // Stored before the SDK call so that the result, which arrives through snapshotListener,
        // finds the callback already in place.
        snapshotCallback = callback;
        getEngine().takeSnapshot(channelId, userId, filePath, snapshotListener);

    }

    protected RtcEngine getEngine() {
        // Every engine-backed method goes through here. A wrapper whose constructor failed to
        // create the engine therefore throws IllegalStateException on each call instead of a
        // NullPointerException.
        if (engine == null) {
            throw new IllegalStateException(RtcEngineWrapper.class.getSimpleName() + " is not initialized. Please call init() before use!");
        }
        return engine;
    }
}
