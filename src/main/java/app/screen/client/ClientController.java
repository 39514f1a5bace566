/*
 * Runs one screen-mirroring session for the hosting Service. startClient captures the screen
 * through MediaProjection into a virtual display that draws on the input surface of an AVC
 * MediaCodec, and a send thread copies each encoded buffer to the SessionManager's ControlSocket.
 * Both methods share state through static singletons: MirrorState holds the host, the connected
 * flag and the command writer; EncoderState holds the codec, surface and display; SessionManager
 * holds the socket and threads. stopClient takes these apart roughly in reverse order and then
 * stops the service.
 */
package app.screen.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.util.Log;
import android.view.Surface;

import app.dlna.cmd.ControlSocket;
import app.screen.egl.EncodeDecodeSurface;
import app.text.Strings;

public class ClientController {

    public static ClientController instance;
    public Service service;
    public String tag = "MirClient";
    /**
     * The projection from the last successful start. stopClient stops it and clears it, so a
     * session holds at most one capture grant.
     */
    private android.media.projection.MediaProjection mediaProjection;

    /**
     * Every step checks for null, so this works after a full start and also from startClient's
     * failure paths, where only some parts exist. The send thread posts it to the main looper
     * instead of calling it directly.
     */
    public void stopClient() {
        MirrorState state = MirrorState.getInstance();
        Log.d(tag, Strings.newBuilder("stopClient ").append(state.connected).toString());
        // A freshly built EncoderState has every resource null, so the release steps below do
        // nothing when no encoder was started.
        if (EncoderState.instance == null) {
            EncoderState.instance = new EncoderState();
        }
        EncoderState encoder = EncoderState.instance;
        if (encoder.codec != null) {
            // The three sleeps block this thread for 500 + 200 + 200 = 900 ms before the codec is
            // released. Nulling encoder.codec afterwards makes sendFrames, which reads the field
            // on each pass, return.
            ThreadUtils.sleep(500L);
            try {
                if (encoder.codec != null) {
                    ThreadUtils.sleep(200L);
                    encoder.codec.signalEndOfInputStream();
                    ThreadUtils.sleep(200L);
                    encoder.codec.stop();
                    encoder.codec.release();
                    encoder.codec = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("MirClient", "stopEncode");
        if (MessageSender.instance == null) {
            MessageSender.instance = new MessageSender();
        }
        // MessageSender drops "stop" when MirrorState has no writer, as when the command websocket
        // never connected.
        MessageSender.instance.send("stop");
        EncodeDecodeSurface surfaceEncoder = encoder.surfaceEncoder;
        if (surfaceEncoder != null) {
            surfaceEncoder.stop();
            encoder.surfaceEncoder = null;
        }
        encoder.state.setStopped(true);
        encoder.state.setActive(true);
        EncodeDecodeSurface surfaceEncoder2 = encoder.surfaceEncoder;
        if (surfaceEncoder2 != null) {
            surfaceEncoder2.stop();
            encoder.surfaceEncoder = null;
        }
        encoder.state.setStopped(true);
        // Release order is the encoder's input surface, then the virtual display drawing into it,
        // then the projection behind that display.
        Surface inputSurface = encoder.inputSurface;
        if (inputSurface != null) {
            inputSurface.release();
            encoder.inputSurface = null;
        }
        VirtualDisplay virtualDisplay = encoder.virtualDisplay;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            encoder.virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (MessageSender.instance == null) {
            MessageSender.instance = new MessageSender();
        }
        // "bye" must go out before the reset below, because reset drops the MirrorState that holds
        // the writer MessageSender reads.
        MessageSender.instance.send("bye");
        Context context = this.service;
        Intent intent = new Intent("com.tv.screenmirror.BROADCAST");
        intent.putExtra("Action", "STOP");
        context.sendBroadcast(intent);
        // Discarding the singleton puts connected back to false, so the next startClient is not
        // turned away by its connected check.
        MirrorState.getInstance().reset();
        // When no session exists, the constructor builds a ControlSocket with MirrorState's host,
        // which is null after the reset above; that socket is then closed just below.
        if (SessionManager.instance == null) {
            SessionManager.instance = new SessionManager();
        }
        SessionManager session = SessionManager.instance;
        ControlSocket socket = session.socket;
        if (socket != null) {
            socket.close();
        }
        session.socket = null;
        // An interrupt ends the sendFrames loop at its next check; the codec cleared above ends it
        // as well.
        Thread sendThread = session.sendThread;
        if (sendThread != null) {
            sendThread.interrupt();
            session.sendThread = null;
        }
        Thread recvThread = session.recvThread;
        if (recvThread != null) {
            recvThread.interrupt();
            session.recvThread = null;
        }
        // stopForeground(true) also removes the notification, and stopSelf ends the hosting
        // service, so every teardown ends the service.
        this.service.stopForeground(true);
        this.service.stopSelf();
    }

    public ClientController(Service service) {
        this.service = service;
    }

    /** Frames of the encoded screen on the control connection: int length, long pts (us), bytes. */
    public static final int CONTROL_PORT = 21200;
    /** The TV's command channel, where the stop and bye messages go. */
    public static final int COMMAND_PORT = 21095;

    /**
     * The start path of MirClientService's START intent: the TV's address and the screen-capture
     * grant. Opens the control connection (SessionManager, port 21200) and the command websocket
     * (MirrorState.writer), encodes the screen (MediaProjection -> virtual display -> AVC encoder,
     * EncoderState) and streams the frames to the TV from a send thread. Tells the app
     * "com.tv.screenmirror.BROADCAST" Action=STARTED; when any part cannot start, the session is
     * torn down as by stopClient (Action=STOP).
     */
    public void startClient(String host, int resultCode, Intent data) {
        // connected is set only at the end of a successful start, so a second call during a live
        // session returns at once.
        MirrorState state = MirrorState.getInstance();
        if (state.connected) {
            return;
        }
        Log.d(tag, "startClient " + host);
        // The host is stored before SessionManager is built, because its constructor reads
        // MirrorState's host for the control socket.
        state.host = host;
        state.context = service;
        // A missing host or capture grant ends here through stopClient, which also stops the
        // service.
        if (host == null || data == null) {
            stopClient();
            return;
        }
        // Each start replaces the session singleton; its constructor builds the ControlSocket for
        // this host.
        SessionManager.instance = new SessionManager();
        final SessionManager session = SessionManager.instance;
        // The connect is asynchronous and this method does not wait. A "stop" or "bye" sent before
        // the callback runs finds no writer and is dropped.
        lib.async.core.client.WebSocketFactory.getDefaultInstance().websocket("ws://" + host + ":" + COMMAND_PORT, null,
                new lib.async.core.client.WebSocketFactory.WebSocketConnectCallback() {
                    @Override
                    public void onCompleted(Exception ex, lib.async.core.WebSocket webSocket) {
                        // A failed command channel is only logged; mirroring still goes ahead over
                        // the control connection.
                        if (ex != null || webSocket == null) {
                            Log.w(tag, "command channel failed: " + ex);
                            return;
                        }
                        final net.websocket.core.client.CmdSocketImpl socket = (net.websocket.core.client.CmdSocketImpl) webSocket;
                        // The Transport passes text, binary and close calls straight to the
                        // connected socket.
                        MirrorState.getInstance().writer = new app.cast.cmd.CmdSocketImpl(
                                new net.websocket.core.client.CmdSocketImpl.Transport() {
                                    @Override
                                    public void sendText(String text) {
                                        socket.sendText(text);
                                    }

                                    @Override
                                    public void sendBinary(byte[] bytes) {
                                        socket.sendBinary(bytes);
                                    }

                                    @Override
                                    public void close() {
                                        socket.close();
                                    }
                                });
                    }
                });
        try {
            // A new EncoderState gives this session empty fields, so none of the previous
            // session's resources carry over.
            EncoderState.instance = new EncoderState();
            final EncoderState encoder = EncoderState.instance;
            android.util.DisplayMetrics dm = service.getResources().getDisplayMetrics();
            // The encoder wants even sizes.
            int width = Math.max(2, dm.widthPixels & ~1);
            // & ~1 clears the lowest bit, so 1081 becomes 1080, and Math.max keeps a size of 0 or
            // 1 at 2.
            int height = Math.max(2, dm.heightPixels & ~1);
            android.media.MediaFormat format = android.media.MediaFormat.createVideoFormat(
                    android.media.MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // COLOR_FormatSurface means frames arrive on the surface from createInputSurface, not
            // through input buffers. The encoder runs at 4,000,000 bit/s and 30 fps, with a key
            // frame every second.
            format.setInteger(android.media.MediaFormat.KEY_COLOR_FORMAT,
                    android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(android.media.MediaFormat.KEY_BIT_RATE, 4000000);
            format.setInteger(android.media.MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(android.media.MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder.codec = android.media.MediaCodec.createEncoderByType(android.media.MediaFormat.MIMETYPE_VIDEO_AVC);
            encoder.codec.configure(format, null, null, android.media.MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires createInputSurface after configure and before start.
            encoder.inputSurface = encoder.codec.createInputSurface();
            encoder.codec.start();
            android.media.projection.MediaProjectionManager manager = (android.media.projection.MediaProjectionManager)
                    service.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            android.media.projection.MediaProjection projection = manager.getMediaProjection(resultCode, data);
            // A null projection becomes an exception, so the catch below tears down the codec
            // already started.
            if (projection == null) {
                throw new IllegalStateException("no screen-capture grant");
            }
            mediaProjection = projection;
            // From target SDK 34 a callback must be registered before the capture starts.
            projection.registerCallback(new android.media.projection.MediaProjection.Callback() {
            }, null);
            // With AUTO_MIRROR and the encoder's input surface, the display copies the screen into
            // the encoder at the same width, height and density.
            encoder.virtualDisplay = projection.createVirtualDisplay("mirror", width, height, dm.densityDpi,
                    android.hardware.display.DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    encoder.inputSurface, null, null);
            // The size message, for example "start:1080x1920", is the first thing sent on the
            // control socket.
            final String start = "start:" + width + "x" + height;
            // The thread is stored in the session so that stopClient can interrupt it.
            session.sendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The control connection is made in the background; the TV learns the size
                    // first. When it cannot be told, the session is torn down on the main thread.
                    if (!session.socket.send(start)) {
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                stopClient();
                            }
                        });
                        return;
                    }
                    sendFrames(encoder, session);
                }
            }, "mirror-send");
            session.sendThread.start();
        } catch (Exception e) {
            Log.e(tag, "startClient failed", e);
            stopClient();
            return;
        }
        // These run as soon as the thread starts, before the size message has been sent. A later
        // send failure shows up as a STOP broadcast.
        state.connected = true;
        Intent intent = new Intent("com.tv.screenmirror.BROADCAST");
        intent.putExtra("Action", "STARTED");
        service.sendBroadcast(intent);
    }

    /** Moves the encoder's output to the control connection until the encoder is gone. */
    private void sendFrames(EncoderState encoder, SessionManager session) {
        // One BufferInfo is reused for every dequeue on this thread.
        android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
        while (!Thread.currentThread().isInterrupted()) {
            android.media.MediaCodec codec = encoder.codec;
            if (codec == null) {
                return;
            }
            int index;
            try {
                // The 100000 us (100 ms) timeout means an interrupt or a cleared codec is noticed
                // within about that time, even when no frames arrive.
                index = codec.dequeueOutputBuffer(info, 100000);
            } catch (IllegalStateException e) {
                return;
            }
            // Negative results are timeouts or format and buffer changes; none of them carries
            // data, so the loop polls again.
            if (index < 0) {
                continue;
            }
            try {
                java.nio.ByteBuffer out = codec.getOutputBuffer(index);
                // A buffer of size 0, such as one carrying only a flag, is released without being
                // sent.
                if (out != null && info.size > 0) {
                    // Exactly info.size bytes are copied from info.offset; for example, offset 0
                    // and size 5000 give a 5000-byte frame, sent with its presentation time in
                    // microseconds.
                    byte[] frame = new byte[info.size];
                    out.position(info.offset);
                    out.get(frame, 0, info.size);
                    app.dlna.cmd.ControlSocket socket = session.socket;
                    if (socket != null) {
                        socket.sendFrame(info.presentationTimeUs, frame);
                    }
                }
                // The buffer goes back to the codec whether or not it was sent; otherwise the
                // encoder would run out of output buffers.
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                return;
            }
        }
    }
}
