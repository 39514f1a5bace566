/*
 * Handles the audio socket closing by printing any error, clearing the session's audio socket
 * reference and calling the session's cleanup.
 */
package app.mirror.stream;

import android.util.Log;

import com.pelvalix.mirror.http.client.callback.ClosedCallback;

public class AudioSocketCloseListener implements ClosedCallback {
    public final TvRotationHolder session;

    public AudioSocketCloseListener(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void onError(Exception ex) {
        if (ex != null) {
            // If printing the stack trace throws, the catch still clears the socket and runs
            // cleanup before rethrowing, so both steps happen on every path.
            try {
                ex.printStackTrace();
            } catch (Throwable th) {
                Log.d(this.session.TAG, "Audio socket closed");
                this.session.audioSocket = null;
                this.session.cleanup();
                throw th;
            }
        }
        Log.d(this.session.TAG, "Audio socket closed");
        this.session.audioSocket = null;
        this.session.cleanup();
    }
}
