// Working replacement for AndroidAsync (koush, not served) under the obfuscated names the app uses (do_.if_.do_.*),
// here ByteBufferList: the bytes handed to a data callback.
package do_.if_.do_;

public class q {
    private final byte[] data;

    public q(byte[] data) {
        this.data = data != null ? data : new byte[0];
    }
}
