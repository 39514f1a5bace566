// Working replacement for AndroidAsync (koush, not served) under the obfuscated names the app uses (do_.if_.do_.*),
// here DataEmitter: the source a data callback hears from.
package do_.if_.do_;

public interface x {
}
