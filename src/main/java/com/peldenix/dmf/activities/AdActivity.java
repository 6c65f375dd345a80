/*
 * Shows a full-screen interstitial image ad that closes itself after about four seconds, and
 * places banner ads into a host screen's adBaner panel. Host screens call drawAd with a key. It
 * looks up the ad and, by type, launches this activity through launch, draws a banner through
 * draw, or both. Static counters limit how often the interstitial is launched. Tapping the ad
 * opens its page or the dialer, and returning from there closes the ad.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends Activity {
	public static final String IMAGE_PATH = "image_path";
	public static final String AD_URL = "ad_url";
	public static final String AD_NAME = "ad_name";
	public static final int LAUNCH_INTERSTITIAL_AD = 600613;
	public static final int LAUNCH_INTERSTITIAL_PAGE = 612613;
	public interface OnInerstitialAdFinish{
		public void onFinish(boolean finishTimeout);
	}
	/**
	 * Static, so only one pending callback exists at a time. launch sets it, and the timer clears
	 * it after calling it once on timeout.
	 */
	private static OnInerstitialAdFinish callback = null;
	private Timer timer;
	private long startTime;
	private ImageView imagePie;
	private int pos;
	/**
	 * countFrequency counts chances since the last interstitial and wraps to 0 on reaching
	 * interstitialFrequency. A counter of 0 means the next type 2 or 4 drawAd launches one.
	 */
	private static int interstitialFrequency = 0;
	private static int countFrequency=0;
	private String url;
	private String adName;
	public static void initFrequency(int frequency){
		interstitialFrequency = frequency;
		countFrequency=0;
		
	}
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.interstitial);
		imagePie = (ImageView) findViewById(R.id.imagePie);
		
		// Showing the ad counts as the first chance of a cycle. With frequency 3, this takes the
		// counter from 0 to 1, the next two drawAd calls take it to 2 and then 3 (which wraps to
		// 0), and the fourth call launches again. With frequency 0 or 1 it wraps at once, so every
		// call launches.
		countFrequency++;
		if (countFrequency>=interstitialFrequency){
			countFrequency=0;
		}
		
		
		Bundle extras = getIntent().getExtras();
		String fullImagePath = extras.getString(IMAGE_PATH);
		url = extras.getString(AD_URL);
		adName = extras.getString(AD_NAME);
		// If the image can't be decoded, the layout's default image stays and the countdown still
		// runs.
		Bitmap adBitmap = IO.getBitmapFromPath(this, fullImagePath);
		if (adBitmap != null) {
			ImageView adImage = (ImageView) findViewById(R.id.ImageView_Interstitial);
			adImage.setImageBitmap(adBitmap);
		} 

		startTime = System.currentTimeMillis();
		pos = 0;
		// close the ad after 4 seconds, advancing the pie indicator each second
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				int sec = (int) ((System.currentTimeMillis() - startTime) / 1000);
				if (sec >= 4) {
					// Cancelling from inside the task stops further ticks; finish() and the
					// callback then run on the timer thread, not the UI thread. A click may have
					// cancelled and cleared the timer already.
					Timer t = timer;
					if (t != null)
						t.cancel();
					timer=null;
			
					finish();
					if (callback!=null){
						callback.onFinish(true);
						callback=null;
					}
				} else {
					
					// pos keeps the last whole second handled, so each pie step is posted once.
					// For example, 2450 ms elapsed gives sec 2: the pie appears at 1, and its
					// image advances at 2 and 3.
					if (pos != sec) {
						pos = sec;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (pos) {
								case 1:
									imagePie.setVisibility(View.VISIBLE);
									break;
								case 2:
									imagePie.setImageResource(R.drawable.pie_2);
									break;
								case 3:
									imagePie.setImageResource(R.drawable.pie_3);
									break;
								}

							}

						});
					}

					switch (pos) {
					case 0:

						break;

					}
				}

			}

		};
		timer = new Timer();
		// Ticks every 200 ms after a 200 ms delay. The elapsed time, not the tick count, decides
		// the second.
		timer.schedule(task, 200, 200);

	}

	/**
	 * With no URL the tap is ignored and the countdown continues. Otherwise the timer is stopped
	 * first, so the ad stays open while its page or the dialer is shown.
	 */
	public void showPage(View view) {
		if (url != null && url.length() > 0) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			LocalyticsHelper.getInstance(this).trackClick(adName);
			// Any URL containing "tel:" anywhere opens the dialer; everything else opens in the
			// Internet activity. Either way, coming back closes the ad.
			if (url.indexOf("tel:") >= 0) {
				startActivityForResult(new Intent(Intent.ACTION_DIAL, Uri.parse(url)), LAUNCH_INTERSTITIAL_PAGE);
			} else {
				startActivityForResult(new Intent(this, Internet.class)
						.putExtra("page", url), LAUNCH_INTERSTITIAL_PAGE);
			}

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the ad's page or the dialer also closes the ad and reports RESULT_OK to
		// whoever launched it.
		if (requestCode == LAUNCH_INTERSTITIAL_PAGE) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes every key, back included, so the ad closes only by its timer or by returning
		// from its page.
		return true;
	}

	/**
	 * Starts the ad only when it has a full-size image path, then records the view and stores the
	 * callback for the timer. Returns whether it started.
	 */
	private static boolean launch(Activity a, AdEntity ent, OnInerstitialAdFinish finish){
		boolean result = false;
		if (ent.getFullImagePath() != null) {
			Intent intent = new Intent(a, AdActivity.class);
			intent.putExtra(IMAGE_PATH, ent.getFullImagePath());
			intent.putExtra(AD_URL, ent.getUrl());
			intent.putExtra(AD_NAME, ent.getName());
			a.startActivityForResult(intent, LAUNCH_INTERSTITIAL_AD);
			callback = finish;
			LocalyticsHelper.getInstance(a).trackView(ent.getName());
			result = true;
		}
		return result;
		
	}

	/**
	 * Returns true only if a banner was drawn, and does nothing when the host layout has no
	 * adBaner panel. If no ad matches, the panel is hidden. An ad whose keys lack key leaves the
	 * panel as it was.
	 */
	public static boolean drawAd(final Activity a, String key) {
		boolean result = false;
		FrameLayout panel = (FrameLayout) a.findViewById(R.id.adBaner);
		if (panel != null) {
			AdEntity selected = AdEntityArray.getInstance().getAdEntity(
					key);
			if (selected != null) {
				if (selected.getKeys().contains(key)) {
					// type 4: sponsored section (interstitial plus banner)
					if (selected.getType()== 4){
						// Launches when the counter is at 0. Otherwise this call only advances it,
						// wrapping as in onCreate.
						if (countFrequency<1){
							Log.i("drawAd", "SPONSORED SECTION BIG "+selected);
							launch (a, selected,null);
						}else{
							countFrequency++;
							if (countFrequency>=interstitialFrequency){
								countFrequency=0;
							}
						}
						result = draw (a,  selected);
					// type 2: interstitial only
					}else if (selected.getType()== 2){
						if (countFrequency<1){
							Log.i("drawAd", "INTERSTITIAL BIG "+selected);
							launch (a, selected,null);
						}else{
							countFrequency++;
							if (countFrequency>=interstitialFrequency){
								countFrequency=0;
							}
						}
						// An interstitial-only ad leaves no banner, so the panel is hidden and the
						// result stays false.
						panel.setVisibility(View.GONE);
					}else {
						Log.i("drawAd", "BANER "+selected);
						result = draw (a,  selected);
					}
				}
			}else{
				if (panel != null)
					panel.setVisibility(View.GONE);
			}
		}
		return result;
	}
	
	/**
	 * Returns false and leaves the panel untouched if there is no banner path, the image doesn't
	 * decode, or either view is missing.
	 */
	private static boolean draw(final Activity a, final AdEntity selected ) {
		boolean result = false;
		FrameLayout panel = (FrameLayout) a.findViewById(R.id.adBaner);
		ImageView img = (ImageView) a.findViewById(R.id.adBanerImage);
		if (selected.getBannerImagePath() != null) {
			Bitmap bmBanner = IO.getBitmapFromPath(a,
					selected.getBannerImagePath());
			if (bmBanner != null && panel != null && img != null) {
				img.setImageBitmap(bmBanner);
				WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				// Fits the banner to the screen width and keeps its aspect ratio. For example, a
				// 720-pixel-wide screen and a 480x75 bitmap give a ratio of 1.5 and a height of
				// 112.
				float ratio = display.getWidth() / (1f * bmBanner.getWidth());
				int ht = (int) (bmBanner.getHeight() * ratio);
				img.getLayoutParams().height = ht;
				panel.setVisibility(View.VISIBLE);
				LocalyticsHelper.getInstance(a).trackView(selected.getName());
				// Only banners with a URL are clickable. The Internet page is started for result
				// with LAUNCH_INTERSTITIAL_PAGE on the host, so the host's onActivityResult
				// receives that code. The dialer is started without a result.
				if (selected.getUrl() != null) {
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LocalyticsHelper.getInstance(a).trackClick(
									selected.getName());
							String lk = selected.getUrl();
							if (lk.indexOf("tel:") >= 0) {
								a.startActivity(new Intent(Intent.ACTION_DIAL,
										Uri.parse(lk)));
							} else {
								a.startActivityForResult(new Intent(a,
										Internet.class).putExtra("page",
										selected.getUrl()),LAUNCH_INTERSTITIAL_PAGE);
							}

						}

					});
				}
				result = true;
			}
		}
		return result;
	}

}
