/*
 * Maps the current cursor row to an EventEntity by column name. It reads the id, name, date parts,
 * time, and the descriptive, contact and advertisement columns. It fills the same fields as
 * CalendarEventBuilder.buildEventEntity. A CursorIndexOutOfBoundsException is caught and printed,
 * and the partly filled entity is returned instead of null.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.EventEntity;

public class EventBuilder {
	/**
	 * The caller must move the cursor onto a row first; this method reads only the current row and
	 * neither advances nor closes the cursor.
	 */
	public static EventEntity build(Cursor cursor) 
	{
		EventEntity 	calendarEvent = new EventEntity();
		try{
		calendarEvent.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		calendarEvent.setName(cursor.getString(cursor.getColumnIndex("name")));
		calendarEvent.setDay(cursor.getInt(cursor.getColumnIndex("day")));
		calendarEvent.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
		calendarEvent.setYear(cursor.getInt(cursor.getColumnIndex("year")));
		calendarEvent.setTime(cursor.getString(cursor.getColumnIndex("time")));
		calendarEvent.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		calendarEvent.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		calendarEvent.setAdvertisementUrl(cursor.getString(cursor.getColumnIndex("advertisement_url")));
		calendarEvent.setAdvertisementPath(cursor.getString(cursor.getColumnIndex("advertisement_path")));
		calendarEvent.setFacility(cursor.getString(cursor.getColumnIndex("facility")));
		calendarEvent.setFormattedDate(cursor.getString(cursor.getColumnIndex("formatted_date")));
		calendarEvent.setLink(cursor.getString(cursor.getColumnIndex("link")));
		calendarEvent.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		calendarEvent.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		// The visible flag is kept as the raw column string; no conversion to boolean happens
		// here.
		calendarEvent.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
		
		} catch (CursorIndexOutOfBoundsException e){ e.printStackTrace(); }
		return calendarEvent;
	}
}
