// Working replacement for the vendor-private net.websocket ClosedCallback (not public): told once when a
// socket closes; the exception is null for a clean close.
package net.websocket.core.callback;

public interface ClosedCallback {
    void onClosed(Exception e);
}
