/*
 * Checks the rules the player screens keep, using the same roster and stats fixtures as
 * PlayersJobsTest: how the two sort buttons toggle, what a player with no number or stats shows,
 * and that a failed stats load leaves the shown data in place. setUp writes no feeds, so each test
 * writes only what it needs before opening a screen.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.activities.VenueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peldenix.dmf.client.android.sabres.R;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the player screens rest on: both sort orders, a player without stats, a missing stats feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private VenueSteps steps;

	@Before
	public void setUp() throws Exception {
		steps = new VenueSteps(tmp.getRoot());
	}

	@After
	public void tearDown() {
		steps.close();
	}

	@Test
	public void eachSortIsAscendingFirstAndReversesOnASecondPress() throws Exception {
		steps.file("stats/v1/players/BUF.json", PlayersJobsTest.ROSTER);
		PlayerList players = PlayersJobsTest.roster(steps);
		ListView list = (ListView) players.findViewById(R.id.listView);
		// Starts by number ascending: 3, 9, 26.
		assertEquals(Arrays.asList("Sam Reed", "Tom Hale", "Luke Marsh"), rows(list, R.id.playerName));
		// Pressing the already active number sort reverses it: 26, 9, 3.
		players.findViewById(R.id.sortByNum).performClick();
		assertEquals(Arrays.asList("Luke Marsh", "Tom Hale", "Sam Reed"), rows(list, R.id.playerName));
		// Switching to name sorts ascending by first name: Luke, Sam, Tom.
		players.findViewById(R.id.sortByName).performClick();
		assertEquals(Arrays.asList("Luke Marsh", "Sam Reed", "Tom Hale"), rows(list, R.id.playerName));
		// Only the indicator of the active sort is visible; INVISIBLE keeps the other's space.
		assertEquals(View.VISIBLE, players.findViewById(R.id.sortedByName).getVisibility());
		assertEquals(View.INVISIBLE, players.findViewById(R.id.sortedByNum).getVisibility());
		// A second press on the same sort reverses it.
		players.findViewById(R.id.sortByName).performClick();
		assertEquals(Arrays.asList("Tom Hale", "Sam Reed", "Luke Marsh"), rows(list, R.id.playerName));
	}

	@Test
	public void aPlayerWithoutStatsSortsAsNumberZeroAndShowsAnEmptyTable() throws Exception {
		// "]}}" occurs only at the end of ROSTER, so this appends Nick Nova as a fourth player
		// without a teamAssignment.
		steps.file("stats/v1/players/BUF.json", PlayersJobsTest.ROSTER.replace("]}}",
				",{'id':105,'firstName':'Nick','lastName':'Nova','type':'Forwards'}]}}"));
		// The stats give a position code but no position, number or extraStats, only a height.
		steps.file("stats/v1/players/BUF/105.json", "{'content':{'players':{'id':105,'firstName':'Nick','lastName':'Nova','teamAssignment':{'positionCode':'C'},'playerDetails':{'height':'5-10'}}}}");
		PlayerList players = PlayersJobsTest.roster(steps);
		ListView list = (ListView) players.findViewById(R.id.listView);
		// With no number he sorts as 0, ahead of 3, 9 and 26.
		assertEquals("Nick Nova", rows(list, R.id.playerName).get(0));

		tap(list, 0);
		Activity detail = steps.next(players);
		synced(detail);
		// A missing position shows as empty text and a missing number leaves numberOne without a
		// drawable.
		assertEquals("", text(detail, R.id.PlayerPosition));
		assertNull(((ImageView) detail.findViewById(R.id.numberOne)).getDrawable());
		assertEquals("5-10", text(detail, R.id.textHeight));
		// Without extraStats only the kept first row and the STATS row remain: 2, against 2 + 2 ×
		// 3 = 8 with the two sections of STATS.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.tableLayout)).getChildCount());
	}

	@Test
	public void aMissingStatsFeedKeepsTheStoredPlayerAndTheLastStats() throws Exception {
		steps.file("stats/v1/players/BUF.json", PlayersJobsTest.ROSTER);
		PlayersJobsTest.roster(steps);
		// Opens the detail directly for player 101 while no 101.json exists; the name can come
		// only from the stored roster.
		Activity detail = steps.open(PlayerDetail.class, new Intent().putExtra("playerId", 101L));
		synced(detail);
		assertEquals("Tom Hale", text(detail, R.id.PlayerName));
		// Height stays empty because no stats have loaded yet.
		assertEquals("", text(detail, R.id.textHeight));

		// The stats file is written after opening, so only the refresh can load it.
		steps.file("stats/v1/players/BUF/101.json", PlayersJobsTest.STATS);
		detail.findViewById(R.id.refreshButton).performClick();
		synced(detail);
		assertEquals("6-0", text(detail, R.id.textHeight));

		// Deleting the stats feed makes the next refresh fail; asserting that delete succeeded
		// stops the test from passing with the file still there.
		assertTrue(new File(steps.root, "stats/v1/players/BUF/101.json").delete());
		detail.findViewById(R.id.refreshButton).performClick();
		synced(detail);
		assertEquals("6-0", text(detail, R.id.textHeight));
		// After the failed refresh the height and all 8 table rows from the last stats remain.
		assertEquals(8, ((LinearLayout) detail.findViewById(R.id.tableLayout)).getChildCount());
	}
}
