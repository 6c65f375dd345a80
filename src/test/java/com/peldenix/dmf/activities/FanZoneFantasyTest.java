/*
 * Serves a seven-player fantasyFive feed from each test's own folder and opens FFGameSetup
 * directly with a username. Each test waits until the rankings list gets an adapter before it taps
 * anything. The helpers tap a slot in gameContent, read the names offered in the latest dialog's
 * playerList, and tap a name to pick it. slot() renders a row afresh, so checks see the current
 * state. The log-in tests drive FFUserLogin through its fields and buttons and read the newest
 * alert's message.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.FeedServer.waitUntil;
import static com.peldenix.dmf.activities.FanZoneJobsTest.fill;
import static com.peldenix.dmf.activities.FanZoneSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the fantasy game rests on: picking a team slot by slot, and the log-in form's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FanZoneFantasyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer feeds;
	private FFGameSetup game;

	@Before
	public void serve() throws Exception {
		feeds = FeedServer.start(folder.getRoot());
		// The feed has four forwards (C, RW, LW, C), two defencemen and one goalie. Only Tom Hale
		// carries stats, which slot 0 later shows.
		feeds.content("fantasyFive", "{\"content\":{\"rankings\":[],\"players\":["
				+ player("Tom", "Hale", 9, "C", "\"stats\":{\"goals\":14,\"assists\":12}") + ","
				+ player("Luke", "Marsh", 26, "RW", null) + "," + player("Nick", "Bauer", 12, "LW", null) + ","
				+ player("Owen", "Pike", 19, "C", null) + "," + player("Sam", "Reed", 3, "D", null) + ","
				+ player("Matt", "Cole", 44, "D", null) + "," + player("Erik", "Lund", 30, "G", null) + "]}}");
	}

	@After
	public void stop() {
		feeds.stop();
	}

	/**
	 * The position fills both position and positionCode, and stats, when not null, is appended as
	 * a raw JSON member.
	 */
	private static String player(String first, String last, int number, String position, String stats) {
		return "{\"firstName\":\"" + first + "\",\"lastName\":\"" + last + "\",\"number\":" + number + ",\"position\":\""
				+ position + "\",\"positionCode\":\"" + position + "\"" + (stats == null ? "" : "," + stats) + "}";
	}

	private void openGame() throws Exception {
		game = open(FFGameSetup.class, new Intent().putExtra("username", "goalie"));
		final ListView rankings = (ListView) game.findViewById(R.id.resultList);
		// The rankings adapter appearing is the sign used here that the feed's content has reached
		// the screen.
		waitUntil(() -> rankings.getAdapter() != null);
	}

	/** Taps a slot and returns the names the pick list offers. */
	private ArrayList<String> offered(int slot) {
		tapRow((ListView) game.findViewById(R.id.gameContent), slot);
		// getLatestDialog returns the newest dialog, which is the one the tap just opened.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.playerList);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nameText)).getText().toString());
		return names;
	}

	private void pick(int slot, String name) {
		// The position is looked up in the list that offered just opened, so the tap lands on the
		// named player whatever the order.
		int position = offered(slot).indexOf(name);
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.playerList), position);
	}

	private View slot(int slot) {
		ListView list = (ListView) game.findViewById(R.id.gameContent);
		// The row is rendered afresh from the adapter, so it reflects the picks made since.
		return list.getAdapter().getView(slot, null, list);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aFullTeamFillsTheFiveSlotsAndLeavesTheRestToPick() throws Exception {
		openGame();
		// Forwards are offered for slots 0 to 2, defense and goalies for 3 and 4, by shirt number.
		assertEquals("[Tom Hale, Nick Bauer, Owen Pike, Luke Marsh]", offered(0).toString());
		// Worked example: forwards numbered 9, 12, 19 and 26 give Tom, Nick, Owen, Luke, and
		// defence plus goalie numbered 3, 30 and 44 give Sam, Erik, Matt.
		assertEquals("[Sam Reed, Erik Lund, Matt Cole]", offered(3).toString());
		String[] team = { "Tom Hale", "Nick Bauer", "Luke Marsh", "Sam Reed", "Matt Cole" };
		// Picks are made in slot order, and each one removes that player from later offers.
		for (int i = 0; i < 5; i++)
			pick(i, team[i]);

		for (int i = 0; i < 5; i++) {
			assertEquals(team[i], text(slot(i), R.id.playerName));
			assertEquals(View.VISIBLE, slot(i).findViewById(R.id.contentPlayerInfo).getVisibility());
		}
		// playerWins joins the number and position as "9 - C". valueG shows goals from stats and
		// is empty for a player without stats.
		assertEquals("9 - C", text(slot(0), R.id.playerWins));
		assertEquals("14", text(slot(0), R.id.valueG));
		assertEquals("", text(slot(1), R.id.valueG));
		// After five picks, only the unpicked forward remains for slot 2 and only the unpicked
		// goalie for slot 4.
		assertEquals("[Owen Pike]", offered(2).toString());
		assertEquals("[Erik Lund]", offered(4).toString());
	}

	@Test
	public void aFilledPositionIsPickedAgainAndItsPlayerReturnsToTheList() throws Exception {
		openGame();
		pick(0, "Tom Hale");
		// Reopening slot 0 leaves Tom out, because he already holds that slot.
		assertEquals("[Nick Bauer, Owen Pike, Luke Marsh]", offered(0).toString());
		pick(0, "Luke Marsh");
		assertEquals("Luke Marsh", text(slot(0), R.id.playerName));
		// Once Luke replaces Tom, Tom is offered again and Luke is not; the order returns to 9,
		// 12, 19.
		assertEquals("[Tom Hale, Nick Bauer, Owen Pike]", offered(1).toString());
	}

	@Test
	public void aPlayerWithANegativeNumberIsOffered() throws Exception {
		// This overwrites the feed written in setup before the game opens, so only this one player
		// loads.
		feeds.content("fantasyFive", "{\"content\":{\"rankings\":[],\"players\":[" + player("Ray", "Dunn", -1, "C", null) + "]}}");
		openGame();
		// A negative shirt number still puts the player on the list.
		assertEquals("[Ray Dunn]", offered(0).toString());
	}

	private String answer(FFUserLogin form, int button) throws Exception {
		// The alert shown before the tap is kept so the wait can tell when a new one is the
		// latest, since an earlier answer's dialog may still be the newest.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(button).performClick();
		// The answer arrives after background work, so the wait lasts until a different alert
		// becomes the latest.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void anEmptyFieldOnTheFormsGetsTheServersAnswerAndOpensNothing() throws Exception {
		FFUserLogin login = open(FFUserLogin.class, new Intent());
		fill(login, R.id.username, "goalie");
		assertEquals("Invalid username or password", answer(login, R.id.login));
		assertNull(shadowOf(login).getNextStartedActivity());

		FFUserLogin signup = open(FFUserLogin.class, new Intent().putExtra(FFUserLogin.PAGE, FFUserLogin.PAGE_SIGNUP));
		fill(signup, R.id.username, "goalie");
		fill(signup, R.id.password, "s3cret");
		fill(signup, R.id.cpassword, "s3cret");
		// Here the email is the empty field.
		assertEquals("Username, email and password are required", answer(signup, R.id.signup));
		// The confirmation is checked on the phone, before anything is sent.
		fill(signup, R.id.cpassword, "other");
		assertEquals("The passwords do not match", answer(signup, R.id.signup));
	}
}
