// Working replacement for AndroidAsync (koush) under its real names (com.koushikdutta.async.*). Maven Central serves it,
// but the app calls a copy whose WebSocketConnectCallback also hands over the uri asked for, which no served version does;
// here WebSocketImpl over an okhttp3 WebSocket.
package com.koushikdutta.async.http;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

import okio.ByteString;

public class WebSocketImpl implements WebSocket {
    private volatile StringCallback mStringCallback;

    private final okhttp3.WebSocket webSocket;
    private volatile CompletedCallback closedCallback;
    private volatile DataCallback dataCallback;
    private boolean closedReported;

    public WebSocketImpl(okhttp3.WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public void send(String string) {
        webSocket.send(string);
    }

    @Override
    public void setStringCallback(StringCallback callback) {
        mStringCallback = callback;
    }

    @Override
    public void close() {
        if (!webSocket.close(1000, null)) {
            webSocket.cancel();
        }
    }

    @Override
    public void setClosedCallback(CompletedCallback callback) {
        closedCallback = callback;
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        dataCallback = callback;
    }

    void onText(String text) {
        StringCallback callback = mStringCallback;
        if (callback != null) {
            callback.onStringAvailable(text);
        }
    }

    void onBytes(ByteString bytes) {
        DataCallback callback = dataCallback;
        if (callback != null) {
            callback.onDataAvailable(this, new ByteBufferList(bytes.toByteArray()));
        }
    }

    void onClosed(Exception error) {
        synchronized (this) {
            if (closedReported) {
                return;
            }
            closedReported = true;
        }
        CompletedCallback callback = closedCallback;
        if (callback != null) {
            callback.onCompleted(error);
        }
    }
}
