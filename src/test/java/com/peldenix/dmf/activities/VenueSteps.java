package com.peldenix.dmf.activities;

import static com.peldenix.dmf.FeedServer.waitUntil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps of the venue and player tests: feeds on the content stand-in, screens opened as the user
 * reaches them, waiting for their background work.
 */
class VenueSteps {

	final FeedServer feeds;
	final File root;
	/**
	 * Every screen opened, so close() can take each one through pause, stop and destroy.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	VenueSteps(File root) throws Exception {
		this.root = root;
		this.feeds = FeedServer.start(root);
	}

	/** JSON written with ' for ". */
	void content(String key, String json) throws Exception {
		// Test JSON uses ' to avoid escaping. Because every ' becomes ", a value written this way
		// can never hold an apostrophe.
		feeds.content(key, json.replace('\'', '"'));
	}

	void file(String path, String json) throws Exception {
		feeds.file(path, json.replace('\'', '"'));
	}

	/** A served PNG of the given size, so a shown bitmap tells which file it came from. */
	void png(String path, int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A w by h RGB image with all pixels zero. Only its size matters.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		File f = new File(root, path);
		// Creates nested folders such as img/ under the served root.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), out.toByteArray());
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start, post-create, resume and visible, as opening the screen
		// would.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The intent the screen has just started. */
	static Intent started(Activity from) {
		// Each call takes the next recorded intent off, so two calls return two different intents.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return intent;
	}

	/** Opens the screen the activity has just started, as the host would. */
	Activity next(Activity from) throws Exception {
		Intent intent = started(from);
		// The component's class name picks the screen. The same intent is passed on so its extras
		// reach it.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A tap on a slide-menu button, made from a screen that has only the menu. */
	Activity fromMenu(int button) throws Exception {
		Activity current = open(CommingSoon.class, new Intent());
		current.findViewById(R.id.contentMenuLayout).findViewById(button).performClick();
		return next(current);
	}

	/** Taps row {@code position} of a list. */
	static void tap(ListView list, int position) {
		// No recycled view is passed, so the row is built anew for the click.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** The texts of a list's rows (the given text view of each row, or its tag for headers). */
	static List<String> rows(ListView list, int id) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) row.findViewById(id);
			// Header rows lack the given text view, so their text comes from R.id.header. A row
			// with neither view throws NullPointerException.
			if (t == null)
				t = (TextView) row.findViewById(R.id.header);
			result.add(t.getText().toString());
		}
		return result;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The width of the bitmap an image view shows, 0 when it shows none. */
	static int bitmapWidth(ImageView view) {
		Drawable d = view.getDrawable();
		// Any drawable that is not a BitmapDrawable counts as no bitmap, so 0.
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? 0 : b.getWidth();
	}

	static Object field(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found, not inherited ones. A renamed
		// field fails here with NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Waits for a screen's refresh to end (its progress bar hidden). */
	static void synced(final Activity screen) throws Exception {
		// The screen must have stats_progressbar. Without it, findViewById gives null inside the
		// condition.
		waitUntil(() -> screen.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);
	}

	void close() {
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
		feeds.stop();
	}
}
