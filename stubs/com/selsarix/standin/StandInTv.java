// Stand-in TV (the device is not served): a plain Java program that speaks the DE protocol of
// com.selsarix.delib (UDP: FINDSP search, CONNECTSP, aliveCheck keep-alive, commands and
// notifications) and the TV command channel on TCP (CommandSender / CommandServer, "\r" framed),
// records every command it receives and answers the ones the app waits for. Keys, commands and
// info names are the app's own enums (com.selsarix.delib.deservice.def), so both sides agree.
// Run: java -cp <classes>:<gson.jar> com.selsarix.standin.StandInTv [--bind 127.0.0.1] [--port 1980]
//      [--cmd-port 60001] [--name StandInTV]; the app finds it with -Dtvpi.tv.search.address=127.0.0.1.
package com.selsarix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StandInTv {

    /** One packet or command the TV received from the phone. */
    public static class Record {
        public final String type;
        public final String cmd;
        public final String param;
        public final String session;

        Record(String type, String cmd, String param, String session) {
            this.type = type;
            this.cmd = cmd;
            this.param = param;
            this.session = session;
        }

        @Override
        public String toString() {
            return type + " " + cmd + " " + param + (session != null ? " session=" + session : "");
        }
    }

    private static final String APP_SESSION = "tianci_appstore";

    private final String bindAddress;
    private final int dePort;
    private final int commandPort;
    private final String name;

    private DatagramSocket udp;
    private ServerSocket tcp;
    private volatile boolean running;
    private volatile SocketAddress phone;

    private final List<Record> records = new CopyOnWriteArrayList<>();
    private final List<String> keys = new CopyOnWriteArrayList<>();
    private final List<String> texts = new CopyOnWriteArrayList<>();
    private final List<String> tcpCommands = new CopyOnWriteArrayList<>();
    private volatile int volume = 30;
    private volatile boolean muted;
    private volatile String source = "HDMI1";
    private volatile int screenshotsSent;
    private volatile int alivesAnswered;

    public StandInTv(String bindAddress, int dePort, int commandPort, String name) {
        this.bindAddress = bindAddress;
        this.dePort = dePort;
        this.commandPort = commandPort;
        this.name = name;
    }

    public synchronized void start() throws Exception {
        if (running) return;
        InetAddress bind = InetAddress.getByName(bindAddress);
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.setBroadcast(true);
        udp.bind(new InetSocketAddress(bind, dePort));
        running = true;
        Thread u = new Thread(this::udpLoop, "StandInTv-udp");
        u.setDaemon(true);
        u.start();
        if (commandPort > 0) {
            tcp = new ServerSocket();
            tcp.setReuseAddress(true);
            tcp.bind(new InetSocketAddress(bind, commandPort));
            Thread t = new Thread(this::tcpLoop, "StandInTv-tcp");
            t.setDaemon(true);
            t.start();
        }
        log("listening on " + bindAddress + " udp " + getDePort() + (tcp != null ? ", tcp " + tcp.getLocalPort() : ""));
    }

    public synchronized void stop() {
        running = false;
        if (udp != null) udp.close();
        try {
            if (tcp != null) tcp.close();
        } catch (Exception ignored) {
        }
    }

    public int getDePort() {
        return udp != null ? udp.getLocalPort() : dePort;
    }

    public int getCommandPort() {
        return tcp != null ? tcp.getLocalPort() : commandPort;
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return phone != null;
    }

    public List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    /** Key names received (SKY_COMMAND_INPUT_KEY_PRESS params), e.g. "SKY_KEY_UP". */
    public List<String> getKeys() {
        return new ArrayList<>(keys);
    }

    /** Voice/text commands received (SKY_COMMAND_VOICE_TEXT params that are not screenshot requests). */
    public List<String> getTexts() {
        return new ArrayList<>(texts);
    }

    /** JSON lines received on the TCP command channel. */
    public List<String> getTcpCommands() {
        return new ArrayList<>(tcpCommands);
    }

    public int getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getSource() {
        return source;
    }

    public int getScreenshotsSent() {
        return screenshotsSent;
    }

    public int getAlivesAnswered() {
        return alivesAnswered;
    }

    /** The last record with this cmd, or null. */
    public Record last(String cmd) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (cmd.equals(records.get(i).cmd)) return records.get(i);
        }
        return null;
    }

    /** Waits up to timeoutMs for a record with this cmd (received after 'after' records). */
    public Record await(String cmd, int after, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (int i = after; i < records.size(); i++) {
                if (cmd.equals(records.get(i).cmd)) return records.get(i);
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Sends a notification to the connected phone, as the TV does on its own (e.g. player state). */
    public void notifyPhone(String session, String cmd, String param) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "info");
        if (session != null) o.addProperty("session", session);
        o.addProperty("cmd", cmd);
        o.addProperty("param", param);
        SocketAddress to = phone;
        if (to != null) send(o, to);
    }

    // ---------------------------------------------------------------- UDP (DE protocol)

    private void udpLoop() {
        byte[] buf = new byte[65507];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (Exception e) {
                if (running) log("udp receive: " + e);
                continue;
            }
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            if ("@bye".equals(text)) {
                records.add(new Record("connect", "@bye", "", null));
                phone = null;
                continue;
            }
            try {
                handle(JsonParser.parseString(text).getAsJsonObject(), p.getSocketAddress());
            } catch (Exception e) {
                log("bad packet " + text + ": " + e);
            }
        }
    }

    private void handle(JsonObject packet, SocketAddress from) {
        String type = str(packet, "type");
        String cmd = str(packet, "cmd");
        String param = str(packet, "param");
        String session = str(packet, "session");

        if ("search".equals(type) && "FINDSP".equals(cmd)) {
            // exactly four keys: the phone treats five as a router
            JsonObject info = new JsonObject();
            info.addProperty("name", name);
            info.addProperty("deviceType", "androidTV");
            info.addProperty("version", "1");
            info.addProperty("servicesName", "ServerService");
            reply("search", "FINDSP", info.toString(), from);
            records.add(new Record(type, cmd, param, null));
            return;
        }
        if ("connect".equals(type) && "CONNECTSP".equals(cmd)) {
            records.add(new Record(type, cmd, param, null));
            phone = from;
            JsonObject r = new JsonObject();
            r.addProperty("response", "accepted");
            r.addProperty("name", name);
            reply("connect", "CONNECTSP", r.toString(), from);
            log("connected " + from + " " + param);
            return;
        }
        if ("connect".equals(type) && "DISCONNECTSP".equals(cmd)) {
            records.add(new Record(type, cmd, param, null));
            phone = null;
            log("disconnected " + from);
            return;
        }
        if ("alive".equals(type)) {
            alivesAnswered++;
            reply("response", "aliveCheck", "", from);
            return;
        }
        records.add(new Record(type, cmd, param, session));
        log("received " + type + " " + cmd + " " + param + (session != null ? " [" + session + "]" : ""));
        phone = from;
        if (APP_SESSION.equals(session)) {
            handleAppStore(cmd, param, from);
        } else if ("input".equals(type)) {
            handleInput(cmd, param);
        } else if ("info".equals(type)) {
            handleInfo(cmd, from);
        } else {
            handleCommand(cmd, param, session, from);
        }
    }

    private void handleInput(String cmd, String param) {
        if (SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.name().equals(cmd)) {
            try {
                ObbetiaKeyMap.ObbetiaKey key = ObbetiaKeyMap.ObbetiaKey.valueOf(param);
                keys.add(key.name());
                if (key == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_UP) volume = Math.min(100, volume + 1);
                if (key == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_DOWN) volume = Math.max(0, volume - 1);
            } catch (IllegalArgumentException e) {
                log("unknown key " + param);
            }
        }
    }

    private void handleInfo(String cmd, SocketAddress from) {
        SRTDEServicesCmdDef.SkyDEServiceInfoEnum info;
        try {
            info = SRTDEServicesCmdDef.SkyDEServiceInfoEnum.valueOf(cmd);
        } catch (IllegalArgumentException e) {
            return;
        }
        JsonObject p = new JsonObject();
        switch (info) {
            case SKY_INFO_GET_PLAYDATA:
                p.addProperty("resourceName", "StandIn Show_01");
                p.addProperty("mediaID", "standin-1");
                p.addProperty("currentEpisode", 1);
                p.addProperty("totalEpisode", 12);
                p.addProperty("curTime", 600);
                p.addProperty("totalTime", 2400);
                break;
            case SKY_INFO_GET_TIMEDATA:
                p.addProperty("curTime", 600);
                p.addProperty("totalTime", 2400);
                break;
            case SKY_INFO_GET_VOLUME:
                p.addProperty("volumeValue", volume);
                break;
            case SKY_INFO_SYSTEM_SETTING:
                p.addProperty("SKY_CFG_TV_VOLUME", volume);
                p.addProperty("SKY_CFG_TV_AUDIO_MUTE", muted);
                p.addProperty("SKY_CFG_TV_SOURCE_SELECT", source);
                break;
            case SKY_INFO_PLAYER_STATE:
                notifyTo(from, null, cmd, "SKYPLAYER_STATE_PLAYING");
                return;
            default:
                break;
        }
        notifyTo(from, null, cmd, p.toString());
    }

    private void handleCommand(String cmd, String param, String session, SocketAddress from) {
        SRTDEServicesCmdDef.SkyDEServiceCommandEnum c;
        try {
            c = SRTDEServicesCmdDef.SkyDEServiceCommandEnum.valueOf(cmd);
        } catch (IllegalArgumentException e) {
            return;
        }
        switch (c) {
            case SKY_COMMAND_SET_VOLUME:
                try {
                    volume = JsonParser.parseString(param).getAsJsonObject().get("volumeValue").getAsInt();
                } catch (Exception e) {
                    log("bad volume " + param);
                }
                break;
            case SKY_COMMAND_SET_MUTE:
                muted = true;
                break;
            case SKY_COMMAND_SET_UNMUTE:
                muted = false;
                break;
            case SKY_COMMAND_CHANG_SETTING:
                try {
                    JsonObject o = JsonParser.parseString(param).getAsJsonObject();
                    String config = str(o, "config");
                    String value = str(o, "value");
                    if ("SKY_CFG_TV_SOURCE_SELECT".equals(config)) source = value;
                    if ("SKY_CFG_TV_VOLUME".equals(config)) volume = Integer.parseInt(value);
                } catch (Exception e) {
                    log("bad setting " + param);
                }
                break;
            case SKY_COMMAND_IS_SUPPORT_SCREENSHOT:
                notifyTo(from, null, cmd, "{\"support\":true}");
                break;
            case SKY_COMMAND_VOICE_TEXT:
                handleVoiceText(param);
                break;
            default:
                break;
        }
    }

    /** Text to the TV; a screenshot request (SkyLafiteMobileInfo) makes the TV push a picture to the phone. */
    private void handleVoiceText(String param) {
        try {
            JsonElement e = JsonParser.parseString(param);
            if (e.isJsonObject() && "DUEROS_REQUEST_START_SCREENSHOT".equals(str(e.getAsJsonObject(), "type"))) {
                JsonElement content = e.getAsJsonObject().get("content");
                JsonObject info = content.isJsonPrimitive()
                        ? JsonParser.parseString(content.getAsString()).getAsJsonObject()
                        : content.getAsJsonObject();
                String ip = str(info, "ip");
                int port = info.get("port").getAsInt();
                sendScreenshot(ip == null || ip.isEmpty() ? "127.0.0.1" : ip, port);
                return;
            }
        } catch (Exception ignored) {
            // plain text
        }
        texts.add(param);
    }

    private void handleAppStore(String cmd, String param, SocketAddress from) {
        String id = "";
        JsonObject params = null;
        try {
            JsonObject msg = JsonParser.parseString(param).getAsJsonObject();
            id = str(msg, "id");
            if (msg.get("params") != null && msg.get("params").isJsonObject()) params = msg.getAsJsonObject("params");
        } catch (Exception ignored) {
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        if (SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS.name().equals(cmd)) {
            // the TV's own list, changed by installs and uninstalls
            JsonArray apps = installedAppsArray();
            r.add("result", apps);
            r.addProperty("page", "1");
            r.addProperty("total", String.valueOf(apps.size()));
        } else if (SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS.name().equals(cmd)) {
            JsonArray result = new JsonArray();
            try {
                JsonElement ps = JsonParser.parseString(param).getAsJsonObject().get("params");
                for (JsonElement q : ps.getAsJsonArray()) {
                    JsonObject s = new JsonObject();
                    JsonObject ai = new JsonObject();
                    ai.addProperty("pkgName", str(q.getAsJsonObject(), "pkgName"));
                    s.add("appinfo", ai);
                    s.addProperty("status", 0);
                    result.add(s);
                }
            } catch (Exception ignored) {
            }
            r.add("result", result);
        } else if (SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP.name().equals(cmd)) {
            // download + install in steps, each reported as its channel notification
            String pkg = params != null ? str(params, "appid") : null;
            if (pkg != null && !pkg.isEmpty()) installInSteps(id, pkg, from);
            return;
        } else if (SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_MOBILE_UNINSTALL_APP.name().equals(cmd)) {
            // uninstall start, then the result (system apps and unknown packages fail)
            String pkg = params != null ? str(params, "pkgname") : null;
            boolean removed = uninstall(pkg);
            JsonObject start = new JsonObject();
            start.addProperty("pkgname", pkg);
            notifyTo(from, APP_SESSION, SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLSTART.name(),
                    withResult(id, start));
            JsonObject done = new JsonObject();
            done.addProperty("pkgname", pkg);
            done.addProperty("success", removed);
            notifyTo(from, APP_SESSION, SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLED.name(),
                    withResult(id, done));
            return;
        } else {
            return;
        }
        notifyTo(from, APP_SESSION, cmd, r.toString());
    }

    // ---------------------------------------------------------------- installed apps

    private final List<JsonObject> installedApps = new CopyOnWriteArrayList<>(java.util.Arrays.asList(
            app("com.selsarix.standin.player", "StandIn Player", false),
            app("com.selsarix.standin.settings", "StandIn Settings", true)));
    /** Packages whose download fails (ONERROR) instead of installing. */
    public final java.util.Set<String> failingInstalls = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Milliseconds between two install steps (the phone handles each report on its own, so they must not crowd). */
    public volatile int installStepMs = 300;

    private static JsonObject app(String pkg, String name, boolean system) {
        JsonObject a = new JsonObject();
        a.addProperty("pkgName", pkg);
        a.addProperty("appName", name);
        a.addProperty("mainActivity", pkg + ".MainActivity");
        a.addProperty("isSystemApp", system);
        return a;
    }

    /** The installed apps as the TV reports them (pkgName, appName, mainActivity, isSystemApp). */
    public JsonArray installedAppsArray() {
        JsonArray apps = new JsonArray();
        for (JsonObject a : installedApps) apps.add(a.deepCopy());
        return apps;
    }

    public List<String> getInstalledPackages() {
        List<String> out = new ArrayList<>();
        for (JsonObject a : installedApps) out.add(str(a, "pkgName"));
        return out;
    }

    public void addInstalledApp(String pkg, String name, boolean system) {
        if (!getInstalledPackages().contains(pkg)) installedApps.add(app(pkg, name, system));
    }

    private boolean uninstall(String pkg) {
        for (JsonObject a : installedApps) {
            if (str(a, "pkgName").equals(pkg) && !a.get("isSystemApp").getAsBoolean()) {
                installedApps.remove(a);
                log("uninstalled " + pkg);
                return true;
            }
        }
        return false;
    }

    private static String withResult(String id, JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("result", result);
        return o.toString();
    }

    /** READY, START, PROCESS 50/100, FINISH, installed, DELETE (the download file); or READY, START, ERROR. */
    private void installInSteps(String id, String pkg, SocketAddress from) {
        Thread t = new Thread(() -> {
            boolean fails = failingInstalls.contains(pkg);
            List<Object[]> steps = new ArrayList<>();
            steps.add(new Object[]{SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY, 0});
            steps.add(new Object[]{SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART, 0});
            if (fails) {
                steps.add(new Object[]{SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR, 0});
            } else {
                steps.add(new Object[]{SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS, 50});
                steps.add(new Object[]{SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS, 100});
                steps.add(new Object[]{SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH, 100});
                steps.add(new Object[]{SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE, 100});
            }
            for (Object[] step : steps) {
                try {
                    Thread.sleep(installStepMs);
                } catch (InterruptedException e) {
                    return;
                }
                SRTDEServicesCmdDef.SkyDEServiceChannelEnum e = (SRTDEServicesCmdDef.SkyDEServiceChannelEnum) step[0];
                if (e == SRTDEServicesCmdDef.SkyDEServiceChannelEnum.SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE) {
                    addInstalledApp(pkg, pkg, false);
                    log("installed " + pkg);
                }
                JsonObject res = new JsonObject();
                res.addProperty("pkgName", pkg);
                res.addProperty("appid", pkg);
                res.addProperty("progress", (Integer) step[1]);
                notifyTo(from, APP_SESSION, e.name(), withResult(id, res));
            }
        }, "StandInTv-install");
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- screenshot

    /** Generates a small PNG and writes it to the phone's socket, then closes the connection. */
    private void sendScreenshot(String ip, int port) {
        new Thread(() -> {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(ip, port), 3000);
                OutputStream out = s.getOutputStream();
                out.write(screenshotPng());
                out.flush();
                screenshotsSent++;
                log("screenshot sent to " + ip + ":" + port);
            } catch (Exception e) {
                log("screenshot to " + ip + ":" + port + " failed: " + e);
            }
        }, "StandInTv-screenshot").start();
    }

    public static byte[] screenshotPng() throws Exception {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(20, 40, 90));
        g.fillRect(0, 0, 64, 36);
        g.setColor(Color.ORANGE);
        g.fillRect(8, 8, 20, 20);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- TCP command channel

    private void tcpLoop() {
        while (running) {
            try {
                Socket s = tcp.accept();
                new Thread(() -> serveTcp(s), "StandInTv-tcp-client").start();
            } catch (Exception e) {
                if (running) log("tcp accept: " + e);
            }
        }
    }

    private void serveTcp(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != '\r') {
                    line.write(b);
                    continue;
                }
                String json = line.toString("UTF-8");
                line.reset();
                tcpCommands.add(json);
                log("tcp command " + json);
                String answer;
                try {
                    String cmd = str(JsonParser.parseString(json).getAsJsonObject(), "cmd");
                    if ("IS_SUPPORT_SCREEN_SHOT".equals(cmd)) {
                        answer = "{\"code\":0,\"data\":{\"isSupport\":true}}";
                    } else {
                        answer = "{\"code\":0,\"data\":{}}";
                    }
                } catch (Exception e) {
                    answer = "error:bad command";
                }
                out.write((answer + "\r").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception e) {
            log("tcp client: " + e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void reply(String type, String cmd, String param, SocketAddress to) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("cmd", cmd);
        o.addProperty("param", param);
        send(o, to);
    }

    private void notifyTo(SocketAddress to, String session, String cmd, String param) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "info");
        if (session != null) o.addProperty("session", session);
        o.addProperty("cmd", cmd);
        o.addProperty("param", param);
        send(o, to);
    }

    private void send(JsonObject o, SocketAddress to) {
        byte[] data = o.toString().getBytes(StandardCharsets.UTF_8);
        try {
            udp.send(new DatagramPacket(data, data.length, to));
        } catch (Exception e) {
            log("send to " + to + ": " + e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void log(String s) {
        System.out.println("[StandInTv " + name + "] " + s);
    }

    public static void main(String[] args) throws Exception {
        String bind = "0.0.0.0";
        int port = 1980;
        int cmdPort = 60001;
        String name = "StandInTV";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--bind": bind = args[i + 1]; break;
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--cmd-port": cmdPort = Integer.parseInt(args[i + 1]); break;
                case "--name": name = args[i + 1]; break;
                default: break;
            }
        }
        StandInTv tv = new StandInTv(bind, port, cmdPort, name);
        tv.start();
        Thread.currentThread().join();
    }
}
