/*
 * Holds one featured player: name, bio, birthplace and age as text, a thumbnail, a featured image
 * and a list of photo pairs. The text fields start as "", while the two single resources start as
 * null.
 */
package com.peldenix.dmf.entities;

import android.util.Pair;
import java.util.ArrayList;

/**
 * Row of the power_players table: bio, thumbnail, featured image and photo pairs (thumbnail, large).
 */
public class PowerPlayerEntity {

	private long id;
	private String name = "";
	private String bio = "";
	private String birthPlace = "";
	/**
	 * Age is text, not a number, and starts as "".
	 */
	private String age = "";
	/**
	 * Unlike the text fields, both single resources start null, so callers check them before
	 * reading a url or path.
	 */
	private ResourceEntity thumbResource;
	private ResourceEntity featuredResource;
	/**
	 * Each pair holds two resources; the list is only exposed by getPhotos and is filled in place.
	 */
	private ArrayList<Pair<ResourceEntity, ResourceEntity>> photos = new ArrayList<Pair<ResourceEntity, ResourceEntity>>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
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

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Pair<ResourceEntity, ResourceEntity>> getPhotos() {
		return photos;
	}
}
