/*
 * Logs each text message received on the audio command socket under the session's log tag and does
 * nothing else with it.
 */
package app.mirror.stream;

import android.util.Log;

import com.pelvalix.mirror.http.client.socket.CmdSocket;

public class AudioMessageListener implements CmdSocket.StringMessageListener {

    public final TvRotationHolder session;

    public AudioMessageListener(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void onMessage(String message) {
        Log.d(session.TAG, "Recv Audio String msg:" + message);
    }
}
