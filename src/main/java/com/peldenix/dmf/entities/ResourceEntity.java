package com.peldenix.dmf.entities;

/**
 * Row of the resources table: server id, remote url and path relative to the app files folder.
 */
public class ResourceEntity {

	private long _id;
	private String url;
	/**
	 * url and path start null. path is relative, so join it with the app files folder before
	 * opening.
	 */
	private String path;

	public long get_id() {
		return _id;
	}

	/**
	 * The setters return this, so a row can be built in one chain, for example new
	 * ResourceEntity().set_id(1).setUrl(u).setPath(p).
	 */
	public ResourceEntity set_id(long _id) {
		this._id = _id;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public ResourceEntity setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getPath() {
		return path;
	}

	public ResourceEntity setPath(String path) {
		this.path = path;
		return this;
	}

	@Override
	public String toString() {
		return "ResourceEntity [_id=" + _id + ", url=" + url + ", path=" + path + "]";
	}
}
