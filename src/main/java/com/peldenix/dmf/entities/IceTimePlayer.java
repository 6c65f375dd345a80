package com.peldenix.dmf.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ice time row of a skater; the position is "D" for defensemen and "F" for every other skater.
 */
public class IceTimePlayer extends IceTimeGenericPlayer {

	private int goals;
	private int assists;
	private int plusMinus;
	private int shotsOnGoal;
	private int pim;

	public IceTimePlayer(JSONObject json) throws JSONException {
		super(json);
		// Any position other than D, in either case, becomes F. For example "d" gives "D", while
		// "C", "LW" or an empty string give "F".
		position = position.equalsIgnoreCase("D") ? "D" : "F";
		// A missing stat reads as 0 through optInt.
		goals = json.optInt("goals");
		assists = json.optInt("assists");
		plusMinus = json.optInt("plusMinus");
		shotsOnGoal = json.optInt("shotsOnGoal");
		pim = json.optInt("pim");
	}

	public int getGoals() {
		return goals;
	}

	public int getAssists() {
		return assists;
	}

	public int getPlusMinus() {
		return plusMinus;
	}

	public int getShotsOnGoal() {
		return shotsOnGoal;
	}

	public int getPim() {
		return pim;
	}
}
