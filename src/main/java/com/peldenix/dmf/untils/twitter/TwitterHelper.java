/*
 * Keeps one Twitter client per process and seeds it from the token and secret saved in the private
 * "twitter-session" preferences, so a saved session survives restarts. getInstance builds the
 * helper on first use, and isLoged reports whether a token is held. login obtains a token on a new
 * thread, applies it to the client, saves it and then messages the caller's handler. logout clears
 * the token from the client and from the preferences. share posts on a new thread with whatever
 * token the client holds at that moment, and any failure goes only to the log.
 */
package com.peldenix.dmf.untils.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Singleton around the Twitter client that restores the saved access token; log-in and posting
 * run off the UI thread.
 */
public class TwitterHelper {

	private static final String KEY = "twitter-session";
	private static final String TOKEN = "access_token";
	private static final String SECRET = "access_secret";

	private static TwitterHelper instance = null;
	private Twitter mTwitter;
	private AccessToken mAccessToken = null;
	private Context mContext;

	private TwitterHelper(Context context) {
		// Only the application context is kept, so the singleton does not hold on to the context
		// passed in.
		mContext = context.getApplicationContext();
		mTwitter = new TwitterFactory().getInstance();
		SharedPreferences saved = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// A token is restored only when the token key exists; otherwise mAccessToken stays null
		// and isLoged reports false until login succeeds.
		if (saved.contains(TOKEN)) {
			mAccessToken = new AccessToken(saved.getString(TOKEN, null), saved.getString(SECRET, null));
			mTwitter.setOAuthAccessToken(mAccessToken);
		}
	}

	public static TwitterHelper getInstance(Context context) {
		// The context matters only on the first call; later calls return the existing instance
		// whatever context they pass.
		if (instance == null)
			instance = new TwitterHelper(context);

		return instance;
	}

	public boolean isLoged() {
		// Logged-in means a token is held: the constructor sets it from preferences, login sets it
		// on success, and logout clears it.
		return mAccessToken != null;
	}

	/**
	 * Saves the token and notifies handlerLogin once the user has authorised the app; a failed
	 * log-in is only logged.
	 */
	public void login(Activity activity, final Handler handlerLogin) {
		new Thread() {
			public void run() {
				try {
					// This runs on the new thread because the call goes over the network.
					AccessToken accessToken = mTwitter.getOAuthAccessToken();
					mTwitter.setOAuthAccessToken(accessToken);
					// commit() writes synchronously, so the token and secret are on disk before
					// the field is set and the handler is told.
					mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
							.putString(TOKEN, accessToken.getToken())
							.putString(SECRET, accessToken.getTokenSecret()).commit();
					// The field is set only after saving, so isLoged turns true only once the
					// token is stored.
					mAccessToken = accessToken;
					// An empty Message is enough, because the handler only learns that log-in
					// succeeded; it delivers on its own looper's thread.
					handlerLogin.sendMessage(new Message());
				} catch (TwitterException e) {
					// On failure the handler gets no message, and the field and stored token keep
					// their earlier values.
					Log.e("Twitter", "Login failed: " + e.getMessage());
				}
			}
		}.start();
	}

	public void logout() {
		mAccessToken = null;
		mTwitter.setOAuthAccessToken(null);
		// clear() removes every key in the session preferences, the secret as well as the token.
		mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Posts the "message" entry of parameters as a status.
	 */
	public void share(final Bundle parameters) {
		new Thread() {
			public void run() {
				try {
					// The call runs off the UI thread because it is a network request; the posted
					// text is the bundle's "message" entry.
					mTwitter.updateStatus(parameters.getString("message"));
				} catch (TwitterException e) {
					Log.e("Twitter", "Share failed: " + e.getMessage());
				}
			}
		}.start();
	}
}
