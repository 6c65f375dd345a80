/*
 * Shows whether the user is logged in to Facebook and Twitter, and lets the user toggle each one.
 * onCreate fills both rows from each helper's isLoged. A button click either logs out at once or
 * starts a login, which gets a Handler that redraws both rows when it is messaged.
 * onActivityResult first hands every result to FacebookHelper's authorizeCallback, then passes a
 * result with a "menu" extra back to the caller.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.untils.LocalyticsHelper;
import com.peldenix.dmf.untils.facebook.FacebookHelper;
import com.peldenix.dmf.untils.twitter.TwitterHelper;

/**
 * Shows whether the user is logged in to Facebook and Twitter; each button logs in or out.
 */
public class SocialSetings extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.social_settings);
		showMenu();
		setState();

		LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_SOCIAL_SCREEN);
	}

	private void setState() {
		setState(R.id.textFacebookLog, R.id.buttonFacebookLog, "Facebook", FacebookHelper.getInstance(this).isLoged());
		setState(R.id.textTwitterLog, R.id.buttonTwitterLog, "Twitter", TwitterHelper.getInstance(this).isLoged());
	}

	/**
	 * The network name fills the placeholder in the logged-in or logged-out string, and the button
	 * reads logout while logged in and login otherwise.
	 */
	private void setState(int textId, int buttonId, String network, boolean loged) {
		((TextView) findViewById(textId)).setText(getString(loged ? R.string.social_logged_in : R.string.social_logged_out, network));
		((TextView) findViewById(buttonId)).setText(loged ? R.string.social_logout : R.string.social_login);
	}

	@Override
	public void buttonClickHandler(View button) {
		// Shows the new state once a log-in has completed.
		Handler handlerLogin = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setState();
			}
		};
		switch (button.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.buttonFacebookLog:
			FacebookHelper fbh = FacebookHelper.getInstance(this);
			if (fbh.isLoged()) {
				fbh.logout();
			} else {
				fbh.login(this, handlerLogin);
			}
			break;
		case R.id.buttonTwitterLog:
			TwitterHelper th = TwitterHelper.getInstance(this);
			if (th.isLoged()) {
				th.logout();
			} else {
				th.login(this, handlerLogin);
			}
			break;
		}
		// Redraws straight after the click, so a logout shows at once; a login started here
		// reports back later through handlerLogin, which redraws again.
		setState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches FacebookHelper before the menu check, so it is processed even when
		// this screen then closes.
		FacebookHelper.getInstance(this).authorizeCallback(requestCode, resultCode, data);
		// A successful result carrying the "menu" extra is passed on to whoever started this
		// screen, and this screen closes.
		if (resultCode == RESULT_OK && data != null && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
