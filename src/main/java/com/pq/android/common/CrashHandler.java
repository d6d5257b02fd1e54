/*
 * Logs a throwable at error level under the tag CrashHandler; a null type becomes the message
 * "null".
 */
package com.pq.android.common;

import android.content.Context;
import android.util.Log;

public class CrashHandler {

    /**
     * Logs the exception under its type; type may be null.
     */
    public static void reportException(Context context, String type, Throwable e) {
        Log.e("CrashHandler", String.valueOf(type), e);
    }
}
