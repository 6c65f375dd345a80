/*
 * List item for a news story: a bean holding text fields, a timestamp, a version and two
 * resources. Most setters return this so calls can be chained, but setUrl and setTimestamp return
 * void. For the list it reports ENTITIES_NEWS and uses timestamp both as the sort value and,
 * formatted by DateManager, as the second line.
 */
package com.peldenix.dmf.entities;

import com.peldenix.dmf.untils.DateManager;

public class NewsEntity extends ListViewInterface {
	
	private String type = "";
	private String category = "";
	private String title = "";
	private long timestamp = 0;
	private String subtitle = "";
	private String url = "";
	private int version;
	/**
	 * Unlike the other string fields, which start as empty strings, this one has no default and
	 * stays null until setStoryText is called.
	 */
	private String storyText;
	
	/**
	 * Both resources stay null until set, so getThumbResource can return null for a story built
	 * without a thumbnail.
	 */
	private ResourceEntity thumbResource;
	private ResourceEntity featuredResource;

	public String getType() {
		return type;
	}

	public NewsEntity setType(String type) {
		this.type = type;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public NewsEntity setCategory(String category) {
		this.category = category;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public NewsEntity setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public NewsEntity setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public int getVersion() {
		return version;
	}

	public NewsEntity setVersion(int version) {
		this.version = version;
		return this;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getStoryText() {
		return storyText;
	}

	public NewsEntity setStoryText(String storyText) {
		this.storyText = storyText;
		return this;
	}

	public ResourceEntity getThumbResource() {
		return thumbResource;
	}

	public NewsEntity setThumbResource(ResourceEntity thumbResource) {
		this.thumbResource = thumbResource;
		return this;
	}

	public ResourceEntity getFeaturedResource() {
		return featuredResource;
	}

	public NewsEntity setFeaturedResource(ResourceEntity featuredResource) {
		this.featuredResource = featuredResource;
		return this;
	}

	/**
	 * Leaves out url, version and timestamp, so two entities that differ only in those fields
	 * print the same.
	 */
	@Override
	public String toString() {
		return "NewsEntity [_id=" + _id
				+ ", storyID=" + storyID + ", type=" + type + ", category="
				+ category + ", title=" + title + ", subtitle=" + subtitle
				+ ", index=" + index + ", storyText=" + storyText
				+ ", thumbResource=" + thumbResource + ", featuredResource="
				+ featuredResource + "]";
	}
	
	
	@Override
	public int getEntitiesType() {
		return ENTITIES_NEWS;
	}
	
	@Override
	public String getSecondLine() {
		return	DateManager.timestampToScreen(timestamp); 
	}
	
	@Override
	public String getExtra() {
		// Always an empty string, never null, so callers can show it without a null check.
		return "";
	}
	
	@Override
	public long getSortValue() {
		return timestamp;
	}
	
}
