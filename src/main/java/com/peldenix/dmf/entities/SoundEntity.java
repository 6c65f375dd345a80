/*
 * Holds one sound: id, url, artist, title, player name, duration, version and a flag.
 */
package com.peldenix.dmf.entities;

/**
 * Row of the sound table; header rows of the list carry id -1.
 */
public class SoundEntity {

	private long id;
	/**
	 * url, artist and title have no default and read null until set.
	 */
	private String url;
	private String artist;
	private String title;
	/**
	 * Unlike the other text fields, player starts as "".
	 */
	private String player = "";
	/**
	 * Duration and version are plain ints that read 0 until set.
	 */
	private int duration;
	private int version;
	/**
	 * A plain boolean flag that is false until set.
	 */
	private boolean heardItAtHC;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isHeardItAtHC() {
		return heardItAtHC;
	}

	public void setHeardItAtHC(boolean heardItAtHC) {
		this.heardItAtHC = heardItAtHC;
	}
}
