// Stand-in TV's "aide" voice receiver (the TV is not served): the Thrift service the phone's cloud-speech path
// mirrors its speech events to (app.aider.rpc.AideSocketClient: TCP, framed transport, binary protocol, oneway
// apost(target, content)). It records every message it receives. Its address and port come from the system
// properties tvpi.tv.aide.address (default 0.0.0.0) and tvpi.tv.aide.port (default 11092), which the app reads too.
// Run: java -cp <classes>:<libthrift.jar>:<gson.jar>:<slf4j-api.jar> com.selsarix.standin.StandInAideReceiver
package com.selsarix.standin;

import app.aider.rpc.AideSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbetia.voice.mtcsdk.trpc.AideService;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class StandInAideReceiver {

    public static final String PROP_ADDRESS = "tvpi.tv.aide.address";

    /** One apost the TV received: the header's type and the content. */
    public static class Message {
        public final String type;
        public final String target;
        public final String content;

        Message(String type, String target, String content) {
            this.type = type;
            this.target = target;
            this.content = content;
        }

        /** For voice_msg_whole messages: the VoiceContent's event and value. */
        public String event() {
            return field("event");
        }

        public String value() {
            return field("value");
        }

        private String field(String name) {
            try {
                JsonObject o = JsonParser.parseString(content).getAsJsonObject();
                return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return type + " " + content;
        }
    }

    private final String bindAddress;
    private final int port;
    private ServerSocket server;
    private volatile boolean running;
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public StandInAideReceiver(String bindAddress, int port) {
        this.bindAddress = bindAddress;
        this.port = port;
    }

    /** A receiver at the address and port of the settings. */
    public static StandInAideReceiver fromSettings() {
        String address = System.getProperty(PROP_ADDRESS);
        return new StandInAideReceiver(address == null || address.trim().isEmpty() ? "0.0.0.0" : address.trim(),
                AideSettings.port());
    }

    public synchronized void start() throws Exception {
        if (running) return;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
        running = true;
        Thread t = new Thread(this::acceptLoop, "StandInAide-accept");
        t.setDaemon(true);
        t.start();
        log("listening on " + bindAddress + ":" + getPort());
    }

    public synchronized void stop() {
        running = false;
        try {
            if (server != null) server.close();
        } catch (Exception ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    public int getPort() {
        return server != null ? server.getLocalPort() : port;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** Waits for a message matching the test; null on time-out. */
    public Message await(Predicate<Message> test, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Message m : messages) {
                if (test.test(m)) return m;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "StandInAide-client");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                if (running) log("accept failed: " + e);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            TTransport transport = new TFramedTransport(new TSocket(socket));
            TProtocol in = new TBinaryProtocol(transport);
            while (running) {
                TMessage msg = in.readMessageBegin();
                if (AideService.METHOD_APOST.equals(msg.name)
                        && (msg.type == TMessageType.ONEWAY || msg.type == TMessageType.CALL)) {
                    AideService.apost_args args = new AideService.apost_args();
                    args.read(in);
                    in.readMessageEnd();
                    messages.add(new Message(typeOf(args.getTarget()), args.getTarget(), args.getContent()));
                } else {
                    TProtocolUtil.skip(in, TType.STRUCT);
                    in.readMessageEnd();
                    log("unknown call " + msg.name);
                }
            }
        } catch (Exception e) {
            // the phone closed the connection
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static String typeOf(String target) {
        try {
            JsonObject o = JsonParser.parseString(target).getAsJsonObject();
            return o.has("type") ? o.get("type").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void log(String s) {
        System.out.println("[StandInAideReceiver] " + s);
    }

    public static void main(String[] args) throws Exception {
        StandInAideReceiver r = fromSettings();
        r.start();
        int seen = 0;
        while (true) {
            Thread.sleep(200);
            List<Message> m = r.getMessages();
            for (; seen < m.size(); seen++) {
                log("apost " + m.get(seen));
            }
        }
    }
}
