/*
 * Drives the player screens end to end under Robolectric: each test writes feed files and PNGs
 * into a temporary folder through VenueSteps, opens a screen from the slide menu, waits for its
 * feed with synced() and then checks rows, images and the intents started. ROSTER, STATS and
 * roster() are also used by PlayersRulesTest, so changing a name, jersey number or photo size here
 * moves assertions there too. setUp must write the roster feed and both photos before any test
 * calls roster(), because the list reads them when it syncs.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.FeedServer.waitUntil;
import static com.peldenix.dmf.activities.VenueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
 * The roster, a player's detail and the power players, each reached from the slide menu, on
 * feeds served by the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersJobsTest {

	/**
	 * Three players with jersey numbers given as strings 9, 26 and 3; only Tom Hale (id 101) has
	 * photo URLs. The list's default order is by number compared as numbers, 3, 9, 26, giving Sam
	 * Reed, Tom Hale, Luke Marsh (as strings it would be 26, 3, 9). That puts Tom Hale at row
	 * index 1, which is why the tests tap and inspect row 1.
	 */
	static final String ROSTER = "{'content':{'players':["
			+ "{'id':101,'firstName':'Tom','lastName':'Hale','type':'Forwards','photoUrl':'{{server}}/img/p101.png','largePhotoUrl':'{{server}}/img/p101_large.png',"
			+ "'teamAssignment':{'number':'9','position':'Forwards','positionCode':'C'}},"
			+ "{'id':102,'firstName':'Luke','lastName':'Marsh','type':'Forwards','teamAssignment':{'number':'26','position':'Forwards'}},"
			+ "{'id':103,'firstName':'Sam','lastName':'Reed','type':'Defensemen','teamAssignment':{'number':'3','position':'Defensemen'}}]}}";
	/**
	 * The detail feed for player 101: here the number is the integer 9, the position is spelled
	 * Forwards and extraStats has two sections with one row each, which the table count of 8 in
	 * the detail test rests on.
	 */
	static final String STATS = "{'content':{'players':{'id':101,'firstName':'Tom','lastName':'Hale','siteUrl':'{{server}}/players/101',"
			+ "'photoUrl':'{{server}}/img/p101.png','largePhotoUrl':'{{server}}/img/p101_large.png',"
			+ "'teamAssignment':{'number':9,'position':'Forwards','positionCode':'C'},"
			+ "'playerDetails':{'height':'6-0','weight':'190','shoots':'L','born':'1998-04-02','hometown':'Rochester, NY','drafted':'2016','round':'1',"
			+ "'personal':'Enjoys fishing.','extraStats':{'2011-2012 SEASON STATISTICS':[{'SEASON':'2026-27','GP':'30','G':'14','A':'12','P':'26'}],"
			+ "'Last 5 Games':[{'GAME':'Dec 12','G':'1','A':'1','P':'2'}]}}}}}";

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so feed files never
	 * leak between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private VenueSteps steps;

	@Before
	public void setUp() throws Exception {
		// A new VenueSteps per test, rooted in that folder and closed in tearDown, so each test
		// starts without earlier feeds.
		steps = new VenueSteps(tmp.getRoot());
		// Roster path for team BUF; the detail feeds sit beside it as BUF/<playerId>.json.
		steps.file("stats/v1/players/BUF.json", ROSTER);
		// The sizes tell the images apart by width: 21 marks the list photo and 33 the large
		// detail photo.
		steps.png("img/p101.png", 21, 21);
		steps.png("img/p101_large.png", 33, 44);
	}

	@After
	public void tearDown() {
		steps.close();
	}

	/** The roster from the menu, once its feed is stored. */
	static PlayerList roster(VenueSteps steps) throws Exception {
		// The cast fails with ClassCastException if the menu button opens another activity.
		PlayerList list = (PlayerList) steps.fromMenu(R.id.playersButton);
		// Callers read rows right after this returns, so the wait for the stored feed has to
		// happen here.
		synced(list);
		return list;
	}

	@Test
	public void playerListShowsTheRosterWithPhotosAndOpensAPlayer() throws Exception {
		PlayerList players = roster(steps);
		ListView list = (ListView) players.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Sam Reed", "Tom Hale", "Luke Marsh"), rows(list, R.id.playerName));
		// Passing null as convertView builds a fresh view for row 1, Tom Hale, the only row with a
		// photo URL.
		ImageView photo = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.playerPhoto);
		// The photo arrives asynchronously, so the test polls until the bitmap is 21 wide, the
		// small PNG.
		waitUntil(() -> bitmapWidth(photo) == 21);

		tap(list, 1);
		// Row 1 starts the detail with its player id as a long extra; 0 would mean the extra is
		// missing.
		assertEquals(101L, started(players).getLongExtra("playerId", 0));
	}

	@Test
	public void playerDetailShowsBioStatsPhotoAndShares() throws Exception {
		// Written before the tap, since the detail screen loads this feed when it opens.
		steps.file("stats/v1/players/BUF/101.json", STATS);
		PlayerList list = roster(steps);
		tap((ListView) list.findViewById(R.id.listView), 1);
		// Builds the activity from the intent the list just started.
		Activity detail = steps.next(list);
		synced(detail);
		assertEquals("Tom Hale", text(detail, R.id.PlayerName));
		// The feed says Forwards; the screen shows the singular Forward.
		assertEquals("Forward", text(detail, R.id.PlayerPosition));
		// Number 9 has one digit, so it is drawn as the n9 drawable in numberOne and numberTen is
		// hidden.
		assertEquals(R.drawable.n9, shadowOf(((ImageView) detail.findViewById(R.id.numberOne)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, detail.findViewById(R.id.numberTen).getVisibility());
		assertEquals("6-0", text(detail, R.id.textHeight));
		assertEquals("Rochester, NY", text(detail, R.id.textPob));
		// kept first row, STATS, then per section its title, column names and one row of values
		assertEquals(8, ((LinearLayout) detail.findViewById(R.id.tableLayout)).getChildCount());
		// Width 33 proves the large photo, not the 21-wide thumbnail, landed here.
		waitUntil(() -> bitmapWidth((ImageView) detail.findViewById(R.id.playerBigFoto)) == 33);

		// The export button opens the share choices; emailStory then starts the mail intent.
		detail.findViewById(R.id.exportButton).performClick();
		detail.findViewById(R.id.emailStory).performClick();
		Intent mail = started(detail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail text ends with the player's siteUrl path.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("/players/101"));
		// The attachment is named after the last segment of photoUrl and is written
		// asynchronously, so the test polls for the file.
		File photo = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("p101.png", photo.getName());
		waitUntil(photo::exists);
	}

	@Test
	public void powerPlayersListAndAMembersBioAndPhotos() throws Exception {
		steps.content("powerPlayers", "{'content':{'powerPlayers':[{'id':1,'name':'Anna','bio':'Anna leads the warm-up.','birthPlace':'Erie, PA','age':'24',"
				+ "'thumb':{'id':1201,'url':'{{server}}/img/a.png'},'feature':{'id':1202,'url':'{{server}}/img/a_big.png'},"
				+ "'photos':[{'thumb':{'id':1211,'url':'{{server}}/img/a1_t.png'},'feature':{'id':1212,'url':'{{server}}/img/a1.png'}}]},"
				+ "{'id':2,'name':'Beth','bio':'Beth studies nursing.'}]}}");
		steps.png("img/a.png", 12, 12);
		steps.png("img/a_big.png", 50, 60);
		steps.png("img/a1.png", 70, 50);
		Activity crew = steps.fromMenu(R.id.iceGirls);
		synced(crew);
		ListView list = (ListView) crew.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Anna", "Beth"), rows(list, R.id.textTitle));
		assertEquals(12, bitmapWidth((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.playerThumb)));

		tap(list, 0);
		Activity anna = steps.next(crew);
		assertEquals("Anna", text(anna, R.id.profilName));
		assertTrue(text(anna, R.id.bioText).startsWith("Anna leads the warm-up."));
		assertEquals(50, bitmapWidth((ImageView) anna.findViewById(R.id.profilImage)));
		anna.findViewById(R.id.buttonPhotos).performClick();
		assertEquals(View.VISIBLE, anna.findViewById(R.id.contentPhotos).getVisibility());
		assertEquals(70, bitmapWidth((ImageView) ((LinearLayout) anna.findViewById(R.id.photoList)).getChildAt(0)));
	}
}
