/*
 * Keeps one stored data_version per cache_key in the cache_versions table. getCacheVersion reads
 * it, and update(String, long) writes it by trying an update and inserting when no row matched.
 * The inherited orderBy and entity update are empty, because no entity type is used.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * DBHelper for the cached feed versions (cache_versions table).
 */
public class VersioningDbHelper extends DbHelper<Void> {

	private static VersioningDbHelper instance;

	private VersioningDbHelper(Context context) {
		super(context, DbConfig.CACHE_VERSION_TABLE);
	}

	public static VersioningDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new VersioningDbHelper(context);
		}
		return instance;
	}

	/**
	 * Returns -1 when no version is stored for the key.
	 */
	public long getCacheVersion(String key) {
		long result = -1;
		// The key is passed as a bound argument rather than concatenated into the query text.
		Cursor c = db.rawQuery("SELECT data_version FROM " + mainTable + " WHERE cache_key = ?", new String[] { key });
		// Only the first matching row is read. With no row, the result stays -1.
		if (c.moveToFirst()) {
			result = c.getLong(0);
		}
		c.close();
		return result;
	}

	public void update(String key, long version) {
		ContentValues values = new ContentValues();
		values.put("cache_key", key);
		values.put("data_version", version);
		// update returns the number of rows changed. For a new key it returns 0, so the insert
		// creates the row; for a stored key, such as version 5 becoming 6, the row is changed and
		// no insert follows.
		if (db.update(mainTable, values, "cache_key = ?", new String[] { key }) == 0) {
			db.insert(mainTable, null, values);
		}
	}

	@Override
	protected synchronized String orderBy() {
		// There is no ordering clause, because rows are only looked up by key.
		return "";
	}

	@Override
	public synchronized long update(Void entity) {
		// This is a no-op, because versions are written through update(String, long).
		return 0;
	}
}
