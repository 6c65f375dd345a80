/*
 * Collects a subject and a message and hands them to a mail app through ACTION_SEND, addressed to
 * the feedback_address string, then closes. A "menu" result from a child is passed up.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;

/**
 * Sends the typed subject and message as an email to the feedback address.
 */
public class FeedbackActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.feedback);
		showMenu();
	}

	@Override
	public void buttonClickHandler(View button) {
		switch (button.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.submitButton:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in one.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback_address) });
			intent.putExtra(Intent.EXTRA_SUBJECT, ((TextView) findViewById(R.id.feedbackSubject)).getText().toString());
			intent.putExtra(Intent.EXTRA_TEXT, ((TextView) findViewById(R.id.feedbackContent)).getText().toString());
			startActivity(intent);
			// Closes right after the hand-off, so the form is gone when the user returns from the
			// mail app.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
