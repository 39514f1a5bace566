package app.mirror.stream;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.pelvalix.mirror.dlna.bean.FrameInfo;

import net.websocket.core.client.CmdSocket;

import java.util.concurrent.LinkedBlockingQueue;

import app.dlna.callback.CaptureCallback;

/**
 * One reverse-screen session (the TV's picture shown on the phone): the sockets the TV opened to
 * the phone, the H.264 frames received and the decoder that draws them on the view's surface.
 * The feed, output and heartbeat runnables work on it; stop() ends all of them.
 */
public class TvRotationHolder {

    /** Told when the picture's size or rotation changes, so the view can turn and scale. */
    public interface RotationListener {
        void onStatusChanged(String stat, TvRotationHolder session);

        void applyRotation(int width, int height, int rotation, int tvRotation, TvRotationHolder session);
    }

    /** Set by DeviceController.setTVRotationListener: told when the TV reports a new rotation. */
    public static app.dlna.callback.RotationListener listener;

    public String tag = "TvRotationHolder";
    public String TAG = tag;

    public volatile boolean stopped;
    public volatile boolean started;
    public volatile boolean surfaceReady;
    public volatile int width;
    public volatile int height;
    public volatile int rotation;
    public volatile long rotationTime;
    public volatile boolean rotationReceived;
    public volatile int tvRotation = -1;
    public volatile int appliedRotation;
    public volatile int noDataCount;
    public volatile long lastPtsUs;

    public volatile boolean audioSync;
    public volatile boolean audioReady;
    public volatile boolean audioPaused;
    public volatile boolean audioEnabled;
    public volatile boolean audioPlaying;
    public volatile long audioPtsUs;
    public volatile long audioStartMillis;
    public volatile long recvAudioTs;
    public volatile long timestamp;
    public volatile long lastAudioTs;
    public volatile boolean frameAvailable;
    public int frameCount;
    public int idleCount;
    public AudioTrack audioPlayer;

    public MediaCodec decoder;
    public LinkedBlockingQueue<FrameInfo> videoQueue = new LinkedBlockingQueue<>();
    public LinkedBlockingQueue<FrameInfo> frameQueue = new LinkedBlockingQueue<>();
    /** The audio listener fills frameQueue and the player drains audioQueue: one queue. */
    public LinkedBlockingQueue<FrameInfo> audioQueue = frameQueue;

    public CmdSocket cmdSocket;
    public CmdSocket controlSocket;
    public CmdSocket dataSocket;
    public CmdSocket audioSocket;

    public volatile boolean inputFailed;
    public volatile boolean feeding;
    public volatile boolean outputBusy;
    /** onStart is reported once, with the first frame handed to the decoder. */
    public volatile boolean startPending = true;
    public CaptureCallback callback;

    /** The surface frames are drawn on and who turns the view; both come from ScreenCaptureView. */
    public Surface surface;
    public RotationListener rotationListener;

    private boolean decoderStarted;

    /** PCM of the TV's sound: 44.1 kHz, stereo, 16 bit. */
    public static final int AUDIO_RATE = 44100;

    /**
     * Makes the player for the audio socket and starts the thread that plays the queued frames
     * (once per session).
     */
    public synchronized void startAudio() {
        if (audioPlayer != null || stopped) {
            return;
        }
        int channels = android.media.AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = android.media.AudioFormat.ENCODING_PCM_16BIT;
        int min = AudioTrack.getMinBufferSize(AUDIO_RATE, channels, encoding);
        audioPlayer = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, AUDIO_RATE, channels, encoding,
                Math.max(min, 8192), AudioTrack.MODE_STREAM);
        audioPlayer.play();
        audioReady = true;
        new Thread(new AudioPlayRunnable(this), "reverse-audio").start();
    }

    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Ends the session once: the runnables leave their loops and the sockets close. */
    public void stop() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
        }
        Log.d(tag, "session stop");
        close(dataSocket);
        close(controlSocket);
        close(audioSocket);
        if (rotationListener != null) {
            rotationListener.onStatusChanged("stop", this);
        }
    }

    /** Called when one of the TV's sockets closed: with none left the session ends. */
    public void cleanup() {
        if (dataSocket == null && controlSocket == null && audioSocket == null) {
            stop();
        }
    }

    /** Hands the current size and rotation to the view. */
    public void updateSize() {
        if (rotationListener != null) {
            rotationListener.applyRotation(width, height, rotation, tvRotation, this);
        }
    }

    /** Creates and starts the H.264 decoder on the view's surface (once per session). */
    public synchronized void startDecoder() {
        if (decoderStarted || stopped) {
            return;
        }
        try {
            int w = width > 0 ? width : 1280;
            int h = height > 0 ? height : 720;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            decoder.configure(format, surface, null, 0);
            decoder.start();
            decoderStarted = true;
        } catch (Exception e) {
            Log.e(tag, "decoder start failed", e);
            if (callback != null) {
                callback.onError(10001, "decoder");
            }
            stop();
        }
    }

    public synchronized void releaseDecoder() {
        if (decoder != null) {
            try {
                if (decoderStarted) {
                    decoder.stop();
                }
            } catch (Exception ignored) {
            }
            try {
                decoder.release();
            } catch (Exception ignored) {
            }
        }
        decoderStarted = false;
    }

    private static void close(CmdSocket socket) {
        if (socket != null && socket.isOpen()) {
            socket.close();
        }
    }
}
