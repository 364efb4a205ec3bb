package app.util;

import android.text.format.DateUtils;

/**
 * The current time in whole days since the epoch, the unit of the rate-us usage interval.
 */
public class TimeManager {

    public long getCurrentTime() {
        // Integer division drops partial days: 36 hours of millis gives day 1.
        return TimeUtils.currentMillis() / DateUtils.DAY_IN_MILLIS;
    }
}
