// Working replacement for AndroidAsync (koush, not served) under the obfuscated names the app uses (do_.if_.do_.*),
// here DataCallback (binary frames of a websocket).
package do_.if_.do_.m;

import do_.if_.do_.q;
import do_.if_.do_.x;

public interface d_2 {
    void do__6(x emitter, q bb);
}
