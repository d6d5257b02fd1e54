/*
 * Opens the app's SQLite database through OrmLite, holding the SysSyncInfo sync queue and
 * SystemSetKey settings. getHelper keeps one shared instance, which the upgrade code reaches
 * through O2ODB, and DAOs are cached by entity simple name until close. On a version change, each
 * table's stored CREATE statement is compared with the one OrmLite builds now. When the column
 * sets differ, rows are copied to temptable, the table is recreated and the columns both versions
 * share are copied back. saveOrUpdateSyncInfo upserts queue rows by syncPrimary, and findSystemKey
 * never returns null.
 */
package com.pq.andriod.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pq.andriod.common.CrashHandler;
import com.pq.andriod.common.MyApplication;
import com.pq.andriod.db.model.SysSyncInfo;
import com.pq.andriod.db.model.SystemSetKey;
import com.pq.andriod.util.Condition;
import com.pq.andriod.util.DateTimeUI;
import com.pq.andriod.util.StringUl;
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
	private final static String DATABASE_NAME = "anjian.db";
	private final static int DATABASE_VERSION = 2;
	/**
	 * Shared instance from getHelper; the alterTable overloads call getDao on it rather than on
	 * this, so it must be set before an upgrade runs.
	 */
	private static DatabaseHelper O2ODB = null;
	/**
	 * DAO cache keyed by class simple name, filled by findDao and emptied by close.
	 */
	private Map<String, Dao<?, ?>> mDaoMaps = new HashMap<String, Dao<?, ?>>();
	// The last id given to a new sync row, so two rows saved in the same millisecond differ.
	private long lastSyncId;

	/**
	 * 对表名加synchronized 避免同时访问func
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static DatabaseHelper getHelper(Context context) {
		// Being static and synchronized, only one caller can create the instance; the context
		// passed on that first call is the one kept.
		if (O2ODB == null) {
			DatabaseHelper.O2ODB = new DatabaseHelper(context, DATABASE_NAME);
		}
		return DatabaseHelper.O2ODB;
	}

	public DatabaseHelper(Context context){
		this(context, DATABASE_NAME);
	}
	public DatabaseHelper(Context context, String databaseName) {
		// Table settings come from the raw ormlite_config resource; raising DATABASE_VERSION is
		// what makes onUpgrade run.
		super(context, databaseName, null, DATABASE_VERSION,
				R.raw.ormlite_config);
	}

	/**
	 * 数据库已经打开
	 * 
	 * @see SQLiteOpenHelper#onOpen(SQLiteDatabase)
	 */
	public void onOpen(SQLiteDatabase sqLiteDatabase) {
		super.onOpen(sqLiteDatabase);
		Log.d("BUG", "Database is open...");
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists leaves existing tables alone, which lets onUpgrade call this
			// first without harm.
			TableUtils.createTableIfNotExists(connectionSource, SysSyncInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, SystemSetKey.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// A version change keeps queued sync rows and keys: the alterTable calls rebuild a
			// table whose columns changed and copy the columns both versions share.
			onCreate(sqLiteDatabase, connectionSource);
			long currentTime = System.currentTimeMillis();
			alterTable(sqLiteDatabase, SysSyncInfo.class);
			alterTable(sqLiteDatabase, SystemSetKey.class);
		} catch (Exception e) {
			// Upgrade failures are reported rather than thrown, so opening the database goes on.
			CrashHandler.reportException(MyApplication.getInstance(),
					"DatabaseUpgradeException", "此次数据库升级出现异常...", 0, e);
		}
	}

	/**
	 * Adds each non-empty column definition with ALTER TABLE in one transaction; a throw ends it
	 * without setTransactionSuccessful, so no column is kept. For class Foo and note TEXT it runs
	 * ALTER TABLE Foo ADD COLUMN note TEXT;. Null varargs do nothing.
	 */
	public void alterTable(SQLiteDatabase db, Class<?> entry,
			String... columnAndColumnTypes) {
		Log.d("BUG", "addColumnToTable");
		String table = entry.getSimpleName();
		if (!StringUl.isNullorEmpty(table) && columnAndColumnTypes != null) {
			db.beginTransaction();
			try {
				for (String column : columnAndColumnTypes) {
					if (!StringUl.isNullorEmpty(column)) {
						db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s;",
								table, column));
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Expects temptable to hold the old rows. It drops the table, recreates it from sql, then
	 * copies the mapped columns back. Null mapping rows are skipped; if no pair is valid both
	 * lists stay empty and substring(1) throws.
	 */
	public void alterTable(SQLiteDatabase sqLiteDatabase, Class<?> entry,
			String[][] columns, String sql) throws Exception {
		String table = entry.getSimpleName();
		O2ODB.getDao(entry).executeRaw(
				String.format("DROP TABLE IF EXISTS `%s`;", table));
		O2ODB.getDao(entry).executeRaw(sql);
		String col1 = "";
		String col2 = "";
		for (String[] colMaping : columns) {
			if (colMaping != null && colMaping.length == 2
					&& !StringUl.isNullorEmpty(colMaping[0])
					&& !StringUl.isNullorEmpty(colMaping[1])) {
				// Pairs {a,a} and {c,c} build ,a,c on each side, and substring(1) drops the
				// leading comma.
				col1 += "," + colMaping[0];
				col2 += "," + colMaping[1];
			}
		}
		col1 = col1.substring(1);
		col2 = col2.substring(1);
		O2ODB.getDao(entry).executeRaw(
				String.format("INSERT INTO `%s` (%s) SELECT %s FROM `%s`;",
						table, col1, col2, "temptable"));
	}

	public void alterTable(SQLiteDatabase sqLiteDatabase, Class<?> entry)
			throws Exception {
		String table = entry.getSimpleName();
		// Reads the stored CREATE text for the lowercased class name; no row leads to creating the
		// table from the current statement.
		GenericRawResults<String[]> arrRawResults = O2ODB.getDao(entry)
				.queryRaw(
						"select name,sql from sqlite_master where type='table' and name= '"
								+ table.toLowerCase() + "'",
						new RawRowMapper<String[]>() {
							public String[] mapRow(String[] columnNames,
									String[] resultColumns) {
								String[] objArr = new String[] {
										resultColumns[0], resultColumns[1] };
								return objArr;
							}
						});
		String[] arrFirstResult = arrRawResults.getFirstResult();
		arrRawResults.close();
		String tabSql = TableUtils.getCreateTableStatements(connectionSource,
				entry).get(0);
		if (arrFirstResult != null) {
			// Sorting makes the comparison ignore column order, so only added, removed or renamed
			// columns cause a rebuild.
			Vector<String> fromCols = regSqlColumns(table, arrFirstResult[1]);
			Collections.sort(fromCols);
			Vector<String> toCols = regSqlColumns(table, tabSql);
			Collections.sort(toCols);
			if (fromCols.size() != toCols.size()
					|| !fromCols.toString().equals(toCols.toString())) {
				// Any earlier temptable is dropped and a snapshot of the current rows is taken,
				// for the copy back.
				O2ODB.getDao(entry).executeRaw(
						"DROP TABLE IF EXISTS `temptable`;");
				O2ODB.getDao(entry).executeRaw(
						String.format(
								"CREATE TABLE `temptable` AS SELECT * FROM `%s`;",
								table));
				String[][] colsMapping = null;
				if (fromCols != null && fromCols.size() > 0 && toCols != null
						&& toCols.size() > 0) {
					colsMapping = new String[fromCols.size()][2];
					int i = 0;
					// Slot i stays null when old column i is gone from the new table. Old {a,b,c}
					// and new {a,c,d} give [{a,a}, null, {c,c}], so the copy runs INSERT (a,c)
					// SELECT a,c and d is left unset.
					for (String col : fromCols) {
						if ((toCols.contains(col) || toCols.contains("`" + col
								+ "`"))
								&& !StringUl.isNullorEmpty(col)) {
							colsMapping[i] = new String[] { col, col };
						}
						i++;
					}
				}
				alterTable(sqLiteDatabase, entry, colsMapping, tabSql);
			}
		} else {
			O2ODB.getDao(entry).executeRaw(tabSql);
		}
	}

	private Vector<String> regSqlColumns(String table, String sql) {
		Vector<String> columns = new Vector<String>(0);
		// Collects words that start with a lowercase letter and sit between backticks, spaces or
		// the | character, so words starting with a capital are left out. Words containing the
		// lowercased table name are dropped, and each kept word goes through StringUl.delFaLStr
		// with a backtick.
		Pattern p = Pattern.compile("([`| ][a-z]{1}[a-zA-Z]*[`| ])");
		Matcher m = p.matcher(sql);
		while (m.find()) {
			String col = StringUl.nullToEmpty(m.group()).trim();
			if (!col.contains(table.toLowerCase()) && !columns.contains(col)) {
				columns.add(StringUl.delFaLStr(col, "`"));
			}
		}
		return columns;
	}


	@SuppressWarnings("unchecked")
	public Dao<SysSyncInfo, Long> getSysSyncInfoDao() throws SQLException {
		return (Dao<SysSyncInfo, Long>) findDao(SysSyncInfo.class);
	}

	@SuppressWarnings("unchecked")
	public Dao<SystemSetKey, String> getSystemSetKeyDao() throws SQLException {
		return (Dao<SystemSetKey, String>) findDao(SystemSetKey.class);
	}

	@SuppressWarnings("unchecked")
	public <T> Dao<T, ?> findDao(Class<T> entityClass) throws SQLException {
		// The first request for a class asks OrmLite for its DAO; later requests reuse the cached
		// one.
		if (!mDaoMaps.containsKey(entityClass.getSimpleName())) {
			Dao<T, ?> dao = getDao(entityClass);
			mDaoMaps.put(entityClass.getSimpleName(), dao);
		}
		return (Dao<T, ?>) mDaoMaps.get(entityClass.getSimpleName());
	}

	/**
	 * 释放资源
	 */
	public void close() {
		// 清空维护的DAO
		mDaoMaps.clear();
		// Because the cache is emptied before closing, findDao asks OrmLite again for any DAO
		// requested afterwards.
		super.close();
	}

	/**
	 * Upsert keyed by syncPrimary. syncTime is always reset to now, so an updated row moves to the
	 * end of the sync order. A new row gets the current millisecond time as its id, or one more
	 * than the last id given when that is not below it.
	 */
	public synchronized void saveOrUpdateSyncInfo(SysSyncInfo sysSyncInfo)
			throws SQLException {
		// No match on syncPrimary means an insert with a new id; otherwise the first match keeps
		// its id and is overwritten. With lastSyncId 1000 and the clock at 1000, the new id is
		// 1001; with the clock at 1500 it is 1500.
		Condition condition = new Condition();
		condition.put("syncPrimary", sysSyncInfo.getSyncPrimary());
		sysSyncInfo.setSyncTime(DateTimeUI.getCurrentDateLong());
		List<SysSyncInfo> sysSyncInfos = getSysSyncInfoDao()
				.queryForFieldValues(condition.toMap());
		if (sysSyncInfos.size() == 0) {
			lastSyncId = Math.max(lastSyncId + 1, System.currentTimeMillis());
			sysSyncInfo.setSyncId(lastSyncId);
			getSysSyncInfoDao().create(sysSyncInfo);
		} else {
			sysSyncInfo.setSyncId(sysSyncInfos.get(0).getSyncId());
			getSysSyncInfoDao().update(sysSyncInfo);
		}
	}

	public SystemSetKey findSystemKey(String keyid) {
		SystemSetKey systemSetKey;
		try {
			// A missing key and a query error both yield a new empty SystemSetKey, so callers
			// never get null but cannot tell the two apart.
			systemSetKey = getSystemSetKeyDao().queryForId(keyid);
			if (systemSetKey == null) {
				systemSetKey = new SystemSetKey();
			}
		} catch (SQLException e) {
			systemSetKey = new SystemSetKey();
		}
		return systemSetKey;
	}


}
