package com.bravonor.game.adsdk.Utils;

import java.util.Calendar;

public class DateUtils {
    /** Whether two times in milliseconds (as text) fall on the same local day; false when one is not a number. */
    public static boolean isSameDay(String millis1, String millis2) {
        try {
            Calendar a = Calendar.getInstance();
            // Both times are read in the device's current time zone. A null string also counts as
            // not a number.
            a.setTimeInMillis(Long.parseLong(millis1));
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(Long.parseLong(millis2));
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether at least the given number of seconds lie between two times in milliseconds. */
    public static boolean isIntervalPassed(long from, long to, int seconds) {
        // For example, from 1000 and to 61000 with 60 seconds gives true. A "to" before "from"
        // gives false for any positive count.
        return to - from >= seconds * 1000L;
    }
}
