package com.selsarix.tvpi.transport;

import com.selsarix.tvpi.protocol.ProtocolConstants;
import com.selsarix.tvpi.protocol.client.CommandRequest;
import com.selsarix.tvpi.protocol.client.CommandThreadFactory;
import com.selsarix.tvpi.tvservice.bean.Device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client side of the TV command channel that protocol.server.CommandServer serves: a TCP
 * connection to device ip:port, one command ended by "\r", one reply read up to "\r" (or the end
 * of the stream). A reply starting "echo:" goes to onEcho, "error:" to onError, anything else to
 * onSuccess; a failure to connect or read goes to onError. Callbacks run on a pool thread.
 */
public class CommandSender {

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 5000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new CommandThreadFactory());

    public static void sendCommand(final Device device, final String json, final CommandRequest.CommandCallback callback) {
        final CommandRequest request = new CommandRequest(json, callback);
        request.setDestIp(device.ip);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send(device, request);
            }
        });
    }

    private static void send(Device device, CommandRequest request) {
        CommandRequest.CommandCallback callback = request.getCallback();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(device.ip, device.port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(READ_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            if (callback != null) {
                callback.onRequest(request.getContent());
            }
            out.write((request.getContent() + ProtocolConstants.CARRIAGE_RETURN).getBytes(Charset.defaultCharset()));
            out.flush();

            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != ProtocolConstants.CARRIAGE_RETURN.charAt(0)) {
                reply.write(b);
            }
            String response = new String(reply.toByteArray(), Charset.defaultCharset());
            if (callback == null) {
                return;
            }
            if (response.startsWith(ProtocolConstants.ECHO_PREFIX)) {
                callback.onEcho(response.substring(ProtocolConstants.ECHO_PREFIX.length()));
            } else if (response.startsWith(ProtocolConstants.ERROR_PREFIX)) {
                callback.onError(response.substring(ProtocolConstants.ERROR_PREFIX.length()));
            } else {
                callback.onSuccess(response);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(String.valueOf(e));
            }
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
