package com.peldenix.dmf.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.peldenix.dmf.client.android.sabres.R;


import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * Steps a user takes in the fan zone tests: the slide menu, list rows, waiting for background work.
 */
class FanZoneSteps {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through its start-up callbacks until it is visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen the activity has just started, as the host would. */
	static Activity next(Activity from) throws Exception {
		// Taking the intent removes it, so the next call sees the following one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		// Opened with the same intent, so its extras reach the new screen.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A tap on a slide-menu button, made from the More screen. */
	static Activity fromMenu(int button) throws Exception {
		// The slide menu's buttons are reached from the More screen.
		Activity current = open(MoreMenu.class, new Intent());
		current.findViewById(button).performClick();
		return next(current);
	}

	/** A tap on a row of the fan zone menu, reached from the slide menu. */
	static Activity fanZoneRow(int position) throws Exception {
		Activity fanZone = fromMenu(R.id.fanZoneButton);
		tapRow((AdapterView<?>) fanZone.findViewById(R.id.optionsList), position);
		return next(fanZone);
	}

	static View tapRow(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// The row comes fresh from the adapter, so the tap works whether or not the list has laid
		// out its children.
		View row = adapter.getView(position, null, list);
		list.performItemClick(row, position, adapter.getItemId(position));
		return row;
	}

	/** A small PNG served by the stand-in. */
	static void png(File root, String path, int width, int height) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		// A black image of the given size; the tests only look at the size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
	}
}
