/*
 * Drives the home list under Robolectric to check its slide-up menu: each button must start the
 * screen it names, the coming-soon screen must carry the menu and unwind back, and the back key on
 * the first screen must ask before closing. StartupSteps helpers open screens with setup(), serve
 * feeds, press menu buttons and idle or poll the main looper. Started intents are read from the
 * Robolectric shadow, which hands back each started activity once, so each check consumes the
 * intent it asserts on.
 */
package com.peldenix.dmf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.SlidingTableLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupMenuTest extends StartupSteps {


	@Test
	public void eachMenuButtonOpensItsScreenAndBackOnTheFirstScreenAsks() throws Exception {
		// The initPage extra opens the list as the app's first screen, and the back-key check at
		// the end of this test relies on that.
		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		ViewGroup menu = (ViewGroup) list.findViewById(R.id.contentMenuLayout);
		// The menu layout's second child holds the buttons; it starts hidden and the show_hide
		// toggle reveals it.
		assertEquals(View.GONE, menu.getChildAt(1).getVisibility());
		list.findViewById(R.id.show_hide).performClick();
		assertEquals(View.VISIBLE, menu.getChildAt(1).getVisibility());

		// Pairs of button id and the activity class that button must start. Each pair is checked
		// against the next started intent, so a button that starts nothing fails on a null intent.
		Object[][] targets = { { R.id.refreshButton, CommingSoon.class }, { R.id.liveInGameButton, LiveInGame.class },
				{ R.id.sheduleButton, GameCalendar.class }, { R.id.ticketsButton, Tickets.class },
				{ R.id.playersButton, PlayerList.class }, { R.id.promotionsButton, PromotionsList.class },
				{ R.id.standingsButton, StendingsScoresList.class }, { R.id.fanZoneButton, FanZoneMenu.class },
				{ R.id.hondaCenterButton, HondaCenterMenu.class }, { R.id.moreButton, MoreMenu.class },
				{ R.id.fantasyFive, FFUserLogin.class }, { R.id.socialSetings, SocialSetings.class },
				{ R.id.iceGirls, PowerPlayer.class } };
		for (Object[] target : targets) {
			menu(list, (Integer) target[0]);
			assertEquals(((Class<?>) target[1]).getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
		// The media button starts no new screen and leaves the list open.
		menu(list, R.id.mediaButton);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(list.isFinishing());

		// Back is sent straight to onKeyDown, and the confirmation is read from the latest
		// AlertDialog shown.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit application?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the positive button queued on the main looper before finishing is
		// checked.
		idle();
		assertTrue(list.isFinishing());
	}

	@Test
	public void comingSoonHasTheMenuAndHomeRefreshesTheFeedAndGoesHome() throws Exception {
		// The home feed holds one news story, so the home screen reached at the end has a subtitle
		// to show.
		content("homeScreen", "{'content':{'view':{'newsStory':" + news(7, "Blades win", 0) + "}}}");
		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		menu(list, R.id.refreshButton);
		Intent toSoon = shadowOf(list).getNextStartedActivity();
		// open(Intent) builds the screen the intent names, as if the system had launched it.
		Activity soon = open(toSoon);
		assertEquals(View.VISIBLE, soon.findViewById(R.id.contentMenuLayout).getVisibility());

		// a screen left through the menu closes and unwinds to the first screen, which stays
		menu(soon, R.id.moreButton);
		assertEquals(MoreMenu.class.getName(), shadowOf(soon).getNextStartedActivity().getComponent().getClassName());
		assertTrue(soon.isFinishing());
		// Robolectric does not deliver the coming-soon screen's result, so it is handed back to
		// the list by hand; the list must still be open afterward.
		shadowOf(list).receiveResult(toSoon, Activity.RESULT_OK, shadowOf(soon).getResultIntent());
		assertFalse(list.isFinishing());

		soon = open(toSoon);
		menu(soon, R.id.homeButton);
		// Neither the start nor the finish happens within the click, so both are polled with a
		// five-second limit.
		Intent home = started(soon, 5000);
		waitUntil(5000, soon::isFinishing);
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("initPage", false));
		// The result carries a newhome extra alongside the fresh HomeScreen start.
		assertTrue(shadowOf(soon).getResultIntent().hasExtra("newhome"));
		assertEquals("Blades win", text(open(home), R.id.TextView_NewsStorySubTitle));
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void theMenuBarKeepsItsSpaceOnAnyScreenWidth() throws Exception {
		// The static header height and screen width are cleared through reflection, so the layout
		// must measure them again at this device size. screen_width is cleared again at the end
		// because statics outlive the test.
		Field height = SlidingTableLayout.class.getDeclaredField("menu_header_height");
		height.setAccessible(true);
		height.set(null, 0);
		SlidingTableLayout.screen_width = 0;
		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		ViewGroup main = (ViewGroup) list.findViewById(R.id.mainLayout);
		// The main layout's last child must get a height above zero, which shows the menu bar kept
		// its space.
		assertTrue(main.getChildAt(main.getChildCount() - 1).getLayoutParams().height > 0);
		SlidingTableLayout.screen_width = 0;
	}
}
