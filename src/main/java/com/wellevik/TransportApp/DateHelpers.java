package com.wellevik.TransportApp;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for day-level comparisons.
 */
public class DateHelpers {

    /**
     * Returns a new Date on the same day at 00:00:00.000, in the device's time zone. The argument
     * is not changed.
     */
    public static Date setTimeToMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
