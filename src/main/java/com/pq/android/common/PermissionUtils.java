/*
 * Checks whether an activity may use the camera and, if not, starts the system permission request.
 */
package com.pq.android.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * true when the camera may be used; otherwise asks for it with requestCode and returns false.
     */
    public static boolean isCameraPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: the user's answer arrives later in the activity's
        // permission callback with this requestCode, so false only means "not granted yet" and
        // callers must retry after a grant.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, requestCode);
        return false;
    }
}
