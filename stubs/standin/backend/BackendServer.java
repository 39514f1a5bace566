// Stand-in for the app's backend (the real hosts are placeholders under .example and not served): a plain HTTP
// server for 127.0.0.1 that answers the app's requests from the small data file beside it (backend-data.json),
// doing the work itself (paging, lookup by id, filtering). Point the app at it with the system property
// tvpi.base.url=<baseUrl()>.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: a table from path to handler. Every issue adds its endpoints in registerEndpoints(),
 * one line each, with the handler in a class of its own (see FeedEndpoints).
 *
 * Start: {@code new BackendServer(data).start(0)} in a test, or from the shell
 * {@code java -cp <classes>:<gson.jar> standin.backend.BackendServer [port] [data file]}.
 */
public class BackendServer {

    /** The default data file, relative to the project directory. */
    public static final String DEFAULT_DATA = "stubs/standin/backend/backend-data.json";

    /** One endpoint: turns a request into a reply. */
    public interface Handler {
        Reply handle(Request request, JsonObject data) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final JsonObject data;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(JsonObject data) {
        this.data = data != null ? data : new JsonObject();
        registerEndpoints();
    }

    /** Reads the data file (UTF-8 JSON object). */
    public static JsonObject readData(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The default data file, found from the working directory or one of its parents. */
    public static File defaultDataFile() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, DEFAULT_DATA);
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        return new File(DEFAULT_DATA);
    }

    /** A server on the default data file. */
    public static BackendServer withDefaultData() throws IOException {
        return new BackendServer(readData(defaultDataFile()));
    }

    /**
     * The endpoints, path -> handler ("/prefix/*" for every path under a prefix). Add yours here.
     */
    private void registerEndpoints() {
        // home feed, categories, recommend lists, film articles
        FeedEndpoints.register(this);
        // account, mine tab (push history), app version
        AccountEndpoints.register(this);
        // long/short video detail, episodes, extractor streams, media files, live, VIP, push records
        VideoEndpoints.register(this);
        // TV app store (category lists, search, app details, recommended apps)
        AppStoreEndpoints.register(this);
        // video calls (contacts, friend requests, tokens, version limits)
        VideoCallEndpoints.register(this);
        // screensaver themes
        ScreenSaverEndpoints.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one). */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's tvpi.base.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String host = "";
        try {
            Request request = Request.of(exchange);
            host = request.host;
            Handler handler = routes.get(request.path);
            if (handler == null) {
                // "/prefix/*" routes take every path under the prefix
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    String key = e.getKey();
                    if (key.endsWith("/*") && request.path.startsWith(key.substring(0, key.length() - 1))) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                reply = Reply.status(404, "no such endpoint: " + request.path);
            } else {
                reply = handler.handle(request, data);
            }
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        // the data file's picture paths are made absolute on the host the client used
        byte[] body = reply.bytes != null ? reply.bytes
                : reply.body.replace("\"" + FeedEndpoints.PICTURES, "\"http://" + host + FeedEndpoints.PICTURES).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request: method, path, decoded query parameters, body text. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** The Host header (host:port the client used), for answers that carry this server's own URLs. */
        public String host = "";

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        static Request of(HttpExchange exchange) throws IOException {
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query,
                    new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            return request;
        }

        /** The parameter as an int, or def when missing or not a number. */
        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (Exception e) {
                return def;
            }
        }

        public String param(String name) {
            return query.get(name);
        }
    }

    /** A reply: HTTP status and JSON body. */
    public static final class Reply {
        private static final Gson GSON = new Gson();
        final int status;
        final String body;
        byte[] bytes;
        String contentType;

        private Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        /** A binary body (e.g. a media file) of the given content type. */
        public static Reply bytes(byte[] data, String contentType) {
            Reply r = new Reply(200, "");
            r.bytes = data;
            r.contentType = contentType;
            return r;
        }

        /**
         * The app's envelope {code, msg, data}; the film-article screens read "message", so it is
         * sent too. extra adds top-level fields such as has_more.
         */
        public static Reply envelope(int code, String msg, JsonElement data, Object... extra) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.addProperty("message", msg);
            if (data != null) o.add("data", data);
            for (int i = 0; i + 1 < extra.length; i += 2) {
                o.add(String.valueOf(extra[i]), GSON.toJsonTree(extra[i + 1]));
            }
            return new Reply(200, GSON.toJson(o));
        }

        /** A body that is not the envelope (some account answers are read as plain text). */
        public static Reply raw(String body) {
            return new Reply(200, body);
        }

        public static Reply ok(JsonElement data, Object... extra) {
            return envelope(0, "ok", data, extra);
        }

        /** An HTTP error status with a plain {code, msg} body. */
        public static Reply status(int status, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("code", status);
            o.addProperty("msg", msg);
            return new Reply(status, GSON.toJson(o));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8380;
        File file = args.length > 1 ? new File(args[1]) : defaultDataFile();
        BackendServer server = new BackendServer(readData(file)).start(port);
        System.out.println("stand-in backend on " + server.baseUrl() + " (data " + file + ")");
        System.out.println("run the app with -D" + "tvpi.base.url=" + server.baseUrl());
    }
}
