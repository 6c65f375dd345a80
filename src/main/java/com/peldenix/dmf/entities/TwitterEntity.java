/*
 * Holds two strings, story text and subtitle, both starting empty; unlike the other entities it
 * does not extend ListViewInterface.
 */
package com.peldenix.dmf.entities;

public class TwitterEntity {
	
	private	String	storyText = "";
	private	String	subtitle = "";
	
	public String getStoryText() {
		return storyText;
	}
	public void setStoryText(String storyText) {
		this.storyText = storyText;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	
}
