/*
 * Base screen for activities such as CommingSoon and EventDetail, holding the state and behaviour
 * they share. onCreate and onDestroy keep a static count of live screens, so analytics upload
 * fully only when the last one goes. init builds a static user-agent string from package and
 * device info. While a screen is in front, it listens for download-failure broadcasts and shows
 * them as toasts. It also provides the side and drop-down menus, a throttled offline check, exit
 * confirmation on the home screen, result propagation up the back stack, and share intents.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.DropMenu;
import com.peldenix.dmf.components.SlidingTableLayout;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.File;

public class BaseActivity extends Activity {
	/**
	 * Static and shared by every screen. These are filled by init, and userAgent stays empty until
	 * init has run.
	 */
	public static String appName;
	public static String appVersion;
	public static String codeVersion;
	public static String deviceid;
	public static String userAgent = "";
	private static boolean wasInit = false;
	/**
	 * lastMessage is the time in ms of the last offline dialog, shared by all screens so the
	 * throttle spans them. activityCount counts screens created but not yet destroyed.
	 */
	private static long lastMessage = 0;
	private static long activityCount = 0;
	private DropMenu dropMenu;
	/**
	 * Marks the home screen, where back asks before exiting instead of simply going back.
	 */
	private boolean initPage = false;
	
	public boolean isInitPage() {
		return initPage;
	}

	protected void setInitPage(boolean initPage) {
		this.initPage = initPage;
	}

	/**
	 * Builds userAgent as "<label> <brand code> Version:<versionName>/<versionCode>
	 * Android:<release>/<sdk> Device:<device>". If the package isn't found, the label and version
	 * are dropped. If the package manager or app info is null, only the brand code is used.
	 */
	private void init() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();
		try {
			PackageManager pm = this.getPackageManager();
			ApplicationInfo ai = this.getApplicationInfo();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			if (pm != null && ai != null) {
				appName = (String) (ai != null ? pm.getApplicationLabel(ai)
						: "(unknown)");

				appVersion = pi.versionName;
				codeVersion = Integer.toString(pi.versionCode);
				userAgent = appName
						+ " "
						+ DmfWebServiceConfiguration.DMF_BrandCode
						+ " Version:"
						+ appVersion
						+ "/"
						+ codeVersion
						+ " Android:"
						+ android.os.Build.VERSION.RELEASE
						+ "/"
						+ android.os.Build.VERSION.SDK
						+ " Device:"
						+ android.os.Build.DEVICE;
				
			} else {
				userAgent = DmfWebServiceConfiguration.DMF_BrandCode;
			}
		} catch (PackageManager.NameNotFoundException e) {

			userAgent = DmfWebServiceConfiguration.DMF_BrandCode
					+ " Android:"
					+ android.os.Build.VERSION.RELEASE
					+ "/"
					+ android.os.Build.VERSION.SDK
					+ " Device:"
					+ android.os.Build.DEVICE;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Incremented here and decremented in onDestroy, so it tracks live screens across all
		// subclasses.
		activityCount++;
		super.onCreate(icicle);
		if (!wasInit) {
			
			init();
		}
	}

	@Override
	protected void onDestroy() {
		activityCount--;
		// When the last screen goes away, everything is uploaded. Otherwise only the current
		// bundle is uploaded.
		if (activityCount <= 0) {
			LocalyticsHelper.getInstance(this).upload();
		} else {
			LocalyticsHelper.getInstance(this).uploadBundle();
		}

		super.onDestroy();

	}

	// Feed downloads report failures with these two broadcasts; the screen in front shows them.
	private final BroadcastReceiver failReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The custom message extra is shown when present. Without it, the generic
			// connection-failure text is used.
			String message = intent.getStringExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks");
			Toast.makeText(BaseActivity.this, message != null ? message : getString(R.string.ConnectionFail), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so only the screen in front shows the toast
		// and each registration has one matching removal. On API 26 and up, the not-exported flag
		// limits delivery to broadcasts from this app or the system.
		IntentFilter filter = new IntentFilter("com.peldenix.dmf.client.receivers.CONNECTION_FAIL.ducks");
		filter.addAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
		if (Build.VERSION.SDK_INT >= 26)
			registerReceiver(failReceiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(failReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(failReceiver);
		super.onPause();
	}

	public void showMenu() {

		SlidingTableLayout.constructMenu(this);
	}

	public void createDropMenu() {
		dropMenu = new DropMenu();
	}

	public void showDropMenu() {
		if (dropMenu != null)
			dropMenu.constructMenu(this);
	}

	public void hideDropMenu() {
		if (dropMenu != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dropMenu.hide();
				}
			});
		}
	}

	/**
	 * Returns true only for an active, connected network. When offline, the dialog is posted to
	 * the UI thread and the result returns without waiting for it. Accept opens wireless settings
	 * and closes this screen.
	 */
	public boolean isOnline() {
		boolean bResult = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				bResult = true;
			}
		}
		// show the offline dialog at most once every two minutes
		if (!bResult
				&& lastMessage + 120000L <= System
						.currentTimeMillis()) {
			lastMessage = System.currentTimeMillis();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new AlertDialog.Builder(BaseActivity.this)

							.setTitle(R.string.ConnectionError_Title)
							.setMessage(R.string.ConnectionError)
							.setPositiveButton("Accept",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											startActivity(new Intent(
													Settings.ACTION_WIRELESS_SETTINGS));
											finish();
										}
									}).setNegativeButton("Cancel", null).show();

				}
			});
		}
		return bResult;
	}

	/**
	 * Menu toggles the sliding menu, and back on the init page asks before finishing. Both keys
	 * are consumed. Every other key, including back on other screens, goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SlidingTableLayout.toggleMenu(this);
	
		} else if (keyCode == KeyEvent.KEYCODE_BACK && initPage) {

			new AlertDialog.Builder(BaseActivity.this).setMessage("Exit application?")

					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									finish();
								}
							}).setNegativeButton("No", null).show();
		

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that finishes with RESULT_OK and a "newhome" extra makes each BaseActivity in
		// turn pass the same data up and finish. This unwinds the back stack until a screen that
		// handles it differently receives it.
		if (resultCode==RESULT_OK && data!=null && data.hasExtra("newhome")){
			setResult(RESULT_OK, data);
			finish();
		}
		
	}

	public void buttonClickHandler(View view) {
	}
	

	/**
	 * Passes the tapped view's id to both menus on the UI thread. The drop menu only gets it if
	 * createDropMenu was called.
	 */
	public void buttonMenuClickHandler(View v) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SlidingTableLayout.startActivitis(v.getId(), BaseActivity.this);
				if (dropMenu != null)
					dropMenu.startActivitis(v.getId(), BaseActivity.this, null);
			}
		});

	}
	
	protected void shareCreation(int shareId, String label) {
		shareCreation(shareId, label, label);
	}

	/**
	 * Facebook and Twitter go to ShareDetail with ShareDetail.MSG_TEXT as the text key. Email uses
	 * a send intent with EXTRA_TEXT as the text key and the label as the subject. Any other id
	 * does nothing.
	 */
	protected void shareCreation(int shareId, String label, String content) {
		String MSG_TEXT = ShareDetail.MSG_TEXT;
		Intent sendIntent = null;
		switch (shareId) {
		case R.id.shareFaceBook:
			sendIntent = new Intent(this, ShareDetail.class);
			sendIntent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
			break;
		case R.id.postTweeter:
			sendIntent = new Intent(this, ShareDetail.class);
			sendIntent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);

			break;
		case R.id.emailStory:
			sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/html");
			MSG_TEXT = Intent.EXTRA_TEXT;
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, label);
			LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_EMAIL_SHARE);
			break;
		}
		if (sendIntent != null) {
			sendIntent.putExtra(MSG_TEXT, content);

			Log.i("Send:", sendIntent.getExtras().toString());
			startActivity(sendIntent);
		}
	}
	
	/**
	 * Works like the three-argument form. It also adds the entity's URL as the Facebook picture
	 * and, for email, the entity's file as an attachment.
	 */
	protected void shareCreation(int shareId, String label, String content, ResourceEntity ent) {
		String MSG_TEXT = ShareDetail.MSG_TEXT;
		Intent sendIntent = null;
		switch (shareId) {
		case R.id.shareFaceBook:
			sendIntent = new Intent(this, ShareDetail.class);
			sendIntent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
			sendIntent.putExtra(ShareDetail.MSG_PICTURE, ent.getUrl());
			break;
		case R.id.postTweeter:
			sendIntent = new Intent(this, ShareDetail.class);
			sendIntent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);

			break;
		case R.id.emailStory:
			sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/html");
			MSG_TEXT = Intent.EXTRA_TEXT;
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, label);
			// ent must be non-null with a file path here, and for Facebook it needs a URL. The path
			// is stored relative to the app's storage folder.
			File myFile = new File(IO.createDir(this, "", null), ent.getPath());
			Uri myUri = Uri.fromFile(myFile);
			// Replaces the text/html type set above, so the email goes out with a jpg attachment
			// alongside the text.
			sendIntent.setType("image/jpg");
			sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
			
			break;
		}
		if (sendIntent != null) {
			sendIntent.putExtra(MSG_TEXT, content);

			Log.i("Send:", sendIntent.getExtras().toString());
			startActivity(sendIntent);
		}
	}
	

}
