/*
 * Opens the app database once at startup and keeps its single session in a static field for
 * getDaoSession, then starts DataSyncService.
 */
package com.pq.android.common;

import android.app.Application;
import android.content.Intent;

import com.pq.android.db.model.DaoMaster;
import com.pq.android.db.model.DaoSession;

public class MyApplication extends Application {

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "anjian.db");
        // This is set before the service starts, so getDaoSession already returns the session by
        // then; before onCreate runs it is null.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        startService(new Intent(this, DataSyncService.class));
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
