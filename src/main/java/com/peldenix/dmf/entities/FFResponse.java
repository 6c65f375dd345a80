/*
 * Holds the session id, status and exception text of one reply. status starts empty, while
 * sessionid and exception stay null until set, and no field is checked.
 */
package com.peldenix.dmf.entities;

/**
 * Reply of the Fantasy Five user service.
 */
public class FFResponse {

	private String sessionid;
	private String status = "";
	private String exception;

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}
}
