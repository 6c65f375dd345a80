/*
 * Exercises sharing: choose() opens ShareMenu with the given extras, clicks a row (0 Facebook, 1
 * Twitter, 2 email in these tests) and builds the ShareDetail from the intent the menu started;
 * submit() types text and presses submit. Facebook posts are read from AsyncFacebookRunner.POSTED
 * and tweets from Twitter.STATUSES, both static lists. FacebookHelper, TwitterHelper and
 * SessionEvents keep static state, so resetSocial clears it by reflection before every test.
 * Facebook results show after idle() runs the main looper; Twitter results are polled with sleeps.
 */
package com.peldenix.dmf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import com.facebook.android.AsyncFacebookRunner;
import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.untils.facebook.FacebookHelper;
import com.peldenix.dmf.untils.facebook.SessionEvents;
import com.peldenix.dmf.untils.twitter.TwitterHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter4j.Twitter;

/**
 * Sharing from the share chooser through ShareDetail to the Facebook and Twitter stand-ins, and the
 * social settings screen that logs in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Only the home story email test starts a server; JUnit builds a new instance per test, so for
	 * the other tests this is still null when stop() runs.
	 */
	private FeedServer feeds;

	@After
	public void stop() {
		if (feeds != null)
			feeds.stop();
	}

	/** The helpers are singletons; each test starts logged out with empty stand-ins. */
	@Before
	public void resetSocial() throws Exception {
		// Nulling the static instances keeps a login from an earlier test from carrying over.
		setStatic(FacebookHelper.class, "instance", null);
		setStatic(TwitterHelper.class, "instance", null);
		((List<?>) getStatic(SessionEvents.class, "mAuthListeners")).clear();
		((List<?>) getStatic(SessionEvents.class, "mLogoutListeners")).clear();
		// Cleared so that index 0 is this test's first post.
		AsyncFacebookRunner.POSTED.clear();
		Twitter.STATUSES.clear();
	}

	@Test
	public void typedTextIsPostedToFacebookAfterTheLogIn() {
		// The chooser got a subject but no text, so the user writes the message.
		ShareDetail detail = choose(new Intent().putExtra(ShareDetail.MSG_SUBJECT, "Game night")
				.putExtra(ShareDetail.MSG_LINK, "http://club.example/game"), 0);
		// Row 0 of the chooser leads to the Facebook share.
		assertEquals("Facebook", ((TextView) detail.findViewById(R.id.submitName)).getText().toString());
		submit(detail, "Let's go!");

		// Not logged in yet, so nothing is posted at the click; the post shows up only after
		// idle() runs the queued main-looper work.
		assertTrue(AsyncFacebookRunner.POSTED.isEmpty());
		idle();
		Bundle post = AsyncFacebookRunner.POSTED.get(0);
		// The typed text becomes message, the subject becomes caption and the link is passed as
		// link.
		assertEquals("me/feed", post.getString("graph_path"));
		assertEquals("Let's go!", post.getString("message"));
		assertEquals("Game night", post.getString("caption"));
		assertEquals("http://club.example/game", post.getString("link"));
		// ShareDetail finishes itself once the post is made.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void typedTextReplacesTheGivenTextOnTwitter() throws Exception {
		ShareDetail detail = choose(new Intent().putExtra(ShareDetail.MSG_TEXT, "Sabres play Bruins")
				.putExtra(ShareDetail.MSG_TEXT_TW, "Sabres play Bruins tonight"), 1);
		TextView content = (TextView) detail.findViewById(R.id.shareContent);
		// The Twitter text MSG_TEXT_TW fills the field instead of MSG_TEXT.
		assertEquals("Sabres play Bruins tonight", content.getText().toString());
		submit(detail, "Sabres win!");

		// Polls up to 400 × 50 ms = 20 s, running the main looper each round so queued callbacks
		// can complete.
		for (int i = 0; i < 400 && Twitter.STATUSES.isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Only the typed text is tweeted, not the prefilled text.
		assertEquals("[Sabres win!]", Twitter.STATUSES.toString());
		assertTrue(TwitterHelper.getInstance(detail).isLoged());
	}

	@Test
	public void emailOfTheHomeStoryOpensASendIntentWithTheStory() throws Exception {
		// Serves the home feed from the temporary folder; forcing the update stores the story
		// before HomeScreen opens.
		feeds = FeedServer.start(tmp.getRoot());
		feeds.content("homeScreen", "{\"content\":{\"view\":{\"newsStory\":{\"id\":7,\"version\":1,\"title\":\"Sabres sign a goalie\","
				+ "\"subtitle\":\"Three years\",\"category\":\"news\",\"index\":1,\"lastUpdateTime\":\"2012-10-05T19:00:00-04:00\","
				+ "\"storyText\":\"<p>The club signed a goalie.</p>\",\"url\":\"{{server}}/news/7\","
				+ "\"photograph\":{\"thumb\":{\"id\":70,\"url\":\"{{server}}/t7.png\"},\"feature\":{\"id\":71,\"url\":\"{{server}}/f7.png\"}}}}}}");
		HomenScreeJSONDeserialization home = new HomenScreeJSONDeserialization(RuntimeEnvironment.getApplication());
		home.setForceUpdate(true);
		home.update();

		HomeScreen screen = Robolectric.buildActivity(HomeScreen.class, new Intent().putExtra("initPage", true)).setup().get();
		screen.findViewById(R.id.exportButton).performClick();
		screen.findViewById(R.id.emailStory).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Sabres sign a goalie", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is "Check this out! " followed by the story title.
		assertEquals("Check this out! Sabres sign a goalie", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emailFromTheChooserSendsTheEmailText() {
		ShareMenu menu = Robolectric.buildActivity(ShareMenu.class, new Intent()
				.putExtra(ShareDetail.MSG_TEXT, "Check this out! Concert")
				.putExtra(ShareDetail.MSG_TEXT_EM, "Check this out! Concert at the arena")).setup().get();
		// Row 2 is email, which sends MSG_TEXT_EM rather than MSG_TEXT.
		click(menu, 2);
		Intent mail = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Check this out! Concert at the arena", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loggedInShareIsPostedAtOnce() {
		// Logging in through the settings screen first means the share is posted at the click,
		// with no idle() before the assertion.
		SocialSetings settings = Robolectric.buildActivity(SocialSetings.class).setup().get();
		settings.findViewById(R.id.buttonFacebookLog).performClick();

		ShareDetail detail = choose(new Intent().putExtra(ShareDetail.MSG_TEXT, "Game night"), 0);
		submit(detail, "Game night!");
		assertEquals("Game night!", AsyncFacebookRunner.POSTED.get(0).getString("message"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void emptyTextStillSharesTheLink() {
		ShareDetail detail = choose(new Intent().putExtra(ShareDetail.MSG_LINK, "http://club.example/photo")
				.putExtra(ShareDetail.MSG_PICTURE, "http://club.example/photo.jpg"), 0);
		// An empty message is still posted, together with the link and picture extras.
		submit(detail, "");
		idle();
		Bundle post = AsyncFacebookRunner.POSTED.get(0);
		assertEquals("", post.getString("message"));
		assertEquals("http://club.example/photo", post.getString("link"));
		assertEquals("http://club.example/photo.jpg", post.getString("picture"));
	}

	@Test
	public void socialSettingsLogInAndOut() throws Exception {
		SocialSetings settings = Robolectric.buildActivity(SocialSetings.class).setup().get();
		TextView facebook = (TextView) settings.findViewById(R.id.textFacebookLog);
		TextView twitter = (TextView) settings.findViewById(R.id.textTwitterLog);
		// Freshly reset helpers start logged out.
		assertEquals("Facebook: not logged in", facebook.getText().toString());
		assertEquals("Twitter: not logged in", twitter.getText().toString());

		settings.findViewById(R.id.buttonFacebookLog).performClick();
		assertEquals("Facebook: logged in", facebook.getText().toString());
		// Once logged in, the same button reads LOG OUT and logs out on the next press.
		assertEquals("LOG OUT", ((TextView) settings.findViewById(R.id.buttonFacebookLog)).getText().toString());
		settings.findViewById(R.id.buttonTwitterLog).performClick();
		// Twitter login completes asynchronously, so the label is polled for up to 20 s.
		for (int i = 0; i < 400 && !twitter.getText().toString().endsWith(": logged in"); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("Twitter: logged in", twitter.getText().toString());

		// Both sessions are kept for the next run.
		Context app = RuntimeEnvironment.getApplication();
		// The Facebook token is kept in the facebook-session preferences.
		assertTrue(app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).contains("access_token"));
		// Dropping the instance and asking again checks that the Twitter login comes back from
		// stored state, not from the old object.
		setStatic(TwitterHelper.class, "instance", null);
		assertTrue(TwitterHelper.getInstance(app).isLoged());

		settings.findViewById(R.id.buttonFacebookLog).performClick();
		settings.findViewById(R.id.buttonTwitterLog).performClick();
		// Runs the work queued by both logout presses before the labels and preferences are
		// checked.
		idle();
		assertEquals("Facebook: not logged in", facebook.getText().toString());
		assertEquals("Twitter: not logged in", twitter.getText().toString());
		// Logging out removes access_token from both session preference files.
		assertFalse(app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).contains("access_token"));
		assertFalse(app.getSharedPreferences("twitter-session", Context.MODE_PRIVATE).contains("access_token"));
	}

	/** Opens the share chooser with the given extras, picks a row and opens the ShareDetail it starts. */
	private ShareDetail choose(Intent extras, int position) {
		ShareMenu menu = Robolectric.buildActivity(ShareMenu.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareMenu.class).putExtras(extras)).setup().get();
		click(menu, position);
		// ShareDetail is built from the intent ShareMenu started, so it gets the extras the menu
		// passed on.
		return Robolectric.buildActivity(ShareDetail.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static void click(ShareMenu menu, int position) {
		ListView options = (ListView) menu.findViewById(R.id.optionsList);
		// No row view is passed; the id comes from the adapter so the click matches what a real
		// tap reports.
		options.performItemClick(null, position, options.getAdapter().getItemId(position));
	}

	private static void submit(ShareDetail detail, String text) {
		((TextView) detail.findViewById(R.id.shareContent)).setText(text);
		detail.findViewById(R.id.submitButton).performClick();
	}

	private static void idle() {
		// Runs every task queued on the main looper, which Robolectric does not run on its own
		// here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver works because the field is static.
		return field.get(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
