// Working replacement for the vendor-private com.pelvalix.mirror.http.client MessageCallback (not public): told of
// each binary message of a websocket.
package com.pelvalix.mirror.http.client.callback;

import com.pelvalix.mirror.http.client.ResponseInfo;
import com.pelvalix.mirror.http.client.WebSocket;

public interface MessageCallback {
    void onData(WebSocket socket, ResponseInfo info);
}
