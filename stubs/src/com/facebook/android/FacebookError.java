// Stand-in for the old Facebook Android SDK 1.x class com.facebook.android.FacebookError (the SDK
// is not available): an error reported by the Facebook service.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
