/*
 * Sends text commands over the command websocket, reading MirrorState's writer anew on each call.
 * With no writer the message is dropped; an IllegalStateException from the socket is printed.
 */
package app.screen.client;

import app.cast.cmd.CmdSocket;
import app.cast.cmd.CmdSocketImpl;

public class MessageSender {

    public static MessageSender instance;
    public CmdSocket writer;

    public MessageSender() {

    }

    public void send(String message) {
        writer = MirrorState.getInstance().writer;
        if (writer != null) {
            CmdSocketImpl socket = (CmdSocketImpl) writer;
            try {
                socket.send(message);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
