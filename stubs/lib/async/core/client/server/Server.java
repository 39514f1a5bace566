// Working replacement for the vendor-private lib.async Server (AndroidAsync-like, not public): a small websocket
// server on a plain ServerSocket (RFC 6455 handshake and framing). Each accepted websocket is a CmdSocketImpl
// handed to the callback registered for its path; errors of the listening socket go to errorCallback.
package lib.async.core.client.server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import lib.async.core.WebSocket;
import net.websocket.core.client.CmdSocketImpl;

public class Server {
    public interface CompletedCallback {
        void onCompleted(Exception ex);
    }

    public interface WebSocketRequestCallback {
        void onConnected(WebSocket webSocket, String path);
    }

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    public CompletedCallback errorCallback;

    private final List<Object[]> routes = new ArrayList<>();

    public void websocket(String regex, String protocol, WebSocketRequestCallback callback) {
        synchronized (routes) {
            routes.add(new Object[]{regex, protocol, callback});
        }
    }

    /** Binds the port (all interfaces) before it returns, then accepts on a background thread. */
    public void listen(final int port) {
        final ServerSocket ss;
        try {
            ss = new ServerSocket(port);
        } catch (IOException e) {
            CompletedCallback cb = errorCallback;
            if (cb != null) {
                cb.onCompleted(e);
            }
            return;
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!ss.isClosed()) {
                        final Socket client = ss.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "ws-server-conn-" + port);
                        worker.setDaemon(true);
                        worker.start();
                    }
                } catch (IOException e) {
                    if (!ss.isClosed()) {
                        CompletedCallback cb = errorCallback;
                        if (cb != null) {
                            cb.onCompleted(e);
                        }
                    }
                }
            }
        }, "ws-server-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private WebSocketRequestCallback route(String path) {
        synchronized (routes) {
            for (Object[] r : routes) {
                String regex = (String) r[0];
                if (path.matches(regex) || path.startsWith(regex)) {
                    return (WebSocketRequestCallback) r[2];
                }
            }
        }
        return null;
    }

    private void serve(final Socket socket) {
        try {
            final InputStream in = socket.getInputStream();
            final OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            String key = null;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals("sec-websocket-key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            WebSocketRequestCallback callback = route(path);
            if (key == null || callback == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                socket.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();

            final CmdSocketImpl ws = new CmdSocketImpl(new CmdSocketImpl.Transport() {
                @Override
                public void sendText(String text) {
                    writeFrame(out, 0x1, text.getBytes(StandardCharsets.UTF_8));
                }

                @Override
                public void sendBinary(byte[] data) {
                    writeFrame(out, 0x2, data);
                }

                @Override
                public void close() {
                    writeFrame(out, 0x8, new byte[]{0x03, (byte) 0xE8});
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                        // already closed
                    }
                }
            });
            callback.onConnected(ws, path);
            readFrames(in, out, socket, ws);
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static void readFrames(InputStream in, OutputStream out, Socket socket, CmdSocketImpl ws) {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = 0;
        try {
            while (true) {
                int b0 = readByte(in);
                int b1 = readByte(in);
                boolean fin = (b0 & 0x80) != 0;
                int opcode = b0 & 0x0F;
                boolean masked = (b1 & 0x80) != 0;
                long len = b1 & 0x7F;
                if (len == 126) {
                    len = ((long) readByte(in) << 8) | readByte(in);
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | readByte(in);
                    }
                }
                byte[] mask = new byte[4];
                if (masked) {
                    readFully(in, mask);
                }
                byte[] payload = new byte[(int) len];
                readFully(in, payload);
                if (masked) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                if (opcode == 0x8) { // close
                    writeFrame(out, 0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    break;
                } else if (opcode == 0x9) { // ping
                    writeFrame(out, 0xA, payload);
                } else if (opcode == 0xA) { // pong
                    continue;
                } else {
                    if (opcode != 0x0) {
                        messageOpcode = opcode;
                        message.reset();
                    }
                    message.write(payload);
                    if (fin) {
                        byte[] data = message.toByteArray();
                        message.reset();
                        if (messageOpcode == 0x1) {
                            ws.deliverText(new String(data, StandardCharsets.UTF_8));
                        } else if (messageOpcode == 0x2) {
                            ws.deliverBinary(data);
                        }
                    }
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            ws.deliverClosed(null);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            ws.deliverClosed(e instanceof EOFException ? null : e);
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) {
        synchronized (out) {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 10);
                frame.write(0x80 | opcode);
                if (payload.length < 126) {
                    frame.write(payload.length);
                } else if (payload.length <= 0xFFFF) {
                    frame.write(126);
                    frame.write(payload.length >>> 8);
                    frame.write(payload.length & 0xFF);
                } else {
                    frame.write(127);
                    long len = payload.length;
                    for (int i = 7; i >= 0; i--) {
                        frame.write((int) (len >>> (8 * i)) & 0xFF);
                    }
                }
                frame.write(payload);
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                // the socket is gone: the frame is dropped, and the reader reports the close
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }
}
