/*
 * Reacts to the data socket closing by clearing session.dataSocket and stopping the session; the
 * finally block makes sure both happen even if printing the exception throws.
 */
package app.mirror.stream;

import android.util.Log;

import net.websocket.core.callback.ClosedCallback;

public class DataSocketCloseCallback implements ClosedCallback {
    public final TvRotationHolder session;

    public DataSocketCloseCallback(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void onClosed(Exception e) {
        try {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            Log.d(session.tag, "data socket closed");
            session.dataSocket = null;
            session.stop();
        }
    }
}
