/*
 * Runs the venue screens under Robolectric against feeds and images that each test writes into its
 * own temporary folder, served through a fresh VenueSteps. Each test writes single-quoted JSON or
 * a PNG and opens EventsList, HondaCenterMap or EventDetail. Where a refresh must finish first, it
 * waits with synced. It then checks list rows, adapter state or private fields read by reflection.
 * After every test, tearDown closes all opened screens and stops the feed server, so no test sees
 * another's content.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.FeedServer.waitUntil;
import static com.peldenix.dmf.activities.VenueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.TouchImageView;
import com.peldenix.dmf.interfaces.HeaderNameInterface;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the venue screens rest on: month grouping of events, a map tap mapped to its section, an
 * unknown event id, and a stored event image fetched again once removed.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueRulesTest {

	/**
	 * A new folder per test keeps the feeds and images of one test out of the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private VenueSteps steps;

	@Before
	public void setUp() throws Exception {
		// JUnit applies the rule before @Before, so tmp.getRoot() already exists when the server
		// starts on it.
		steps = new VenueSteps(tmp.getRoot());
	}

	@After
	public void tearDown() {
		// Pauses, stops and destroys every screen opened through steps, then stops the feed
		// server.
		steps.close();
	}

	/**
	 * Single quotes are turned into double quotes by VenueSteps.content, so a name must not
	 * contain a quote. Calendar.MONTH counts from 0, hence the +1: a day in March gives month 3.
	 * In the date pattern, %< reuses the previous argument, so year, month and day all come from
	 * the same Calendar, followed by a fixed time of 07:30.
	 */
	private static String event(int id, String name, Calendar day) {
		return String.format(Locale.US, "{'id':%d,'name':'%s','day':%d,'month':%d,'year':%d,'formattedDate':'%tY/%<tm/%<td 07:30'}", id, name,
				day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR), day);
	}

	/** A tap on the map image at a point given in image pixels. */
	static void tapImage(HondaCenterMap map, float x, float y) throws Exception {
		// img is private, so it is read by reflection.
		TouchImageView img = (TouchImageView) field(map, "img");
		float[] p = { x, y };
		// Turns the image-pixel point into the coordinates the view receives by mapping it through
		// the view's matrix.
		img.getMatrix().mapPoints(p);
		long t = SystemClock.uptimeMillis();
		// Down and up share the same down time and position, 50 ms apart, so the view sees a short
		// tap with no movement.
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
	}

	@Test
	public void eventsAreGroupedUnderTheirMonthAndHeadersOpenNothing() throws Exception {
		Calendar now = Calendar.getInstance();
		// now is fixed to the 15th. later falls two months ahead on the 10th, and earlier falls in
		// that same month on the 3rd.
		now.set(Calendar.DAY_OF_MONTH, 15);
		Calendar later = (Calendar) now.clone();
		later.add(Calendar.MONTH, 2);
		later.set(Calendar.DAY_OF_MONTH, 10);
		Calendar earlier = (Calendar) later.clone();
		earlier.set(Calendar.DAY_OF_MONTH, 3);
		// The feed lists Beta, Alpha, Gamma, which is not the expected order, so the assertion
		// below checks sorting rather than feed order.
		steps.content("calendarEvents", "{'content':{'calendarEvents':[" + event(1, "Beta", later) + "," + event(2, "Alpha", now) + ","
				+ event(3, "Gamma", earlier) + "]}}");
		EventsList screen = steps.open(EventsList.class, new Intent());
		synced(screen);

		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The header is the full month name in US English, upper-cased, for example MARCH.
		String month = String.format(Locale.US, "%tB", later).toUpperCase();
		// Alpha sits under THIS MONTH. In the later month, Gamma (3rd) comes before Beta (10th).
		// For header rows, rows() reads the header view instead of textTitle.
		assertEquals(Arrays.asList("THIS MONTH", "Alpha", month, "Gamma", "Beta"), rows(list, R.id.textTitle));
		ListAdapter adapter = list.getAdapter();
		// Header rows (0 and 2) are disabled, so tapping them opens nothing, while event rows are
		// enabled.
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));
		assertFalse(adapter.isEnabled(2));
		// Row 4 (Beta) belongs to the later month's section, so its header name is that month.
		assertEquals(month, ((HeaderNameInterface) adapter).headerName(4));
	}

	@Test
	public void aTapIsMappedToTheNearestSectionAndADragSelectsNothing() throws Exception {
		HondaCenterMap map = steps.open(HondaCenterMap.class, new Intent());
		// The position300 button is clicked before the tap, as the expected selection below
		// requires.
		map.findViewById(R.id.position300).performClick();
		// A tap at image pixel (940, 700) must select id 23, which mapSection maps to 211.
		tapImage(map, 940, 700);
		int selected = (Integer) field(map, "selectedId");
		assertEquals(23, selected);
		assertEquals(211, ((HashMap<?, ?>) field(map, "mapSection")).get(selected));

		TouchImageView img = (TouchImageView) field(map, "img");
		long t = SystemClock.uptimeMillis();
		// Down at (10, 10) followed by a move to (90, 70) is a drag in view coordinates, so the
		// selection must stay at 23.
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		img.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 90, 70, 0));
		img.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 70, 0));
		assertEquals(23, field(map, "selectedId"));
	}

	@Test
	public void anUnknownEventIdClosesTheDetail() throws Exception {
		// No feed was written, so id 999 matches no event and the detail screen must finish during
		// setup.
		EventDetail detail = steps.open(EventDetail.class, new Intent().putExtra("eventId", 999L));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aStoredEventImageThatWasRemovedIsFetchedAgainWhereItIsRead() throws Exception {
		steps.content("calendarEvents", "{'content':{'calendarEvents':[" + VenueJobsTest.EVENT + "]}}");
		// The 40-pixel width is unique to this PNG, so a 40-wide bitmap proves it was the one
		// shown.
		steps.png("img/e1.png", 40, 30);
		EventsList first = steps.open(EventsList.class, new Intent());
		synced(first);
		// delete() returns true only if the file existed, so this also checks that the first open
		// stored the image.
		assertTrue(new File(first.getFilesDir(), "featured/e1.png").delete());

		// The second open does not wait for a refresh. The image must be fetched again by the row
		// view built from the list.
		EventsList screen = steps.open(EventsList.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.listView);
		int row = rows(list, R.id.textTitle).indexOf("Holiday Ice Show");
		ImageView image = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.msgImage);
		// Passes once the row's image view shows the served 40x30 bitmap again.
		waitUntil(() -> bitmapWidth(image) == 40);
	}
}
