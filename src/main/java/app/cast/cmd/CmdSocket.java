package app.cast.cmd;

/** The mirroring session's text channel to the TV (the stop/bye messages). */
public interface CmdSocket extends net.websocket.core.client.CmdSocket {
}
