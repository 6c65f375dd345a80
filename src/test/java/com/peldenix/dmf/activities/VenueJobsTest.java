/*
 * Walks through the tickets, ticket detail, event detail, promotions and arena screens on feeds
 * served from a temporary folder, reaching each through the menu or by opening it directly. A
 * VenueSteps instance made in setUp holds the feeds and is closed in tearDown. Its static helpers,
 * imported with a wildcard, read list rows, tap items, read texts and wait on started screens. The
 * schedule, one arena event and the promotions are fixed JSON strings written with single quotes.
 * setUp serves the schedule and events for every test, and each test adds whatever else it needs.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.FeedServer.waitUntil;
import static com.peldenix.dmf.activities.VenueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldenix.dmf.client.android.sabres.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tickets, ticket and event detail, promotions and the arena's screens, each reached as a user
 * does, on feeds served by the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueJobsTest {

	/**
	 * Three games: a ready home game with a ticket URL and phone, a home game already ended, and
	 * an away game. The first test checks that only the first game reaches the ticket list.
	 */
	static final String SCHEDULE = "{'content':{'team':{'name':'Blades'},'teamSchedules':["
			+ "{'day':18,'month':12,'year':2026,'gameId':11,'gameStatus':'READY','homeAway':'HOME','arena':'Home Arena','broadcastRadio':'Radio 1',"
			+ "'broadcastTv':'TV 1','teamId':7,'teamNickName':'Blades','opposingTeamId':9,'opposingTeamNickName':'Senators','time':'07:00 PM',"
			+ "'primaryTicketURL':'{{server}}/tickets/11','ticketPhoneNumber':'716-555-0150'},"
			+ "{'day':14,'month':11,'year':2026,'gameId':10,'gameStatus':'ENDOFGAME','homeAway':'HOME','teamId':7,'opposingTeamId':8,'time':'07:00 PM'},"
			+ "{'day':30,'month':12,'year':2026,'gameId':12,'gameStatus':'READY','homeAway':'AWAY','teamId':7,'opposingTeamId':3,'time':'07:00 PM'}]}}";
	/**
	 * One arena event with an advertisement image, a detail link and a phone number in three
	 * parts; the event detail joins those parts into the tel: number it dials.
	 */
	static final String EVENT = "{'id':9001,'day':20,'month':12,'year':2026,'time':'7:30 PM','name':'Holiday Ice Show',"
			+ "'advertisement':{'url':'{{server}}/img/e1.png'},'formattedDate':'2026/12/20 07:30','link':'{{server}}/events/9001',"
			+ "'phone':{'areaCode':716,'prefix':555,'suffix':201}}";
	/**
	 * Two promotions in different categories, Tickets and Stores, so the category buttons change
	 * the rows; there is no Food entry.
	 */
	static final String PROMOS = "{'content':{'promotionPreviewContents':["
			+ "{'version':2,'image':{'id':801,'url':'{{server}}/img/p1.png'},'promotion':{'id':21,'category':'Tickets','name':'Family Four Pack',"
			+ "'offerDescription':'Four tickets and four drinks.','location':'Box office','link':'{{server}}/p/21','formattedDate':'03/31/2027'}},"
			+ "{'version':1,'image':{'id':802,'url':'{{server}}/img/p2.png'},'promotion':{'id':22,'category':'Stores','name':'Jersey Week',"
			+ "'offerDescription':'20% off.','location':'Team store','link':'{{server}}/p/22','formattedDate':'12/31/2026'}}]}}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private VenueSteps steps;

	@Before
	public void setUp() throws Exception {
		// The image e1.png is written 40 pixels wide by 30 high, so the advertisement drawn in the
		// event detail can be measured.
		steps = new VenueSteps(tmp.getRoot());
		steps.content("teamSchedule", SCHEDULE);
		steps.content("calendarEvents", "{'content':{'calendarEvents':[" + EVENT + "]}}");
		steps.png("img/e1.png", 40, 30);
	}

	@After
	public void tearDown() {
		// Releases what the VenueSteps made in setUp holds, so each test starts from its own
		// folder.
		steps.close();
	}

	/**
	 * Reaches Tickets through the menu and passes it through synced before any list is read.
	 */
	private Tickets tickets() throws Exception {
		Tickets tickets = (Tickets) steps.fromMenu(R.id.ticketsButton);
		synced(tickets);
		return tickets;
	}

	/**
	 * Index of the row whose title text matches, or -1 when none does.
	 */
	private static int row(ListView list, String title) {
		return rows(list, R.id.textTitle).indexOf(title);
	}

	@Test
	public void ticketsListHomeGamesAndArenaEventsAndRefreshes() throws Exception {
		Tickets tickets = tickets();
		ListView list = (ListView) tickets.findViewById(R.id.listView);
		// The home games list shows a month header and then the single ready home game, while the
		// home games tab it is on stays disabled.
		assertEquals(Arrays.asList("DECEMBER", "18"), rows(list, R.id.dateDay));
		assertFalse(tickets.findViewById(R.id.homeGamesButton).isEnabled());

		// The arena tab lists the served event.
		tickets.findViewById(R.id.hondaCenterButton).performClick();
		assertTrue(rows(list, R.id.textTitle).contains("Holiday Ice Show"));

		// Serving a second event with a new id and name and then pressing refresh must add it to
		// the list; the list changes after the click, so the test waits for it.
		steps.content("calendarEvents", "{'content':{'calendarEvents':[" + EVENT + ","
				+ EVENT.replace("9001", "9002").replace("Holiday Ice Show", "Winter Concert") + "]}}");
		tickets.findViewById(R.id.refreshButton).performClick();
		waitUntil(() -> rows(list, R.id.textTitle).contains("Winter Concert"));
	}

	@Test
	public void ticketDetailShowsTheGameAndBuysAndCalls() throws Exception {
		Tickets tickets = tickets();
		// Row 1 is the game; row 0 is the month header.
		tap((ListView) tickets.findViewById(R.id.listView), 1);
		Activity detail = steps.next(tickets);
		// The detail splits the served time into hour and day half, and joins radio and TV with a
		// space.
		assertEquals("December 18, 2026", text(detail, R.id.gameDate));
		assertEquals("7:00", text(detail, R.id.dateTime));
		assertEquals("PM", text(detail, R.id.dateTimeOfDay));
		assertEquals("Blades", text(detail, R.id.nameRight));
		assertEquals("Senators", text(detail, R.id.nameLeft));
		assertEquals("Radio 1 TV 1", text(detail, R.id.radioAndTV));

		// Buy passes the game's ticket URL as the page extra, and call dials the ticket phone
		// number.
		detail.findViewById(R.id.buttonBuy).performClick();
		assertEquals(steps.feeds.url() + "/tickets/11", started(detail).getStringExtra("page"));
		detail.findViewById(R.id.buttonCall).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertTrue(call.getDataString().endsWith("716-555-0150"));
	}

	@Test
	public void eventDetailShowsTheEventAndItsButtonsWork() throws Exception {
		Tickets tickets = tickets();
		tickets.findViewById(R.id.hondaCenterButton).performClick();
		ListView list = (ListView) tickets.findViewById(R.id.listView);
		tap(list, row(list, "Holiday Ice Show"));
		Activity detail = steps.next(tickets);
		assertEquals("Holiday Ice Show", text(detail, R.id.TextView_EventTitle));
		// The date is shown as a weekday followed by a dotted date. The drawn advertisement is 40
		// pixels wide, as written in setUp.
		assertEquals("Sunday, 12.20.2026", text(detail, R.id.TextView_EventDate));
		assertEquals(40, bitmapWidth((ImageView) detail.findViewById(R.id.ImageView_Image)));

		// Each button's start is read in turn: call dials the joined phone and more opens the
		// event link. Buy opens Internet, and share fills its text extra with the arena, date,
		// time and name.
		detail.findViewById(R.id.buttonCall).performClick();
		assertEquals("tel:716-555-201", started(detail).getDataString());
		detail.findViewById(R.id.buttonMore).performClick();
		assertEquals(steps.feeds.url() + "/events/9001", started(detail).getStringExtra("page"));
		detail.findViewById(R.id.buttonBuy).performClick();
		assertEquals(Internet.class.getName(), started(detail).getComponent().getClassName());
		detail.findViewById(R.id.buttonShare).performClick();
		assertTrue(started(detail).getStringExtra(ShareDetail.MSG_TEXT_FB)
				.startsWith("Upcoming at the Home Arena 12/20/2026 7:30 PM Holiday Ice Show"));
	}

	@Test
	public void promotionsListByCategoryAndOpenTheDetail() throws Exception {
		// Promotions open on the Tickets category, so only that category's promotion shows. Food
		// has none and shows the empty notice.
		steps.content("promotions", PROMOS);
		Activity promos = steps.fromMenu(R.id.promotionsButton);
		synced(promos);
		ListView list = (ListView) promos.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Family Four Pack"), rows(list, R.id.textTitle));
		promos.findViewById(R.id.storesButton).performClick();
		assertEquals(Arrays.asList("Jersey Week"), rows(list, R.id.textTitle));
		promos.findViewById(R.id.foodButton).performClick();
		assertEquals(View.VISIBLE, promos.findViewById(R.id.textNoCategory).getVisibility());

		// Back on Tickets, the first row opens that promotion's detail.
		promos.findViewById(R.id.ticketsButton).performClick();
		tap(list, 0);
		Activity home = steps.next(promos);
		assertEquals("Family Four Pack", text(home, R.id.PromotionTitle));
	}

	@Test
	public void arenaMenuOpensTheMapTheParkingAndTheEvents() throws Exception {
		// The arena menu lists three options. The first two start the map screens directly, and
		// the third opens the event list, whose row for the served event starts a screen with
		// eventId 9001.
		Activity menu = steps.fromMenu(R.id.hondaCenterButton);
		ListView options = (ListView) menu.findViewById(R.id.optionsList);
		assertEquals(Arrays.asList("ARENA MAP", "PARKING MAP", "UPCOMING EVENTS"), rows(options, R.id.textTitle));
		tap(options, 0);
		assertEquals(HondaCenterMap.class.getName(), started(menu).getComponent().getClassName());
		tap(options, 1);
		assertEquals(HondaCenterParking.class.getName(), started(menu).getComponent().getClassName());

		tap(options, 2);
		Activity events = steps.next(menu);
		synced(events);
		ListView list = (ListView) events.findViewById(R.id.listView);
		tap(list, row(list, "Holiday Ice Show"));
		assertEquals(9001L, started(events).getLongExtra("eventId", 0));
	}

	@Test
	public void arenaMapMarksATappedSectionAndTheDirectoryChoice() throws Exception {
		// The map is opened directly, and position200 starts labelled 100. Tapping it and then the
		// image at (840, 300) must leave selectedId at 2, read through field().
		HondaCenterMap map = steps.open(HondaCenterMap.class, new Intent());
		assertEquals("100", text(map, R.id.position200));
		map.findViewById(R.id.position200).performClick();
		VenueRulesTest.tapImage(map, 840, 300);
		assertEquals(2, field(map, "selectedId"));

		// The list button opens a directory. Picking Upper Level sets a result whose points extra
		// lists four ids, and handing that result back to the map turns them into its
		// selectedPoints set.
		map.findViewById(R.id.listButton).performClick();
		Intent toDirectory = started(map);
		Activity directory = steps.open(HondaCenterMapList.class, toDirectory);
		ListView list = (ListView) directory.findViewById(R.id.optionsList);
		tap(list, row(list, "Upper Level"));
		Intent chosen = shadowOf(directory).getResultIntent();
		assertEquals("41,42,43,44", chosen.getStringExtra("points"));
		shadowOf(map).receiveResult(toDirectory, Activity.RESULT_OK, chosen);
		assertEquals(new java.util.HashSet<Integer>(Arrays.asList(41, 42, 43, 44)), field(map, "selectedPoints"));
	}

	@Test
	public void parkingMapShowsItsText() throws Exception {
		// The parking screen's bottom text starts with its lot description.
		Activity parking = steps.open(HondaCenterParking.class, new Intent());
		assertTrue(text(parking, R.id.bottomText).startsWith("Parking: lots A to D"));
	}
}
