/*
 * Maps HiddenInfo objects to the HIDDEN_INFO table for greenDAO's AbstractDao, which calls these
 * hooks on insert, update and load. bindValues copies the four getters into statement slots 1 to
 * 4, and readEntity copies cursor columns offset to offset+3 into the setters. The Properties
 * ordinals, createTable's column order, the bind slots and the cursor offsets have to line up, so
 * a column change touches all four.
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
 * DAO for table "HIDDEN_INFO", in the form greenDAO's generator writes it.
 */
public class HiddenInfoDao extends AbstractDao<HiddenInfo, String> {

    public static final String TABLENAME = "HIDDEN_INFO";

    /**
     * Properties of entity HiddenInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals count from zero while statement slots count from one, so HiddenJson at ordinal
         * 2 binds to slot 3.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ParentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        public final static Property HiddenJson = new Property(2, String.class, "hiddenJson", false, "HIDDEN_JSON");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
    }

    public HiddenInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space lets the option sit directly before the quoted name, as in CREATE
        // TABLE IF NOT EXISTS "HIDDEN_INFO".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HIDDEN_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PARENT_ID\" TEXT ," + // 1: parentId
                "\"HIDDEN_JSON\" TEXT ," + // 2: hiddenJson
                "\"CREATE_TIME\" TEXT);"); // 3: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HIDDEN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HiddenInfo entity) {
        // A reused statement may still hold the last entity's values. Clearing resets every slot
        // to NULL, so fields that are skipped below because they are null are stored as NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // With a null id, slot 1 stays NULL and the insert fails on the NOT NULL primary key.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }

        String hiddenJson = entity.getHiddenJson();
        if (hiddenJson != null) {
            stmt.bindString(3, hiddenJson);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
    }

    /**
     * This mirrors the DatabaseStatement overload for the platform statement type. AbstractDao may
     * use either one, so both must bind the same slots in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HiddenInfo entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }

        String hiddenJson = entity.getHiddenJson();
        if (hiddenJson != null) {
            stmt.bindString(3, hiddenJson);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HiddenInfo readEntity(Cursor cursor, int offset) {
        HiddenInfo entity = new HiddenInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HiddenInfo entity, int offset) {
        // Property ordinal i sits at column offset+i; with offset 0, HIDDEN_JSON is read from
        // column 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHiddenJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(HiddenInfo entity, long rowId) {
        // rowId is SQLite's internal row number, not the string key, so the entity's own id is
        // returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(HiddenInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HiddenInfo entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // AbstractDao checks this after an insert before it calls updateKeyAfterInsert and
        // attaches the entity to the identity scope.
        return true;
    }

}
