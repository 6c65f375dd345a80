/*
 * Holds one penalty of a game as plain text fields plus a team id, all filled by setters.
 */
package com.peldenix.dmf.entities;

/**
 * One penalty of a game's box score.
 */
public class GamePenaltiesEntity {

	/**
	 * Period and assessed time stay as the text they were set with; nothing here converts them to
	 * numbers or orders them.
	 */
	private String period = "";
	/**
	 * The team id is a long that stays 0 until set.
	 */
	private long teamId;
	private String assessedTime = "";
	/**
	 * Every text field starts as "" rather than null, so a penalty with a missing part can still
	 * be shown.
	 */
	private String lastName = "";
	private String category = "";
	private String description = "";

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getAssessedTime() {
		return assessedTime;
	}

	public void setAssessedTime(String assessedTime) {
		this.assessedTime = assessedTime;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
