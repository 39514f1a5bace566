/*
 * Formats the template with String.format and always throws IllegalArgumentException with the
 * result. A bad template throws a formatting exception instead.
 */
package app.util;

public class Preconditions {

    public static void illegalArgument(String template, Object... args) {
        String message = String.format(template, args);
        throw new IllegalArgumentException(message);
    }
}
