// Stand-in for the speech SDK's licence server (a cloud service, not served): a plain HTTP server on 127.0.0.1 that
// REFUSES every request (HTTP 403, empty body). The app's licence check (com.evrovan.speech.authentication) reaches it
// through the system property tvpi.speech.auth.url.
// Run: java -cp <classes> com.selsarix.standin.StandInLicenceServer [port]
package com.selsarix.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInLicenceServer {
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            requests.incrementAndGet();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
    }

    /** The URL to give the app in tvpi.speech.auth.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/authen";
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInLicenceServer s = new StandInLicenceServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("licence server (refuses everything): -Dtvpi.speech.auth.url=" + s.url());
    }
}
