/*
 * Gives table-specific data access a common base. Each subclass supplies its main table and an
 * upsert in update, and the base builds SELECT and DELETE calls against that table. Every
 * statement goes through the inner SyncSQLiteDatabase, which locks on the underlying
 * SQLiteDatabase, so helpers that share that object run their statements one at a time. Callers
 * own the cursors returned by the find and getById methods and must close them; getSetId closes
 * its own.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;

/*
 Base class for classes which works with database
 */
public abstract class DbHelper<Entity> {
	private Context context;
	/**
	 * This field is static, so each helper constructor replaces it with a new DbConfig, and the
	 * most recently built helper's config is the one left here.
	 */
	protected static DbConfig dbConfig;
	public SyncSQLiteDatabase db;
	protected String mainTable = "";

	protected DbHelper(Context context, String mainTable) {
		super();
        dbConfig = new DbConfig(context);
		// getWritableDatabase may run onCreate or onUpgrade at this point, on the thread that
		// constructs the helper.
		db = new SyncSQLiteDatabase(dbConfig.getWritableDatabase());
		this.mainTable = mainTable;
		this.context = context;
	}

	public abstract long update(Entity entity);

	public Cursor findAll() {
		synchronized (db) {
			// Rows come back newest-first by _id. orderBy qualifies _id with the table name so it
			// still resolves if a subclass's select joins other tables.
			return db.rawQuery(getSelectQuery() + " " + orderBy(), null);
		}
	}

	protected synchronized String orderBy() {
		synchronized (db) {
			return "ORDER BY " + mainTable + "._id DESC";
		}
	}

	public synchronized Cursor findAllWhere(String where) {
		synchronized (db) {
			// where is pasted into the SQL as written and is not bound as a parameter. An empty
			// string leaves "WHERE ORDER BY", which SQLite rejects as a syntax error.
			return db.rawQuery(getSelectQuery() + " WHERE " + where + " " + orderBy(), null);
		}
	}

	public synchronized Cursor getById(long id) {
		synchronized (db) {
			// If no row has this id, the cursor is empty rather than null.
			return db.rawQuery(getSelectQuery() + " WHERE " + mainTable + "._id = " + id, null);
		}
	}

	public synchronized int removeAll() {
		synchronized (db) {
			// A null where clause deletes every row, and the return value is the number of rows
			// removed.
			return db.delete(mainTable, null, null);
		}
	}

	public synchronized int removeById(long id) {
		synchronized (db) {
			return db.delete(mainTable, "_id = " + id, null);
		}
	}

	public synchronized int removeWhere(String where) {
		synchronized (db) {
			return db.delete(mainTable, where, null);
		}
	}

	/**
	 * The lock covers only the query. Reading the ids into the set and closing the cursor happen
	 * after it is released.
	 */
	public synchronized HashSet<Long> getSetId() {
		HashSet<Long> result = new HashSet<>();
		Cursor c;
		synchronized (db) {
			c = db.rawQuery("SELECT _id from " + mainTable, null);
		}
		if (c != null) {
			while (c.moveToNext()) {
				result.add(c.getLong(0));
			}
			c.close();
		}
		return result;
	}

	protected String getSelectQuery() {
		return "SELECT * FROM " + mainTable;
	}

	public Context getContext() {
		return context;
	}

	/*
	 * This class is synchronizes all data manipulation within this database using synchronization
	 * on SQLiteDatabase object
	 */
	protected class SyncSQLiteDatabase {
		/**
		 * Every method below locks on this object, not on the wrapper, so two wrappers around the
		 * same connection still exclude each other.
		 */
		private SQLiteDatabase database;

		protected SyncSQLiteDatabase(SQLiteDatabase database) {
			this.database = database;
		}

		public int delete(String table, String whereClause, String[] whereArgs) {
			synchronized (database) {
				return database.delete(table, whereClause, whereArgs);
			}
		}

		public Cursor rawQuery(String sql, String[] selectionArgs) {
			synchronized (database) {
				return database.rawQuery(sql, selectionArgs);
			}
		}

		public long insert(String table, String nullColumnHack, ContentValues values) {
			synchronized (database) {
				return database.insert(table, nullColumnHack, values);
			}
		}

		public long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
			synchronized (database) {
				return database.update(table, values, whereClause, whereArgs);
			}
		}

		public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
			synchronized (database) {
				return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
		}

		public void execSQL(String sql) {
			synchronized (database) {
				database.execSQL(sql);
			}
		}
	}
}
