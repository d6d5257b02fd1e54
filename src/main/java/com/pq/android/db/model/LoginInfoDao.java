/*
 * Maps LoginInfo objects to the LOGIN_INFO table for greenDAO's AbstractDao, which calls these
 * hooks on insert, update and load. bindValues writes the four getters into statement slots 1 to
 * 4, and readEntity reads cursor columns offset to offset+3 through the setters. The key is userId
 * in the USER_ID column. Properties ordinals, column order, bind slots and cursor offsets must
 * stay aligned, so a column change touches all four.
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
 * DAO for table "LOGIN_INFO", in the form greenDAO's generator writes it.
 */
public class LoginInfoDao extends AbstractDao<LoginInfo, String> {

    public static final String TABLENAME = "LOGIN_INFO";

    /**
     * Properties of entity LoginInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based and bind slots are one-based, so CompanyId at ordinal 3 binds to
         * slot 4 and is read from column offset+3.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property RealName = new Property(2, String.class, "realName", false, "REAL_NAME");
        public final static Property CompanyId = new Property(3, String.class, "companyId", false, "COMPANY_ID");
    }

    public LoginInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the option separate from the quoted name, giving CREATE TABLE
        // IF NOT EXISTS "LOGIN_INFO".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_INFO\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT ," + // 1: userName
                "\"REAL_NAME\" TEXT ," + // 2: realName
                "\"COMPANY_ID\" TEXT);"); // 3: companyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginInfo entity) {
        // A reused statement may still carry the previous entity's values. Clearing sets every
        // slot to NULL first, so a field skipped below because it is null is stored as NULL rather
        // than as a stale value.
        stmt.clearBindings();

        String userId = entity.getUserId();
        // A null userId leaves slot 1 NULL, and the NOT NULL primary key then rejects the insert.
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(3, realName);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
    }

    /**
     * This is the same binding for the platform statement type. Both overloads must use identical
     * slot order because AbstractDao may call either.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginInfo entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(3, realName);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LoginInfo readEntity(Cursor cursor, int offset) {
        LoginInfo entity = new LoginInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginInfo entity, int offset) {
        // The property with ordinal i is at column offset+i; with offset 0, REAL_NAME is read from
        // column 2.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(LoginInfo entity, long rowId) {
        // The key is the caller-supplied userId, so the row number SQLite reports is ignored and
        // the entity is left as it was.
        return entity.getUserId();
    }

    @Override
    public String getKey(LoginInfo entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginInfo entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // AbstractDao checks this after an insert before it calls updateKeyAfterInsert and
        // attaches the entity to the identity scope.
        return true;
    }

}
