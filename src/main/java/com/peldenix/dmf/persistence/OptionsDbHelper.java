/*
 * Keeps string options in a key/value table. getValue reads a single key. update is an upsert: it
 * inserts when getValue finds nothing, then updates by key in every case. The entity type is Void
 * because this helper maps no entity, so the inherited update(entity) does nothing.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Options DB Helper.
 *
 */
public class OptionsDbHelper extends DbHelper<Void> {

	// singleton
	private static OptionsDbHelper instance;
		
	private OptionsDbHelper(Context context) {
		super(context, DbConfig.OPTIONS_TABLE);
	}
	
	public static OptionsDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new OptionsDbHelper(context);
		}
		return instance;
	}

	/**
	 * Returns null both when the key is missing and when its stored value is null.
	 */
	public String getValue(String key) {
		String result = null;
		Cursor optionCursor = db.rawQuery(
				"SELECT option_value FROM " + mainTable + " WHERE option_key = ?", new String[] { key });
		if ( optionCursor.getCount() <= 0) {
			optionCursor.close();
		} else {
			optionCursor.moveToFirst();			
			result = optionCursor.getString(optionCursor.getColumnIndex("option_value"));			
			optionCursor.close();
		}
		return result;
	}	

	public void update(String key, String newValue) {
		String current = getValue(key);
		ContentValues values = new ContentValues();
		values.put("option_key", key);
		values.put("option_value", newValue);
		if (current == null) {
			// A key whose stored value is null also reads as missing; the insert then fails on
			// the primary key and the update below writes the value.
			db.insert(mainTable, null, values);
		}
		// This runs on both paths, so a freshly inserted row is rewritten with the same values and
		// an existing row gets newValue.
		db.update(mainTable, values,"option_key = ?", new String[] { key });
	}
	
	public void remove(String key) {
		db.delete(mainTable, "option_key = ?", new String[] { key });

	}

	@Override
	protected synchronized String orderBy() {
		// An empty string, so results from this table come back in no particular order.
		return "";
	}

	@Override
	public synchronized long update(Void entity) {
		return 0;
	}
	
}
