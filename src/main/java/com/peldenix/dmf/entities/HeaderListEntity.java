/*
 * Gives the media lists a header row that sorts by time and has no second line, extra text or
 * thumbnail.
 */
package com.peldenix.dmf.entities;

import java.util.Date;

/**
 * Header row of the media lists; it sorts by its time.
 */
public class HeaderListEntity extends ListViewInterface {

	/**
	 * The title is null until set.
	 */
	private String title;
	/**
	 * Defaults to the moment of construction, so an unset header sorts by when it was created.
	 */
	private Date lastUpdateTime = new Date();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public int getEntitiesType() {
		return ENTITIES_HEADER;
	}

	@Override
	public long getSortValue() {
		// Sorts by milliseconds since the epoch; after setLastUpdateTime(null) this line throws
		// NullPointerException.
		return lastUpdateTime.getTime();
	}

	@Override
	public String getSecondLine() {
		// Header rows have no second line, extra text or thumbnail, so these three return null.
		return null;
	}

	@Override
	public String getExtra() {
		return null;
	}

	@Override
	public ResourceEntity getThumbResource() {
		return null;
	}
}
