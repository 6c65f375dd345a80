/*
 * Holds a player's bio values and extra statistics tables. The bio fields are plain strings that
 * start as null. headers keeps each table title with its list of column strings in insertion
 * order. values maps each title to its rows.
 */
package com.peldenix.dmf.entities;

import android.util.Pair;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bio values of a player and the extra statistics tables (titles with their columns, and rows per title).
 */
public class PlayerDetailValuesEntity {

	/**
	 * Bio fields have no default and read null until set.
	 */
	private String height;
	private String weight;
	private String shoots;
	private String round;
	private String personal;
	private String born;
	private String hometown;
	private String drafted;
	/**
	 * Each pair holds a title and its list of column strings; the ArrayList keeps them in the
	 * order added.
	 */
	private ArrayList<Pair<String, ArrayList<String>>> headers = new ArrayList<Pair<String, ArrayList<String>>>();
	/**
	 * Maps a title to its rows, each row a string to string map; HashMap.get returns null for a
	 * title with no rows.
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> values = new HashMap<String, ArrayList<HashMap<String, String>>>();

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getShoots() {
		return shoots;
	}

	public void setShoots(String shoots) {
		this.shoots = shoots;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getPersonal() {
		return personal;
	}

	public void setPersonal(String personal) {
		this.personal = personal;
	}

	public String getBorn() {
		return born;
	}

	public void setBorn(String born) {
		this.born = born;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getDrafted() {
		return drafted;
	}

	public void setDrafted(String drafted) {
		this.drafted = drafted;
	}

	public ArrayList<Pair<String, ArrayList<String>>> getHeaders() {
		return headers;
	}

	public HashMap<String, ArrayList<HashMap<String, String>>> getValues() {
		return values;
	}
}
