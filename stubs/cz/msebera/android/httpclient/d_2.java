// Stand-in for cz.msebera httpclient's Header (not served), under the obfuscated name d_2 the loopj handlers'
// overrides use: one response header, filled by the com.loopj.android.http replacement from okhttp3 headers.
package cz.msebera.android.httpclient;

public class d_2 {
    private final String name;
    private final String value;

    public d_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
