/*
 * Makes a 49-character id: 17 time digits in the default time zone followed by 32 random hex
 * digits, so ids sort by creation time to the millisecond.
 */
package com.pq.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class RandomGUID {

    /**
     * The date-time to the millisecond followed by a random UUID without dashes, e.g.
     * 20260101120000123 and 32 hex digits.
     */
    public static String getDatetUUID() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + UUID.randomUUID().toString().replace("-", "");
    }
}
