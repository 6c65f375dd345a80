/*
 * List item for a video story: a bean with text fields, a timestamp, a duration and thumbnail,
 * featured and video resources. It reports ENTITIES_VIDEO, sorts by timestamp and shows the
 * DateManager-formatted timestamp as its second line. The duration becomes a minutes:seconds label
 * in getExtra.
 */
package com.peldenix.dmf.entities;

import com.peldenix.dmf.untils.DateManager;

public class VideoEntity extends ListViewInterface {

	
	private String type = "";
	private String category = "";
	private String title = "";
	private String subtitle = "";
	private long timestamp = 0;
	private int version = 0;
	/**
	 * getExtra treats this value as a count of seconds; zero, the default, means no duration label
	 * is shown.
	 */
	private int duration = 0;
	private String storyText = "";
	
	/**
	 * All three resources start null; getThumbResource returns null until setThumbResource is
	 * called.
	 */
	private ResourceEntity thumbResource = null;
	private ResourceEntity featuredResource = null;
	private ResourceEntity videoResource = null;

	public String getType() {
		return type;
	}

	public VideoEntity setType(String type) {
		this.type = type;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public VideoEntity setCategory(String category) {
		this.category = category;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public VideoEntity setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public VideoEntity setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public int getVersion() {
		return version;
	}

	public VideoEntity setVersion(int version) {
		this.version = version;
		return this;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getDuration() {
		return duration;
	}

	public VideoEntity setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public String getStoryText() {
		return storyText;
	}

	public VideoEntity setStoryText(String storyText) {
		this.storyText = storyText;
		return this;
	}

	public ResourceEntity getThumbResource() {
		return thumbResource;
	}

	public VideoEntity setThumbResource(ResourceEntity thumbResource) {
		this.thumbResource = thumbResource;
		return this;
	}

	public ResourceEntity getFeaturedResource() {
		return featuredResource;
	}

	public VideoEntity setFeaturedResource(ResourceEntity featuredResource) {
		this.featuredResource = featuredResource;
		return this;
	}

	public ResourceEntity getVideoResource() {
		return videoResource;
	}

	/**
	 * Returns void, unlike most setters here, so it cannot be chained.
	 */
	public void setVideoResource(ResourceEntity videoResource) {
		this.videoResource = videoResource;
	}

	@Override
	public String toString() {
		return "NewsEntity [_id=" + _id
				+ ", storyID=" + storyID + ", type=" + type + ", category="
				+ category + ", title=" + title + ", subtitle=" + subtitle
				+ ", index=" + index + ", storyText=" + storyText
				+ ", thumbResource=" + thumbResource + ", featuredResource="
				+ featuredResource + ", videoResource=" + videoResource + "]";
	}
	
	@Override
	public int getEntitiesType() {
		return ENTITIES_VIDEO;
	}
	
	@Override
	public String getSecondLine() {
		return DateManager.timestampToScreen(timestamp);
	}
	
	@Override
	public String getExtra() {
		// A zero or negative duration yields an empty string instead of a label like "0:00" or
		// "-1:-05".
		if (duration <= 0)
			return "";
		else
			return	String.format("%d:%02d", duration / 60, duration % 60);
	}
	
	@Override
	public long getSortValue() {
		return timestamp;
	}
}
