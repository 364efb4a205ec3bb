/*
 * Holds fifteen fixed offsets in milliseconds, from one day to fifty days with growing gaps, in
 * the same unit as NotificationItem.getTime.
 */
package com.melsaro.app3arabilib.service.notifications;

import android.text.format.DateUtils;

public class NotificationIntervals {
    public static final long[] intervalsMillis = new long[]{1 * DateUtils.DAY_IN_MILLIS, 2 * DateUtils.DAY_IN_MILLIS,
            3 * DateUtils.DAY_IN_MILLIS, 5 * DateUtils.DAY_IN_MILLIS, 7 * DateUtils.DAY_IN_MILLIS, 8 * DateUtils.DAY_IN_MILLIS,
            11 * DateUtils.DAY_IN_MILLIS, 14 * DateUtils.DAY_IN_MILLIS, 17 * DateUtils.DAY_IN_MILLIS, 20 * DateUtils.DAY_IN_MILLIS,
            24 * DateUtils.DAY_IN_MILLIS, 29 * DateUtils.DAY_IN_MILLIS, 36 * DateUtils.DAY_IN_MILLIS, 43 * DateUtils.DAY_IN_MILLIS,
            50 * DateUtils.DAY_IN_MILLIS};
}
