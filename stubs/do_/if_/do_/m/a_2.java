// Working replacement for AndroidAsync (koush, not served) under the obfuscated names the app uses (do_.if_.do_.*),
// here CompletedCallback (a websocket's closed callback).
package do_.if_.do_.m;

public interface a_2 {
    void do__7(Exception ex);
}
