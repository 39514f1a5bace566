/*
 * Keeps session state in a lazily created singleton: the host, the service context, the command
 * writer and the connected flag. reset drops the singleton, so the next getInstance returns a new
 * object with every field cleared.
 */
package app.screen.client;

import android.content.Context;

import app.cast.cmd.CmdSocket;

public class MirrorState {
    public static MirrorState instance;
    public MirrorState() {

    }
    public static int version = 1;
    public Context context;
    public CmdSocket writer;
    public String host;

    public boolean connected = false;

    public static MirrorState getInstance() {
        if (instance == null) {
            instance = new MirrorState();
        }
        return instance;
    }

    public void setStopped(boolean stopped) {

    }

    public void setActive(boolean active) {

    }

    public void reset() {
        instance = null;
    }

}
