/*
 * Mutable holder in which attempts begins at 0 and changes only through setAttempts. No field is
 * checked, so a null url or dst and any priority value are accepted.
 */
package com.peldenix.dmf.entities;

/**
 * One queued file download: source url, destination path, priority and attempt count.
 */
public class Download {

	private String url;
	private String dst;
	private int priority;
	private int attempts = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}
}
