/*
 * Abstract base for list items. It stores the shared id, story id, index and sort head, and
 * subclasses supply the type code, sort value, title, second line, extra text and thumbnail. The
 * ENTITIES_ constants are the codes that getEntitiesType implementations return.
 */
package com.peldenix.dmf.entities;

public abstract class ListViewInterface {
	
	public static final int ENTITIES_HEADER = 0;
	public static final int ENTITIES_NEWS = 1;
	public static final int ENTITIES_VIDEO = 2;
	public static final int ENTITIES_PHOTO = 3;

	protected int _id;
	protected int storyID;
	protected int index;
	
	/**
	 * Starts at zero and changes only through setSortHead; the subclasses shown derive their sort
	 * value from timestamp instead.
	 */
	private long sortHead = 0;

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public int getStoryID() {
		return storyID;
	}

	public void setStoryID(int storyID) {
		this.storyID = storyID;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getSortHead() {
		return sortHead;
	}

	public void setSortHead(long sortHead) {
		this.sortHead = sortHead;
	}

	public abstract int getEntitiesType();
	public abstract long getSortValue();
	public abstract String getTitle();
	public abstract String getSecondLine();
	public abstract String getExtra();
	public abstract ResourceEntity getThumbResource();

}
