package com.peldenix.dmf.entities;

/**
 * Date and kind ("team_schedule" or "event") of one calendar row.
 */
public class CalendarEventEntity {

	private long id;
	private int day;
	private int month;
	private int year;
	private String type = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
