/*
 * Holds one alert's badge count, its type code with display text, a headline and body text.
 */
package com.peldenix.dmf.entities;

/**
 * One push alert; alertType is one of the AlertJSONDeserialization codes.
 */
public class AlertEntity {

	private int badge;
	/**
	 * The text fields start as empty strings, so their getters return "" rather than null unless a
	 * setter is given null.
	 */
	private String alertTypeText = "";
	private int alertType;
	private String headline = "";
	private String text = "";

	public void setBadge(int badge) {
		// badge has no getter and is only stored.
		this.badge = badge;
	}

	public String getAlertTypeText() {
		return alertTypeText;
	}

	public void setAlertTypeText(String alertTypeText) {
		this.alertTypeText = alertTypeText;
	}

	public int getAlertType() {
		return alertType;
	}

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
