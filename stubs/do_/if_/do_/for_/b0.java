// Working replacement for AndroidAsync (koush, not served) under the obfuscated names the app uses (do_.if_.do_.*),
// here WebSocket: close, closed callback (if__3), data callback (do__5); nested a_2 = StringCallback.
package do_.if_.do_.for_;

import do_.if_.do_.m.d_2;
import do_.if_.do_.x;

public interface b0 extends x {
    interface a_2 {
        void do__3(String s);
    }

    void close();

    void if__3(do_.if_.do_.m.a_2 closedCallback);

    void do__5(d_2 dataCallback);
}
