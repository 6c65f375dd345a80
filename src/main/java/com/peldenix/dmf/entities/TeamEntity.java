/*
 * Holds one team's standings line, which TeamsBuilder fills column by column and callers read back
 * through the getters. No method computes or checks anything: each setter stores its argument as
 * given. The text fields start as empty strings rather than null, but logoUrl and logoPath start
 * null. The record is kept as nine separate counts, split into home, road and overall by wins,
 * losses and overtime losses, and nothing here derives one count from the others.
 */
package com.peldenix.dmf.entities;

/**
 * Row of the teams table (standings); header rows of the list carry _id -1.
 */
public class TeamEntity {

	/**
	 * The primary key, read by TeamsBuilder from the BaseColumns._ID column with getInt. It stays
	 * at the int default 0 until set.
	 */
	private int _id;
	private String teamName = "";
	private String nickName = "";
	private String conference = "";
	private String division = "";
	/**
	 * Kept as text exactly as read from the l10 and stk columns; this class never parses or splits
	 * these values.
	 */
	private String l10 = "";
	private String stk = "";
	/**
	 * These numeric standings values stay 0 until TeamsBuilder sets them. Their columns use the
	 * snake-case names of the fields (games_played, goals_against), so 0 cannot be told apart from
	 * "never filled".
	 */
	private int rank;
	private int points;
	private int gamesPlayed;
	private int goals;
	private int goalsAgainst;
	/**
	 * Each of the home, overall and road groups is three independent counts. The entity neither
	 * sums nor cross-checks them, so a caller who shows a record such as 10-5-2 builds it from the
	 * three getters of one group.
	 */
	private int homeRecordLosses;
	private int homeRecordOvertimeLosses;
	private int homeRecordWins;
	private int overallRecordLosses;
	private int overallRecordOvertimeLosses;
	private int overallRecordWins;
	private int roadRecordLosses;
	private int roadRecordOvertimeLosses;
	private int roadRecordWins;
	/**
	 * Unlike the other text fields these start null. TeamsBuilder fills them from the icon_url and
	 * icon_path columns, and getString returns null for a NULL column, so callers check both
	 * before loading a logo.
	 */
	private String logoUrl;
	private String logoPath;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getConference() {
		return conference;
	}

	public void setConference(String conference) {
		this.conference = conference;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getL10() {
		return l10;
	}

	public void setL10(String l10) {
		this.l10 = l10;
	}

	public String getStk() {
		return stk;
	}

	public void setStk(String stk) {
		this.stk = stk;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public int getGoals() {
		return goals;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public int getGoalsAgainst() {
		return goalsAgainst;
	}

	public void setGoalsAgainst(int goalsAgainst) {
		this.goalsAgainst = goalsAgainst;
	}

	public int getHomeRecordLosses() {
		return homeRecordLosses;
	}

	public void setHomeRecordLosses(int homeRecordLosses) {
		this.homeRecordLosses = homeRecordLosses;
	}

	public int getHomeRecordOvertimeLosses() {
		return homeRecordOvertimeLosses;
	}

	public void setHomeRecordOvertimeLosses(int homeRecordOvertimeLosses) {
		this.homeRecordOvertimeLosses = homeRecordOvertimeLosses;
	}

	public int getHomeRecordWins() {
		return homeRecordWins;
	}

	public void setHomeRecordWins(int homeRecordWins) {
		this.homeRecordWins = homeRecordWins;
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

	public int getRoadRecordLosses() {
		return roadRecordLosses;
	}

	public void setRoadRecordLosses(int roadRecordLosses) {
		this.roadRecordLosses = roadRecordLosses;
	}

	public int getRoadRecordOvertimeLosses() {
		return roadRecordOvertimeLosses;
	}

	public void setRoadRecordOvertimeLosses(int roadRecordOvertimeLosses) {
		this.roadRecordOvertimeLosses = roadRecordOvertimeLosses;
	}

	public int getRoadRecordWins() {
		return roadRecordWins;
	}

	public void setRoadRecordWins(int roadRecordWins) {
		this.roadRecordWins = roadRecordWins;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
}
