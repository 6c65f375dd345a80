/*
 * Stores event entities in the events table as an insert-or-update keyed on the entity's own id. A
 * single instance is created lazily and reused, and it holds the context from the first call.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.EventEntity;

public class EventsDbHelper extends DbHelper<EventEntity> {
	private static EventsDbHelper instance;

	private EventsDbHelper(Context context) {
		super(context, DbConfig.EVENTS_TABLE);
	}

	/**
	 * This is not synchronized. Two threads making the first call at once could each build an
	 * instance, and only the last one assigned is kept.
	 */
	public static EventsDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new EventsDbHelper(context);
		}
		return instance;
	}

	@Override
	public synchronized long update(EventEntity event) {
		ContentValues values = getValuesFrom(event);
		long id;
		String whereClause = "_id = " + event.getId();
		// The existence check and the write that follows run as separate locked calls, not in one
		// transaction.
		Cursor check = db.query(mainTable, null, whereClause, null, null, null, null);
		if (check.getCount() == 0) {
			check.close();
			// insert returns the new row id, or -1 if the insert fails. Because _id is included in
			// the values, a successful insert returns the event's own id.
			id = db.insert(mainTable, null, values);
		} else {
			check.close();
			db.update(mainTable, values, whereClause, null);
			// update's row count is ignored. The caller gets the event id whether or not any row
			// actually changed.
			id = event.getId();
		}
		return id;
	}

	private static ContentValues getValuesFrom(EventEntity event) {
		ContentValues values = new ContentValues();
		values.put("_id", event.getId());
		values.put("day", event.getDay());
		values.put("month", event.getMonth());
		values.put("year", event.getYear());
		values.put("time", event.getTime());
		values.put("name", event.getName());
		values.put("description", event.getDescription());
		values.put("email", event.getEmail());
		values.put("advertisement_url", event.getAdvertisementUrl());
		values.put("advertisement_path", event.getAdvertisementPath());
		values.put("facility", event.getFacility());
		values.put("formatted_date", event.getFormattedDate());
		values.put("link", event.getLink());
		values.put("location", event.getLocation());
		values.put("phone", event.getPhone());
		values.put("visible", event.getVisible());
		return values;
	}

}
