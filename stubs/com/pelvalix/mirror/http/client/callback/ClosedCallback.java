// Working replacement for the vendor-private com.pelvalix.mirror.http.client ClosedCallback (not public): told once
// when a websocket closes; the exception is null for a clean close.
package com.pelvalix.mirror.http.client.callback;

public interface ClosedCallback {
    void onError(Exception ex);
}
