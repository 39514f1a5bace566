/*
 * Exposes a shared instance through instance() that forwards every RtcEngine2 call to a delegate
 * engine supplied through init. Each method first goes through requireEngine, so calls made before
 * init, or after init(null), throw IllegalStateException instead of a NullPointerException; once
 * set, arguments and return values pass through unchanged. The shared instance is created lazily
 * by the Holder class.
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

public class RtcEngineManager implements RtcEngine2 {
    /**
     * Null until init; package-private, so code in videocall.api can also set it directly.
     */
    RtcEngine2 engine;

    /**
     * Returns the delegate or fails with a message naming this class, e.g. RtcEngineManager is not
     * initialized.
     */
    private RtcEngine2 requireEngine() {
        if (engine == null) {
            throw new IllegalStateException(RtcEngineManager.class.getSimpleName() + " is not initialized. Please call init() before use!");
        } else {
            return engine;
        }
    }

    /**
     * Always returns the same object, Holder.INSTANCE, created on first use.
     */
    public static final RtcEngineManager instance() {
        return Holder.INSTANCE;
    }

    @Override
    public void addEventListener(RtcEventListener listener) {
        // Listeners register on the current delegate, so ones added before a later init call stay
        // with the old engine.
        requireEngine().addEventListener(listener);
    }

    @Override
    public void createMeeting(Map<String, String> config) {
        requireEngine().createMeeting(config);
    }

    @Override
    public SurfaceView createRendererView(Context context) {
        // Returns the delegate's view as is; this class keeps no reference to it.
        return requireEngine().createRendererView(context);
    }

    @Override
    public TextureView createTextureView(Context context) {
        return requireEngine().createTextureView(context);
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        requireEngine().enableLocalAudio(enabled);
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        requireEngine().enableLocalVideo(enabled);
    }

    @Override
    public void enableVideo() {
        requireEngine().enableVideo();
    }

    /**
     * May be called again to swap delegates; later calls go to the new engine. Passing null makes
     * every forwarding method throw again.
     */
    public void init(RtcEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public void joinMeeting(Map<String, String> config) {
        requireEngine().joinMeeting(config);
    }

    @Override
    public void leaveMeeting() {
        requireEngine().leaveMeeting();
    }

    @Override
    public void muteLocalAudioStream(boolean muted) {
        requireEngine().muteLocalAudioStream(muted);
    }

    @Override
    public void muteLocalVideoStream(boolean muted) {
        requireEngine().muteLocalVideoStream(muted);
    }

    @Override
    public void muteRemoteAudioStream(int uid, boolean muted) {
        requireEngine().muteRemoteAudioStream(uid, muted);
    }

    @Override
    public void muteRemoteVideoStream(int uid, boolean muted) {
        requireEngine().muteRemoteVideoStream(uid, muted);
    }

    @Override
    public void removeEventListener(RtcEventListener listener) {
        requireEngine().removeEventListener(listener);
    }

    @Override
    public void setEnableSpeakerphone(boolean b) {
        requireEngine().setEnableSpeakerphone(b);
    }

    @Override
    public void setFrameRate(int frameRate) {
        requireEngine().setFrameRate(frameRate);
    }

    @Override
    public void setOrientationMode(OrientationMode orientationMode) {
        requireEngine().setOrientationMode(orientationMode);
    }

    @Override
    public void setParameters(String paramName) {
        requireEngine().setParameters(paramName);
    }

    @Override
    public void setVideoDimensions(int width, int height) {
        requireEngine().setVideoDimensions(width, height);
    }

    @Override
    public void setVideoEncoderConfiguration(VideoEncoderType videoEncoderType) {
        requireEngine().setVideoEncoderConfiguration(videoEncoderType);
    }

    @Override
    public void setupLocalVideo(View localView, RenderMode fullFill) {
        requireEngine().setupLocalVideo(localView, fullFill);
    }

    @Override
    public void setupRemoteVideo(View videoView, RenderMode fullFill, int uid) {
        requireEngine().setupRemoteVideo(videoView, fullFill, uid);
    }

    @Override
    public void startPreView() {
        requireEngine().startPreView();
    }

    @Override
    public void switchCamera() {
        requireEngine().switchCamera();
    }

    @Override
    public void takeSnapshot(String deviceId, int uid, String filePath, SnapshotCallback callback) {
        // The snapshot request and its callback go to the delegate untouched; this class does not
        // invoke the callback itself.
        requireEngine().takeSnapshot(deviceId, uid, filePath, callback);
    }

    /**
     * The JVM initializes Holder, and so builds INSTANCE, only when instance() first reads it, and
     * class initialization runs once under the JVM's lock, so concurrent first calls get one
     * object.
     */
    private static class Holder {
        private static final RtcEngineManager INSTANCE;

        static {
            INSTANCE = new RtcEngineManager();
        }
    }
}
