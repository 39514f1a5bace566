package com.selsarix.delib.deservice.dlna;

import android.content.Context;

import java.io.IOException;

import dlna.http.server.DlnaRequestHandler;
import dlna.http.server.HttpServer;

/**
 * The phone's media server for pushes to the TV (URLs http://phone:port/r?id=ID&type=video|image|audio,
 * see VideoData.getURI(ip, port)). Joined with the DLNA stack: it runs dlna.http.server.HttpServer
 * with DlnaRequestHandler, on the first free port from 9999 up (DLNAService uses 9999 itself).
 */
public class SkyHttpServer {

    private static final int FIRST_PORT = 9999;
    private static final int PORTS_TRIED = 50;

    private final Context context;
    private HttpServer server;

    private SkyHttpServer(Context context) {
        this.context = context;
    }

    public static SkyHttpServer createHttpServer(Context context) {
        return new SkyHttpServer(context);
    }

    public synchronized void startHttpServer() {
        if (server == null) {
            for (int port = FIRST_PORT; port < FIRST_PORT + PORTS_TRIED && server == null; port++) {
                try {
                    server = new HttpServer(port, new DlnaRequestHandler(context));
                } catch (IOException e) {
                    // taken: try the next one
                }
            }
            if (server == null) {
                return;
            }
        }
        server.startServer();
    }

    public synchronized void stopHttpServer() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }

    /** The port served on, or -1 when the server is not running. */
    public synchronized int getServicePort() {
        return server == null ? -1 : server.getPort();
    }
}
