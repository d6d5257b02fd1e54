/*
 * Maps CompanyPost objects to the COMPANY_POST table for greenDAO's AbstractDao, which calls these
 * hooks on insert, update and load. bindValues fills statement slots 1 to 4 from the getters, and
 * readEntity fills the setters from cursor columns offset to offset+3. The Properties ordinals,
 * createTable's column order, the bind slots and the cursor offsets must agree, so changing a
 * column means changing all four.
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
 * DAO for table "COMPANY_POST", in the form greenDAO's generator writes it.
 */
public class CompanyPostDao extends AbstractDao<CompanyPost, String> {

    public static final String TABLENAME = "COMPANY_POST";

    /**
     * Properties of entity CompanyPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based column positions, and a property's bind slot is its ordinal plus
         * one, so PostName at ordinal 3 binds to slot 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CompanyId = new Property(1, String.class, "companyId", false, "COMPANY_ID");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property PostName = new Property(3, String.class, "postName", false, "POST_NAME");
    }

    public CompanyPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space lets the option join the quoted table name, which gives CREATE TABLE
        // IF NOT EXISTS "COMPANY_POST".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY_POST\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"COMPANY_ID\" TEXT ," + // 1: companyId
                "\"PARENT_ID\" TEXT ," + // 2: parentId
                "\"POST_NAME\" TEXT);"); // 3: postName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY_POST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompanyPost entity) {
        // Statements are reused across entities, so the old values are cleared first. A slot that
        // is skipped below because its field is null then stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id leaves slot 1 NULL, and the NOT NULL primary key then rejects the insert.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(2, companyId);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }

        String postName = entity.getPostName();
        if (postName != null) {
            stmt.bindString(4, postName);
        }
    }

    /**
     * This overload binds the same values for the platform SQLiteStatement. Both overloads must
     * keep the same slot order because AbstractDao may use either one.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CompanyPost entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(2, companyId);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }

        String postName = entity.getPostName();
        if (postName != null) {
            stmt.bindString(4, postName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CompanyPost readEntity(Cursor cursor, int offset) {
        CompanyPost entity = new CompanyPost();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CompanyPost entity, int offset) {
        // Column offset+i holds the property with ordinal i. A non-zero offset skips columns that
        // come before this entity's columns in a wider row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPostName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(CompanyPost entity, long rowId) {
        // The key is the string the caller set, so SQLite's rowId is ignored and nothing is
        // written back to the entity.
        return entity.getId();
    }

    @Override
    public String getKey(CompanyPost entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CompanyPost entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // AbstractDao checks this after an insert before it calls updateKeyAfterInsert and
        // attaches the entity to the identity scope.
        return true;
    }

}
