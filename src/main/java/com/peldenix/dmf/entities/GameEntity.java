/*
 * Holds the box score of one game as plain state that a parser fills and a screen reads. The two
 * team sides and all text fields start non-null, so a partly filled game can still be read. The
 * four row lists have getters but no setters, so callers fill them by adding to the returned
 * lists.
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;

/**
 * Box score of one game: both teams, status, scoring, penalties, goalies and officials.
 */
public class GameEntity {

	/**
	 * Both sides start as empty team objects, so getHome and getAway return null only after a
	 * setter is given null.
	 */
	private GameTeamEntity home = new GameTeamEntity();
	private GameTeamEntity away = new GameTeamEntity();
	/**
	 * Status, period, clock and venue are kept as text exactly as set, never parsed; each starts
	 * as "" so string calls on an unfilled game do not throw.
	 */
	private String gameStatus = "";
	private String period = "";
	private String gameTime = "";
	private String date = "";
	private String time = "";
	private String arena = "";
	/**
	 * An int field, so it reads 0 until set.
	 */
	private int attendance;
	/**
	 * Each list is created once with the entity and never replaced, so every caller that holds a
	 * list sees the same rows.
	 */
	private ArrayList<GameScoringEntitiy> scoring = new ArrayList<GameScoringEntitiy>();
	private ArrayList<GamePenaltiesEntity> penalties = new ArrayList<GamePenaltiesEntity>();
	private ArrayList<GameGoaliesEntitiy> goalies = new ArrayList<GameGoaliesEntitiy>();
	private ArrayList<GameOfficialEntity> officials = new ArrayList<GameOfficialEntity>();

	public GameTeamEntity getHome() {
		return home;
	}

	public void setHome(GameTeamEntity home) {
		this.home = home;
	}

	public GameTeamEntity getAway() {
		return away;
	}

	public void setAway(GameTeamEntity away) {
		this.away = away;
	}

	public String getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getGameTime() {
		return gameTime;
	}

	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getArena() {
		return arena;
	}

	public void setArena(String arena) {
		this.arena = arena;
	}

	public int getAttendance() {
		return attendance;
	}

	public void setAttendance(int attendance) {
		this.attendance = attendance;
	}

	/**
	 * Returns the live list rather than a copy; adding or removing here changes the game itself.
	 */
	public ArrayList<GameScoringEntitiy> getScoring() {
		return scoring;
	}

	public ArrayList<GamePenaltiesEntity> getPenalties() {
		return penalties;
	}

	public ArrayList<GameGoaliesEntitiy> getGoalies() {
		return goalies;
	}

	public ArrayList<GameOfficialEntity> getOfficials() {
		return officials;
	}
}
