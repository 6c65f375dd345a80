/*
 * Holds one promotion: category, contact details, link, date text, location, name, offer, version
 * and preview image. Most setters return this, so calls can be chained. All object fields start as
 * null.
 */
package com.peldenix.dmf.entities;

/**
 * Row of the promotions table; category is one of Tickets, Stores, Food, Sponsors.
 */
public class PromotionEntity {

	/**
	 * Text fields and the preview image have no default and read null until set.
	 */
	private long id;
	private String category;
	private String email;
	private String link;
	private String formattedDate;
	private String location;
	private String name;
	private String offerDescription;
	private String phone;
	/**
	 * An int that reads 0 until set.
	 */
	private int version;
	/**
	 * Starts null, so callers check it before reading a url or path.
	 */
	private ResourceEntity previewImage;

	public long getId() {
		return id;
	}

	/**
	 * Returns this for chaining, for example new PromotionEntity().setId(3).setName(n).
	 */
	public PromotionEntity setId(long id) {
		this.id = id;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public PromotionEntity setCategory(String category) {
		this.category = category;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public PromotionEntity setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getLink() {
		return link;
	}

	public PromotionEntity setLink(String link) {
		this.link = link;
		return this;
	}

	public String getFormattedDate() {
		return formattedDate;
	}

	/**
	 * Returns void unlike most setters, so a chain must end before this call; setPhone and
	 * setVersion behave the same.
	 */
	public void setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
	}

	public String getLocation() {
		return location;
	}

	public PromotionEntity setLocation(String location) {
		this.location = location;
		return this;
	}

	public String getName() {
		return name;
	}

	public PromotionEntity setName(String name) {
		this.name = name;
		return this;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public PromotionEntity setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ResourceEntity getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(ResourceEntity previewImage) {
		this.previewImage = previewImage;
	}
}
