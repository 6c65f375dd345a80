/*
 * Runs the splash screen under Robolectric against served feeds and checks what it starts. A
 * normal feed leads to first-run setup, the push service and the home screen. The content of the
 * home feed's view picks between the list and the live-game screen. Being offline brings up a
 * settings prompt, and an update message is asked before the sponsor image shows. The splash works
 * in the background, so checks on started intents or dialogs poll the main looper with a time
 * limit. Dialog state is shared in ShadowAlertDialog, so tests that open a second splash reset it
 * first.
 */
package com.peldenix.dmf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.push.PushService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupSplashTest extends StartupSteps {


	/**
	 * Polls for up to twenty seconds until any AlertDialog has been shown, then returns the latest
	 * one. A dialog left from an earlier splash in the same test would end the wait at once, which
	 * is why callers reset ShadowAlertDialog before reopening.
	 */
	private static AlertDialog dialog() throws Exception {
		waitUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void splashSetsUpTheFirstRunFetchesTheFeedsAndOpensTheHomeScreen() throws Exception {
		// The home feed names a news story, so HomeScreen is chosen. The news list holds two
		// stories, the second two hours old, and both must reach the database even after the
		// splash has closed.
		content("homeScreen", "{'content':{'view':{'newsStory':" + news(7, "Blades win", 0) + "}}}");
		stories("newsStoryList", news(7, "Blades win", 0), news(8, "Goalie signs", 2));
		SplashActivity splash = open(SplashActivity.class, new Intent());

		Intent home = started(splash, 20000);
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("initPage", false));
		assertTrue(splash.isFinishing());
		// First-run setup writes the first_run option and the goal score preference, and the push
		// service is started as a service, not as an activity.
		assertNotNull(OptionsDbHelper.getInstance(splash).getValue("first_run"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean(Preferences.GoalInGameScore, false));
		assertEquals(PushService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// the lists keep downloading after the splash has closed
		waitUntil(10000, () -> NewsStoryDbHelper.getInstance(splash).findAll("news").getCount() == 2);

		// The started intent is opened as the system would open it, and its fields must show the
		// story from the home feed. The story text is served as HTML, so whitespace around it is
		// trimmed.
		HomeScreen screen = (HomeScreen) open(home);
		assertEquals("News", text(screen, R.id.TextView_NewsStoryTitle));
		assertEquals("Blades win", text(screen, R.id.TextView_NewsStorySubTitle));
		assertEquals("Story 7", text(screen, R.id.TextView_NewsStoryText).trim());
	}

	@Test
	public void theHomeScreenTypeOfTheFeedPicksTheFirstScreen() throws Exception {
		// An empty view makes the splash start HomeList; a matchUp in the view makes it start
		// LiveInGame with a show_home_match_up extra.
		content("homeScreen", "{'content':{'view':{}}}");
		Intent first = started(open(SplashActivity.class, new Intent()), 20000);
		assertEquals(HomeList.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("initPage", false));

		content("homeScreen", "{'content':{'view':{'matchUp':{'hour':'07:00 PM','homeAway':'Home','opponent':{'teamId':6,'nickname':'Bruins'}}}}}");
		first = started(open(SplashActivity.class, new Intent()), 20000);
		assertEquals(LiveInGame.class.getName(), first.getComponent().getClassName());
		assertTrue(first.hasExtra("show_home_match_up"));
	}

	@Test
	public void withoutAConnectionTheSplashAsksToOpenTheWirelessSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the splash see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = open(SplashActivity.class, new Intent());
		AlertDialog offline = dialog();
		assertEquals(splash.getString(R.string.ConnectionError), shadowOf(offline).getMessage().toString());
		// The positive answer opens the wireless settings and closes the splash.
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());

		ShadowAlertDialog.reset();
		splash = open(SplashActivity.class, new Intent());
		// The negative answer carries on without a connection and starts the list screen.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(HomeList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUpdateMessageIsAskedFirstThenTheSponsorImageShowsBeforeHome() throws Exception {
		// The appVersion entry makes the splash ask about an update before anything else, and the
		// splash feed names an image 7 pixels wide, written into the served folder.
		content("homeScreen", "{'content':{'view':{'appVersion':{'appType':'ANDROID','version':'9.9','message':'A new version is out'},'newsStory':" + news(7, "Blades win", 0) + "}}}");
		content("splashScreen", "{'content':{'image':" + res(900, "sponsor.png") + "}}");
		image("sponsor.png", 7);
		SplashActivity splash = open(SplashActivity.class, new Intent());
		AlertDialog update = dialog();
		assertEquals("A new version is out", shadowOf(update).getMessage().toString());
		assertEquals("Update " + BaseActivity.appName, shadowOf(update).getTitle().toString());
		// Declining the update lets the splash go on: the sponsor image loads at the width image()
		// wrote, and then the home screen starts within five seconds.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		ImageView sponsor = (ImageView) splash.findViewById(R.id.ImageView_Splash);
		assertEquals(7, ((BitmapDrawable) sponsor.getDrawable()).getBitmap().getWidth());
		assertEquals(HomeScreen.class.getName(), started(splash, 5000).getComponent().getClassName());

		ShadowAlertDialog.reset();
		splash = open(SplashActivity.class, new Intent());
		// Accepting opens the store page for this app's own package name.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=" + splash.getPackageName(), shadowOf(splash).getNextStartedActivity().getDataString());
	}
}
