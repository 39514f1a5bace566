package app.cast.cmd;

/** A text websocket to the TV; send() writes one text frame (IllegalStateException once closed). */
public class CmdSocketImpl extends net.websocket.core.client.CmdSocketImpl implements CmdSocket {

    public CmdSocketImpl(Transport transport) {
        super(transport);
    }

    public void send(String message) {
        sendText(message);
    }
}
