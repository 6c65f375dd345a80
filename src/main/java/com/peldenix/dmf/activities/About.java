/*
 * Portrait screen that shows the inherited appName and appVersion in the version text. Back closes
 * it, and a "menu" result from a screen started here is passed up to this screen's caller.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;

/**
 * Shows the application's name and version between the about texts.
 */
public class About extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.about);
		showMenu();

		((TextView) findViewById(R.id.aboutVersion)).setText(appName + " " + appVersion);
	}

	@Override
	public void buttonClickHandler(View button) {
		switch (button.getId()) {
		case R.id.backButton:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that returns RESULT_OK with a "menu" extra hands that same intent to this
		// screen's caller, and then this screen closes, so the menu choice travels up the stack.
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
