// Working replacement for the vendor-private com.pelvalix.mirror.http.client WebSocket (AndroidAsync-like, not
// public): a websocket with text and binary messages. This library family and net.websocket/lib.async are one
// library under two renames, so this one wraps the connected net.websocket.core.client.CmdSocketImpl that
// lib.async.core.client.server.Server hands out (wrap()).
package com.pelvalix.mirror.http.client;

import com.pelvalix.mirror.http.client.callback.ClosedCallback;
import com.pelvalix.mirror.http.client.callback.MessageCallback;
import com.pelvalix.mirror.http.client.socket.CmdSocket;

import java.nio.ByteBuffer;

import net.websocket.core.client.CmdSocketImpl;

public class WebSocket implements CmdSocket {
    private final CmdSocketImpl socket;

    private WebSocket(CmdSocketImpl socket) {
        this.socket = socket;
    }

    public static WebSocket wrap(CmdSocketImpl socket) {
        return new WebSocket(socket);
    }

    public void setDataCallback(final MessageCallback callback) {
        socket.setBinaryCallback(callback == null ? null : new CmdSocketImpl.BinaryMessageListener() {
            @Override
            public void onMessage(byte[] data) {
                callback.onData(WebSocket.this, new ResponseInfo(ByteBuffer.wrap(data)));
            }
        });
    }

    @Override
    public void setStringCallback(final StringMessageListener listener) {
        socket.setStringCallback(listener == null ? null : new net.websocket.core.client.CmdSocket.StringMessageListener() {
            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }
        });
    }

    public void setClosedCallback(final ClosedCallback callback) {
        socket.setClosedCallback(callback == null ? null : new net.websocket.core.callback.ClosedCallback() {
            @Override
            public void onClosed(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void send(String text) {
        socket.sendText(text);
    }

    @Override
    public boolean isOpen() {
        return socket.isOpen();
    }

    @Override
    public void close() {
        socket.close();
    }
}
