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

    public ControlSocket(final String host, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (host == null) {
                    return;
                }
                try {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                } catch (IOException e) {
                    Log.w(TAG, "control connect failed: " + e);
                }
            }
        }, "mirror-control").start();
    }

    public boolean isConnected() {
        return socket.isConnected() && !closed;
    }

    /** Sends one line; false when the connection is not up. */
    public boolean send(String line) {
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

    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
