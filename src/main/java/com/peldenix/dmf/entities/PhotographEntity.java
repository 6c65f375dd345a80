/*
 * Holds one photograph: its ids, description and two image resources. The two resources start as
 * empty objects, so their getters return non-null unless a setter is given null.
 */
package com.peldenix.dmf.entities;

/**
 * One photograph of a photo story, with its thumbnail and full size resources.
 */
public class PhotographEntity {

	private long id;
	/**
	 * The foreign key has a setter but no getter in this class.
	 */
	private int foreignKey;
	/**
	 * The description is null until set.
	 */
	private String description;
	/**
	 * Both image resources start as empty ResourceEntity objects with no url or path.
	 */
	private ResourceEntity thumbnail = new ResourceEntity();
	private ResourceEntity featured = new ResourceEntity();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setForeignKey(int foreignKey) {
		this.foreignKey = foreignKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ResourceEntity getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(ResourceEntity thumbnail) {
		this.thumbnail = thumbnail;
	}

	public ResourceEntity getFeatured() {
		return featured;
	}

	public void setFeatured(ResourceEntity featured) {
		this.featured = featured;
	}
}
