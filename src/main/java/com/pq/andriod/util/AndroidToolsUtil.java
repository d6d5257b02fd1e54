/*
 * Helpers for picking app storage directories and building a device report. All three storage
 * methods share one test: external storage counts as usable when it is mounted or is not
 * removable, and otherwise internal app storage is used. gatherPhoneInfo joins the app version
 * name and code from MyApplication with the OS, vendor, model and CPU ABI values from Build into
 * one HTML fragment.
 */
package com.pq.andriod.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.pq.andriod.common.MyApplication;

public class AndroidToolsUtil {

    /**
     * path for application cache directory.
     * @param context
     * @return getCacheDir/getExternalCacheDir(SDCard/Android/data/<package_name>/cache/)
     * The getCacheDir() method in either case returns the absolute path to the application specific cache directory on the filesystem.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // Because the test is an OR, a device with non-removable external storage takes the
        // external cache directory even when its state is not MEDIA_MOUNTED.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();//mnt/sdcard/android/data/com.example.demo/cache/
        } else {
            cachePath = context.getCacheDir().getPath();//data/data/com.example.demo/cache/.
        }
        return cachePath;
    }

    /**
     * files dir.
     * <p>getExternalFilesDir(null).Path
     * <p>data/data/youPackageName/files
     *
     */
    public static String getDiskFilesDir(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // A null type asks for the root of the app's external files directory rather than a
            // typed subfolder such as Pictures.
            cachePath = context.getExternalFilesDir(null).getPath();//mnt/sdcard/android/data/com.example.demo/files/
        } else {
            cachePath = context.getFilesDir().getPath();//data/data/com.example.demo/files/.
        }
        return cachePath;
    }

    /**
     * Check Directory State.
     * @param context
     * @return
     */
    public static Boolean getExternalStorageState(Context context) {
        Boolean result = false;
        // Same condition the two directory getters use to choose external storage. The context
        // argument is not read.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            result=true;
        } else {
            result=false;
        }
        return result;
    }

    /**
     *  收集手机各个参数
     * @return
     * @throws NameNotFoundException
     */
    public static String gatherPhoneInfo() throws PackageManager.NameNotFoundException {
        // Each item is a bold label, its value and a "</br>" break. Version values are joined with
        // "_", so name "1.2" and code 5 give "1.2_5", and release "10" with SDK 29 gives "10_29".
        StringBuffer htmlSB = new StringBuffer();
        htmlSB.append("<strong>App Version: </strong>");
        htmlSB.append(MyApplication.getVersionName());
        htmlSB.append('_');
        htmlSB.append(MyApplication.getVersionCode());
        htmlSB.append("</br>");
        htmlSB.append("<strong>OS Version: </strong>");
        htmlSB.append(Build.VERSION.RELEASE);
        htmlSB.append("_");
        htmlSB.append(Build.VERSION.SDK_INT);
        htmlSB.append("</br>");
        htmlSB.append("<strong>Vendor: </strong>");
        htmlSB.append(Build.MANUFACTURER);
        htmlSB.append("</br>");
        htmlSB.append("<strong>Model: </strong>");
        htmlSB.append(Build.MODEL);
        htmlSB.append("</br>");
        htmlSB.append("<strong>CPU ABI: </strong>");
        htmlSB.append(Build.CPU_ABI);
        htmlSB.append("</br>");
        htmlSB.append("<strong>Android ID: </strong>");
        return htmlSB.toString();
    }
}
