/*
 * Holds one player's detail: name, photo url and local path pairs, team position, season totals
 * and a nested set of bio values and tables. All text fields start as null, and the nested detail
 * starts as an empty values object.
 */
package com.peldenix.dmf.entities;

/**
 * Player detail as read from the per-player stats feed.
 */
public class PlayerDetailEntity {

	/**
	 * An int id that reads 0 until set.
	 */
	private int playerId;
	/**
	 * Text fields have no default, so they read null until a setter runs.
	 */
	private String firstName;
	private String lastName;
	/**
	 * The type has a setter but no getter in this class.
	 */
	private String type;
	private String link;
	private String photoUrl;
	/**
	 * Each photo has a remote url and a separate path field, for the small and the large image
	 * alike.
	 */
	private String photoPath;
	private String largePhotoUrl;
	private String largePhotoPath;
	/**
	 * The season totals are write-only here: each has a setter but no getter, and each reads 0
	 * until set.
	 */
	private int assists;
	private int gamesPlayed;
	private int goals;
	private int points;
	private int number;
	/**
	 * Position and position code are kept as two separate strings; nothing here keeps them
	 * consistent.
	 */
	private String position;
	private String positionCode;
	/**
	 * Starts as an empty values object, so getDetail is non-null until setDetail is given null.
	 */
	private PlayerDetailValuesEntity detail = new PlayerDetailValuesEntity();

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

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

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getLargePhotoUrl() {
		return largePhotoUrl;
	}

	public void setLargePhotoUrl(String largePhotoUrl) {
		this.largePhotoUrl = largePhotoUrl;
	}

	public String getLargePhotoPath() {
		return largePhotoPath;
	}

	public void setLargePhotoPath(String largePhotoPath) {
		this.largePhotoPath = largePhotoPath;
	}

	public void setAssists(int assists) {
		this.assists = assists;
	}

	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setNumber(int number) {
		this.number = number;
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

	public PlayerDetailValuesEntity getDetail() {
		return detail;
	}

	public void setDetail(PlayerDetailValuesEntity detail) {
		this.detail = detail;
	}
}
