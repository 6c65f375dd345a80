package com.peldenix.dmf.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common part of the ice time rows; built directly it is a group header (number 0) whose first
 * name is the header text.
 */
public class IceTimeGenericPlayer {

	/**
	 * These defaults serve the header form: number 0, with empty last name, time on ice and
	 * position unless given.
	 */
	protected int number = 0;
	protected String firstName = "";
	protected String lastName = "";
	protected String position = "";
	protected String toi = "";

	public IceTimeGenericPlayer(String firstName, String position) {
		this.firstName = firstName;
		this.position = position;
	}

	protected IceTimeGenericPlayer(JSONObject json) throws JSONException {
		// number is required, because getInt throws JSONException when it is missing or not
		// numeric. The other fields fall back to an empty string through optString.
		number = json.getInt("number");
		firstName = json.optString("firstName");
		lastName = json.optString("lastName");
		position = json.optString("position");
		toi = json.optString("toi");
	}

	public int getNumber() {
		return number;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPosition() {
		return position;
	}

	public String getTOI() {
		return toi;
	}
}
