/*
 * Maps SysSyncInfo objects to the SYS_SYNC_INFO table for greenDAO's AbstractDao, which calls
 * these hooks on insert, update and load. Unlike the string-keyed DAOs, the key is a Long held in
 * the _id column; SQLite assigns it when it is left NULL, and updateKeyAfterInsert copies it back
 * into the entity. Slots 1 to 4 and columns offset to offset+3 follow the Properties ordinals, so
 * all must stay aligned.
 */
package com.pq.android.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYS_SYNC_INFO", in the form greenDAO's generator writes it.
 */
public class SysSyncInfoDao extends AbstractDao<SysSyncInfo, Long> {

    public static final String TABLENAME = "SYS_SYNC_INFO";

    /**
     * Properties of entity SysSyncInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * SyncId maps to the column named _id, not SYNC_ID, so queries should use this property
         * rather than a column name built from the field.
         */
        public final static Property SyncId = new Property(0, Long.class, "syncId", true, "_id");
        public final static Property SyncValue = new Property(1, String.class, "syncValue", false, "SYNC_VALUE");
        public final static Property SyncPrimary = new Property(2, String.class, "syncPrimary", false, "SYNC_PRIMARY");
        public final static Property SyncTime = new Property(3, Long.class, "syncTime", false, "SYNC_TIME");
    }

    public SysSyncInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias for SQLite's rowid, and
        // AUTOINCREMENT keeps assigned ids from being reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_SYNC_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: syncId
                "\"SYNC_VALUE\" TEXT ," + // 1: syncValue
                "\"SYNC_PRIMARY\" TEXT ," + // 2: syncPrimary
                "\"SYNC_TIME\" INTEGER);"); // 3: syncTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_SYNC_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SysSyncInfo entity) {
        // A reused statement may hold the last entity's values, so every slot is reset to NULL
        // before the non-null fields are bound.
        stmt.clearBindings();

        Long syncId = entity.getSyncId();
        // Besides leaving slot 1 NULL so that SQLite picks the id, this check avoids unboxing a
        // null Long in bindLong.
        if (syncId != null) {
            stmt.bindLong(1, syncId);
        }

        String syncValue = entity.getSyncValue();
        if (syncValue != null) {
            stmt.bindString(2, syncValue);
        }

        String syncPrimary = entity.getSyncPrimary();
        if (syncPrimary != null) {
            stmt.bindString(3, syncPrimary);
        }

        Long syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(4, syncTime);
        }
    }

    /**
     * This is the same binding for the platform statement type. Both overloads must bind the same
     * slots because AbstractDao may use either.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SysSyncInfo entity) {
        stmt.clearBindings();

        Long syncId = entity.getSyncId();
        if (syncId != null) {
            stmt.bindLong(1, syncId);
        }

        String syncValue = entity.getSyncValue();
        if (syncValue != null) {
            stmt.bindString(2, syncValue);
        }

        String syncPrimary = entity.getSyncPrimary();
        if (syncPrimary != null) {
            stmt.bindString(3, syncPrimary);
        }

        Long syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(4, syncTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL key as null, because getLong alone returns a primitive
        // long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SysSyncInfo readEntity(Cursor cursor, int offset) {
        SysSyncInfo entity = new SysSyncInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SysSyncInfo entity, int offset) {
        entity.setSyncId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSyncValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSyncPrimary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSyncTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SysSyncInfo entity, long rowId) {
        // For example, inserting an entity with a null syncId into an empty table yields rowId 1,
        // which becomes its syncId and is returned as the key.
        entity.setSyncId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SysSyncInfo entity) {
        if (entity != null) {
            return entity.getSyncId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SysSyncInfo entity) {
        // This needs a non-null entity. A null syncId means SQLite will assign one on insert.
        return entity.getSyncId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
