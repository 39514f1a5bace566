// Working replacement for AndroidAsync (koush) under its real names (com.koushikdutta.async.*). Maven Central serves it,
// but the app calls a copy whose WebSocketConnectCallback also hands over the uri asked for, which no served version does;
// here WebSocket: send, string callback, close, closed callback, data callback.
package com.koushikdutta.async.http;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

public interface WebSocket extends DataEmitter {
    interface StringCallback {
        void onStringAvailable(String s);
    }

    void send(String string);

    void setStringCallback(StringCallback callback);

    void close();

    void setClosedCallback(CompletedCallback closedCallback);

    void setDataCallback(DataCallback dataCallback);
}
