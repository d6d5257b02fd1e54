/*
 * Small string helpers: an emptiness test that treats null like an empty string, and a toString
 * that maps null to a default.
 */
package com.pq.android.util;

public class StringUl {

    /**
     * A string of only spaces does not count as empty here.
     */
    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullToEmpty(Object obj) {
        return nullToEmpty(obj, "");
    }

    public static String nullToEmpty(Object obj, String defaultValue) {
        return obj == null ? defaultValue : obj.toString();
    }
}
