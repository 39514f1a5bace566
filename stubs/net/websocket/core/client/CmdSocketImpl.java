// Working replacement for the vendor-private net.websocket CmdSocketImpl (not public): one websocket, client side
// (okhttp3, made by lib.async.core.client.WebSocketFactory) or server side (lib.async.core.client.server.Server).
// Also a lib.async.core.WebSocket. Listeners are called on the socket's reader thread.
package net.websocket.core.client;

import net.websocket.core.callback.ClosedCallback;

public class CmdSocketImpl implements CmdSocket, lib.async.core.WebSocket {
    /** How frames leave: given by the side that made the connection. */
    public interface Transport {
        void sendText(String text);

        void sendBinary(byte[] data);

        void close();
    }

    /** Binary frames (e.g. video/audio data). */
    public interface BinaryMessageListener {
        void onMessage(byte[] data);
    }

    private final Transport transport;
    private volatile boolean open = true;
    private volatile StringMessageListener stringListener;
    private volatile BinaryMessageListener binaryListener;
    private volatile ClosedCallback closedCallback;

    public CmdSocketImpl(Transport transport) {
        this.transport = transport;
    }

    /** Dropped once the socket is closed, as a closed socket of the library drops it. */
    public void sendText(String text) {
        if (open) {
            transport.sendText(text);
        }
    }

    /** Dropped once the socket is closed. */
    public void sendBinary(byte[] data) {
        if (open) {
            transport.sendBinary(data);
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        if (open) {
            transport.close();
        }
    }

    @Override
    public void setStringCallback(StringMessageListener listener) {
        stringListener = listener;
    }

    public void setBinaryCallback(BinaryMessageListener listener) {
        binaryListener = listener;
    }

    @Override
    public void setClosedCallback(ClosedCallback callback) {
        closedCallback = callback;
    }

    /** Called by the transport's reader for each text frame. */
    public void deliverText(String text) {
        StringMessageListener listener = stringListener;
        if (listener != null) {
            listener.onMessage(text);
        }
    }

    /** Called by the transport's reader for each binary frame. */
    public void deliverBinary(byte[] data) {
        BinaryMessageListener listener = binaryListener;
        if (listener != null) {
            listener.onMessage(data);
        }
    }

    /** Called by the transport once the connection is gone (error null for a clean close). */
    public void deliverClosed(Exception error) {
        synchronized (this) {
            if (!open) {
                return;
            }
            open = false;
        }
        ClosedCallback callback = closedCallback;
        if (callback != null) {
            callback.onClosed(error);
        }
    }
}
