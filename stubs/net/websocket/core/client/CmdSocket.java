// Working replacement for the vendor-private net.websocket CmdSocket (not public): a text websocket.
// The implementation is CmdSocketImpl.
package net.websocket.core.client;

import net.websocket.core.callback.ClosedCallback;

public interface CmdSocket {
    interface StringMessageListener {
        void onMessage(String message);
    }

    boolean isOpen();

    void close();

    void setStringCallback(StringMessageListener listener);

    void setClosedCallback(ClosedCallback callback);
}
