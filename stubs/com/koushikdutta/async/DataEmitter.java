// Working replacement for AndroidAsync (koush) under its real names (com.koushikdutta.async.*). Maven Central serves it,
// but the app calls a copy whose WebSocketConnectCallback also hands over the uri asked for, which no served version does;
// here DataEmitter: the source a data callback hears from.
package com.koushikdutta.async;

public interface DataEmitter {
}
