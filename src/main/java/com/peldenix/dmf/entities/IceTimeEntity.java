/*
 * Holds the two teams of a game and the list of events placed on the ice map. Team ids are ints,
 * and names and nicknames start as "".
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;

/**
 * Teams of a game and the events placed on the ice map.
 */
public class IceTimeEntity {

	/**
	 * Team ids are int here and start at 0.
	 */
	private int homeTeamId;
	/**
	 * Full team names have setters but no getters in this class; only the nicknames can be read
	 * back.
	 */
	private String homeTeamName = "";
	private String homeTeamNickname = "";
	private int awayTeamId;
	private String awayTeamName = "";
	private String awayTeamNickname = "";
	/**
	 * The event list is created once and only exposed by getEventList, so events are added to the
	 * returned live list.
	 */
	private ArrayList<IceTimeEventEntity> eventList = new ArrayList<IceTimeEventEntity>();

	public int getHomeTeamId() {
		return homeTeamId;
	}

	public void setHomeTeamId(int homeTeamId) {
		this.homeTeamId = homeTeamId;
	}

	public void setHomeTeamName(String homeTeamName) {
		this.homeTeamName = homeTeamName;
	}

	public String getHomeTeamNickname() {
		return homeTeamNickname;
	}

	public void setHomeTeamNickname(String homeTeamNickname) {
		this.homeTeamNickname = homeTeamNickname;
	}

	public int getAwayTeamId() {
		return awayTeamId;
	}

	public void setAwayTeamId(int awayTeamId) {
		this.awayTeamId = awayTeamId;
	}

	public void setAwayTeamName(String awayTeamName) {
		this.awayTeamName = awayTeamName;
	}

	public String getAwayTeamNickname() {
		return awayTeamNickname;
	}

	public void setAwayTeamNickname(String awayTeamNickname) {
		this.awayTeamNickname = awayTeamNickname;
	}

	public ArrayList<IceTimeEventEntity> getEventList() {
		return eventList;
	}
}
