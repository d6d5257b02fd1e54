/*
 * Holds a parsed server envelope whose nested dec carries a code and a message, read through plain
 * getters.
 */
package com.pq.android.okhttp;

/**
 * The envelope of a server answer that BaseCallBack reads.
 */
public class BaseCallModel {

    public Dec dec;

    public static class Dec {
        public String code;
        public String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
