package data.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Missing from the first commit (the data.report classes call it): small string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The text to send: null becomes "", surrounding blanks are cut. */
    public static String prepare(String s) {
        return s == null ? "" : s.trim();
    }

    /** One line naming the throwable and its message, for result codes and logs. */
    public static String describe(Throwable e) {
        return e == null ? "" : e.toString();
    }

    /** URL-encodes (UTF-8) a value for a request; null stays null. */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
