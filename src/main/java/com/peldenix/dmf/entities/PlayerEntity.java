/*
 * Holds one player: the id, the names, photo urls and paths, and a type. Bio values, statistics
 * and team assignment are kept as three string maps. The public key arrays name the keys of each
 * map. The maps start empty and can be replaced whole by their setters.
 */
package com.peldenix.dmf.entities;

import java.util.HashMap;

/**
 * Row of the players table; details, statistics and team assignment are key/value maps
 * holding only the keys listed below.
 */
public class PlayerEntity {

	/**
	 * Eight bio keys, used for the playerDetails map.
	 */
	public static final String[] PLAYER_DETAIL_KEYS = { "height", "weight", "shoots", "born",
			"hometown", "drafted", "round", "personal" };
	/**
	 * Twelve statistics keys, used for the playerStatistics map; skater and goalie counts share
	 * one list.
	 */
	public static final String[] STATS_KEYS = { "gamesPlayed", "goals", "assists", "points",
			"plusMinus", "penaltyMinutes", "wins", "losses", "overtimeLosses",
			"goalsAgainstAverage", "savePercentage", "shutouts" };
	/**
	 * Three keys for the teamAssignment map.
	 */
	public static final String[] TEAM_KEYS = { "number", "position", "positionCode" };

	private long id;
	private String firstName;
	private String lastName;
	private String photoUrl;
	private String photoPath;
	private String largePhotoUrl;
	private String largePhotoPath;
	/**
	 * The type is kept as text as set and is null until set.
	 */
	private String type;
	/**
	 * Every value is a string, even for numeric statistics, so callers parse before doing
	 * arithmetic; a key never put returns null from get.
	 */
	private HashMap<String, String> playerDetails = new HashMap<String, String>();
	private HashMap<String, String> playerStatistics = new HashMap<String, String>();
	private HashMap<String, String> teamAssignment = new HashMap<String, String>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HashMap<String, String> getPlayerDetails() {
		return playerDetails;
	}

	/**
	 * Replaces the map object, so a map obtained earlier from the getter no longer belongs to this
	 * player.
	 */
	public void setPlayerDetails(HashMap<String, String> playerDetails) {
		this.playerDetails = playerDetails;
	}

	public HashMap<String, String> getPlayerStatistics() {
		return playerStatistics;
	}

	public void setPlayerStatistics(HashMap<String, String> playerStatistics) {
		this.playerStatistics = playerStatistics;
	}

	public HashMap<String, String> getTeamAssignment() {
		return teamAssignment;
	}

	public void setTeamAssignment(HashMap<String, String> teamAssignment) {
		this.teamAssignment = teamAssignment;
	}
}
