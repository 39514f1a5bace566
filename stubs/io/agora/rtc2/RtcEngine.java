// Stand-in for the Agora RTC 4.x SDK (native engine, not served): only the members this app calls; no media, engines meet in RtcRelay on this machine.
package io.agora.rtc2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.agora.rtc2.video.ISnapshotCallback;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * An engine without media: it keeps its settings, joins channels of RtcRelay (engines in the same
 * channel see each other join and leave, and see each other's video and audio switch on and off),
 * renders into plain views (nothing is drawn) and takes snapshots as a plain grey picture of the
 * stream's size. Callbacks arrive later on the main thread.
 */
public class RtcEngine {
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    private final IRtcEngineEventHandler handler;
    /** Set by RtcRelay while in a channel. */
    volatile String channel;
    volatile int uid;
    int width = 640;
    int height = 360;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler != null ? handler : new IRtcEngineEventHandler() {
        };
    }

    IRtcEngineEventHandler handler() {
        return handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    synchronized boolean sendsVideo() {
        return videoEnabled && localVideoEnabled && !localVideoMuted;
    }

    private synchronized boolean sendsAudio() {
        return localAudioEnabled && !localAudioMuted;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogLevel(int level) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config != null && config.dimensions != null && config.dimensions.width > 0 && config.dimensions.height > 0) {
            synchronized (this) {
                width = config.dimensions.width;
                height = config.dimensions.height;
            }
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        boolean before = sendsAudio();
        synchronized (this) {
            localAudioEnabled = enabled;
        }
        audioChanged(before);
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        boolean before = sendsVideo();
        synchronized (this) {
            localVideoEnabled = enabled;
        }
        videoChanged(before);
        return 0;
    }

    public int enableVideo() {
        boolean before = sendsVideo();
        synchronized (this) {
            videoEnabled = true;
        }
        videoChanged(before);
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /** 0, then onJoinChannelSuccess; negative (no callback) when the channel is empty, already joined or the uid taken. */
    public int joinChannel(String token, String channelId, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelId)) {
            return -ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return -ERR_JOIN_CHANNEL_REJECTED;
        }
        int id = uid != 0 ? uid : 1 + (int) (Math.random() * Integer.MAX_VALUE / 2);
        return RtcRelay.join(this, channelId, id) ? 0 : -ERR_JOIN_CHANNEL_REJECTED;
    }

    public int leaveChannel() {
        RtcRelay.leave(this);
        return 0;
    }

    public int muteLocalAudioStream(boolean mute) {
        boolean before = sendsAudio();
        synchronized (this) {
            localAudioMuted = mute;
        }
        audioChanged(before);
        return 0;
    }

    public int muteLocalVideoStream(boolean mute) {
        boolean before = sendsVideo();
        synchronized (this) {
            localVideoMuted = mute;
        }
        videoChanged(before);
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean mute) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean mute) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /**
     * Saves a grey JPEG of the stream's size (uid 0 = this engine) to filePath: errCode 0; -2 when
     * that uid sends no video in this engine's channel; -1 when the file cannot be written.
     */
    public int takeSnapshot(final String channelId, final int uid, final String filePath, final ISnapshotCallback callback) {
        RtcEngine source = uid == 0 || (uid == this.uid && channelId != null && channelId.equals(channel)) ? this
                : (channelId != null && channelId.equals(channel) ? RtcRelay.find(channelId, uid) : null);
        int err;
        int w = 0;
        int h = 0;
        if (source == null || !source.sendsVideo() || channel == null) {
            err = -2;
        } else {
            synchronized (source) {
                w = source.width;
                h = source.height;
            }
            err = writePicture(filePath, w, h) ? 0 : -1;
        }
        if (callback != null) {
            final int e = err;
            final int fw = w;
            final int fh = h;
            RtcRelay.post(() -> callback.onSnapshotTaken(channelId, uid, filePath, fw, fh, e));
        }
        return 0;
    }

    private static boolean writePicture(String path, int w, int h) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    private void videoChanged(boolean before) {
        final boolean now = sendsVideo();
        if (now == before || channel == null) {
            return;
        }
        final int me = uid;
        for (final RtcEngine peer : RtcRelay.peers(this)) {
            RtcRelay.post(() -> peer.handler().onRemoteVideoStateChanged(me, now ? 2 : 0, now ? 6 : 5, 0));
        }
    }

    private void audioChanged(boolean before) {
        final boolean now = sendsAudio();
        if (now == before || channel == null) {
            return;
        }
        final int me = uid;
        for (final RtcEngine peer : RtcRelay.peers(this)) {
            RtcRelay.post(() -> peer.handler().onRemoteAudioStateChanged(me,
                    now ? IRtcEngineEventHandler.REMOTE_AUDIO_STATE.REMOTE_AUDIO_STATE_DECODING
                            : IRtcEngineEventHandler.REMOTE_AUDIO_STATE.REMOTE_AUDIO_STATE_STOPPED,
                    now ? IRtcEngineEventHandler.REMOTE_AUDIO_STATE_REASON.REMOTE_AUDIO_REASON_REMOTE_UNMUTED
                            : IRtcEngineEventHandler.REMOTE_AUDIO_STATE_REASON.REMOTE_AUDIO_REASON_REMOTE_MUTED, 0));
        }
    }
}
