// Shim: obfuscated name of androidx.core.content.ContextCompat (served); the static helpers come from the real class.
package androidx.core.content;

public class d_2 extends ContextCompat {
    protected d_2() {
    }
}
