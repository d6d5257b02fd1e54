/*
 * Maps SysDict objects to the SYS_DICT table for greenDAO's AbstractDao, which calls these hooks
 * on insert, update and load. bindValues copies the getters into statement slots 1 to 4, and
 * readEntity copies cursor columns offset to offset+3 into the setters. Properties ordinals,
 * createTable's column order, bind slots and cursor offsets must agree, so a column change touches
 * all four places.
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
 * DAO for table "SYS_DICT", in the form greenDAO's generator writes it.
 */
public class SysDictDao extends AbstractDao<SysDict, String> {

    public static final String TABLENAME = "SYS_DICT";

    /**
     * Properties of entity SysDict.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals start at zero and statement slots start at one, so DictCode at ordinal 2 binds
         * to slot 3.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property DictType = new Property(1, String.class, "dictType", false, "DICT_TYPE");
        public final static Property DictCode = new Property(2, String.class, "dictCode", false, "DICT_CODE");
        public final static Property DictName = new Property(3, String.class, "dictName", false, "DICT_NAME");
    }

    public SysDictDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space lets the option precede the quoted name directly, as in CREATE TABLE
        // IF NOT EXISTS "SYS_DICT".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_DICT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DICT_TYPE\" TEXT ," + // 1: dictType
                "\"DICT_CODE\" TEXT ," + // 2: dictCode
                "\"DICT_NAME\" TEXT);"); // 3: dictName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_DICT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SysDict entity) {
        // The statement is reused between entities, so every slot is reset to NULL first. A field
        // that is skipped below because it is null is then stored as NULL, not as the previous
        // entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id leaves slot 1 NULL, which the NOT NULL primary key rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String dictType = entity.getDictType();
        if (dictType != null) {
            stmt.bindString(2, dictType);
        }

        String dictCode = entity.getDictCode();
        if (dictCode != null) {
            stmt.bindString(3, dictCode);
        }

        String dictName = entity.getDictName();
        if (dictName != null) {
            stmt.bindString(4, dictName);
        }
    }

    /**
     * This is the same binding for the platform statement type. AbstractDao may use either
     * overload, so both must bind identical slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SysDict entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String dictType = entity.getDictType();
        if (dictType != null) {
            stmt.bindString(2, dictType);
        }

        String dictCode = entity.getDictCode();
        if (dictCode != null) {
            stmt.bindString(3, dictCode);
        }

        String dictName = entity.getDictName();
        if (dictName != null) {
            stmt.bindString(4, dictName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SysDict readEntity(Cursor cursor, int offset) {
        SysDict entity = new SysDict();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SysDict entity, int offset) {
        // Ordinal i is read from column offset+i; with offset 0, DICT_NAME comes from column 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDictType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDictCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDictName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(SysDict entity, long rowId) {
        // The string id is the key, so SQLite's rowId is not used and the entity is returned with
        // its own id.
        return entity.getId();
    }

    @Override
    public String getKey(SysDict entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SysDict entity) {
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
