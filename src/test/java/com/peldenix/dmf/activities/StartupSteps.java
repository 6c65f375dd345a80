package com.peldenix.dmf.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.localytics.android.LocalyticsSession;
import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the startup and home tests: feeds with stories of a given age served by the content
 * stand-in, opening screens as the host would, waiting for the background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartupSteps {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FeedServer feeds;
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startFeeds() throws Exception {
		feeds = FeedServer.start(tmp.getRoot());
		LocalyticsSession.events.clear();
	}

	/** Lets the app's background work end before the next test resets the statics. */
	@After
	public void stopFeeds() throws Exception {
		// This waits at most 200 × 50 ms = 10 s and stops early once no thread runs app code.
		// Stopping the server while that work still runs could break the next test.
		for (int i = 0; i < 200 && appThreadRunning(); i++)
			Thread.sleep(50);
		feeds.stop();
	}

	/**
	 * A thread counts when any of its frames is in com.peldenix.dmf outside the .stubs. classes.
	 * The calling test thread is always skipped.
	 */
	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (thread.getKey() != Thread.currentThread())
				for (StackTraceElement frame : thread.getValue())
					if (frame.getClassName().startsWith("com.peldenix.dmf.") && !frame.getClassName().contains(".stubs."))
						return true;
		return false;
	}

	/** A content feed, JSON written with ' for ". */
	void content(String key, String json) throws Exception {
		// Every ' becomes ", so a title or text containing an apostrophe would turn into a stray
		// quote and break the JSON.
		feeds.content(key, json.replace('\'', '"'));
	}

	void stories(String key, String... stories) throws Exception {
		// The stories are joined into the content.stories array, and an empty call gives an empty
		// array.
		content(key, "{'content':{'stories':[" + String.join(",", stories) + "]}}");
	}

	/** A small served image, so its URL is {{server}}/img/name. */
	void image(String name, int width) throws Exception {
		File file = new File(tmp.getRoot(), "img/" + name);
		file.getParentFile().mkdirs();
		// The height is fixed at 2, so tests tell images apart by width alone.
		ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/**
	 * A time stamp hoursAgo hours plus one more minute in the past. For example, 2 gives now −
	 * 7,260,000 ms. The extra minute keeps a 0-hour story strictly in the past.
	 */
	static String date(int hoursAgo) {
		// The L on 3600000 keeps the product in long. As int, it would overflow beyond 596 hours.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
				.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L - 60000));
	}

	static String res(int id, String name) {
		return "{'id':" + id + ",'url':'{{server}}/img/" + name + "'}";
	}

	/**
	 * Ids are derived from the story id: the thumb is id*10 and the feature is id*10+1, so id 7
	 * gives 70 (n7.png) and 71 (nf7.png). The index is id % 100.
	 */
	static String news(int id, String title, int hoursAgo) {
		return "{'id':" + id + ",'version':1,'category':'Team','title':'" + title + "','subtitle':'Sub " + id
				+ "','index':" + id % 100 + ",'lastUpdateTime':'" + date(hoursAgo) + "','storyText':'<p>Story " + id
				+ "</p>','url':'{{server}}/news/" + id + "','photograph':{'thumb':" + res(id * 10, "n" + id + ".png")
				+ ",'feature':" + res(id * 10 + 1, "nf" + id + ".png") + "}}";
	}

	/**
	 * The video story uses the same ids as news and adds id*10+2 for the video itself, so id 31
	 * gives 310, 311 and 312.
	 */
	static String video(int id, String title, int hoursAgo) {
		return "{'id':" + id + ",'version':1,'category':'Clips','title':'" + title + "','subtitle':'Sub " + id
				+ "','index':" + id % 100 + ",'lastUpdateTime':'" + date(hoursAgo) + "','storyText':'<p>Clip " + id
				+ "</p>','thumb':" + res(id * 10, "v" + id + ".png") + ",'feature':" + res(id * 10 + 1, "vf" + id + ".png")
				+ ",'video':{'id':" + (id * 10 + 2) + ",'url':'{{server}}/video/" + id + ".mp4','duration':95}}";
	}

	static String photo(int id, String title, int hoursAgo) {
		// A photo story uses id*10 up to id*10+3 for its title thumb, the photograph, and that
		// photograph's thumb and feature.
		return "{'id':" + id + ",'version':1,'category':'Game','title':'" + title + "','description':'Pictures " + id
				+ "','url':'{{server}}/photos/" + id + "','index':" + id % 100 + ",'lastUpdateTime':'" + date(hoursAgo)
				+ "','titleThumb':" + res(id * 10, "p" + id + ".png") + ",'photographs':[{'id':" + (id * 10 + 1)
				+ ",'description':'One','thumb':" + res(id * 10 + 2, "pt" + id + ".png") + ",'feature':"
				+ res(id * 10 + 3, "pf" + id + ".png") + "}]}";
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (timers and threads run for real). */
	static void waitUntil(long millis, Callable<Boolean> condition) throws Exception {
		// The condition is checked after each idle, every 50 ms. When time runs out, the test
		// fails instead of returning quietly.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			if (condition.call())
				return;
		}
		fail("timed out");
	}

	/** Waits for the activity to start its next screen and returns the intent. */
	static Intent started(final Activity from, long millis) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so the lambda keeps the one it
		// got in the array. Asking again would give the next intent or null.
		waitUntil(millis, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start, resume and visible before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the intent names, as the host would. */
	static Activity open(Intent intent) throws Exception {
		// A null intent means nothing was started, and the test fails with this message.
		assertNotNull("no screen was started", intent);
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts of the list rows as drawn: a header's name or a story's title. */
	static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row with a header view yields the header's text, and any other row yields its
			// textTitle.
			rows.add(((TextView) row.findViewById(row.findViewById(R.id.header) != null ? R.id.header : R.id.textTitle)).getText().toString());
		}
		return rows;
	}

	/** A tap on the list row showing this text. */
	static void tapRow(Activity screen, String text) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The text must be on a row. indexOf gives -1 when it is not.
		int i = rows(screen).indexOf(text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** A tap on a button of the slide-up menu. */
	static void menu(Activity screen, int button) {
		// The button is looked up inside the menu layout, so a view with the same id elsewhere on
		// the screen is not the one clicked.
		screen.findViewById(R.id.contentMenuLayout).findViewById(button)
				.performClick();
	}
}
