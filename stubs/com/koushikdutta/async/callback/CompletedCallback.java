// Working replacement for AndroidAsync (koush) under its real names (com.koushikdutta.async.*). Maven Central serves it,
// but the app calls a copy whose WebSocketConnectCallback also hands over the uri asked for, which no served version does;
// here CompletedCallback (a websocket's closed callback).
package com.koushikdutta.async.callback;

public interface CompletedCallback {
    void onCompleted(Exception ex);
}
