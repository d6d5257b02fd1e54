/*
 * Opens the app's SQLite database through ORMLite and keeps its two tables, SysSyncInfo and
 * SystemSetKey, in step with their entity classes. getHelper hands out one shared instance stored
 * in O2ODB, which the table rebuild code also uses for its DAOs, and findDao caches one DAO per
 * entity name. On upgrade, each table's stored CREATE statement is compared column by column with
 * the one ORMLite derives. If they differ, the rows are copied to temptable, the table is
 * recreated and the shared columns are copied back. It also stores sync records keyed by
 * syncPrimary and reads settings by key.
 */
package com.pq.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pq.android.common.CrashHandler;
import com.pq.android.common.MyApplication;
import com.pq.android.db.model.SysSyncInfo;
import com.pq.android.db.model.SystemSetKey;
import com.pq.android.util.Condition;
import com.pq.android.util.DateTimeUI;
import com.pq.android.util.StringUl;
import com.pq.apk.anjianju.R;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // The name of the database file on the file system
    private static final String DATABASE_NAME = "zhongzhi.db";
    // Any time you make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 2;
    /**
     * Shared instance from getHelper; the rebuild overloads of alterTable get their DAOs through
     * it.
     */
    private static DatabaseHelper O2ODB = null;
    /**
     * DAOs cached by entity simple name until close.
     */
    private Map<String, Dao<?, ?>> mDaoMaps = new HashMap<String, Dao<?, ?>>();
    // The last id given to a new sync row, so two rows saved in the same millisecond differ.
    private long lastSyncId;

    public DatabaseHelper(Context context, String dbpath) {
        super(context, dbpath, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Synchronized so concurrent first calls build one instance; later calls return it whatever
     * context they pass.
     */
    public synchronized static DatabaseHelper getHelper(Context context) {
        if (O2ODB == null) {
            O2ODB = new DatabaseHelper(context, DATABASE_NAME);
        }
        return O2ODB;
    }

    public DatabaseHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.d("BUG", "Database is open...");
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Creates only missing tables, which lets onUpgrade call onCreate to add new entities.
            TableUtils.createTableIfNotExists(connectionSource, SysSyncInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SystemSetKey.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION keeps the rows: alterTable rebuilds a table whose columns changed
        // and copies the columns that both versions share.
        try {// 根据实体类字段动态更新表结构，可参见alterTable(SQLiteDatabase sqlitedb, Class<?>
            // entry)方法
            onCreate(db, connectionSource);

            long startTime = System.currentTimeMillis();//记录起始时间
            //遍历所有实体表并动态更新表结构
            alterTable(db, SysSyncInfo.class);
            alterTable(db, SystemSetKey.class);

        } catch (Exception e) {
            // A failure is reported to CrashHandler, not rethrown, so onUpgrade returns normally.
            CrashHandler.reportException(MyApplication.getInstance(), "DatabaseUpgradeException", "此次数据库升级出现异常...", 0, e);
        }
    }

    /**
     * 为表添加新列
     *
     * @param db
     * @param entry
     * @param column_and_columnTypes
     */
    public void alterTable(SQLiteDatabase db, Class<?> entry, String... column_and_columnTypes) {
        // Adds columns with ALTER TABLE inside one transaction, each argument being a column name
        // plus its type. Blank entries are skipped; if any statement throws, the transaction ends
        // without success and no column is kept. Calls with only db and entry pick the
        // two-argument overload, not this one, since Java prefers a fixed-arity match.
        Log.d("BUG", "addColumnToTable");

        String table = entry.getSimpleName();
        if (StringUl.isNullorEmpty(table) || column_and_columnTypes == null)
            return;
        db.beginTransaction();
        try {
            for (String column : column_and_columnTypes) {
                if (StringUl.isNullorEmpty(column))
                    continue;
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s;", table, column));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新表结构：删除原表并按新结构重建，再从临时表拷贝新列与旧列交集的数据
     *
     * @param db
     * @param entry
     */
    public void alterTable(SQLiteDatabase db, Class<?> entry, String[][] columns, String sql) throws Exception {
        // Precondition: temptable already holds the old rows, and columns has at least one valid
        // pair, otherwise substring(1) throws on the empty list. Drops the table, recreates it
        // with sql, then copies each pair [new column, old column] back, skipping null, short or
        // blank pairs. Example: pairs {name,name},{age,age} build ",name,age", trimmed to
        // "name,age".
        String table = entry.getSimpleName();
        O2ODB.getDao(entry).executeRaw(String.format("DROP TABLE IF EXISTS `%s`;", table));

        O2ODB.getDao(entry).executeRaw(sql);
        String col1 = "";
        String col2 = "";
        for (String[] colMaping : columns) {
            if (colMaping == null || colMaping.length != 2 || StringUl.isNullorEmpty(colMaping[0]) || StringUl.isNullorEmpty(colMaping[1]))
                continue;
            col1 += "," + colMaping[0];
            col2 += "," + colMaping[1];
        }
        col1 = col1.substring(1);
        col2 = col2.substring(1);
        O2ODB.getDao(entry).executeRaw(String.format("INSERT INTO `%s` (%s) SELECT %s FROM `temptable`;", table, col1, col2));
    }

    /**
     * 更新表
     *
     * @param db
     * @param entry
     * @throws Exception
     */
    public void alterTable(SQLiteDatabase db, Class<?> entry) throws Exception {
        // Looks up the stored CREATE statement under the lowercased simple name. When no table is
        // stored, it only runs ORMLite's create statement for the entity.
        String table = entry.getSimpleName();
        GenericRawResults<String[]> arrRawResults = O2ODB.getDao(entry).queryRaw(
                "select name,sql from sqlite_master where type='table' and name= '" + table.toLowerCase() + "'", new RawRowMapper<String[]>() {
                    @Override
                    public String[] mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        return new String[]{resultColumns[0], resultColumns[1]};
                    }

                });

        String[] arrFirstResult = arrRawResults.getFirstResult();//原始表结构
        arrRawResults.close();

        String tabSql = TableUtils.getCreateTableStatements(connectionSource, entry).get(0);

        if (arrFirstResult != null) {//如果旧表存在
            Vector<String> fromCols = regSqlColumns(table, arrFirstResult[1]);
            // Sorting makes the comparison ignore column order, so only added, removed or renamed
            // columns trigger a rebuild.
            Collections.sort(fromCols);
            Vector<String> toCols = regSqlColumns(table, tabSql);
            Collections.sort(toCols);
            if (fromCols.size() != toCols.size() || !fromCols.toString().equals(toCols.toString())) {
                O2ODB.getDao(entry).executeRaw("DROP TABLE IF EXISTS `temptable`;");
                O2ODB.getDao(entry).executeRaw(String.format("CREATE TABLE `temptable` AS SELECT * FROM `%s`;", table));

                String[][] colsMapping = null;
                if (fromCols != null && fromCols.size() > 0 && toCols != null && toCols.size() > 0) {
                    // Row i matches the i-th old column; rows of old columns missing from the new
                    // table stay null and the rebuild skips them. Example: old age,name and new
                    // name,sex give {null, {name,name}}, so only name is copied.
                    colsMapping = new String[fromCols.size()][2];
                    int i = 0;
                    for (String col : fromCols) {
                        if ((toCols.contains(col) || toCols.contains("`" + col + "`")) && !StringUl.isNullorEmpty(col)) {
                            colsMapping[i] = new String[]{col, col};
                        }
                        ++i;
                    }
                }

                alterTable(db, entry, colsMapping, tabSql);
            }
        } else {
            O2ODB.getDao(entry).executeRaw(tabSql);
        }
    }

    /**
     * 解析数据库字段列
     *
     * @param table
     * @param sql
     * @return
     */
    private Vector<String> regSqlColumns(String table, String sql) {
        // Collects words that start with a lowercase letter, contain only letters and are bounded
        // by a backtick, space or '|'. Uppercase type words such as BIGINT never match, and any
        // token containing the lowercased table name, such as the quoted table name itself, is
        // skipped. Backticks are removed with StringUl.delFaLStr.
        Vector<String> columns = new Vector<>(0);
        Pattern p = Pattern.compile("([`| ][a-z]{1}[a-zA-Z]*[`| ])");
        Matcher m = p.matcher(sql);
        while (m.find()) {
            String col = StringUl.nullToEmpty(m.group()).trim();
            if (col.contains(table.toLowerCase())) {
                continue;
            }
            if (!columns.contains(col)) {
                col = StringUl.delFaLStr(col, "`");
                columns.add(col);
            }
        }
        return columns;
    }

    public Dao<SysSyncInfo, Long> getSysSyncInfoDao() throws SQLException {
        return (Dao<SysSyncInfo, Long>) findDao(SysSyncInfo.class);
    }

    public Dao<SystemSetKey, String> getSystemSetKeyDao() throws SQLException {
        return (Dao<SystemSetKey, String>) findDao(SystemSetKey.class);
    }

    /**
     * Returns the Database Access Object (DAO) for this class
     *
     * @return
     * @throws SQLException
     */
    public <T> Dao<T, ?> findDao(Class<T> entityClass) throws SQLException {
        // The first request for an entity name asks ORMLite for the DAO; later ones reuse it until
        // close.
        if (!mDaoMaps.containsKey(entityClass.getSimpleName())) {
            mDaoMaps.put(entityClass.getSimpleName(), getDao(entityClass));
        }
        return (Dao<T, ?>) (mDaoMaps.get(entityClass.getSimpleName()));
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        mDaoMaps.clear();
        super.close();
    }

    /**
     * 保存数据同步信息
     *
     * @param sysSyncInfo
     * @throws SQLException
     */
    public synchronized void saveOrUpdateSyncInfo(SysSyncInfo sysSyncInfo) throws SQLException {
        Condition condition = new Condition();
        condition.put("syncPrimary", sysSyncInfo.getSyncPrimary());
        // Both paths stamp the current time, so an update also refreshes syncTime.
        sysSyncInfo.setSyncTime(DateTimeUI.getCurrentDateLong());
        // If several rows share the syncPrimary, the first one returned supplies the id to update.
        List<SysSyncInfo> SysSyncInfos = getSysSyncInfoDao().queryForFieldValues(condition.toMap());
        if (SysSyncInfos.size() == 0) {
            // New rows take the current time in ms as id, or one more than the last id when that
            // is not below it. An existing row keeps its id, so update overwrites it.
            lastSyncId = Math.max(lastSyncId + 1, System.currentTimeMillis());
            // Example: lastSyncId 1000 and clock 1000 give 1001; clock 1500 gives 1500.
            sysSyncInfo.setSyncId(lastSyncId);

            getSysSyncInfoDao().create(sysSyncInfo);
        } else {
            sysSyncInfo.setSyncId(SysSyncInfos.get(0).getSyncId());

            getSysSyncInfoDao().update(sysSyncInfo);
        }
    }

    public SystemSetKey findSystemKey(String keyid) {
        SystemSetKey key = null;
        // Never returns null: a missing key or a failed query yields a new SystemSetKey().
        try {
            key = getSystemSetKeyDao().queryForId(keyid);
            if (key == null) {
                key = new SystemSetKey();
            }
        } catch (SQLException e) {
            key = new SystemSetKey();
        }
        return key;
    }
}
