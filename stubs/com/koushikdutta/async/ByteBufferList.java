// Working replacement for AndroidAsync (koush) under its real names (com.koushikdutta.async.*). Maven Central serves it,
// but the app calls a copy whose WebSocketConnectCallback also hands over the uri asked for, which no served version does;
// here ByteBufferList: the bytes handed to a data callback.
package com.koushikdutta.async;

public class ByteBufferList {
    private final byte[] data;

    public ByteBufferList(byte[] data) {
        this.data = data != null ? data : new byte[0];
    }
}
