/*
 * Keeps the command channel alive. After each session.sleep(1000) it increments noDataCount and
 * sends "dog" followed by session.lastPtsUs, e.g. "dog5000000" for a last pts of 5000000. The
 * session is stopped when the command socket is no longer open, or when the count exceeds 30
 * without a "live" message resetting it.
 */
package app.mirror.stream;

import android.util.Log;

import net.websocket.core.client.CmdSocket;
import net.websocket.core.client.CmdSocketImpl;

public class HeartbeatRunnable implements Runnable {
    public final TvRotationHolder session;

    public HeartbeatRunnable(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.sleep(1000);
        while (!session.stopped) {
            if (!session.cmdSocket.isOpen()) {
                Log.d(session.tag, "Client close ====>" + session);
                session.stop();
                break;
            }
            session.sleep(1000);
            session.noDataCount++;
            long size = session.lastPtsUs;
            CmdSocket cmdSocket = session.cmdSocket;
            if (cmdSocket != null) {
                String new_size = "dog" + size;
                ((CmdSocketImpl) cmdSocket).sendText(new_size);
            }
            // Disconnect when has no data transport for 30s
            if (session.noDataCount > 30) {
                Log.d(session.tag, "Disconnect Not Data");
                session.stop();
                break;
            }
        }
    }
}
