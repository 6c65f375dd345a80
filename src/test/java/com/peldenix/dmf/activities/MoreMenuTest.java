/*
 * Tests the More menu's rows under Robolectric. Most tests call open, which finds a row by its
 * adapter item id, clicks it and builds the activity from the intent that was started. The
 * Preferences test also drives PushService through PushNetwork to check that a switched-off alert
 * raises no notification. Only the FAQ test starts a FeedServer, so stop checks for null.
 */
package com.peldenix.dmf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.push.PushService;
import com.peldenix.dmf.stubs.PushNetwork;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The More menu and the screens its rows open: About, Preferences, Feedback and FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set only by the FAQ test.
	 */
	private FeedServer feeds;

	@After
	public void stop() {
		if (feeds != null)
			feeds.stop();
	}

	@Test
	public void switchedOffAlertIsKeptAndNotShown() {
		Context app = RuntimeEnvironment.getApplication();
		// Stored defaults are set up first, so the toggle starts checked.
		Preferences.initPrefeences(app);
		Preferences preferences = (Preferences) open(2);
		ToggleButton gameAboutToStart = (ToggleButton) preferences.findViewById(R.id.gameAboutToStart);
		assertTrue(gameAboutToStart.isChecked());
		// The click turns the alert off and stores that choice.
		gameAboutToStart.performClick();

		// Shown again as the user left it.
		preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		assertFalse(((ToggleButton) preferences.findViewById(R.id.gameAboutToStart)).isChecked());
		assertTrue(((ToggleButton) preferences.findViewById(R.id.endOfGame)).isChecked());

		// Only create is run, so the service can take messages sent through PushNetwork.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		PushNetwork.send("{\"alertType\":\"GameAboutToStart\",\"headline\":\"Faceoff soon\",\"text\":\"Bruins at Sabres\"}");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// GameAboutToStart is switched off, so no notification is posted; EndOfGameScore is still
		// on and posts one.
		assertEquals(0, shadowOf(notifications).size());
		PushNetwork.send("{\"alertType\":\"EndOfGameScore\",\"headline\":\"Final\",\"text\":\"Sabres 4 - 2 Bruins\"}");
		assertEquals(1, shadowOf(notifications).size());
		push.destroy();
		// The default is true, so a missing key would fail; false proves the choice is still
		// stored after the service is destroyed.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Preferences.GameAboutToStart, true));
	}

	@Test
	public void faqShowsTheFeedQuestionsAndAnswers() throws Exception {
		feeds = FeedServer.start(tmp.getRoot());
		feeds.content("faq", "{\"content\":{\"faq\":[{\"title\":\"When do the doors open?\",\"description\":\"90 minutes before the faceoff.\"},"
				+ "{\"title\":\"Can I bring a bag?\",\"description\":\"Small bags only.\"}]}}");
		FAQList faq = (FAQList) open(5);
		ListView list = (ListView) faq.findViewById(R.id.listView);
		// Polls up to 600 times at 50 ms (30 s), idling the main looper each time so results
		// posted from the background load are delivered.
		for (int i = 0; i < 600 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The feed lists two questions.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Can I bring a bag?", ((TextView) row.findViewById(R.id.text)).getText().toString());

		// Clicking the second row opens an AlertDialog holding that question's answer.
		list.performItemClick(row, 1, 0);
		AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Small bags only.", ((TextView) answer.findViewById(R.id.faqDescription)).getText().toString());
	}

	@Test
	public void feedbackIsSentAsAnEmail() {
		FeedbackActivity feedback = (FeedbackActivity) open(3);
		((TextView) feedback.findViewById(R.id.feedbackSubject)).setText("Scores");
		((TextView) feedback.findViewById(R.id.feedbackContent)).setText("Please add period scores.");
		feedback.findViewById(R.id.submitButton).performClick();

		// The email intent is what Feedback starts on submit; it carries the recipient, subject
		// and body as extras.
		Intent mail = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@club.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Scores", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Please add period scores.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsTheVersion() {
		About about = (About) open(1);
		// The version line is the app name and version joined by one space.
		assertEquals(BaseActivity.appName + " " + BaseActivity.appVersion,
				((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
	}

	/** Taps the More menu row with the given id and opens the screen it starts. */
	private static BaseActivity open(long rowId) {
		MoreMenu more = Robolectric.buildActivity(MoreMenu.class).setup().get();
		ListView options = (ListView) more.findViewById(R.id.optionsList);
		int position = 0;
		// Rows are found by item id, not position, so changes in row order do not break the test.
		while (options.getAdapter().getItemId(position) != rowId)
			position++;
		// No row view is passed, so the click depends only on position and id.
		options.performItemClick(null, position, rowId);
		Intent next = shadowOf(more).getNextStartedActivity();
		// Built with the started intent so any extras reach the new screen.
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends BaseActivity> classOf(Intent intent) {
		try {
			// The checked ClassNotFoundException becomes an AssertionError, so a bad intent fails
			// the test.
			return (Class<? extends BaseActivity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
