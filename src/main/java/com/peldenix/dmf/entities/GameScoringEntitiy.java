/*
 * Holds one goal of a game: its period, team, time and the names of the scorer and up to two
 * assistors.
 */
package com.peldenix.dmf.entities;

/**
 * One goal of a game's box score.
 */
public class GameScoringEntitiy {

	/**
	 * Period and elapsed time are kept as text, not parsed, so sorting goals by time would need
	 * parsing first.
	 */
	private String period = "";
	/**
	 * The team id is a long that stays 0 until set.
	 */
	private long teamId;
	private String elapsedTime = "";
	private String lastNameScorer = "";
	/**
	 * Both assistor names start as "", so an unassisted goal or one with a single assist keeps ""
	 * rather than null in the empty slots.
	 */
	private String lastNameAssistor = "";
	private String lastNameAssistor2 = "";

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

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getLastNameScorer() {
		return lastNameScorer;
	}

	public void setLastNameScorer(String lastNameScorer) {
		this.lastNameScorer = lastNameScorer;
	}

	public String getLastNameAssistor() {
		return lastNameAssistor;
	}

	public void setLastNameAssistor(String lastNameAssistor) {
		this.lastNameAssistor = lastNameAssistor;
	}

	public String getLastNameAssistor2() {
		return lastNameAssistor2;
	}

	public void setLastNameAssistor2(String lastNameAssistor2) {
		this.lastNameAssistor2 = lastNameAssistor2;
	}
}
