/*
 * Builds on StartupSteps for the app context, feed helpers, open, text, waitUntil and the
 * temporary folder. The push tests create PushService, deliver messages through PushNetwork.send
 * and count the notifications posted to the NotificationManager; tearDown destroys the service
 * only if a test created it. The last test refreshes HomeList against failing feeds and reads the
 * latest toast.
 */
package com.peldenix.dmf.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.push.PushService;
import com.peldenix.dmf.stubs.PushNetwork;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Push alerts and the messages of failed feed downloads. */
public class StartupAlertsTest extends StartupSteps {

	/**
	 * Null unless a test built the service, which tearDown checks.
	 */
	private ServiceController<PushService> service;

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
	}

	/**
	 * Builds a push message whose alertType selects the preference the service checks; the text is
	 * the same in all of them.
	 */
	private static String alert(String type, String headline) {
		return "{\"badge\":1,\"alertType\":\"" + type + "\",\"headline\":\"" + headline + "\",\"text\":\"Blades lead 2-1\"}";
	}

	@Test
	public void anAlertShowsWhenItsPreferenceIsOnAndItsTapOpensTheHomeScreen() throws Exception {
		content("homeScreen", "{'content':{'view':{'newsStory':" + news(7, "Blades win", 0) + "}}}");
		// The home story is stored first so that tapping the notification opens a screen showing
		// it.
		new HomenScreeJSONDeserialization(app).update();
		// The other push test skips this call and gets no notifications, so this is what lets
		// alerts through.
		Preferences.initPrefeences(app);
		service = Robolectric.buildService(PushService.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		PushNetwork.send(alert("GoalInGameScore", "Goal!"));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Goal!", shadowOf(shown).getContentTitle().toString());
		assertEquals("Blades lead 2-1", shadowOf(shown).getContentText().toString());
		// The PendingIntent's saved intent is opened to show where a tap leads: the home screen
		// with the stored story.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("Blades win", text(open(tap), R.id.TextView_NewsStorySubTitle));

		// commit writes synchronously, so the next alert already sees GoalInGameScore off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Preferences.GoalInGameScore, false).commit();
		PushNetwork.send(alert("GoalInGameScore", "Another goal"));
		// The goal alert is dropped (still 1), while the news alert is still shown and makes 2.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		PushNetwork.send(alert("TeamAlertNews", "Trade"));
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void withEveryAlertOffTheServiceTakesNoAlerts() {
		service = Robolectric.buildService(PushService.class).create();
		PushNetwork.send(alert("GoalInGameScore", "Goal!"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aFailedFeedDownloadIsToldToTheUser() throws Exception {
		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		list.findViewById(R.id.refreshButton).performClick();
		// Waits up to 5000 ms for the progress bar to hide, which marks the refresh as done.
		waitUntil(5000, () -> list.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);
		assertEquals("Error retrieving the feed. Please, try again later.", ShadowToast.getTextOfLatestToast());

		// Reset so the next assertion reads only the toast from the second refresh.
		ShadowToast.reset();
		// After a server is started on an empty folder and stopped at once, the refresh expects
		// the ConnectionFail message instead of the feed error.
		FeedServer.start(tmp.newFolder()).stop();
		list.findViewById(R.id.refreshButton).performClick();
		waitUntil(5000, () -> list.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);
		assertEquals(list.getString(R.string.ConnectionFail), ShadowToast.getTextOfLatestToast());
	}
}
