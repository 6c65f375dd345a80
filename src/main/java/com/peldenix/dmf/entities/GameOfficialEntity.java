package com.peldenix.dmf.entities;

/**
 * One official of a game; position is REFEREE or LINESMAN.
 */
public class GameOfficialEntity {

	/**
	 * These are the expected values for position. setPosition does not check against them, and
	 * position starts empty.
	 */
	public static final String REFEREE = "Referee";
	public static final String LINESMAN = "Linesman";

	private String position = "";
	private String name = "";

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
