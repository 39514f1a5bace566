// Working replacement for AndroidAsync (koush) under its real names (com.koushikdutta.async.*). Maven Central serves it,
// but the app calls a copy whose WebSocketConnectCallback also hands over the uri asked for, which no served version does;
// here DataCallback (binary frames of a websocket).
package com.koushikdutta.async.callback;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

public interface DataCallback {
    void onDataAvailable(DataEmitter emitter, ByteBufferList bb);
}
