package com.peldenix.dmf.entities;

/**
 * One play-by-play row; a row without time is a period header.
 * parsableEventId uses the IceTimeBuilder codes (1 goal, 2 shot, 3 penalty, 4 hit, 0 other).
 */
public class PlayByPlayEventEntity {

	private String period = "";
	/**
	 * time alone starts null. A row left without time is a period header, so don't give it a
	 * default.
	 */
	private String time;
	private String description = "";
	/**
	 * teamId is int and 0 until set.
	 */
	private int teamId;
	/**
	 * The default 0 means other, so an event whose code is never set counts as other.
	 */
	private int parsableEventId;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public int getParsableEventId() {
		return parsableEventId;
	}

	public void setParsableEventId(int parsableEventId) {
		this.parsableEventId = parsableEventId;
	}
}
