package app.display;

import android.content.Context;

/**
 * Base of a session that handles the messages of one session type
 * received from a {@link StreamTransport}.
 */
public abstract class SessionBase
      implements StreamTransport.StatusCallback {
   /**
    * Shared transport used for both sending and receiving. sessionType selects the messages
    * dispatched to this session.
    */
   public final StreamTransport transport;
   public final int sessionType;

   public SessionBase(Context context, StreamTransport streamTransport, int sessionType) {
      this.transport = streamTransport;
      this.sessionType = sessionType;
   }

   
}
