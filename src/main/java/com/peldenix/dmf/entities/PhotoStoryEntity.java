/*
 * List item for a photo story: a bean with a title thumbnail and a list of PhotographEntity
 * objects. It reports ENTITIES_PHOTO, sorts by timestamp, shows the DateManager-formatted
 * timestamp as its second line, and uses titleThumb as its list thumbnail. Its extra text is a
 * photo count taken from the current list.
 */
package com.peldenix.dmf.entities;

import com.peldenix.dmf.untils.DateManager;

import java.util.ArrayList;

public class PhotoStoryEntity extends ListViewInterface {

	private String type = "";
	private String category = "";
	private String title = "";
	/**
	 * A free-form string kept apart from timestamp; sorting and the second line read only
	 * timestamp.
	 */
	private String updateTime = "";
	private long timestamp = 0;
	private int version;
	private ResourceEntity titleThumb;
	private String photographsl = "";
	
	private String url = "";
	
	/**
	 * Starts as an empty list, so addPhoto works without setPhotos ever being called.
	 */
	private ArrayList<PhotographEntity> photos = new ArrayList<PhotographEntity>();
	private String description = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public PhotoStoryEntity setCategory(String category) {
		this.category = category;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public PhotoStoryEntity setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public PhotoStoryEntity setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
		return this;
	}

	public int getVersion() {
		return version;
	}

	public PhotoStoryEntity setVersion(int version) {
		this.version = version;
		return this;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public ResourceEntity getTitleThumb() {
		return titleThumb;
	}

	public PhotoStoryEntity setTitleThumb(ResourceEntity titleThumb) {
		this.titleThumb = titleThumb;
		return this;
	}

	public ArrayList<PhotographEntity> getPhotos() {
		return photos;
	}

	/**
	 * Stores the given list reference itself, so later addPhoto calls append to the caller's list.
	 * After setPhotos(null), both addPhoto and getExtra throw NullPointerException.
	 */
	public PhotoStoryEntity setPhotos(ArrayList<PhotographEntity> photos) {
		this.photos = photos;
		return this;
	}

	public void addPhoto(PhotographEntity photo) {
		this.photos.add(photo);
	}

	public String getPhotographsl() {
		return photographsl;
	}

	public void setPhotographsl(String photographsl) {
		this.photographsl = photographsl;
	}

	public String getDescription() {
		return description;
	}

	public PhotoStoryEntity setDescription(String description) {
		this.description = description;
		return this;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Leaves out type, updateTime, version, url and description.
		return "PhotoStoryEntity [_id=" + _id + ", category=" + category
				+ ", storyID=" + storyID + ", title=" + title + ", index="
				+ index + ", timestamp=" + timestamp + ", titleThumb="
				+ titleThumb + ", photos=" + photos + ", photographsl=" + photographsl + "]";
	}
	
	@Override
	public int getEntitiesType() {
		return ENTITIES_PHOTO;
	}
	
	@Override
	public String getSecondLine() {
		return DateManager.timestampToScreen(timestamp);
	}
	
	@Override
	public String getExtra() {
		// Counts the list at call time. For example, three photos give "3 PHOTOS" and an empty
		// list gives "0 PHOTOS".
		return getPhotos().size() + " PHOTOS";
	}
	
	@Override
	public ResourceEntity getThumbResource() {
		// Satisfies the base-class thumbnail hook with the title thumbnail; this class has no
		// separate thumbResource field.
		return getTitleThumb();
	}
	
	@Override
	public long getSortValue() {
		return timestamp;
	}

}
