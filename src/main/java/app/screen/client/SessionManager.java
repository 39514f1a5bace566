/*
 * Holds the session's control socket and its send and receive threads. Each construction makes a
 * ControlSocket to MirrorState's current host on port 21200, so the host must be set first.
 */
package app.screen.client;

import app.dlna.cmd.ControlSocket;

import java.util.concurrent.LinkedBlockingQueue;

public class SessionManager {

    public static SessionManager instance;
    public ControlSocket socket;
    public Thread sendThread;
    public Thread recvThread;
    public static int retryCount = 1;

    public SessionManager() {
        new LinkedBlockingQueue<>();
        socket = null;
        if (socket == null) {
            socket = new ControlSocket(MirrorState.getInstance().host, 21200);
        }
    }
}
