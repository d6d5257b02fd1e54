/*
 * Exposes the custom push-message permission name as a nested constant.
 */
package com.pq.apk.anjianju;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pq.apk.anjianju.permission.JPUSH_MESSAGE";
    }
}
