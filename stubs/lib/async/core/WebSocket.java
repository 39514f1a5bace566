// Working replacement for the vendor-private lib.async WebSocket (AndroidAsync-like, not public). The sockets
// handed out by WebSocketFactory and Server are net.websocket.core.client.CmdSocketImpl (also a CmdSocket).
package lib.async.core;

public interface WebSocket {
    void close();
}
