/*
 * Tests the game screens' rules under Robolectric in two ways: by building box-score views
 * straight from a GameEntity made in memory, and by opening real screens through GameSteps against
 * a FeedServer that serves files from a temporary folder. Each test gets a fresh server and
 * GameSteps in start, and stop closes every screen opened before the server stops. Screens are
 * read back as plain text: status joins position and clock, byPeriod flattens the score table,
 * grid rebuilds the calendar from its cells, and firstColumn reads the standings rows. Background
 * loads are awaited with waitUntil polling.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.activities.GameJobsTest.EASTERN;
import static com.peldenix.dmf.activities.GameJobsTest.WESTERN;
import static com.peldenix.dmf.activities.GameJobsTest.game;
import static com.peldenix.dmf.activities.GameJobsTest.schedule;
import static com.peldenix.dmf.activities.GameSteps.rows;
import static com.peldenix.dmf.activities.GameSteps.text;
import static com.peldenix.dmf.activities.GameSteps.texts;
import static com.peldenix.dmf.FeedServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.activities.adapters.KeyMatchUpAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.GameEntity;
import com.peldenix.dmf.entities.GameScoringEntitiy;
import com.peldenix.dmf.entities.MatchUpEntity;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the game screens rest on: a game's status and score by period, overtime periods, the
 * calendar's month grid and opening month, the standings order.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * Gives each test its own folder for the feed server's files, deleted when the test ends.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private GameSteps steps;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		// The GameSteps constructor also resets static fields of StendingsScoresList and
		// GameScoreLayoutBuilder, so values left by an earlier test in the same JVM do not leak
		// in.
		steps = new GameSteps(FeedServer.start(tmp.getRoot()));
	}

	@After
	public void stop() {
		steps.closeAll();
		steps.feeds.stop();
	}

	/** Blades (7) at home to Bruins (6); each goal is "period:team". */
	private static GameEntity boxScore(String status, String period, String... goals) {
		// Each goal is split on ':' into period and team id, so "3:99" is a third-period goal by
		// team 99, which is neither side; a goal with no ':' throws ArrayIndexOutOfBoundsException
		// and a non-numeric team throws NumberFormatException.
		GameEntity game = new GameEntity();
		game.setGameStatus(status);
		game.setPeriod(period);
		// Fixed clock, date and start time let the status assertions compare exact strings.
		game.setGameTime("12:34");
		game.setDate("12/18/2026");
		game.setTime("7:00 PM");
		game.getHome().setTeamId(7);
		game.getHome().setTeamName("Blades");
		game.getAway().setTeamId(6);
		game.getAway().setTeamName("Bruins");
		for (String goal : goals) {
			GameScoringEntitiy scoring = new GameScoringEntitiy();
			scoring.setPeriod(goal.split(":")[0]);
			scoring.setTeamId(Long.parseLong(goal.split(":")[1]));
			game.getScoring().add(scoring);
		}
		return game;
	}

	/** What the box score's top shows: position, then the clock or "-" when hidden. */
	private String status(String status, String period) {
		View top = new GameScoreLayoutBuilder(context, boxScore(status, period)).buildGameTeamView();
		View clock = top.findViewById(R.id.gameTime);
		// A hidden (GONE) clock is reported as "-" so that it differs from a clock that is shown
		// but empty.
		return text(top, R.id.gamePosition) + " " + (clock.getVisibility() == View.GONE ? "-" : text(top, R.id.gameTime));
	}

	@Test
	public void statusShowsFinalThePeriodEndedTheRunningPeriodOrTheStartTime() {
		// ENDOFGAME and OFFICIAL hide the clock; FINISHED shows "End of" with the period, where
		// period 4 reads OT; INPROGRESS shows the running period; READY in period 5 shows SO;
		// PREVIEW puts the start time and date in the two slots.
		assertEquals("Final -", status("ENDOFGAME", "3"));
		assertEquals("End of 2nd 12:34", status("FINISHED", "2"));
		assertEquals("End of Game -", status("OFFICIAL", "3"));
		assertEquals("End of OT 12:34", status("FINISHED", "4"));
		assertEquals("Period 2 12:34", status("INPROGRESS", "2"));
		assertEquals("OT 12:34", status("INPROGRESS", "4"));
		assertEquals("SO -", status("READY", "5"));
		assertEquals("7:00 PM 12/18/2026", status("PREVIEW", ""));
	}

	private String byPeriod(String... goals) {
		// Status and period are fixed to a finished regulation game, so only the goals change the
		// table.
		return texts(new GameScoreLayoutBuilder(context, boxScore("ENDOFGAME", "3", goals)).buildGameScoreView());
	}

	@Test
	public void scoreByPeriodFillsOvertimeAndShootoutOnlyWhenPlayed() {
		// The goal "3:99" belongs to neither team, so the totals are 2 for home (periods 1 and 3)
		// and 1 for away; the stray goal is left out.
		View top = new GameScoreLayoutBuilder(context, boxScore("ENDOFGAME", "3", "1:7", "2:6", "3:7", "3:99")).buildGameTeamView();
		assertEquals("2 1", text(top, R.id.pointHome) + " " + text(top, R.id.pointAway));

		// Flattened row by row (header, Blades, Bruins), each ending with the total T; with
		// regulation goals only, the OT and SO cells stay empty.
		assertEquals("Period|1|2|3|OT|SO|T|Blades|1|0|1|||2|Bruins|0|1|0|||1", byPeriod("1:7", "2:6", "3:7"));
		// A period-4 goal fills OT with a count for both teams (1 and 0) but leaves SO empty.
		assertEquals("Period|1|2|3|OT|SO|T|Blades|1|0|0|1||2|Bruins|0|1|0|0||1", byPeriod("1:7", "2:6", "4:7"));
		// A period-5 goal by the Bruins fills both OT and SO and counts in the total, making
		// Bruins 2 to Blades 1.
		assertEquals("Period|1|2|3|OT|SO|T|Blades|1|0|0|0|0|1|Bruins|0|1|0|0|1|2", byPeriod("1:7", "2:6", "5:6"));
	}

	@Test
	public void overtimeAndShootoutPlaysGoUnderTheOvertimeTabAndTheirOwnHeadings() throws Exception {
		// liveInGame serves the GameJobsTest game, plays and ice-time feeds and returns only once
		// the box score and play-by-play are loaded.
		final LiveInGame screen = steps.liveInGame();
		List<String> headings = new ArrayList<String>();
		// A heading row flattens to a single text with no '|', while a play row joins several
		// texts, so the filter keeps only headings.
		for (String row : rows((ListView) screen.findViewById(R.id.listPlayByPlay)))
			if (!row.contains("|"))
				headings.add(row);
		assertEquals(Arrays.asList("1st PERIOD", "2nd PERIOD", "3rd PERIOD", "Over Time", "Shoot Out"), headings);

		screen.findViewById(R.id.gameStatsButton).performClick();
		// The stats tab loads in the background; tapping period tabs before the adapter is set and
		// the progress bar is gone would read empty points.
		waitUntil(() -> ((ListView) screen.findViewById(R.id.playersList)).getAdapter() != null
				&& screen.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);
		screen.findViewById(R.id.tabOt).performClick();
		// The OT tab shows home 2 and away 0, while the 3rd tab shows 2 and 1, so each tab shows
		// its own totals.
		assertEquals("All 2 All 0", text(screen, R.id.homePoints) + " " + text(screen, R.id.awayPoints));
		screen.findViewById(R.id.tab3rd).performClick();
		assertEquals("All 2 All 1", text(screen, R.id.homePoints) + " " + text(screen, R.id.awayPoints));
	}

	/** The day a calendar cell shows: its game's day, its number image, or 0 for a blank cell. */
	private static int day(View cell) {
		// Game days carry their TeamScheduleEntity as the tag; other days are FrameLayouts whose
		// first child is an ImageView with a day-number drawable; any other view is a blank cell
		// and yields 0.
		if (cell.getTag() instanceof TeamScheduleEntity)
			return ((TeamScheduleEntity) cell.getTag()).getDay();
		if (!(cell instanceof FrameLayout))
			return 0;
		// Robolectric's shadow records the resource id the drawable was loaded from.
		int id = shadowOf(((ImageView) ((ViewGroup) cell).getChildAt(0)).getDrawable()).getCreatedFromResId();
		// The day number is read from the resource name, e.g. "calendar12" minus the "calendar"
		// prefix gives 12.
		return Integer.parseInt(cell.getResources().getResourceEntryName(id).substring("calendar".length()));
	}

	/** The grid's days row by row, the weekday header left out. */
	private static String grid(GameCalendar screen) {
		TableLayout table = (TableLayout) screen.findViewById(R.id.calendarTable);
		StringBuilder out = new StringBuilder();
		// Row 0 is the weekday header, so counting starts at 1.
		for (int r = 1; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			// Rows are separated by '/' and cells by spaces, so a week reads like "3 4 5 6 7 8 9".
			out.append(r > 1 ? "/" : "");
			for (int c = 0; c < row.getChildCount(); c++)
				out.append(c > 0 ? " " : "").append(day(row.getChildAt(c)));
		}
		return out.toString();
	}

	@Test
	public void monthGridStartsOnTheWeekdayOfTheFirstAndKeepsTheLastDays() throws Exception {
		// One finished game in February and one in March give the calendar two months to move
		// between.
		steps.content("teamSchedule", schedule(game(15, 2, 2013, 1L, "ENDOFGAME", "HOME", 6, "Bruins", 4, 2, "W"),
				game(31, 3, 2013, 2L, "ENDOFGAME", "AWAY", 3, "Rangers", 2, 3, "L")));
		final GameCalendar screen = (GameCalendar) steps.fromMenu(R.id.sheduleButton);
		// The schedule loads in the background; the month name turning to March shows that the
		// grid for the last game's month is drawn.
		waitUntil(() -> text(screen, R.id.monthName).equals("March"));

		// 1 March 2013 was a Friday and the 31st a Sunday: six rows
		assertEquals("0 0 0 0 0 1 2/3 4 5 6 7 8 9/10 11 12 13 14 15 16/17 18 19 20 21 22 23/24 25 26 27 28 29 30/31 0 0 0 0 0 0", grid(screen));
		// March holds the last scheduled game, so there is no later month to go to.
		assertEquals(View.GONE, screen.findViewById(R.id.nextButton).getVisibility());

		screen.findViewById(R.id.previusButton).performClick();
		// Read without waiting: changing month redraws the grid at once from the loaded schedule.
		assertEquals("February", text(screen, R.id.monthName));
		assertEquals("0 0 0 0 0 1 2/3 4 5 6 7 8 9/10 11 12 13 14 15 16/17 18 19 20 21 22 23/24 25 26 27 28 0 0", grid(screen));
		// February is the first month with games, so only the forward button is left.
		assertEquals(View.GONE, screen.findViewById(R.id.previusButton).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nextButton).getVisibility());
	}

	@Test
	public void calendarOpensOnTheNextGamesMonthOrTheCurrentOneWithinTheSeason() throws Exception {
		// a game of a past month never marked final does not keep the calendar there
		steps.content("teamSchedule", schedule(game(15, 2, 2013, 1L, "READY", "HOME", 6, "Bruins", 0, 0, ""),
				game(31, 3, 2013, 2L, "ENDOFGAME", "AWAY", 3, "Rangers", 2, 3, "L")));
		final GameCalendar screen = (GameCalendar) steps.fromMenu(R.id.sheduleButton);
		// Waiting on the detail panel, not on the month name, keeps the test from passing only
		// because March was drawn first.
		waitUntil(() -> screen.findViewById(R.id.calendarDetail).getVisibility() == View.VISIBLE);
		// Even with the February game still READY, the calendar opens on March.
		assertEquals("March", text(screen, R.id.monthName));
	}

	/**
	 * Each row is inflated fresh (null convertView), and col_name holds both the group headings
	 * and the team names.
	 */
	private static String firstColumn(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(i > 0 ? " " : "").append(text(list.getAdapter().getView(i, null, list), R.id.col_name));
		return out.toString();
	}

	@Test
	public void standingsListDivisionsEastFirstAndConferencesEastThenWestByRank() throws Exception {
		// Both conference files are served under the paths the standings screen requests.
		steps.file("stats/v1/BUF/standings/eastern.json", EASTERN);
		steps.file("stats/v1/BUF/standings/western.json", WESTERN);
		final StendingsScoresList screen = (StendingsScoresList) steps.fromMenu(R.id.standingsButton);
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		// The standings load in the background, so the list is read only after it has grown and
		// the progress bar is gone.
		waitUntil(() -> list.getAdapter().getCount() > 6 && screen.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);

		// Division view: eastern divisions first, then western; each division heading is listed
		// even when no team follows it.
		assertEquals("NORTHEAST Blades Bruins ATLANTIC Rangers SOUTHEAST PACIFIC Stars NORTHWEST CENTRAL Blackhawks", firstColumn(list));
		screen.findViewById(R.id.buttonConference).performClick();
		// The conference button regroups the same list, read straight after the tap with no wait.
		assertEquals("EASTERN Blades Bruins Rangers WESTERN Stars Blackhawks", firstColumn(list));
	}

	/**
	 * The qualifiers give a 411dp-wide xxhdpi screen, while the GameSteps constructor has zeroed
	 * screen_width and box_score_image_size, so the logo height must be worked out from these
	 * settings and not from values left behind.
	 */
	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void boxScoreLogosHaveAHeightOnAnyScreenWidth() {
		GameScoreLayoutBuilder builder = new GameScoreLayoutBuilder(context, boxScore("ENDOFGAME", "3", "1:7"));
		builder.buildGameTeamView();
		// Child 2 of the scoring summary is the row for the single goal, and its first child holds
		// the team logo whose height is checked.
		ViewGroup scoringRow = (ViewGroup) ((ViewGroup) builder.buildGameScorringSummaryView()).getChildAt(2);
		assertTrue(scoringRow.getChildAt(0).getLayoutParams().height > 0);
	}

	@Test
	public void aRecycledKeyMatchUpRowShowsItsOwnPlayerWhileAnotherPhotoIsDownloading() throws Exception {
		// A bare Activity is enough as the adapter's context and as the owner of the playersData
		// folder.
		Activity screen = steps.open(Activity.class, new Intent());
		// a.png exists only on the feed server, so showing it needs a download; c.png is written
		// straight into the playersData folder.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), "a.png"));
		// The two sizes (20 and 30 pixels) tell which player's photo ends up in the image view.
		ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", new File(IO.createDir(screen, "playersData", null), "c.png"));
		MatchUpEntity.Player a = new MatchUpEntity.Player(), c = new MatchUpEntity.Player();
		a.setPhotoUrl(steps.feeds.url() + "/a.png");
		c.setPhotoUrl(steps.feeds.url() + "/c.png");
		// Row 0 pairs c with c, row 1 pairs a with c, so rebinding one row view moves its tlImage
		// between the two players.
		KeyMatchUpAdapter adapter = new KeyMatchUpAdapter(screen, new ArrayList<Pair<MatchUpEntity.Player, MatchUpEntity.Player>>(
				Arrays.asList(Pair.create(c, c), Pair.create(a, c))));
		View row = adapter.getView(0, null, null);
		ImageView image = (ImageView) row.findViewById(R.id.tlImage);
		// the row now shows a, whose photo is still downloading, then c again
		adapter.getView(1, row, null);
		// While a's photo is still downloading, the image shows no bitmap.
		assertEquals(0, VenueSteps.bitmapWidth(image));
		// The row goes back to c before a's download ends; the later asserts check that the late
		// photo does not land in it.
		adapter.getView(0, row, null);
		// Downloader's private "thread" field is read by reflection; null means no download is
		// running.
		waitUntil(() -> VenueSteps.field(Downloader.getInstance(screen), "thread") == null);
		// Runs the callbacks posted to the main thread, including any late bitmap delivery, before
		// the final check.
		shadowOf(Looper.getMainLooper()).idle();
		// The image still holds c's 30-pixel photo, not a's 20-pixel one.
		assertEquals(30, VenueSteps.bitmapWidth(image));
	}
}
