package app.mirror.stream;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pelvalix.mirror.dlna.bean.FrameInfo;

import net.websocket.core.client.CmdSocket;
import net.websocket.core.client.CmdSocketImpl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

import app.dlna.callback.CaptureCallback;
import lib.async.core.WebSocket;
import lib.async.core.client.WebSocketFactory;
import lib.async.core.client.server.Server;

/**
 * The phone's side of reverse screen: the view the TV's picture is drawn on and the sockets of
 * the session. The phone dials the TV's command socket (ws://tv:6000) and tells it where to send
 * ("hello:<phone ip>:<control port>:<data port>:<audio port>:<W>x<H>"); the TV then opens the
 * control, data and audio sockets to the phone's three servers. On the data socket text messages
 * are size/rotation news and binary messages are H.264 frames "<pts us>.<bytes>".
 */
public class ScreenCaptureView implements TextureView.SurfaceTextureListener, View.OnTouchListener {

    private static ScreenCaptureView instance;

    public static CmdSocket audioSocket;
    public static CmdSocket controlSocket;
    public static CmdSocket cmdSocket;

    public String tag = "ScreenCaptureView";
    public Context context;
    public TextureView textureView;
    public Surface surface;
    public int videoWidth;
    public int videoHeight;
    public int screenWidth;
    public int screenHeight;
    public String localIp;
    public String serverIp;
    public WebSocket webSocket;
    public CmdSocket videoSocket;

    public Server controlServer;
    public Server dataServer;
    public Server audioServer;
    public int controlPort = 6001;
    public int dataPort = 6002;
    public int audioPort = 6003;

    public CaptureCallback captureCallback;
    public OrientationListener orientationListener;
    public TvRotationHolder.RotationListener rotationListener;
    public int requestedOrientation = -1;
    public boolean rotated;
    public int orientation;
    public int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    public TimerTask heartbeat;
    public TimerTask frameTask;
    public TimerTask keepAlive;

    /** The current session, created when the TV opens the data socket. */
    public TvRotationHolder session;

    public ScreenCaptureView(Context context) {
        this.context = context;
    }

    public static synchronized ScreenCaptureView getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenCaptureView(context);
        } else if (instance.context == null) {
            instance.context = context;
        }
        return instance;
    }

    public static ScreenCaptureView obtain(Context context) {
        return getInstance(context);
    }

    public WebSocketFactory.WebSocketConnectCallback socketConnectCallback = new WebSocketFactory.WebSocketConnectCallback() {
        @Override
        public void onCompleted(Exception ex, WebSocket socket) {
            if (ex != null || socket == null) {
                Log.e(tag, "reverse screen connect failed: " + ex);
                if (captureCallback != null) {
                    captureCallback.onError(10002, "connect failed");
                }
                return;
            }
            webSocket = socket;
            cmdSocket = (CmdSocket) socket;
            ((CmdSocketImpl) socket).sendText("hello:" + localIp + ":" + controlPort + ":" + dataPort + ":"
                    + audioPort + ":" + videoWidth + "x" + videoHeight);
        }
    };

    public Server.WebSocketRequestCallback controlRequestCallback = new Server.WebSocketRequestCallback() {
        @Override
        public void onConnected(WebSocket socket, String path) {
            controlSocket = (CmdSocket) socket;
            final TvRotationHolder current = currentSession();
            current.controlSocket = controlSocket;
            controlSocket.setStringCallback(new ControlMessageHandler(current));
            com.pelvalix.mirror.http.client.WebSocket.wrap((CmdSocketImpl) socket)
                    .setClosedCallback(new ControlSocketCloseListener(current));
        }
    };

    public Server.WebSocketRequestCallback dataRequestCallback = new Server.WebSocketRequestCallback() {
        @Override
        public void onConnected(WebSocket socket, String path) {
            videoSocket = (CmdSocket) socket;
            final TvRotationHolder current = currentSession();
            current.dataSocket = videoSocket;
            videoSocket.setStringCallback(new VideoMessageHandler(current));
            ((CmdSocketImpl) socket).setBinaryCallback(new CmdSocketImpl.BinaryMessageListener() {
                @Override
                public void onMessage(byte[] data) {
                    FrameInfo frame = parseFrame(data);
                    LinkedQueueHolder.add(current, frame);
                    // The decoder feed ends the session on an empty queue, so it starts with the
                    // first frame.
                    if (frame != null) {
                        startSession(current);
                    }
                }
            });
            videoSocket.setClosedCallback(new DataSocketCloseCallback(current));
        }
    };

    public Server.WebSocketRequestCallback audioRequestCallback = new Server.WebSocketRequestCallback() {
        @Override
        public void onConnected(WebSocket socket, String path) {
            audioSocket = (CmdSocket) socket;
            final TvRotationHolder current = currentSession();
            current.audioSocket = audioSocket;
            // Audio frames "<ts>.<pcm>" go through AudioDataListener into the queue the player
            // thread drains; the player runs from the first frame queued.
            com.pelvalix.mirror.http.client.WebSocket audio =
                    com.pelvalix.mirror.http.client.WebSocket.wrap((CmdSocketImpl) socket);
            final AudioDataListener audioData = new AudioDataListener(current);
            audio.setDataCallback(new com.pelvalix.mirror.http.client.callback.MessageCallback() {
                @Override
                public void onData(com.pelvalix.mirror.http.client.WebSocket ws,
                                   com.pelvalix.mirror.http.client.ResponseInfo info) {
                    audioData.onData(ws, info);
                    if (current.frameAvailable && !current.audioEnabled) {
                        current.audioEnabled = true;
                    }
                }
            });
            audio.setStringCallback(new AudioMessageListener(current));
            audio.setClosedCallback(new AudioSocketCloseListener(current));
            current.startAudio();
        }
    };

    public Server.CompletedCallback controlErrorCallback = new LogError("control");
    public Server.CompletedCallback dataErrorCallback = new LogError("data");
    public Server.CompletedCallback audioErrorCallback = new LogError("audio");

    private class LogError implements Server.CompletedCallback {
        private final String name;

        LogError(String name) {
            this.name = name;
        }

        @Override
        public void onCompleted(Exception ex) {
            Log.e(tag, name + " server error: " + ex);
        }
    }

    /** Frames with no '.' or a bad timestamp are dropped (null). */
    static FrameInfo parseFrame(byte[] data) {
        int dot = -1;
        for (int i = 0; i < data.length && i < 20; i++) {
            if (data[i] == '.') {
                dot = i;
                break;
            }
        }
        if (dot <= 0) {
            return null;
        }
        long pts;
        try {
            pts = Long.parseLong(new String(data, 0, dot, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            return null;
        }
        ByteBuffer frame = ByteBuffer.wrap(data, dot + 1, data.length - dot - 1).slice();
        return new FrameInfo(frame, 0, pts);
    }

    /** Queues a frame for the decoder feed; a frame after stop is dropped. */
    static final class LinkedQueueHolder {
        private LinkedQueueHolder() {
        }

        static void add(TvRotationHolder session, FrameInfo frame) {
            if (frame == null || session.stopped || session.videoQueue == null) {
                return;
            }
            session.noDataCount = 0;
            session.videoQueue.add(frame);
        }
    }

    private synchronized TvRotationHolder currentSession() {
        if (session == null || session.stopped) {
            session = new TvRotationHolder();
            session.callback = captureCallback;
            session.surface = surface;
            session.surfaceReady = surface != null;
            session.rotationListener = rotationListener;
            session.cmdSocket = cmdSocket;
        }
        return session;
    }

    private void startSession(final TvRotationHolder current) {
        synchronized (current) {
            if (current.started || current.stopped) {
                return;
            }
            current.started = true;
        }
        new Thread(new VideoFeedRunnable(current), "reverse-feed").start();
        new Thread(new VideoOutputRunnable(current), "reverse-output").start();
        if (current.cmdSocket != null) {
            new Thread(new HeartbeatRunnable(current), "reverse-heartbeat").start();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(texture);
        if (session != null) {
            session.surface = surface;
            session.surfaceReady = true;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (session != null) {
            session.surfaceReady = false;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /** Touches go to the TV as "touch:<action>:<x>,<y>" in video coordinates on the command socket. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CmdSocket socket = cmdSocket;
        if (socket == null || !socket.isOpen() || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        int x = (int) (event.getX() * videoWidth / v.getWidth());
        int y = (int) (event.getY() * videoHeight / v.getHeight());
        ((CmdSocketImpl) socket).sendText("touch:" + event.getActionMasked() + ":" + x + "," + y);
        return true;
    }

    public View getView() {
        return textureView;
    }

    public int getViewWidth() {
        return videoWidth;
    }

    public int getViewHeight() {
        return videoHeight;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public String getLogTag() {
        return tag;
    }

    public int getLastOrientation() {
        return lastOrientation;
    }

    /** Sensor degrees to 0/90/180/270, or ORIENTATION_UNKNOWN. */
    public int calculateOrientation(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return OrientationEventListener.ORIENTATION_UNKNOWN;
        }
        return ((degrees + 45) / 90 % 4) * 90;
    }

    /** Tells the TV the phone's orientation ("orientation:<deg>"). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        this.lastOrientation = orientation;
        CmdSocket socket = cmdSocket;
        if (socket != null && socket.isOpen()) {
            ((CmdSocketImpl) socket).sendText("orientation:" + orientation);
        }
    }
}
