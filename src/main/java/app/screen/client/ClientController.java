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
     * Tears the session down in order: encoder, stop message, surfaces and display, bye message,
     * broadcast, sockets and threads, then the service. Each step runs even when an earlier one
     * found nothing to release.
     */
    public void stopClient() {
        MirrorState state = MirrorState.getInstance();
        Log.d(tag, Strings.newBuilder("stopClient ").append(state.connected).toString());
        if (EncoderState.instance == null) {
            EncoderState.instance = new EncoderState();
        }
        EncoderState encoder = EncoderState.instance;
        // Exceptions here are only printed, and the rest of the teardown still runs; codec stays
        // set if stop or release throws.
        if (encoder.codec != null) {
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
        // If MirrorState holds no writer, nothing is sent.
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
        if (MessageSender.instance == null) {
            MessageSender.instance = new MessageSender();
        }
        // Must be sent before reset below, which drops the writer held by MirrorState.
        MessageSender.instance.send("bye");
        Context context = this.service;
        Intent intent = new Intent("com.tv.screenmirror.BROADCAST");
        intent.putExtra("Action", "STOP");
        context.sendBroadcast(intent);
        // Drops the singleton; the next getInstance starts with no host, writer or context.
        MirrorState.getInstance().reset();
        if (SessionManager.instance == null) {
            SessionManager.instance = new SessionManager();
        }
        SessionManager session = SessionManager.instance;
        ControlSocket socket = session.socket;
        if (socket != null) {
            socket.close();
        }
        session.socket = null;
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
        // Runs last, after every resource above has been released.
        this.service.stopForeground(true);
        this.service.stopSelf();
    }

    public ClientController(Service service) {
        this.service = service;
    }
}
