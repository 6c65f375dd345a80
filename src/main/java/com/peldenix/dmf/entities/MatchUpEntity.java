/*
 * Holds a preview of the next game: time and description, home or away, broadcast text, items to
 * watch, the opponent, the series history and key match ups. The three nested classes hold the
 * opponent, the history and one player of a match up. Their list fields and the opponent and
 * history objects are created with the entity and have no setters, so callers fill them in place.
 */
package com.peldenix.dmf.entities;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Preview of the next game: time, opponent, what to watch, history and key match ups. Every part
 * starts non-null, so an entity of a failed fetch can still be shown.
 */
public class MatchUpEntity {

	/**
	 * Time, description, home or away, and broadcast fields are text kept as set, starting as "".
	 */
	private String hour = "";
	private String description = "";
	private String homeAway = "";
	private String tv = "";
	private String radio = "";
	/**
	 * Each item to watch is one string; the list is live and filled by adding to it.
	 */
	private ArrayList<String> whatToWatch = new ArrayList<String>();
	/**
	 * Opponent and history objects are never replaced, so a caller that holds one of them sees
	 * later changes.
	 */
	private Opponent opponent = new Opponent();
	private History history = new History();
	/**
	 * Each match up pairs two Player values; the pair is read through its first and second fields.
	 */
	private ArrayList<Pair<Player, Player>> keyMatchUps = new ArrayList<Pair<Player, Player>>();

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHomeAway() {
		return homeAway;
	}

	public void setHomeAway(String homeAway) {
		this.homeAway = homeAway;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public ArrayList<String> getWhatToWatch() {
		return whatToWatch;
	}

	public Opponent getOpponent() {
		return opponent;
	}

	public History getHistory() {
		return history;
	}

	public ArrayList<Pair<Player, Player>> getKeyMatchUps() {
		return keyMatchUps;
	}

	/**
	 * Holds the opponent's team id, nickname and arena; the id is an int that starts at 0.
	 */
	public static class Opponent {

		private int teamId;
		private String nickname = "";
		private String arena = "";

		public int getTeamId() {
			return teamId;
		}

		public void setTeamId(int teamId) {
			this.teamId = teamId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getArena() {
			return arena;
		}

		public void setArena(String arena) {
			this.arena = arena;
		}
	}

	/**
	 * lastMet is in seconds since the epoch.
	 */
	public static class History {

		/**
		 * Starts at 0 until set; to build a java.util.Date, multiply by 1000, for example 90
		 * becomes 90000 ms.
		 */
		private long lastMet;
		/**
		 * Series and notes are text kept as set and start as "".
		 */
		private String seasonSeries = "";
		private String notes = "";

		public long getLastMet() {
			return lastMet;
		}

		public void setLastMet(long lastMet) {
			this.lastMet = lastMet;
		}

		public String getSeasonSeries() {
			return seasonSeries;
		}

		public void setSeasonSeries(String seasonSeries) {
			this.seasonSeries = seasonSeries;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}
	}

	/**
	 * Holds one player shown in a match up.
	 */
	public static class Player {

		private String firstName = "";
		private String lastName = "";
		/**
		 * The jersey number reads 0 until set.
		 */
		private int number;
		/**
		 * The photo url starts as "" rather than null, so an empty string means no photo was
		 * given.
		 */
		private String photoUrl = "";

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

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
	}
}
