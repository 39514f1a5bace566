// Working replacement for AndroidAsync (koush, not served) under the obfuscated names the app uses (do_.if_.do_.*),
// here WebSocketImpl over an okhttp3 WebSocket: if__4 = send(String); field f = the string callback.
package do_.if_.do_.for_;

import do_.if_.do_.m.d_2;
import do_.if_.do_.q;

import okhttp3.WebSocket;
import okio.ByteString;

public class c0 implements b0 {
    public volatile b0.a_2 f;

    private final WebSocket webSocket;
    private volatile do_.if_.do_.m.a_2 closedCallback;
    private volatile d_2 dataCallback;
    private boolean closedReported;

    public c0(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public void if__4(String string) {
        webSocket.send(string);
    }

    @Override
    public void close() {
        if (!webSocket.close(1000, null)) {
            webSocket.cancel();
        }
    }

    @Override
    public void if__3(do_.if_.do_.m.a_2 callback) {
        closedCallback = callback;
    }

    @Override
    public void do__5(d_2 callback) {
        dataCallback = callback;
    }

    void onText(String text) {
        b0.a_2 callback = f;
        if (callback != null) {
            callback.do__3(text);
        }
    }

    void onBytes(ByteString bytes) {
        d_2 callback = dataCallback;
        if (callback != null) {
            callback.do__6(this, new q(bytes.toByteArray()));
        }
    }

    void onClosed(Exception error) {
        synchronized (this) {
            if (closedReported) {
                return;
            }
            closedReported = true;
        }
        do_.if_.do_.m.a_2 callback = closedCallback;
        if (callback != null) {
            callback.do__7(error);
        }
    }
}
