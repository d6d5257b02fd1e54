/*
 * Maps SystemSetKey entities to the SYSTEM_SET_KEY table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads copy an entity's nine fields into a statement,
 * and the readEntity methods copy a cursor row back. Both directions use the column order fixed by
 * the ordinals in Properties, so a column that is added or moved must be changed in all of them
 * together. Rows are keyed by the string keyId that the caller sets, not by SQLite's row id.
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
 * DAO for table "SYSTEM_SET_KEY", in the form greenDAO's generator writes it.
 */
public class SystemSetKeyDao extends AbstractDao<SystemSetKey, String> {

    public static final String TABLENAME = "SYSTEM_SET_KEY";

    /**
     * Properties of entity SystemSetKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal. bindValues binds it at ordinal + 1 because
         * statement parameters count from 1, and readEntity reads it at offset + ordinal. Only
         * KeyId is flagged as the primary key.
         */
        public final static Property KeyId = new Property(0, String.class, "keyId", true, "KEY_ID");
        public final static Property KeyName = new Property(1, String.class, "keyName", false, "KEY_NAME");
        public final static Property KeyValue = new Property(2, String.class, "keyValue", false, "KEY_VALUE");
        /**
         * The four primitive columns are NOT NULL in the schema and are always bound, so they have
         * no null case when reading or writing.
         */
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DataCount = new Property(4, int.class, "dataCount", false, "DATA_COUNT");
        public final static Property DataCountSync = new Property(5, int.class, "dataCountSync", false, "DATA_COUNT_SYNC");
        public final static Property DataCountSyncProgress = new Property(6, int.class, "dataCountSyncProgress", false, "DATA_COUNT_SYNC_PROGRESS");
        public final static Property CompanyId = new Property(7, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
    }

    public SystemSetKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing when the table already exists, so it can
        // run on every start; with false, a second call fails in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_SET_KEY\" (" + //
                "\"KEY_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: keyId
                "\"KEY_NAME\" TEXT ," + // 1: keyName
                "\"KEY_VALUE\" TEXT ," + // 2: keyValue
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 3: updateTime
                "\"DATA_COUNT\" INTEGER NOT NULL ," + // 4: dataCount
                "\"DATA_COUNT_SYNC\" INTEGER NOT NULL ," + // 5: dataCountSync
                "\"DATA_COUNT_SYNC_PROGRESS\" INTEGER NOT NULL ," + // 6: dataCountSyncProgress
                "\"COMPANY_ID\" TEXT ," + // 7: companyId
                "\"URL\" TEXT);"); // 8: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_SET_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemSetKey entity) {
        // The statement is reused across entities, so old values are cleared first. A null string
        // field is then skipped and stays NULL. For keyId, that NULL violates the NOT NULL primary
        // key, so an insert needs keyId set.
        stmt.clearBindings();

        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(1, keyId);
        }

        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(2, keyName);
        }

        String keyValue = entity.getKeyValue();
        if (keyValue != null) {
            stmt.bindString(3, keyValue);
        }
        // Parameters 4 to 7 are the primitives, bound with bindLong; the int counters widen to
        // long.
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindLong(5, entity.getDataCount());
        stmt.bindLong(6, entity.getDataCountSync());
        stmt.bindLong(7, entity.getDataCountSyncProgress());

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(8, companyId);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemSetKey entity) {
        // Binds the same values as the DatabaseStatement overload, for the plain Android
        // SQLiteStatement; the two must stay in step.
        stmt.clearBindings();

        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(1, keyId);
        }

        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(2, keyName);
        }

        String keyValue = entity.getKeyValue();
        if (keyValue != null) {
            stmt.bindString(3, keyValue);
        }
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindLong(5, entity.getDataCount());
        stmt.bindLong(6, entity.getDataCountSync());
        stmt.bindLong(7, entity.getDataCountSyncProgress());

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(8, companyId);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first entity column, so it is read at offset + 0; offset is where this
        // entity's columns start in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SystemSetKey readEntity(Cursor cursor, int offset) {
        SystemSetKey entity = new SystemSetKey();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemSetKey entity, int offset) {
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKeyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKeyValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Primitive fields are read without an isNull check because their columns cannot hold
        // NULL.
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setDataCount(cursor.getInt(offset + 4));
        entity.setDataCountSync(cursor.getInt(offset + 5));
        entity.setDataCountSyncProgress(cursor.getInt(offset + 6));
        entity.setCompanyId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(SystemSetKey entity, long rowId) {
        return entity.getKeyId();
    }

    @Override
    public String getKey(SystemSetKey entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemSetKey entity) {
        // The entity must not be null here; an entity without a keyId counts as having no key.
        return entity.getKeyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
