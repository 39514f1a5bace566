// Working replacement for the vendor-private com.pelvalix.mirror.http.client CmdSocket (not public): a text websocket.
package com.pelvalix.mirror.http.client.socket;

public interface CmdSocket {
    interface StringMessageListener {
        void onMessage(String message);
    }

    void setStringCallback(StringMessageListener listener);

    boolean isOpen();

    void close();
}
