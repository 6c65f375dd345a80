// Stand-in for the old Facebook Android SDK 1.x class com.facebook.android.Facebook (the SDK and
// the Facebook service are not available). authorize() completes the log-in at once with a local
// token instead of showing Facebook's log-in dialog; the session is only this token.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		setAccessToken("stand-in-token-" + appId);
		// Expiry 0 keeps this token valid until logout; the SDK sets the expiry the service
		// returns.
		setAccessExpires(0);
		listener.onComplete(new Bundle());
	}

	/** Nothing to do: the stand-in log-in never goes through another activity. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Like the SDK: a token that has no expiry (0) or has not expired yet. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
