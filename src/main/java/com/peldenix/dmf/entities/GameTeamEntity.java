/*
 * Holds one team's side of a game: the team id and name, goals and game statistics, and its
 * overall win and loss record. Every count is a plain int and every text field starts as "", so an
 * unfilled side reads as zeros and empty text.
 */
package com.peldenix.dmf.entities;

/**
 * One team of a game box score, also the row of the team_status table (type "home" or "away").
 */
public class GameTeamEntity {

	/**
	 * The class gives _id and gameId getters but no setters, so through this class they read 0.
	 */
	private long _id;
	private long gameId;
	/**
	 * Starts as "" until setType is called with the side.
	 */
	private String type = "";
	private long teamId;
	private String teamName = "";
	/**
	 * Game statistics are plain int counts that read 0 until set.
	 */
	private int goals;
	private int faceoff;
	private int hits;
	/**
	 * Overall record counts are set one by one; nothing here keeps them consistent with points.
	 */
	private int overallRecordLosses;
	private int overallRecordOvertimeLosses;
	private int overallRecordWins;
	private int penaltyInfractionMinutes;
	private int points;
	/**
	 * An int that reads 0 until set.
	 */
	private int totalShots;

	public long get_id() {
		return _id;
	}

	public long getGameId() {
		return gameId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getGoals() {
		return goals;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public int getFaceoff() {
		return faceoff;
	}

	public void setFaceoff(int faceoff) {
		this.faceoff = faceoff;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getOverallRecordLosses() {
		return overallRecordLosses;
	}

	public void setOverallRecordLosses(int overallRecordLosses) {
		this.overallRecordLosses = overallRecordLosses;
	}

	public int getOverallRecordOvertimeLosses() {
		return overallRecordOvertimeLosses;
	}

	public void setOverallRecordOvertimeLosses(int overallRecordOvertimeLosses) {
		this.overallRecordOvertimeLosses = overallRecordOvertimeLosses;
	}

	public int getOverallRecordWins() {
		return overallRecordWins;
	}

	public void setOverallRecordWins(int overallRecordWins) {
		this.overallRecordWins = overallRecordWins;
	}

	public int getPenaltyInfractionMinutes() {
		return penaltyInfractionMinutes;
	}

	public void setPenaltyInfractionMinutes(int penaltyInfractionMinutes) {
		this.penaltyInfractionMinutes = penaltyInfractionMinutes;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getTotalShots() {
		return totalShots;
	}

	public void setTotalShots(int totalShots) {
		this.totalShots = totalShots;
	}
}
