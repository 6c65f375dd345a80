package com.peldenix.dmf.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ice time row of a goalie; its position is "A" so it lists under the GOALIES header.
 */
public class IceTimeGoalie extends IceTimeGenericPlayer {

	private int goalsAgainst;
	private int saves;
	private double savesPercentage;

	public IceTimeGoalie(JSONObject json) throws JSONException {
		super(json);
		// This replaces whatever position the JSON held, which keeps every goalie under the
		// GOALIES header.
		position = "A";
		goalsAgainst = json.optInt("goalsAgainst");
		saves = json.optInt("saves");
		// The JSON key is savePercentage. It reads 0 when missing or not numeric, and missing
		// counts also read 0.
		savesPercentage = json.optDouble("savePercentage", 0);
	}

	public int getGoalsAgainst() {
		return goalsAgainst;
	}

	public int getSaves() {
		return saves;
	}

	public double getSavesPercentage() {
		return savesPercentage;
	}
}
