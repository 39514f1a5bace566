// Working replacement for the vendor-private com.pelvalix.mirror.http.client ResponseInfo (AndroidAsync-like, not
// public): the bytes of one received binary message; finish() hands the buffer back (here: empties it).
package com.pelvalix.mirror.http.client;

import java.nio.ByteBuffer;

public class ResponseInfo {
    private ByteBuffer buffer;

    public ResponseInfo(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void finish() {
        buffer = ByteBuffer.allocate(0);
    }
}
