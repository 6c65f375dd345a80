/*
 * One activity handles Fantasy Five log-in, sign-up and password reset. The PAGE extra picks the
 * layout in onCreate. The page field then decides which server call Sender makes and what a
 * successful reply does. The log-in page starts filled from the stored username and password when
 * they exist. A successful log-in stores the session id, keeps or drops the saved credentials by
 * the checkbox state, and opens FFGameSetup. The sign-up and forgot-password pages are started
 * from the log-in page and close after success.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.FFUserJSONDeserialization;
import com.peldenix.dmf.entities.FFResponse;
import com.peldenix.dmf.persistence.OptionsDbHelper;

/**
 * Fantasy Five log-in; the same screen shows the sign-up and forgotten-password forms when started
 * with the PAGE extra.
 */
public class FFUserLogin extends BaseActivity {

	public static final String PAGE = "page";
	public static final int PAGE_LOGIN = 0;
	public static final int PAGE_SIGNUP = 1;
	public static final int PAGE_FORGOT_PASSWORD = 2;
	public static final String KEY_SESSION = "ff.sessionId";
	private static final String KEY_USERNAME = "ff.username";
	private static final String KEY_PASSWORD = "ff.password";

	private int page;
	/**
	 * Remember me on the log-in form, the team e-mail on the sign-up form.
	 */
	private boolean checked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Any value other than PAGE_SIGNUP or PAGE_FORGOT_PASSWORD, including a missing extra,
		// shows the log-in form.
		page = getIntent().getIntExtra(PAGE, PAGE_LOGIN);
		if (page == PAGE_SIGNUP) {
			setContentView(R.layout.ff_user_signup);
		} else if (page == PAGE_FORGOT_PASSWORD) {
			setContentView(R.layout.ff_forgot_password);
		} else {
			setContentView(R.layout.ff_user_login);
			String username = OptionsDbHelper.getInstance(this).getValue(KEY_USERNAME);
			// A stored username exists only if remember me was on at an earlier successful log-in,
			// so the box starts checked.
			if (username != null) {
				checked = true;
				text(R.id.username).setText(username);
				text(R.id.password).setText(OptionsDbHelper.getInstance(this).getValue(KEY_PASSWORD));
			}
		}
		showMenu();
		showChecked();
	}

	private TextView text(int id) {
		return (TextView) findViewById(id);
	}

	private String value(int id) {
		return text(id).getText().toString();
	}

	private void showChecked() {
		ImageView icon = (ImageView) findViewById(page == PAGE_SIGNUP ? R.id.teamEmailIcon : R.id.rememberMeIcon);
		// findViewById returns null when the current layout lacks the icon, so a page without that
		// checkbox skips the update.
		if (icon != null)
			icon.setImageResource(checked ? R.drawable.ff_checkbox_on : R.drawable.ff_checkbox_off);
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
	}

	@Override
	public void buttonClickHandler(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Two values, so Sender's log-in branch reads form[0] as username and form[1] as
			// password.
			new Sender().execute(value(R.id.username), value(R.id.password));
			break;
		case R.id.signup:
			// On the log-in page this button only opens the sign-up page. On the sign-up page it
			// submits, but only after the two password fields match.
			if (page != PAGE_SIGNUP) {
				startActivityForResult(new Intent(this, FFUserLogin.class).putExtra(PAGE, PAGE_SIGNUP), 1);
			} else if (!value(R.id.password).equals(value(R.id.cpassword))) {
				showMessage("The passwords do not match");
			} else {
				// Order matters: the sign-up call reads form[0] as username, form[1] as e-mail and
				// form[2] as password.
				new Sender().execute(value(R.id.username), value(R.id.email), value(R.id.password));
			}
			break;
		case R.id.forgotPassword:
			startActivityForResult(new Intent(this, FFUserLogin.class).putExtra(PAGE, PAGE_FORGOT_PASSWORD), 1);
			break;
		case R.id.submitButton:
			// A single value, the e-mail, for the forgotten-password call.
			new Sender().execute(value(R.id.email));
			break;
		case R.id.rememberMe:
		case R.id.teamEmail:
			// Both ids flip the same flag. showChecked picks the icon by page.
			checked = !checked;
			showChecked();
			break;
		case R.id.backButton:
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

	/**
	 * Posts the form of this page off the UI thread; a null reply means the server could not be
	 * reached or read.
	 */
	private class Sender extends AsyncTask<String, Void, FFResponse> {
		private String[] form;

		@Override
		protected FFResponse doInBackground(String... params) {
			// Kept so onPostExecute can save the submitted username and password after a log-in.
			form = params;
			if (page == PAGE_SIGNUP)
				return FFUserJSONDeserialization.signup(FFUserLogin.this, form[0], form[1], form[2], checked, deviceid);
			if (page == PAGE_FORGOT_PASSWORD)
				return FFUserJSONDeserialization.forgotpassword(FFUserLogin.this, form[0]);
			return FFUserJSONDeserialization.login(FFUserLogin.this, form[0], form[1], deviceid);
		}

		@Override
		protected void onPostExecute(FFResponse response) {
			if (response == null) {
				showMessage(getString(R.string.ConnectionError));
			} else if (!response.getStatus().equalsIgnoreCase("OK")) {
				showMessage(response.getException());
			} else if (page == PAGE_SIGNUP) {
				Toast.makeText(FFUserLogin.this, "Your account is ready, please log in", Toast.LENGTH_LONG).show();
				finish();
			} else if (page == PAGE_FORGOT_PASSWORD) {
				Toast.makeText(FFUserLogin.this, "Your password was sent to your e-mail", Toast.LENGTH_LONG).show();
				finish();
			} else {
				OptionsDbHelper options = OptionsDbHelper.getInstance(FFUserLogin.this);
				options.update(KEY_SESSION, response.getSessionid());
				// With remember me off, earlier saved credentials are deleted, so the next log-in
				// page starts empty.
				if (checked) {
					options.update(KEY_USERNAME, form[0]);
					options.update(KEY_PASSWORD, form[1]);
				} else {
					options.remove(KEY_USERNAME);
					options.remove(KEY_PASSWORD);
				}
				// Started for a result so a "menu" reply from the game screen comes back through
				// onActivityResult and is passed up.
				startActivityForResult(new Intent(FFUserLogin.this, FFGameSetup.class).putExtra("username", form[0]), 1);
			}
		}
	}
}
