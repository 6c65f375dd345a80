/*
 * Mutable holder for a Fantasy Five player: name, position name and code, jersey number, photo url
 * and photo path, and seven int statistics. FFGameJSONDeserialization fills it and sets assists to
 * -1 before reading any stats. Fields are not checked, so strings may be null, including both
 * photo fields for a player without a photo.
 */
package com.peldenix.dmf.entities;

/**
 * A player offered in the Fantasy Five game; statsAssists below 0 means no statistics.
 */
public class FFPlayerEntity {

	private String firstName;
	private String lastName;
	private String position;
	private String positionCode;
	/**
	 * Set by the deserializer to playersData/ followed by IO.getFileName of photoUrl, or to null
	 * when there is no url.
	 */
	private String photoPath;
	private String photoUrl;
	/**
	 * 0 when the feed has no number, since optInt defaults to 0.
	 */
	private int number;
	private int statsGoals;
	/**
	 * The only stat with a marker value: the others default to 0, so a real 0 for goals can only
	 * be told from missing stats by checking this field.
	 */
	private int statsAssists;
	private int statsPim;
	/**
	 * Negative values are stored as given; only a negative assists value marks missing stats.
	 */
	private int statsPlusMinus;
	private int statsHits;
	private int statsBlocked;
	/**
	 * Stored as sent; nothing here sums the other stats into it.
	 */
	private int statsTotal;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getStatsGoals() {
		return statsGoals;
	}

	public void setStatsGoals(int statsGoals) {
		this.statsGoals = statsGoals;
	}

	public int getStatsAssists() {
		return statsAssists;
	}

	public void setStatsAssists(int statsAssists) {
		this.statsAssists = statsAssists;
	}

	public int getStatsPim() {
		return statsPim;
	}

	public void setStatsPim(int statsPim) {
		this.statsPim = statsPim;
	}

	public int getStatsPlusMinus() {
		return statsPlusMinus;
	}

	public void setStatsPlusMinus(int statsPlusMinus) {
		this.statsPlusMinus = statsPlusMinus;
	}

	public int getStatsHits() {
		return statsHits;
	}

	public void setStatsHits(int statsHits) {
		this.statsHits = statsHits;
	}

	public int getStatsBlocked() {
		return statsBlocked;
	}

	public void setStatsBlocked(int statsBlocked) {
		this.statsBlocked = statsBlocked;
	}

	public int getStatsTotal() {
		return statsTotal;
	}

	public void setStatsTotal(int statsTotal) {
		this.statsTotal = statsTotal;
	}
}
