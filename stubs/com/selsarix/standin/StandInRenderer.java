// Stand-in DLNA renderer TV (the device is not served): a plain Java program, a small UPnP MediaRenderer on one
// address. It answers SSDP M-SEARCH (UDP, unicast to this renderer's port), serves its device description XML,
// takes AVTransport SOAP actions (SetAVTransportURI, Play, Stop) and records them, and fetches every pushed
// http URL the way a TV would (so the phone's HTTP server is really asked for the file). It also speaks the TV's
// DLNA command channel on port 21095 (WebSocket text frames {"type","cmd","param"}: GetTVInfo, Capture, ...; and
// plain HTTP GET for the screenshot file), and records every command. It also takes the phone's mirroring
// connection (TCP 21200) and plays the TV's side of reverse screen (WebSocket 6000; it then streams frames to the
// phone's own sockets).
// Run: java -cp <classes> com.selsarix.standin.StandInRenderer [--bind 127.0.0.1] [--ssdp-port 1900]
//      [--http-port 49152] [--name StandInTV]; the app finds it with -Dtvpi.upnp.search.address=127.0.0.1
//      -Dtvpi.upnp.search.port=<ssdp port>.
package com.selsarix.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInRenderer {

    /** One AVTransport action the renderer took. */
    public static class Action {
        public final String name;
        public final Map<String, String> args;

        Action(String name, Map<String, String> args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + " " + args;
        }
    }

    /** One pushed URL the renderer fetched: status and number of bytes received. */
    public static class Fetch {
        public final String url;
        public final int status;
        public final int bytes;
        public final String contentType;

        Fetch(String url, int status, int bytes, String contentType) {
            this.url = url;
            this.status = status;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        @Override
        public String toString() {
            return url + " -> " + status + " " + bytes + " bytes " + contentType;
        }
    }

    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final int CMD_PORT = 21095;
    /** Phone-to-TV mirroring: a line "start:WxH", then frames (int length, long pts us, bytes). */
    public static final int MIRROR_PORT = 21200;
    /**
     * Reverse screen (the TV's picture on the phone). The phone dials this WebSocket and sends
     * "hello:<ip>:<control port>:<data port>:<audio port>:<W>x<H>"; the TV then opens WebSockets to the phone's
     * control, data and audio ports, sends "sethw:WxH" and H.264 frames "<pts us>.<bytes>" (binary) on the data
     * socket and "live" on the control socket, and takes the phone's "dog<pts>" and touch texts.
     */
    public static final int REVERSE_PORT = 6000;

    private final String bindAddress;
    private final int ssdpPort;
    private final int httpPort;
    private final String friendlyName;
    private final String udn = "uuid:standin-renderer-0001";

    private DatagramSocket ssdp;
    private ServerSocket http;
    private ServerSocket cmd;
    private ServerSocket mirror;
    private ServerSocket reverse;
    private final List<String> reverseTexts = new CopyOnWriteArrayList<>();
    private volatile int reverseFramesSent;
    private volatile boolean reverseStreaming;
    private final List<String> mirrorStarts = new CopyOnWriteArrayList<>();
    private volatile int mirrorFrames;
    private volatile boolean running;

    private final List<String> searches = new CopyOnWriteArrayList<>();
    private final List<Action> actions = new CopyOnWriteArrayList<>();
    private final List<Fetch> fetches = new CopyOnWriteArrayList<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private volatile String transportState = "NO_MEDIA_PRESENT";
    private volatile String currentUri = "";

    public StandInRenderer(String bindAddress, int ssdpPort, int httpPort, String name) {
        this.bindAddress = bindAddress;
        this.ssdpPort = ssdpPort;
        this.httpPort = httpPort;
        this.friendlyName = name + "-DLNA";
    }

    /** Binds the SSDP, description/SOAP and command sockets (port 0 = any free port) and starts serving. */
    public synchronized void start() throws IOException {
        InetAddress addr = InetAddress.getByName(bindAddress);
        ssdp = new DatagramSocket(new InetSocketAddress(addr, ssdpPort));
        http = new ServerSocket();
        http.setReuseAddress(true);
        http.bind(new InetSocketAddress(addr, httpPort));
        cmd = new ServerSocket();
        cmd.setReuseAddress(true);
        cmd.bind(new InetSocketAddress(addr, CMD_PORT));
        mirror = new ServerSocket();
        mirror.setReuseAddress(true);
        mirror.bind(new InetSocketAddress(addr, MIRROR_PORT));
        reverse = new ServerSocket();
        reverse.setReuseAddress(true);
        reverse.bind(new InetSocketAddress(addr, REVERSE_PORT));
        running = true;
        thread("renderer-mirror", this::mirrorLoop);
        thread("renderer-reverse", this::reverseLoop);
        thread("renderer-ssdp", this::ssdpLoop);
        thread("renderer-http", () -> acceptLoop(http, false));
        thread("renderer-cmd", () -> acceptLoop(cmd, true));
    }

    public synchronized void stop() {
        running = false;
        if (ssdp != null) ssdp.close();
        closeQuietly(http);
        closeQuietly(cmd);
        closeQuietly(mirror);
        closeQuietly(reverse);
    }

    /** The "start:WxH" lines of the mirroring sessions the phone opened. */
    public List<String> getMirrorStarts() {
        return new ArrayList<>(mirrorStarts);
    }

    public int getMirrorFrames() {
        return mirrorFrames;
    }

    // ---- mirroring (phone's screen on the TV) ----

    private void mirrorLoop() {
        while (running) {
            Socket s;
            try {
                s = mirror.accept();
            } catch (IOException e) {
                return;
            }
            thread("renderer-mirror-conn", () -> {
                try (Socket socket = s) {
                    java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = in.read()) >= 0 && c != '\n') line.append((char) c);
                    if (c < 0) return;
                    mirrorStarts.add(line.toString());
                    while (running) {
                        int length = in.readInt();
                        in.readLong();
                        readFully(in, length);
                        mirrorFrames++;
                    }
                } catch (IOException ignored) {
                }
            });
        }
    }

    // ---- reverse screen (TV's picture on the phone) ----

    /** Texts the phone sent on the reverse-screen socket (hello, dog<pts>, touch...). */
    public List<String> getReverseTexts() {
        return new ArrayList<>(reverseTexts);
    }

    /** Video frames sent to the phone's data socket. */
    public int getReverseFramesSent() {
        return reverseFramesSent;
    }

    /** True while the TV streams to a phone (until the phone closes the data socket). */
    public boolean isReverseStreaming() {
        return reverseStreaming;
    }

    private void reverseLoop() {
        while (running) {
            Socket s;
            try {
                s = reverse.accept();
            } catch (IOException e) {
                return;
            }
            thread("renderer-reverse-conn", () -> {
                try (Socket socket = s) {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    String head = readHead(in);
                    if (head == null) return;
                    acceptUpgrade(out, headers(head).get("sec-websocket-key"));
                    String text;
                    while ((text = readTextFrame(in, out)) != null) {
                        reverseTexts.add(text);
                        if (text.startsWith("hello:")) {
                            String[] f = text.split(":");
                            String host = f[1];
                            String size = f[5];
                            int control = Integer.parseInt(f[2]);
                            int data = Integer.parseInt(f[3]);
                            int audio = Integer.parseInt(f[4]);
                            thread("renderer-reverse-stream", () -> streamTo(host, control, data, audio, size));
                        }
                    }
                } catch (IOException ignored) {
                }
            });
        }
    }

    /** Opens the three sockets to the phone and streams frames (about 25 a second) until the phone closes them. */
    private void streamTo(String host, int controlPort, int dataPort, int audioPort, String size) {
        try (Socket control = wsConnect(host, controlPort); Socket data = wsConnect(host, dataPort);
             Socket audio = wsConnect(host, audioPort)) {
            OutputStream cOut = control.getOutputStream();
            OutputStream dOut = data.getOutputStream();
            writeClientFrame(dOut, 1, ("sethw:" + size).getBytes(StandardCharsets.US_ASCII));
            reverseStreaming = true;
            // The phone closes its side when the session ends: watch the data socket for that.
            thread("renderer-reverse-watch", () -> {
                try {
                    while (readTextFrame(data.getInputStream(), null) != null) {
                        // nothing the phone sends here matters
                    }
                } catch (IOException ignored) {
                }
                reverseStreaming = false;
            });
            long pts = 0;
            while (running && reverseStreaming) {
                pts += 40000;
                byte[] nal = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21, 0x1f, 0x0d};
                byte[] head = (pts + ".").getBytes(StandardCharsets.US_ASCII);
                byte[] frame = new byte[head.length + nal.length];
                System.arraycopy(head, 0, frame, 0, head.length);
                System.arraycopy(nal, 0, frame, head.length, nal.length);
                writeClientFrame(dOut, 2, frame);
                reverseFramesSent++;
                if (reverseFramesSent % 25 == 0) {
                    writeClientFrame(cOut, 1, "live".getBytes(StandardCharsets.US_ASCII));
                }
                Thread.sleep(40);
            }
        } catch (IOException | InterruptedException | RuntimeException ignored) {
        } finally {
            reverseStreaming = false;
        }
    }

    /** A WebSocket client connection (handshake done) to the phone. */
    private static Socket wsConnect(String host, int port) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 5000);
        String key = Base64.getEncoder().encodeToString(("standin-" + port + "-key").getBytes(StandardCharsets.US_ASCII));
        s.getOutputStream().write(("GET / HTTP/1.1\r\nHost: " + host + ":" + port + "\r\nUpgrade: websocket\r\n"
                + "Connection: Upgrade\r\nSec-WebSocket-Key: " + key + "\r\nSec-WebSocket-Version: 13\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        s.getOutputStream().flush();
        String head = readHead(s.getInputStream());
        if (head == null || !head.startsWith("HTTP/1.1 101")) {
            s.close();
            throw new IOException("no websocket upgrade from " + host + ":" + port);
        }
        return s;
    }

    /** A masked frame, as a WebSocket client sends. */
    private static synchronized void writeClientFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(0x80 | payload.length);
        } else {
            f.write(0x80 | 126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        }
        byte[] mask = {0x12, 0x34, 0x56, 0x78};
        f.write(mask);
        for (int i = 0; i < payload.length; i++) f.write(payload[i] ^ mask[i % 4]);
        out.write(f.toByteArray());
        out.flush();
    }

    /** The next text message (pings answered when out is given), or null when the socket closes. */
    private static String readTextFrame(InputStream in, OutputStream out) throws IOException {
        while (true) {
            int b0 = in.read();
            if (b0 < 0) return null;
            int b1 = in.read();
            if (b1 < 0) return null;
            int opcode = b0 & 0x0f;
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
            }
            byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
            byte[] payload = readFully(in, (int) len);
            if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            if (opcode == 8) {
                if (out != null) {
                    out.write(new byte[]{(byte) 0x88, 0});
                    out.flush();
                }
                return null;
            }
            if (opcode == 9 && out != null) writeFrame(out, 0xA, payload);
            if (opcode == 1) return new String(payload, StandardCharsets.UTF_8);
        }
    }

    /** Answers a WebSocket upgrade request that carried the given Sec-WebSocket-Key. */
    private static void acceptUpgrade(OutputStream out, String key) throws IOException {
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** A request head's header lines, names in lower case. */
    private static Map<String, String> headers(String head) {
        Map<String, String> headers = new HashMap<>();
        for (String line : head.split("\r\n")) {
            int c = line.indexOf(':');
            if (c > 0) headers.put(line.substring(0, c).trim().toLowerCase(Locale.US), line.substring(c + 1).trim());
        }
        return headers;
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public int getHttpPort() {
        return http.getLocalPort();
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public List<String> getSearches() {
        return new ArrayList<>(searches);
    }

    public List<Action> getActions() {
        return new ArrayList<>(actions);
    }

    public List<Fetch> getFetches() {
        return new ArrayList<>(fetches);
    }

    public List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    public String getTransportState() {
        return transportState;
    }

    public String getCurrentUri() {
        return currentUri;
    }

    // ---- SSDP ----

    private void ssdpLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                ssdp.receive(p);
            } catch (IOException e) {
                return;
            }
            String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII);
            if (!msg.startsWith("M-SEARCH")) continue;
            String st = header(msg, "st");
            searches.add(st);
            if (st == null || !(st.equals("ssdp:all") || st.equals("upnp:rootdevice") || st.equals(DEVICE_TYPE))) continue;
            String reply = "HTTP/1.1 200 OK\r\n"
                    + "CACHE-CONTROL: max-age=1800\r\n"
                    + "EXT:\r\n"
                    + "LOCATION: http://" + bindAddress + ":" + getHttpPort() + "/description.xml\r\n"
                    + "SERVER: StandIn/1.0 UPnP/1.0 StandInRenderer/1.0\r\n"
                    + "ST: " + st + "\r\n"
                    + "USN: " + udn + "::" + DEVICE_TYPE + "\r\n\r\n";
            byte[] out = reply.getBytes(StandardCharsets.US_ASCII);
            try {
                ssdp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (IOException ignored) {
            }
        }
    }

    private static String header(String msg, String name) {
        for (String line : msg.split("\r?\n")) {
            int c = line.indexOf(':');
            if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase(name)) {
                return line.substring(c + 1).trim();
            }
        }
        return null;
    }

    // ---- HTTP (description, SOAP) and the command channel ----

    private void acceptLoop(ServerSocket server, boolean commandPort) {
        while (running) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            thread("renderer-conn", () -> {
                try (Socket socket = s) {
                    socket.setSoTimeout(30000);
                    serve(socket, commandPort);
                } catch (IOException ignored) {
                }
            });
        }
    }

    private void serve(Socket socket, boolean commandPort) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String head = readHead(in);
        if (head == null) return;
        String[] start = head.split("\r\n", 2)[0].split(" ");
        if (start.length < 2) return;
        String method = start[0];
        String path = start[1];
        Map<String, String> headers = headers(head);
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        byte[] body = readFully(in, length);

        if (commandPort && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
            webSocket(in, out, headers.get("sec-websocket-key"));
            return;
        }
        if (commandPort && "GET".equals(method) && path.endsWith(".jpg")) {
            commands.add("GET " + path);
            respond(out, 200, "image/jpeg", screenshotBytes());
            return;
        }
        if ("GET".equals(method) && path.equals("/description.xml")) {
            respond(out, 200, "text/xml; charset=\"utf-8\"", description().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("POST".equals(method) && path.equals("/AVTransport/control")) {
            respondSoap(out, headers.get("soapaction"), new String(body, StandardCharsets.UTF_8));
            return;
        }
        respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
    }

    private String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + friendlyName + "</friendlyName>"
                + "<manufacturer>StandIn</manufacturer>"
                + "<modelName>StandInRenderer</modelName>"
                + "<UDN>" + udn + "</UDN>"
                + "<serviceList><service>"
                + "<serviceType>" + AVTRANSPORT + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
                + "<SCPDURL>/AVTransport/scpd.xml</SCPDURL>"
                + "<controlURL>/AVTransport/control</controlURL>"
                + "<eventSubURL>/AVTransport/event</eventSubURL>"
                + "</service></serviceList>"
                + "</device></root>";
    }

    private static final Pattern ACTION = Pattern.compile("<(?:\\w+:)?(\\w+)\\s+xmlns:\\w+=\"" + Pattern.quote(AVTRANSPORT) + "\"\\s*>(.*?)</(?:\\w+:)?\\1>", Pattern.DOTALL);
    private static final Pattern ARG = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);

    private void respondSoap(OutputStream out, String soapAction, String body) throws IOException {
        Matcher m = ACTION.matcher(body);
        if (!m.find()) {
            soapFault(out, 401, "Invalid Action");
            return;
        }
        String name = m.group(1);
        Map<String, String> args = new LinkedHashMap<>();
        Matcher a = ARG.matcher(m.group(2));
        while (a.find()) {
            args.put(a.group(1), unescape(a.group(2)));
        }
        if (soapAction != null && !soapAction.contains("#" + name)) {
            soapFault(out, 401, "Invalid Action");
            return;
        }
        switch (name) {
            case "SetAVTransportURI": {
                String uri = args.get("CurrentURI");
                if (uri == null || uri.isEmpty()) {
                    actions.add(new Action(name, args));
                    soapFault(out, 714, "Illegal MIME-type");
                    return;
                }
                currentUri = uri;
                transportState = "STOPPED";
                actions.add(new Action(name, args));
                // An app start ("...:cmd=<json>.skyact") is a command, not media: nothing to fetch.
                if (!uri.endsWith(".skyact") && !uri.endsWith(".skycmd")) {
                    fetch(uri);
                }
                break;
            }
            case "Play":
                if (currentUri.isEmpty()) {
                    actions.add(new Action(name, args));
                    soapFault(out, 701, "Transition not available");
                    return;
                }
                transportState = "PLAYING";
                actions.add(new Action(name, args));
                break;
            case "Stop":
                transportState = "STOPPED";
                actions.add(new Action(name, args));
                break;
            default:
                actions.add(new Action(name, args));
                soapFault(out, 401, "Invalid Action");
                return;
        }
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + "<u:" + name + "Response xmlns:u=\"" + AVTRANSPORT + "\"/>"
                + "</s:Body></s:Envelope>";
        respond(out, 200, "text/xml; charset=\"utf-8\"", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void soapFault(OutputStream out, int code, String text) throws IOException {
        String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + text + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";
        respond(out, 500, "text/xml; charset=\"utf-8\"", fault.getBytes(StandardCharsets.UTF_8));
    }

    /** GETs a pushed URL as a TV would and records what came back. */
    private void fetch(String uri) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            fetches.add(new Fetch(uri, status, data.length, c.getContentType()));
            c.disconnect();
        } catch (IOException e) {
            fetches.add(new Fetch(uri, -1, 0, String.valueOf(e)));
        }
    }

    // ---- WebSocket command channel (one text frame in, replies out) ----

    private void webSocket(InputStream in, OutputStream out, String key) throws IOException {
        acceptUpgrade(out, key);
        String text;
        while (running && (text = readTextFrame(in, out)) != null) {
            commands.add(text);
            String reply = answer(text);
            if (reply != null) writeFrame(out, 1, reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The installed apps this TV reports to GetAppList, as a JSON array (the same TV's DE side keeps them). */
    public volatile java.util.function.Supplier<String> installedApps = () -> "[]";

    /** The TV's current signal source (the same TV's DE side switches it). */
    public volatile java.util.function.Supplier<String> currentSource = () -> "HDMI1";

    /** The TV's reply to one command ({"type","cmd","param"}), or null for commands it does not answer. */
    String answer(String text) {
        String type = jsonString(text, "type");
        String cmd = jsonString(text, "cmd");
        if ("Appstore".equals(type) && "GetAppList".equals(cmd)) {
            // the TV's installed apps (a JSON array), from the list the test or the DE stand-in keeps
            return "{\"type\":\"MessageReturn\",\"cmd\":\"GetAppList\",\"param\":" + quote(installedApps.get()) + "}";
        }
        if ("TVInfo".equals(type) && "GetTVInfo".equals(cmd)) {
            String param = "{\"model\":\"SI55\",\"mac\":\"00:11:22:33:44:55\",\"chip\":\"9S01\","
                    + "\"skymid\":\"standin\",\"version\":\"1.0\",\"activeId\":\"100001\"}";
            return "{\"type\":\"MessageReturn\",\"cmd\":\"GetTVInfo\",\"param\":" + quote(param) + "}";
        }
        if ("Capture".equals(type) && "Capture".equals(cmd)) {
            return "{\"type\":\"MessageReturn\",\"cmd\":\"CaptureInfoReturn\",\"param\":\"/standin_shot.jpg\"}";
        }
        if ("Source".equals(type) && "GetSourceInfo".equals(cmd)) {
            // the TV's signal sources (enumCount, enum0.., current) as the remote's source panel reads them
            String param = "{\"enumCount\":4,\"enum0\":\"TV\",\"enum1\":\"HDMI1\",\"enum2\":\"HDMI2\",\"enum3\":\"AV\","
                    + "\"current\":" + quote(currentSource.get()) + "}";
            return "{\"type\":\"MessageReturn\",\"cmd\":\"GetSourceInfoReturn\",\"param\":" + quote(param) + "}";
        }
        return null;
    }

    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        }
        f.write(payload);
        out.write(f.toByteArray());
        out.flush();
    }

    /** A small real JPEG (160x90, a gradient), as the TV's screenshot file (the phone decodes and shows it). */
    private static byte[] screenshotBytes() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, (x * 255 / 160) << 16 | (y * 255 / 90) << 8 | 0x40);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : "Internal Server Error";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int c = in.read();
            if (c < 0) return b.size() == 0 ? null : b.toString("ISO-8859-1");
            b.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (b.size() > 16384) throw new IOException("header too long");
        }
        return b.toString("ISO-8859-1");
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new IOException("eof");
            off += r;
        }
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = is.read(buf)) != -1) b.write(buf, 0, r);
            return b.toByteArray();
        }
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static void closeQuietly(ServerSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        String bind = "127.0.0.1";
        int ssdpPort = 1900;
        int httpPort = 49152;
        String name = "StandInTV";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--bind": bind = args[i + 1]; break;
                case "--ssdp-port": ssdpPort = Integer.parseInt(args[i + 1]); break;
                case "--http-port": httpPort = Integer.parseInt(args[i + 1]); break;
                case "--name": name = args[i + 1]; break;
                default: break;
            }
        }
        StandInRenderer r = new StandInRenderer(bind, ssdpPort, httpPort, name);
        r.start();
        System.out.println("StandInRenderer " + r.getFriendlyName() + " ssdp " + bind + ":" + r.getSsdpPort()
                + " http " + r.getHttpPort() + " cmd " + CMD_PORT);
        while (true) {
            Thread.sleep(60000);
        }
    }
}
