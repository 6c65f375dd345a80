/*
 * Holds one goalie line of a game: the team it belongs to, the name, time on ice and the save and
 * goals-against counts.
 */
package com.peldenix.dmf.entities;

/**
 * One goalie line of a game's box score.
 */
public class GameGoaliesEntitiy {

	/**
	 * Ties the line to a team by id; it stays 0 until set.
	 */
	private long teamId;
	private String lastName = "";
	/**
	 * Time on ice is kept as text as given, not parsed, and starts as "".
	 */
	private String toi = "";
	/**
	 * Plain int counts that read 0 until set.
	 */
	private int saves;
	private int goalesAgainst;

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getToi() {
		return toi;
	}

	public void setToi(String toi) {
		this.toi = toi;
	}

	public int getSaves() {
		return saves;
	}

	public void setSaves(int saves) {
		this.saves = saves;
	}

	public int getGoalesAgainst() {
		return goalesAgainst;
	}

	public void setGoalesAgainst(int goalesAgainst) {
		this.goalesAgainst = goalesAgainst;
	}
}
