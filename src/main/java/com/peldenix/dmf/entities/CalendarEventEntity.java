package com.peldenix.dmf.entities;

/**
 * Date and kind ("team_schedule" or "event") of one calendar row.
 */
public class CalendarEventEntity {

	private long id;
	private int day;
	private int month;
	private int year;
	/**
	 * Starts empty rather than null until one of the two kinds is set.
	 */
	private String type = "";

	public void setId(long id) {
		this.id = id;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setType(String type) {
		this.type = type;
	}
}
