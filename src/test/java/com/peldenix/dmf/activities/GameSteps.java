/*
 * Wraps a FeedServer with the steps the game tests share: serving feed files and content whose
 * JSON is written with single quotes, opening activities through Robolectric while keeping their
 * controllers, following the intent a screen has just started, and reading views back as text. The
 * constructor resets static state that would otherwise carry over between tests. closeAll is meant
 * to run at the end of each test, pausing, stopping and destroying every screen opened through
 * open.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.FeedServer.waitUntil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps of the game-screen tests: the slide menu, feeds, waiting for the screens' background work.
 */
class GameSteps {

	/**
	 * Left visible so tests can reach url() and stop() on the server.
	 */
	final FeedServer feeds;
	/**
	 * Every controller made by open, in opening order, for closeAll.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	GameSteps(FeedServer feeds) throws Exception {
		this.feeds = feeds;
		// Static fields are reached with getDeclaredField and setAccessible whatever their access,
		// and reset because statics outlive a single test.
		setStatic(StendingsScoresList.class, "dataType", 0);
		setStatic(StendingsScoresList.class, "timeUpdate", 0L);
		// The chained assignment sets both sizes to 0.
		GameScoreLayoutBuilder.screen_width = GameScoreLayoutBuilder.box_score_image_size = 0;
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** JSON written with ' for ". */
	static String json(String s) {
		// E.g. {'a':'b'} becomes {"a":"b"}; an apostrophe inside a value is turned into a quote as
		// well.
		return s.replace('\'', '"');
	}

	void file(String path, String json) throws Exception {
		feeds.file(path, json(json));
	}

	void content(String key, String json) throws Exception {
		feeds.content(key, json(json));
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Opens the screen the activity has just started, as the host would. */
	Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so the same start is not followed
		// twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		// Class.forName throws if the class is missing, and asSubclass throws ClassCastException
		// if it is not an Activity.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A tap on a slide-menu button, made from the More screen. */
	Activity fromMenu(int button) throws Exception {
		// A new MoreMenu is opened on each call and is also closed by closeAll.
		Activity current = open(MoreMenu.class, new Intent());
		current.findViewById(button).performClick();
		return next(current);
	}

	/** The live-in-game screen from the menu, on the current game's box score feed. */
	LiveInGame liveInGame() throws Exception {
		file("stats/v1/gameInfo/BUF.json", GameJobsTest.GAME);
		file("stats/v1/playByPlay/BUF.json", GameJobsTest.PLAYS);
		file("stats/v1/iceTime/BUF.json", GameJobsTest.ICE_TIME);
		final LiveInGame screen = (LiveInGame) fromMenu(R.id.liveInGameButton);
		// Ready once the box score has children, the play-by-play has more than one row and the
		// progress bar is gone.
		waitUntil(() -> ((LinearLayout) screen.findViewById(R.id.matchBoxLayout)).getChildCount() > 0
				&& ((ListView) screen.findViewById(R.id.listPlayByPlay)).getAdapter().getCount() > 1
				&& screen.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);
		return screen;
	}

	void closeAll() {
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
	}

	static String text(Activity screen, int id) {
		// Searches the whole window through its decor view.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is not found.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of all TextViews under the view, depth first, joined with |. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		// Drops the leading '|'; a view tree with no TextView gives "".
		return out.length() > 0 ? out.substring(1) : "";
	}

	private static void collect(View view, StringBuilder out) {
		// The two checks are separate, so any TextView subclass, such as a Button, adds its text,
		// and the children of every ViewGroup are searched.
		if (view instanceof TextView)
			out.append('|').append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** The texts of the list's rows, one entry per row. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(texts(adapter.getView(i, null, list)));
		return rows;
	}
}
