/*
 * Converts between Date and whole epoch seconds; toSeconds truncates, so 1999 ms becomes 1 second.
 */
package app.util;

import java.util.Date;

public class TimeUtils {

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long toSeconds(Date date) {
        return date.getTime() / 1000;
    }

    public static Date toDate(long secondsSinceEpoch) {
        return new Date(secondsSinceEpoch * 1000);
    }
}
