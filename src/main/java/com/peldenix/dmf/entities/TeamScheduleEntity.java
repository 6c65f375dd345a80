/*
 * Holds one scheduled game as seen from one team: the date split into day, month and year, status
 * and time text, venue, broadcast and ticket text, and two parallel sets of team id, name,
 * nickname and score. Every setter stores its argument unchanged and no method derives a value, so
 * callers do any formatting of the date, the result or the time. The text fields start as empty
 * strings rather than null.
 */
package com.peldenix.dmf.entities;

/**
 * Row of the team_schedule table; header rows of the lists carry id -1.
 */
public class TeamScheduleEntity {

	/**
	 * Initialised to 0. Marking a header row with -1 is up to whoever builds that row through
	 * setId.
	 */
	private long id = 0;
	/**
	 * The date is stored as three plain ints, not as a date object. No range is checked, so the
	 * meaning of month (for example whether it starts at 0 or 1) is whatever the code that fills
	 * it used.
	 */
	private int day;
	private int month;
	private int year;
	/**
	 * This is kept apart from id, and nothing in this class links the two values.
	 */
	private long gameId;
	/**
	 * The two status fields are stored side by side. This class never derives one from the other.
	 */
	private String gameStatus = "";
	private String gameStatusStr = "";
	private String gameTime = "";
	private String homeAway = "";
	private String arena = "";
	private String radio = "";
	private String tv = "";
	/**
	 * The team fields and the opposingTeam fields are parallel sets for the two sides of the game.
	 * The scores default to 0, so an unplayed game and a 0-0 result look the same here.
	 */
	private int teamId;
	private String teamName = "";
	private String teamNickName = "";
	private int teamScore;
	private int opposingTeamId;
	private String opposingTeamName = "";
	private String opposingTeamNickName = "";
	private int opposingTeamScore;
	/**
	 * time and timeZone are separate from gameTime, and this class does not combine or convert
	 * them.
	 */
	private String time = "";
	private String timeZone = "";
	/**
	 * Stored as given. It is not computed from teamScore and opposingTeamScore, so it can disagree
	 * with them if the code that fills it disagrees.
	 */
	private String winLoss = "";
	/**
	 * The ticket fields default to empty strings, so an unset link or number reads as "" rather
	 * than null.
	 */
	private String primaryTicketURL = "";
	private String ticketPhoneNumber = "";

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

	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}

	public String getGameStatusStr() {
		return gameStatusStr;
	}

	public void setGameStatusStr(String gameStatusStr) {
		this.gameStatusStr = gameStatusStr;
	}

	public String getGameTime() {
		return gameTime;
	}

	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}

	public String getHomeAway() {
		return homeAway;
	}

	public void setHomeAway(String homeAway) {
		this.homeAway = homeAway;
	}

	public String getArena() {
		return arena;
	}

	public void setArena(String arena) {
		this.arena = arena;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamNickName() {
		return teamNickName;
	}

	public void setTeamNickName(String teamNickName) {
		this.teamNickName = teamNickName;
	}

	public int getTeamScore() {
		return teamScore;
	}

	public void setTeamScore(int teamScore) {
		this.teamScore = teamScore;
	}

	public int getOpposingTeamId() {
		return opposingTeamId;
	}

	public void setOpposingTeamId(int opposingTeamId) {
		this.opposingTeamId = opposingTeamId;
	}

	public String getOpposingTeamName() {
		return opposingTeamName;
	}

	public void setOpposingTeamName(String opposingTeamName) {
		this.opposingTeamName = opposingTeamName;
	}

	public String getOpposingTeamNickName() {
		return opposingTeamNickName;
	}

	public void setOpposingTeamNickName(String opposingTeamNickName) {
		this.opposingTeamNickName = opposingTeamNickName;
	}

	public int getOpposingTeamScore() {
		return opposingTeamScore;
	}

	public void setOpposingTeamScore(int opposingTeamScore) {
		this.opposingTeamScore = opposingTeamScore;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getWinLoss() {
		return winLoss;
	}

	public void setWinLoss(String winLoss) {
		this.winLoss = winLoss;
	}

	public String getPrimaryTicketURL() {
		return primaryTicketURL;
	}

	public void setPrimaryTicketURL(String primaryTicketURL) {
		this.primaryTicketURL = primaryTicketURL;
	}

	public String getTicketPhoneNumber() {
		return ticketPhoneNumber;
	}

	public void setTicketPhoneNumber(String ticketPhoneNumber) {
		this.ticketPhoneNumber = ticketPhoneNumber;
	}
}
