/*
 * Holds one wallpaper: its id, description and version, plus two ResourceEntity objects for the
 * small and large images. WallpaperBuilder fills them from the thumb_* and feature_* join columns.
 */
package com.peldenix.dmf.entities;

/**
 * Row of the wallpaper table with its thumbnail and full size resources.
 */
public class WallpaperEntity {

	private long id;
	private String description = "";
	private int version;
	/**
	 * Both resources start as fresh, empty ResourceEntity objects, so the getters return non-null
	 * unless a setter is passed null.
	 */
	private ResourceEntity thumbResource = new ResourceEntity();
	private ResourceEntity featuredResource = new ResourceEntity();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ResourceEntity getThumbResource() {
		return thumbResource;
	}

	public void setThumbResource(ResourceEntity thumbResource) {
		this.thumbResource = thumbResource;
	}

	public ResourceEntity getFeaturedResource() {
		return featuredResource;
	}

	public void setFeaturedResource(ResourceEntity featuredResource) {
		this.featuredResource = featuredResource;
	}
}
