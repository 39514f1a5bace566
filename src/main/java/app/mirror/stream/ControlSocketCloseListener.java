/*
 * Handles the control socket closing by printing any error, clearing the session's control socket
 * reference and calling the session's cleanup.
 */
package app.mirror.stream;

import android.util.Log;

import com.pelvalix.mirror.http.client.callback.ClosedCallback;

public class ControlSocketCloseListener implements ClosedCallback {

    public final TvRotationHolder session;

    public ControlSocketCloseListener(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void onError(Exception error) {
        if (error != null) {
            // If printing the stack trace throws, the catch still clears the socket and runs
            // cleanup before rethrowing, so both steps happen on every path.
            try {
                error.printStackTrace();
            } catch (Throwable th) {
                Log.d(session.TAG, "control socket closed");
                session.controlSocket = null;
                session.cleanup();
                throw th;
            }
        }
        Log.d(session.TAG, "control socket closed");
        session.controlSocket = null;
        session.cleanup();
    }
}
