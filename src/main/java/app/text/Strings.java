/*
 * Small string helpers: plain concatenation, a StringBuilder seeded with a string, a
 * java.util.logging fine message, and appending a value then logging the whole builder under the
 * given tag.
 */
package app.text;

import android.util.Log;

import java.util.logging.Logger;

public class Strings {

    public static String concatAny(String str, Object s) {
        return str + s;
    }

    public static String concatStrings(String str1, String str2) {
        return str1 + str2;
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static void logFine(String str, Object s, Logger logger) {
        logger.fine(str + s);
    }

    public static void appendAndLog(StringBuilder sb, Object s, String str) {
        sb.append(s);
        Log.d(str, sb.toString());
    }
}
