package app.dlna.cmd;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The mirroring control connection to the TV (TCP, port 21200): opened in the background when
 * made, lines of text out, closed by close().
 */
public class ControlSocket {

    private static final String TAG = "ControlSocket";
    private final Socket socket = new Socket();
    private volatile boolean closed;
    private final java.util.concurrent.CountDownLatch connectDone = new java.util.concurrent.CountDownLatch(1);

    public ControlSocket(final String host, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (host != null) {
                        socket.connect(new InetSocketAddress(host, port), 5000);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "control connect failed: " + e);
                } finally {
                    connectDone.countDown();
                }
            }
        }, "mirror-control").start();
    }

    public boolean isConnected() {
        return socket.isConnected() && !closed;
    }

    /** Sends one line; false when the connection is not up. */
    public synchronized boolean send(String line) {
        awaitConnect();
        if (!isConnected()) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends one encoded frame: int length, long pts (us), the bytes; false when not connected. */
    public synchronized boolean sendFrame(long ptsUs, byte[] frame) {
        awaitConnect();
        if (!isConnected()) {
            return false;
        }
        try {
            java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
            out.writeInt(frame.length);
            out.writeLong(ptsUs);
            out.write(frame);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Waits (up to the connect timeout) until the background connect is done. */
    private void awaitConnect() {
        try {
            connectDone.await(6, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
