package dlna.http.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Small HTTP/1.0 file server: one thread accepts, one thread per request; the RequestHandler builds
 * the HttpResponse (DlnaRequestHandler serves the phone's media). Headers are given to the handler
 * with lower-case names.
 */
public class HttpServer {

    public interface RequestHandler {
        HttpResponse serve(String uri, String method, Properties header, Properties parms, Properties files);
    }

    /** File extension (lower case) to MIME type. */
    public static final Map<String, String> mimeTypes = new HashMap<>();

    static {
        String[][] types = {
                {"htm", "text/html"}, {"html", "text/html"}, {"txt", "text/plain"}, {"xml", "text/xml"},
                {"css", "text/css"}, {"js", "application/javascript"}, {"json", "application/json"},
                {"gif", "image/gif"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"},
                {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/wav"},
                {"ogg", "audio/ogg"}, {"flac", "audio/flac"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"}, {"avi", "video/x-msvideo"},
                {"mov", "video/quicktime"}, {"ts", "video/mp2t"}, {"flv", "video/x-flv"}, {"webm", "video/webm"},
                {"m3u8", "application/vnd.apple.mpegurl"}, {"pdf", "application/pdf"}, {"zip", "application/zip"}};
        for (String[] t : types) {
            mimeTypes.put(t[0], t[1]);
        }
    }

    public volatile boolean running;
    public ServerSocket serverSocket;
    public Thread serverThread;

    private final RequestHandler handler;

    /** Binds port now (0 = any free port); throws if it is taken. */
    public HttpServer(int port, RequestHandler handler) throws IOException {
        this.handler = handler;
        this.serverSocket = new ServerSocket(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void startServer() {
        if (running && serverThread != null && serverThread.isAlive()) {
            return;
        }
        running = true;
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        }, "HttpServer-request");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        if (running && serverSocket.isClosed()) {
                            running = false;
                        }
                    }
                }
            }
        }, "HttpServer");
        serverThread.setDaemon(true);
        serverThread.start();
    }

    public void stopServer() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handle(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                send(socket, new HttpResponse("400 Bad Request", "text/plain", "BAD REQUEST"), "GET");
                return;
            }
            String method = parts[0];
            String uri = parts[1];
            Properties parms = new Properties();
            int q = uri.indexOf('?');
            if (q >= 0) {
                decodeParms(uri.substring(q + 1), parms);
                uri = uri.substring(0, q);
            }
            uri = URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8");
            Properties header = new Properties();
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                int c = line.indexOf(':');
                if (c > 0) {
                    header.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
                }
            }
            HttpResponse response = handler.serve(uri, method, header, parms, new Properties());
            if (response == null) {
                response = new HttpResponse("500 Internal Server Error", "text/plain", "NO RESPONSE");
            }
            send(socket, response, method);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void decodeParms(String query, Properties parms) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            if (e >= 0) {
                parms.put(URLDecoder.decode(pair.substring(0, e), "UTF-8"), URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
            } else {
                parms.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    private static void send(Socket socket, HttpResponse r, String method) throws IOException {
        OutputStream out = socket.getOutputStream();
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.0 ").append(r.status).append("\r\n");
        if (r.mimeType != null) {
            head.append("Content-Type: ").append(r.mimeType).append("\r\n");
        }
        for (String name : r.headers.stringPropertyNames()) {
            head.append(name).append(": ").append(r.headers.getProperty(name)).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        if (r.data != null) {
            try {
                if (!"HEAD".equalsIgnoreCase(method)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = r.data.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            } finally {
                r.data.close();
            }
        }
        out.flush();
    }
}
