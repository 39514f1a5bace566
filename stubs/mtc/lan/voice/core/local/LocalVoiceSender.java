// Stand-in for the vendor-private mtc.lan voice LocalVoiceSender (a device SDK part, not public): plain stand-in,
// the message is only logged; nothing is sent to a TV.
package mtc.lan.voice.core.local;

import android.content.Context;
import android.util.Log;

public class LocalVoiceSender {
    private static final String TAG = "LocalVoiceSender";

    public LocalVoiceSender(Context context) {
    }

    public void send(Context context, String type, String activeId, String message) {
        Log.d(TAG, "send (stand-in, not delivered): type=" + type + " activeId=" + activeId);
    }
}
