/*
 * Defines greenDAO's schema of six tables. It registers each DAO so that the DAO's config goes
 * into daoConfigMap, hands that map to every new DaoSession, and creates or drops all tables
 * through each DAO's static methods. DevOpenHelper ties table setup to the SQLite open lifecycle
 * using SCHEMA_VERSION.
 */
package com.pq.android.db.model;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1), in the form greenDAO's generator writes it: knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This is passed to DevOpenHelper; a value higher than the stored database version makes
     * onUpgrade run.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SysSyncInfoDao.createTable(db, ifNotExists);
        SystemSetKeyDao.createTable(db, ifNotExists);
        SysDictDao.createTable(db, ifNotExists);
        CompanyPostDao.createTable(db, ifNotExists);
        LoginInfoDao.createTable(db, ifNotExists);
        HiddenInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SysSyncInfoDao.dropTable(db, ifExists);
        SystemSetKeyDao.dropTable(db, ifExists);
        SysDictDao.dropTable(db, ifExists);
        CompanyPostDao.dropTable(db, ifExists);
        LoginInfoDao.dropTable(db, ifExists);
        HiddenInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later looks up by DAO class, so a
        // DAO left out here would make session construction fail.
        registerDaoClass(SysSyncInfoDao.class);
        registerDaoClass(SystemSetKeyDao.class);
        registerDaoClass(SysDictDao.class);
        registerDaoClass(CompanyPostDao.class);
        registerDaoClass(LoginInfoDao.class);
        registerDaoClass(HiddenInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // This runs only on a fresh database file, where no tables exist yet, so plain CREATE
            // TABLE is used.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Tables are dropped with IF EXISTS so a missing table does not stop the upgrade, and
            // then every table is recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
