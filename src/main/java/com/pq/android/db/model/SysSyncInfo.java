/*
 * Holds one SYS_SYNC_INFO row for SysSyncInfoDao. syncId may be left null before insert, since
 * SQLite assigns it and the DAO copies it back. syncTime is a nullable Long stored in an INTEGER
 * column, with null meaning SQL NULL.
 */
package com.pq.android.db.model;

public class SysSyncInfo extends BaseObject {

    private Long syncId;
    private String syncValue;
    private String syncPrimary;
    private Long syncTime;

    public Long getSyncId() {
        return syncId;
    }

    public void setSyncId(Long syncId) {
        this.syncId = syncId;
    }

    public String getSyncValue() {
        return syncValue;
    }

    public void setSyncValue(String syncValue) {
        this.syncValue = syncValue;
    }

    public String getSyncPrimary() {
        return syncPrimary;
    }

    public void setSyncPrimary(String syncPrimary) {
        this.syncPrimary = syncPrimary;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }
}
