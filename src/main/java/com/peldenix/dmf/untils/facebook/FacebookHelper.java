/*
 * Wraps the Facebook SDK in one shared instance that holds the login session, logs the user in and
 * out, and posts bundles to the user's feed. The constructor restores any stored session and
 * registers listeners that save the session when authentication succeeds and clear it when logout
 * finishes. share posts at once if the session is valid; otherwise it keeps the bundle, and after
 * a successful login the dialog listener posts it and then messages the handler that was given to
 * login. authorizeCallback hands the login flow's activity result to the SDK.
 */
package com.peldenix.dmf.untils.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookHelper {

	public static final String LINK = "link";
	public static final String PICTURE = "picture";
	public static final String LOCAL_PICTURE = "local_picture";
	public static final String NAME = "name";
	public static final String PLAIN_CONTENT = "description";
	public static final String HTML_CONTENT = "html_formatted";
	public static final String TWITTER_MESSAGE = "twitter_message";
	public static final String ID = "_id";
	public static final String MESSAGE = "message";
	public static final String CAPTION = "caption";
	public static final String PREFERRED_PICTURE_NAME = "preferred_picture_name";

	
	/**
	 * Created by the first getInstance call; the context from that call is kept and used for every
	 * later session save, clear and logout.
	 */
	private static FacebookHelper instance = null;
	private Facebook mFacebook;
	private AsyncFacebookRunner asyncFacebook;
	private Handler mHandler;
	/**
	 * Gets one empty message after a successful login and is then cleared.
	 */
	private Handler mHandlerLogin = null;
	/**
	 * Bundle waiting for a login: share sets it while logged out, and postToFacebook clears it.
	 */
	private Bundle lastParameters = null;
	private Context mContext;

	private FacebookHelper(Context context) {
		mContext = context;
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        mHandler = new Handler();
        asyncFacebook = new AsyncFacebookRunner(mFacebook);
        SessionStore.restore(mFacebook, mContext);
        SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());
	}

	public static FacebookHelper getInstance(Context context) {
		if (instance == null)
			instance = new FacebookHelper(context);

		return instance;
	}
	
	public boolean isLoged(){
		return mFacebook.isSessionValid();
	}

	/**
	 * Does nothing while the session is valid, so handlerLogin gets no message in that case.
	 */
	public void login(Activity activity, Handler handlerLogin) {
		if (!mFacebook.isSessionValid()) {
		
			mHandlerLogin = handlerLogin;
			mFacebook.authorize(activity, new String[] {
	                "publish_stream", "read_stream", "offline_access" },
	                new LoginDialogListener());
		}
	}

	/**
	 * The logout-begin event fires before the asynchronous request; logout-finish fires only after
	 * the request completes.
	 */
	public void logout() {
		if (mFacebook.isSessionValid()) {
			SessionEvents.onLogoutBegin();
			asyncFacebook.logout(mContext, new LogoutRequestListener());
		}

	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Only the latest bundle waits: a second share before login replaces the first. share does not
	 * start a login itself.
	 */
	public void share(Bundle parameters) {
		if(mFacebook.isSessionValid()){
			postToFacebook(parameters);
		}else{
			// kept until the login completes
			lastParameters = parameters;
		}
	}

	/**
	 * Clearing the pending bundle first stops the login listener from posting the same bundle
	 * again. The response is only logged.
	 */
	private void postToFacebook(Bundle parameters) {
		lastParameters = null;
		asyncFacebook.request("me/feed", parameters, "POST",
				new InternalListener(), null);
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		/**
		 * Posts any pending bundle before notifying the login handler, then drops the handler, so
		 * the next login needs a new one.
		 */
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			if(lastParameters != null){
				postToFacebook(lastParameters);
			}
			
			if(mHandlerLogin != null){
				mHandlerLogin.sendMessage(new Message());
				mHandlerLogin = null;
			}
				
			
 		}

		/**
		 * On error or cancel the pending bundle is kept and the login handler gets no message.
		 */
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}
	
	private class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {
			SessionStore.save(mFacebook, mContext);
			Log.i("Facebook", "You have logged in! ");
		}

		public void onAuthFail(String error) {
			Log.i("Facebook", "Login Failed: " + error);
		}
	}
	
	private class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			Log.i("Facebook", "Logging out...");
		}

		public void onLogoutFinish() {
			SessionStore.clear(mContext);
			Log.i("Facebook", "You have logged out! ");
		}
	}

	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, final Object state) {
			// Posting to mHandler, which the constructor created, runs onLogoutFinish on that
			// handler's thread and not on the thread that finished the request.
			mHandler.post(new Runnable() {
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}

	private class InternalListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			Log.i("InternalListener",response);
		}
	}

}
