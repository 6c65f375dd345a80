package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;

import com.peldenix.dmf.entities.FAQEntity;

/**
 * DBHelper for {@link FAQEntity}
 */
public class FAQDbHelper extends DbHelper<FAQEntity> {
	private static FAQDbHelper instance;

	private FAQDbHelper(Context context) {
		super(context, DbConfig.FAQ_TABLE);
	}

	/**
	 * Later calls return the first instance and ignore their context.
	 */
	public static FAQDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FAQDbHelper(context);
		}
		return instance;
	}

	/**
	 * Questions are listed in the order the server sent them.
	 */
	@Override
	protected synchronized String orderBy() {
		// Ascending _id follows insertion order, because update always inserts.
		return "ORDER BY " + mainTable + "._id ASC";
	}

	/**
	 * The _id is left to AUTOINCREMENT, so every call adds a row.
	 */
	@Override
	public synchronized long update(FAQEntity faq) {
		ContentValues values = new ContentValues();
		values.put("title", faq.getTitle());
		values.put("description", faq.getDescription());
		// insert returns the new row id, or -1 when the insert fails.
		return db.insert(mainTable, null, values);
	}
}
