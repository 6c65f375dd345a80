/*
 * Holds one FAQ's id, title and description; id has a setter but no getter, so it is stored but
 * cannot be read back from this object.
 */
package com.peldenix.dmf.entities;

/**
 * Row of the faq table.
 */
public class FAQEntity {

	private long id;
	private String title;
	private String description;

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
