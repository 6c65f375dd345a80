/*
 * Shows a splash screen while a background thread refreshes cached content, then opens one of
 * several home screens. onCreate schedules a CloseSplash task on a shared Timer and starts an
 * Updater thread; the Updater prunes old cache folders, downloads splash and home data, sets
 * downloadedHomeScreen, starts the push service and then fetches news, video and photo data.
 * CloseSplash keeps re-arming itself until that flag is true, then shows an update prompt, a
 * sponsor image or the home screen. Every delayed task runs on the one Timer, which
 * closeAndLaunchHome cancels before finishing the activity.
 */
package com.peldenix.dmf.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.deserialization.NewsStoriesJSONDeserialization;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.deserialization.SplashJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.push.PushService;
import com.peldenix.dmf.untils.CheckConnectivity;
import com.peldenix.dmf.untils.IO;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the splash screen activity.
 */
public class SplashActivity extends BaseActivity {

	/**
	 * The first check waits 8000 ms; later checks are re-armed every 500 ms by CloseSplash.
	 */
	private static final int CLOSE_DELAY_SPLASH_SCREEN = 8000;
	private static final int CLOSE_DELAY_SPONSOR_SCREEN = 3000;
	View progress;
	/**
	 * Written by the Updater thread and read by CloseSplash on the Timer thread.
	 */
	private boolean downloadedHomeScreen = false;
	private OptionsDbHelper optionsDb;
	/**
	 * Created lazily by startTimer and shared by the retries and the sponsor delay.
	 */
	private Timer timer;

	/** {@inheritDoc} */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Lifts StrictMode checks on this thread, so disk and network calls made from the UI
		// thread are not flagged.
		if (android.os.Build.VERSION.SDK_INT > 10) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
		} 
      
		setContentView(R.layout.splash);
		
		
		progress = findViewById(R.id.frame_progress);
		optionsDb = OptionsDbHelper.getInstance(this);
		// Reset on every create, so a recreated activity waits for a fresh download.
		downloadedHomeScreen = false;
		
		// The timer is armed before the download thread starts, so the splash closes only after
		// both the delay has passed and the home data step has run.
		startTimer(CLOSE_DELAY_SPLASH_SCREEN);
		new Thread(new Updater()).start();

		Log.i("TimeCalc", "start timer");
	}

	/**
	 * Makes the timer on the first call and schedules every later retry on that same timer, so one
	 * cancel stops them all.
	 */
	private void startTimer(int delay) {
		if (timer == null)
			timer = new Timer();
		timer.schedule(new CloseSplash(), delay);
	}

	/**
	 * Downloads fresh content in the background while the splash is shown.
	 * 
	 */
	private class Updater implements Runnable {

		private static final String FIRST_RUN = "first_run";
		private static final String TAG = "SplashActivity.Updater";

		/** {@inheritDoc} */
		@Override
		public void run() {
			if (progress != null) {
				SplashActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.VISIBLE);
					}
				});
			}
			// A null value means the key was never stored. Storing the current date then makes the
			// preference defaults initialize only once.
			String firstRun = optionsDb.getValue(FIRST_RUN);
			Log.i("Downloader.run", "firstRun " + firstRun);

			if (firstRun == null) {
				Preferences.initPrefeences(getApplicationContext());

				optionsDb.update(FIRST_RUN, new Date().toString());
			}
			// Runs between showing and hiding the progress frame, so the spinner stays visible for
			// the whole download.
			checkConnectivity();

			if (progress != null) {
				SplashActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.GONE);
					}
				});

			}
		}

		private void checkConnectivity() {
			if (!CheckConnectivity.isOnline(SplashActivity.this)) {
				// Cancelling the timer stops CloseSplash from closing the splash on its own, so
				// the dialog decides. Accept opens wireless settings and finishes, and Cancel goes
				// home with whatever data is cached.
				if (timer != null) {
					timer.cancel();
				}
				SplashActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(SplashActivity.this)
								.setTitle(R.string.ConnectionError_Title)
								.setMessage(R.string.ConnectionError)
								.setPositiveButton("Accept",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												startActivity(new Intent(
														Settings.ACTION_WIRELESS_SETTINGS));
												finish();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												closeAndLaunchHome();

											}
										}).show();
					}
				});
			} else {

				// Each folder under the brand-code directory gets its own age limit in the same
				// unit: 2880 for both featured folders, 120 * 60 = 7200 for player data and 480 *
				// 60 = 28800 for thumbnails.
				IO.deleteOlderFile("." + DmfWebServiceConfiguration.DMF_BrandCode
						+ "/featured", 2880);
				IO.deleteOlderFile("." + DmfWebServiceConfiguration.DMF_BrandCode
						+ "/featured_gallery", 2880);
				IO.deleteOlderFile("." + DmfWebServiceConfiguration.DMF_BrandCode
						+ "/playersData", 120 * 60);
				IO.deleteOlderFile("."+DmfWebServiceConfiguration.DMF_BrandCode+"/thumbs", 480 * 60);
				// Each download has its own try block, so one failure is logged and the later
				// downloads still run.
				try {
					SplashJSONDeserialization splashScreen = new SplashJSONDeserialization(
							SplashActivity.this);
					splashScreen.update();
				} catch (Exception e) {
					Log.e(TAG, e + "");
					e.printStackTrace();
				} 
				
				try {
					HomenScreeJSONDeserialization homeScreen = new HomenScreeJSONDeserialization(
							SplashActivity.this);
					homeScreen.setForceUpdate(true);
					homeScreen.update();
				} catch (Exception e) {
					Log.e(TAG, e + "");
					e.printStackTrace();
				}
				// This is set even when the home update threw, because the exception is swallowed
				// above. A failed download therefore never keeps the splash open.
				downloadedHomeScreen = true;

				// Everything from here on can still be running on this thread after the splash has
				// finished and the home screen has opened.
				startServices();

				try {
					NewsStoriesJSONDeserialization newsDeserializator = new NewsStoriesJSONDeserialization(
							SplashActivity.this);
					newsDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e + "");
					e.printStackTrace();
				}

				try {
					VideoStoriesJSONDeserialization videoDeserializator = new VideoStoriesJSONDeserialization(
							SplashActivity.this);
					videoDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e + "");
					e.printStackTrace();
				}

				try {
					PhotoStoryJSONDeserialization photosDeserializator = new PhotoStoryJSONDeserialization(
							SplashActivity.this);
					photosDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e + "");
					e.printStackTrace();
				}

			}
		}

		private void startServices() {
			Intent svc = new Intent(getApplicationContext(), PushService.class);
			startService(svc);
		}

	}

	private class CloseSplash extends TimerTask {

		@Override
		public void run() {
			// For example, if home data is ready at 9.2 s, the check at 8.0 s fails, retries run
			// at 8.5 and 9.0 s, and the 9.5 s check proceeds.
			if (!downloadedHomeScreen) {
				Log.i("TimeCalc", "retiming");
				startTimer(500);
			} else {
				// The path of a sponsor image kept in the options store. A null value skips the
				// sponsor step.
				final String splashPath = optionsDb
						.getValue("splash.image");

				// A non-null message means an update prompt. Update opens the store listing for
				// this package and finishes without opening home, and Cancel continues to the
				// sponsor image or home.
				if (Const.updateVersionMessage != null) {
					SplashActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new AlertDialog.Builder(SplashActivity.this)
									.setTitle("Update " + BaseActivity.appName)
									.setMessage(Const.updateVersionMessage)
									.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													if (splashPath != null) {
														// Show sponsor splash
														sponsorSplash(
																splashPath,
																null);
													} else {
														// Go to HomeScreen
														closeAndLaunchHome();
													}
												}
											})
									.setPositiveButton(
											"Update",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent i = new Intent(
															Intent.ACTION_VIEW);
													i.setData(Uri
															.parse("market://details?id="
																	+ getPackageName()));
													startActivity(i);
													finish();
												}
											}).show();
						}
					});
				} else if (splashPath != null) {
					sponsorSplash(splashPath, null);
					
				} else {
					closeAndLaunchHome();

				}
			}

		}
	}
	
	private void sponsorSplash(final String splashPath, final String url) {
		// With a null path nothing is scheduled, so the activity would stay on the splash. Both
		// callers check for null first.
		if (splashPath != null) {

			Log.i("CloseSplash.splashPath", splashPath);

			SplashActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					ImageView splashImageView = (ImageView) findViewById(R.id.ImageView_Splash);
					Bitmap splashImage = IO.getBitmapFromPath(getApplicationContext(), splashPath);
					// If the bitmap cannot be loaded, the default splash image stays, but home is
					// still opened after the delay.
					if(splashImage != null) {
						splashImageView.setImageBitmap(splashImage);
					}

					// Reuses the activity timer, which still runs after CloseSplash fired; only the
					// offline branch and closeAndLaunchHome cancel it. The sponsor image stays for
					// 3000 ms before the home screen opens.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							closeAndLaunchHome();
						}
	
					}, CLOSE_DELAY_SPONSOR_SCREEN);
				}	
			});

		}
	}

	private void closeAndLaunchHome() {
		// Routing: "match_up_content" in any letter case opens LiveInGame with a timestamp extra,
		// any other stored value opens HomeScreen, and a missing value opens HomeList. Every
		// target gets initPage set to true.
		final String homeActivity = optionsDb.getValue("home_screen_type");
		if (homeActivity != null) {
			if (homeActivity.equalsIgnoreCase("match_up_content")) {
				startActivity(new Intent(SplashActivity.this, LiveInGame.class).putExtra(
						"show_home_match_up", System.currentTimeMillis())
						.putExtra("initPage", true));
			} else {
				startActivity(new Intent(SplashActivity.this, HomeScreen.class).putExtra(
						"initPage", true));
			}
		} else {
			startActivity(new Intent(SplashActivity.this, HomeList.class).putExtra(
					"initPage", true));
		}

		// Cancels any pending retry or sponsor task so home is not launched twice. This assumes
		// startTimer has already created the timer.
		timer.cancel();
		finish();
	}
	
	
	
	

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Either of these two request codes sends the user on to the home screen.
		if (requestCode == 1 || requestCode == 600613) {
			closeAndLaunchHome();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key-down event, so keys such as Back do not leave the splash.
		return true;
	}
}
