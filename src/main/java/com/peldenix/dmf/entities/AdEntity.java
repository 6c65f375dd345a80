/*
 * Mutable holder for one ad. It carries an id, a type code, an active flag and a target url, plus
 * banner and full images each with a path, video fields, and a list of slot keys. The keys list is
 * created with the object and grows through addKey. active, bannerImage and fullImage have no
 * getters and appear only in toString.
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One ad of the home screen feed, shown in the slots named by its keys.
 * Type: 1 banner, 2 interstitial, 3 video pre-roll, 4 sponsored section.
 */
public class AdEntity {

	/**
	 * Starts empty and is never null.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private long _id;
	private int type;
	private boolean active;
	private String name;
	private String url;
	private String bannerImage;
	/**
	 * Paired with bannerImage; of the two, only this one has a getter.
	 */
	private String bannerImagePath;
	private String fullImage;
	private String fullImagePath;
	private int videoDuration;
	private String videoLiveUrl;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getBannerImagePath() {
		return bannerImagePath;
	}

	public void setBannerImagePath(String bannerImagePath) {
		this.bannerImagePath = bannerImagePath;
	}

	public void setFullImage(String fullImage) {
		this.fullImage = fullImage;
	}

	public String getFullImagePath() {
		return fullImagePath;
	}

	public void setFullImagePath(String fullImagePath) {
		this.fullImagePath = fullImagePath;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoLiveUrl() {
		return videoLiveUrl;
	}

	public void setVideoLiveUrl(String videoLiveUrl) {
		this.videoLiveUrl = videoLiveUrl;
	}

	public void addKey(String key) {
		// Appends without a duplicate check, so the same key added twice appears twice in getKeys.
		keys.add(key);
	}

	public Collection<String> getKeys() {
		// Returns the live list, so a caller that adds to it changes this ad.
		return keys;
	}

	@Override
	public String toString() {
		// Leaves out bannerImagePath, fullImagePath and videoDuration; keys prints through the
		// list's own toString, e.g. [top, bottom].
		return "AdEntity [_id=" + _id + ", type=" + type + ", active=" + active
				+ ", name=" + name + ", url=" + url + ", bannerImage=" + bannerImage
				+ ", fullImage=" + fullImage + ", videoLiveUrl=" + videoLiveUrl
				+ ", keys=" + keys + "]";
	}
}
