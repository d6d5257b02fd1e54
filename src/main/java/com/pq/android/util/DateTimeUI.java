/*
 * Gives the current time either as epoch milliseconds or as text to the second in the device's
 * default time zone.
 */
package com.pq.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUI {

    public static Long getCurrentDateLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
