/*
 * Turns one alert JSON object into an AlertEntity. The badge count, headline and body text are
 * copied when present. The alertType string is stored as-is and also mapped to a numeric code
 * through the name/code constant pairs below. Each key is read in its own try block, so a
 * malformed value is printed and skipped while the other fields are still filled.
 */
package com.peldenix.dmf.deserialization;

import com.peldenix.dmf.entities.AlertEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertJSONDeserialization {

	/**
	 * Each alert type name is paired with an integer code from 1 to 8. parse matches the incoming
	 * text against these names exactly and case-sensitively.
	 */
	public static final String END_OF_PERIOS_SCORES = "EndOfPeriodScore";
	public static final int END_OF_PERIOS_SCORES_CODE = 3;

	public static final String GAME_ABOUT_TO_START = "GameAboutToStart";
	public static final int GAME_ABOUT_TO_START_CODE = 1;

	public static final String GAME_IN_GAME_SCORES = "GoalInGameScore";
	public static final int GAME_IN_GAME_SCORES_CODE = 2;

	public static final String END_OF_GAME_SCORES = "EndOfGameScore";
	public static final int END_OF_GAME_SCORES_CODE = 4;

	public static final String TEAM_ALERT_NEWS = "TeamAlertNews";
	public static final int TEAM_ALERT_NEWS_CODE = 5;

	public static final String TEAM_ALERT_TICKT_PROMOTION = "TeamAlertTicketPromo";
	public static final int TEAM_ALERT_TICKT_PROMOTION_CODE = 6;

	public static final String TEAM_ALERT_GAME_DAYDISCOUTS = "TeamAlertGameDayDiscounts";
	public static final int TEAM_ALERT_GAME_DAYDISCOUTS_CODE = 7;

	public static final String TEAM_ALERT_FAN_SPECIALS = "TeamAlertFanSpecials";
	public static final int TEAM_ALERT_FAN_SPECIALS_CODE = 8;

	/**
	 * Static and stateless: each call builds a fresh entity. Keys absent from storyObj leave the
	 * matching entity fields at whatever AlertEntity starts with.
	 */
	public static AlertEntity parse(JSONObject storyObj) {
		AlertEntity alert = new AlertEntity();
		// The has() check skips missing keys without an exception. getInt can still throw when the
		// value is present but not numeric; the badge is then left unset.
		if (storyObj.has("badge")) {
			try {
				alert.setBadge(storyObj.getInt("badge"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (storyObj.has("alertType")) {
			try {
				String txt = storyObj.getString("alertType");

				// The raw text is stored before matching. An unrecognised type such as "Foo"
				// therefore keeps its text, but setAlertType is never called for it.
				alert.setAlertTypeText(txt);
				if (txt.equals(GAME_ABOUT_TO_START)) {
					alert.setAlertType(GAME_ABOUT_TO_START_CODE);
				} else if (txt.equals(GAME_IN_GAME_SCORES)) {
					alert.setAlertType(GAME_IN_GAME_SCORES_CODE);
				} else if (txt.equals(END_OF_PERIOS_SCORES)) {
					alert.setAlertType(END_OF_PERIOS_SCORES_CODE);
				} else if (txt.equals(END_OF_GAME_SCORES)) {
					alert.setAlertType(END_OF_GAME_SCORES_CODE);
				} else if (txt.equals(TEAM_ALERT_NEWS)) {
					alert.setAlertType(TEAM_ALERT_NEWS_CODE);
				} else if (txt.equals(TEAM_ALERT_TICKT_PROMOTION)) {
					alert.setAlertType(TEAM_ALERT_TICKT_PROMOTION_CODE);
				} else if (txt.equals(TEAM_ALERT_GAME_DAYDISCOUTS)) {
					alert.setAlertType(TEAM_ALERT_GAME_DAYDISCOUTS_CODE);
				} else if (txt.equals(TEAM_ALERT_FAN_SPECIALS)) {
					alert.setAlertType(TEAM_ALERT_FAN_SPECIALS_CODE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (storyObj.has("headline")) {
			try {
				alert.setHeadline(storyObj.getString("headline"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (storyObj.has("text")) {
			try {
				alert.setText(storyObj.getString("text"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return alert;
	}

}
