package com.selsarix.tvpi.utils;

import java.util.Locale;

/**
 * Play time texts.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on. Negative values count as 0.
     */
    public static String secToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A seek position in seconds, as secToTime.
     */
    public static String getSeekString(int seconds) {
        return secToTime(seconds);
    }

    /**
     * The trial time left, given in milliseconds, as secToTime.
     */
    public static String getTryWatchTime(long millis) {
        return secToTime(millis / 1000);
    }
}
