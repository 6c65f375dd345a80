/*
 * Turns the current row of an Android database Cursor into one of three calendar objects. Each
 * method creates an empty entity, copies columns looked up by name, and returns that entity. If
 * the cursor is not on a row, the resulting CursorIndexOutOfBoundsException is caught and printed,
 * and the fields not yet read keep their defaults. The caller must position the cursor first; none
 * of these methods moves or closes it.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.peldenix.dmf.entities.CalendarEventEntity;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.TeamScheduleEntity;

public class CalendarEventBuilder {
	
	/**
	 * Expects the team-schedule column set. The column names mix snake_case and camelCase
	 * (gameStatus_str, primaryTicketURL, ticketPhoneNumber), so each string must match the table
	 * exactly.
	 */
	public static TeamScheduleEntity buildTeamSchedule(Cursor cursor) 
	{
		TeamScheduleEntity 	calendarEvent = new TeamScheduleEntity();
		try{
		calendarEvent.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		calendarEvent.setDay(cursor.getInt(cursor.getColumnIndex("day")));
		calendarEvent.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
		calendarEvent.setYear(cursor.getInt(cursor.getColumnIndex("year")));
		
		calendarEvent.setGameId(cursor.getLong(cursor.getColumnIndex("game_id")));
		calendarEvent.setGameStatus(cursor.getString(cursor.getColumnIndex("game_status")));
		calendarEvent.setGameStatusStr(cursor.getString(cursor.getColumnIndex("gameStatus_str")));
		calendarEvent.setGameTime(cursor.getString(cursor.getColumnIndex("game_time")));
		calendarEvent.setHomeAway(cursor.getString(cursor.getColumnIndex("home_away")));
		calendarEvent.setArena(cursor.getString(cursor.getColumnIndex("arena")));
		calendarEvent.setRadio(cursor.getString(cursor.getColumnIndex("radio")));
		calendarEvent.setTv(cursor.getString(cursor.getColumnIndex("tv")));
		
		calendarEvent.setTeamId(cursor.getInt(cursor.getColumnIndex("team_id")));
		calendarEvent.setTeamName(cursor.getString(cursor.getColumnIndex("team_name")));
		calendarEvent.setTeamNickName(cursor.getString(cursor.getColumnIndex("team_nick_name")));
		calendarEvent.setTeamScore(cursor.getInt(cursor.getColumnIndex("team_score")));
		
		calendarEvent.setOpposingTeamId(cursor.getInt(cursor.getColumnIndex("opposing_team_id")));
		calendarEvent.setOpposingTeamName(cursor.getString(cursor.getColumnIndex("opposing_team_name")));
		calendarEvent.setOpposingTeamNickName(cursor.getString(cursor.getColumnIndex("opposing_team_nick_name")));
		calendarEvent.setOpposingTeamScore(cursor.getInt(cursor.getColumnIndex("opposing_team_score")));
		
		calendarEvent.setTime(cursor.getString(cursor.getColumnIndex("time")));
		calendarEvent.setTimeZone(cursor.getString(cursor.getColumnIndex("time_zone")));
		calendarEvent.setWinLoss(cursor.getString(cursor.getColumnIndex("win_loss")));
		
		calendarEvent.setPrimaryTicketURL(cursor.getString(cursor.getColumnIndex("primaryTicketURL")));
		calendarEvent.setTicketPhoneNumber(cursor.getString(cursor.getColumnIndex("ticketPhoneNumber")));
		} catch (CursorIndexOutOfBoundsException c) { Log.e("CalendarEventBuilder", c.getMessage()); c.printStackTrace(); }
		// Returned even after a caught exception, so the caller always gets an entity, possibly
		// only partly filled, and never null.
		return calendarEvent;
	}
	
	/**
	 * Reads the same columns as EventBuilder.build, in a different order. Unlike
	 * buildTeamSchedule, it only prints the stack trace on failure and writes nothing to Log.
	 */
	public static EventEntity buildEventEntity(Cursor cursor) 
	{
		EventEntity 	calendarEvent = new EventEntity();
		try{
		calendarEvent.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		calendarEvent.setDay(cursor.getInt(cursor.getColumnIndex("day")));
		calendarEvent.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
		calendarEvent.setYear(cursor.getInt(cursor.getColumnIndex("year")));
		calendarEvent.setTime(cursor.getString(cursor.getColumnIndex("time")));
		
		calendarEvent.setName(cursor.getString(cursor.getColumnIndex("name")));
		calendarEvent.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		calendarEvent.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		calendarEvent.setAdvertisementUrl(cursor.getString(cursor.getColumnIndex("advertisement_url")));
		calendarEvent.setAdvertisementPath(cursor.getString(cursor.getColumnIndex("advertisement_path")));
		calendarEvent.setFacility(cursor.getString(cursor.getColumnIndex("facility")));
		calendarEvent.setFormattedDate(cursor.getString(cursor.getColumnIndex("formatted_date")));
		calendarEvent.setLink(cursor.getString(cursor.getColumnIndex("link")));
		calendarEvent.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		calendarEvent.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		calendarEvent.setVisible(cursor.getString(cursor.getColumnIndex("visible")));
		
		} catch (CursorIndexOutOfBoundsException e){ e.printStackTrace(); }
		return calendarEvent;
	}
	
	/**
	 * Reads only the id and the three date parts, then labels the row's kind from the columns the
	 * cursor has. Callers can use this to choose between the two fuller builders.
	 */
	public static CalendarEventEntity buildCalendarEventEntity(Cursor cursor){
		CalendarEventEntity calendarEvent = new CalendarEventEntity();
		try {
			calendarEvent.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			calendarEvent.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			calendarEvent.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			calendarEvent.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			// getColumnIndex returns -1 for a missing column. For example, a schedule cursor with
			// home_away at index 9 gives "team_schedule", and an event cursor without that column
			// gives "event". A home_away column at index 0 would also be labelled "event".
			if (cursor.getColumnIndex("home_away") > 0){ // That means that the type of cursor is Team Schedule
				calendarEvent.setType("team_schedule");
			} else 
				calendarEvent.setType("event");
		} catch (CursorIndexOutOfBoundsException c){ c.printStackTrace(); }
		
		return calendarEvent; 
	}
	
}
