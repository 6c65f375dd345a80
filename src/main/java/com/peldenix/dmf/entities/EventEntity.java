/*
 * Mutable holder for one arena event row. The date is split into day, month and year ints,
 * alongside time, name, description, contact details, an advertisement url with its path, and
 * display fields. Every field has a plain getter and setter with no checks, so strings may be null
 * and the date parts stay 0 until set.
 */
package com.peldenix.dmf.entities;

/**
 * Row of the events table (arena events); header rows of the lists carry id -1.
 */
public class EventEntity {

	private long id;
	/**
	 * day, month and year are separate ints with no range check, so values that form no real date
	 * are stored as given.
	 */
	private int day;
	private int month;
	private int year;
	private String time;
	private String name;
	private String description;
	private String email;
	private String advertisementUrl;
	/**
	 * Paired with advertisementUrl; neither setter derives one from the other.
	 */
	private String advertisementPath;
	private String facility;
	/**
	 * Stored as given; nothing here derives it from day, month and year, so the two can disagree.
	 */
	private String formattedDate;
	private String link;
	private String location;
	private String phone;
	/**
	 * A string, not a boolean; any text is accepted and no meaning is applied here.
	 */
	private String visible;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAdvertisementUrl() {
		return advertisementUrl;
	}

	public void setAdvertisementUrl(String advertisementUrl) {
		this.advertisementUrl = advertisementUrl;
	}

	public String getAdvertisementPath() {
		return advertisementPath;
	}

	public void setAdvertisementPath(String advertisementPath) {
		this.advertisementPath = advertisementPath;
	}

	public String getFacility() {
		return facility;
	}

	public void setFacility(String facility) {
		this.facility = facility;
	}

	public String getFormattedDate() {
		return formattedDate;
	}

	public void setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
}
