/*
 * Checks video playback and ads on the list, player and ad screens. Each test serves a one-story
 * video list and a home feed whose adsMap it chooses. It then calls the home and video
 * deserializers here, so stored data exists before any screen opens. Ads are keyed by the section
 * they belong to, such as MediaAll, NewsStory or VideoStory. Each ad is checked by what it shows,
 * what it starts and the analytics events recorded in LocalyticsSession.events, which StartupSteps
 * clears before each test.
 */
package com.peldenix.dmf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.localytics.android.LocalyticsSession;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;

import java.util.AbstractMap.SimpleEntry;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class StartupVideoAndAdsTest extends StartupSteps {


	@Before
	public void setUp() throws Exception {
		// Every test here lists or plays the single video story 31, titled Highlights and two
		// hours old.
		stories("videoStoryList", video(31, "Highlights", 2));
	}

	/**
	 * Serves the home feed with the given adsMap body and an interstitialFrequency of 2, then
	 * updates the stored home and video data before any screen reads them.
	 */
	private void homeFeed(String adsMap) throws Exception {
		content("homeScreen", "{'content':{'view':{'adsMap':{" + adsMap + "},'interstitialFrequency':2}}}");
		new HomenScreeJSONDeserialization(app).update();
		new VideoStoriesJSONDeserialization(app).update();
	}

	/**
	 * An event matches only when both name and attribute map are equal; a null key matches an
	 * event recorded with a null attribute map.
	 */
	private static boolean tagged(String event, String key, String value) {
		return LocalyticsSession.events.contains(new SimpleEntry<String, Map<String, String>>(event,
				key == null ? null : Collections.singletonMap(key, value)));
	}

	/**
	 * Opens the list in video mode, taps the Highlights row and opens the player that the tap
	 * started.
	 */
	private VideoPlayer playFromList() throws Exception {
		HomeList list = open(HomeList.class, new Intent().putExtra("dataType", "video_content"));
		tapRow(list, "Highlights");
		return (VideoPlayer) open(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aVideoRowPlaysItsVideoAndLeavingReportsTheViewing() throws Exception {
		homeFeed("");
		VideoPlayer player = playFromList();
		VideoView view = (VideoView) player.findViewById(R.id.videoStoryView);
		// With no ad, the player loads the story's own video from the served URL and shows the
		// menu button.
		assertEquals(feeds.url() + "/video/31.mp4", shadowOf(view).getVideoURIString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.mediaButton).getVisibility());

		// Leaving with back must finish the player and record, as its last event, a
		// video.detail.screen event whose playback start attribute is 0.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		Map.Entry<String, Map<String, String>> last = LocalyticsSession.events.get(LocalyticsSession.events.size() - 1);
		assertEquals("video.detail.screen", last.getKey());
		assertEquals("0", last.getValue().get("movie.start.playback"));
	}

	@Test
	public void aPreRollAdPlaysBeforeTheVideo() throws Exception {
		// The VideoStory slot holds a pre-roll ad with its own video.
		homeFeed("'VideoStory':{'ad':{'adType':'VideoPreRoll','id':9,'name':'Car dealer','url':'{{server}}/cars','video':{'duration':15,'url':'{{server}}/video/ad.mp4'}}}");
		VideoPlayer player = playFromList();
		VideoView view = (VideoView) player.findViewById(R.id.videoStoryView);
		assertEquals(feeds.url() + "/video/ad.mp4", shadowOf(view).getVideoURIString());
		// While the ad video is loaded, the menu button is hidden.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.mediaButton).getVisibility());

		// Calling the completion listener by hand ends the ad: the story video then loads, the
		// button comes back and an Ad View event names the ad.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertEquals(feeds.url() + "/video/31.mp4", shadowOf(view).getVideoURIString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.mediaButton).getVisibility());
		assertTrue(tagged("Ad View", "Ad Name", "Car dealer"));
	}

	@Test
	public void aBannerShowsOverTheMenuOpensItsPageOrCallAndCloses() throws Exception {
		image("b1.png", 8);
		image("b2.png", 9);
		// MediaAll holds a banner that opens a web page, and NewsStory holds one whose url is a
		// telephone link. The images are 8 and 9 pixels wide, so the drawn width shows which ad is
		// current.
		homeFeed("'MediaAll':{'ad':{'adType':'Banner','id':1,'name':'Team Store','url':'{{server}}/store','image':{'url':'{{server}}/img/b1.png'}}},"
				+ "'NewsStory':{'ad':{'adType':'Banner','id':2,'name':'Arena Grill','url':'tel:7165550100','image':{'url':'{{server}}/img/b2.png'}}}");
		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		ImageView banner = (ImageView) list.findViewById(R.id.adBanerImage);
		assertEquals(View.VISIBLE, list.findViewById(R.id.adBaner).getVisibility());
		assertEquals(8, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		// A web banner is started for result with the page request code, and its URL passed as the
		// page extra.
		banner.performClick();
		IntentForResult page = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AdActivity.LAUNCH_INTERSTITIAL_PAGE, page.requestCode);
		assertEquals(feeds.url() + "/store", page.intent.getStringExtra("page"));

		// Switching to the news section brings in its banner; tapping a tel: link starts an intent
		// with that link as its data instead of a page.
		list.findViewById(R.id.newsButton).performClick();
		banner.performClick();
		assertEquals("tel:7165550100", shadowOf(list).getNextStartedActivity().getDataString());

		// Closing the bar hides it. The events then show a view of the first banner, a click on
		// the second and a close with no attributes.
		list.findViewById(R.id.closeAdBar).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.adBaner).getVisibility());
		assertTrue(tagged("Ad View", "Ad Name", "Team Store"));
		assertTrue(tagged("Ad Click", "Ad Name", "Arena Grill"));
		assertTrue(tagged("Ad Close", null, null));
	}

	@Test
	public void interstitialsCountDownShowEveryOtherTimeAndOpenTheirPage() throws Exception {
		image("full.png", 10);
		image("s1.png", 11);
		// MediaAll holds a full-screen interstitial, and NewsStory a sponsored section with a
		// banner and a full image.
		homeFeed("'MediaAll':{'ad':{'adType':'Interstitial','id':3,'name':'Big Sale','url':'{{server}}/sale','bannerImage':{'url':'{{server}}/img/full.png'},'fullImage':{'url':'{{server}}/img/full.png'}}},"
				+ "'NewsStory':{'ad':{'adType':'SponsoredSection','id':4,'sponsorName':'Bank','url':'{{server}}/bank','banner':{'url':'{{server}}/img/s1.png'},'image':{'url':'{{server}}/img/full.png'}}}");
		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		// The interstitial is started for result as soon as the list opens, and the banner bar
		// stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.adBaner).getVisibility());
		IntentForResult shown = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AdActivity.LAUNCH_INTERSTITIAL_AD, shown.requestCode);
		AdActivity ad = (AdActivity) open(shown.intent);
		// The list's started intents are cleared, so later section changes are read from an empty
		// queue.
		shadowOf(list).clearNextStartedActivities();
		ImageView pie = (ImageView) ad.findViewById(R.id.imagePie);
		assertEquals(View.INVISIBLE, pie.getVisibility());
		// The pie image must appear within three seconds and the ad must close itself within five.
		// These depend on real timers, which waitUntil lets run while it idles the looper.
		waitUntil(3000, () -> pie.getVisibility() == View.VISIBLE);
		waitUntil(5000, ad::isFinishing);

		// the sponsored section shows its banner; its full page waits for the next turn
		list.findViewById(R.id.newsButton).performClick();
		// On this first visit the sponsored section starts no screen and shows its banner instead.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals(View.VISIBLE, list.findViewById(R.id.adBaner).getVisibility());

		// Returning to the media section brings the interstitial back, matching the
		// every-other-turn count set by interstitialFrequency 2. Tapping its image opens the sale
		// page and records an Ad Click.
		list.findViewById(R.id.allMediaButton).performClick();
		ad = (AdActivity) open(shadowOf(list).getNextStartedActivity());
		ad.findViewById(R.id.ImageView_Interstitial).performClick();
		IntentForResult page = shadowOf(ad).getNextStartedActivityForResult();
		assertEquals(feeds.url() + "/sale", page.intent.getStringExtra("page"));
		assertTrue(tagged("Ad Click", "Ad Name", "Big Sale"));
	}

	@Test
	public void anInterstitialsCallClosesItOnReturnFromTheDialer() throws Exception {
		image("full.png", 10);
		// Here the interstitial's link is a telephone number, and the call is started for result.
		homeFeed("'MediaAll':{'ad':{'adType':'Interstitial','id':3,'name':'Big Sale','url':'tel:7165550100','bannerImage':{'url':'{{server}}/img/full.png'},'fullImage':{'url':'{{server}}/img/full.png'}}}");
		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		AdActivity ad = (AdActivity) open(shadowOf(list).getNextStartedActivityForResult().intent);
		ad.findViewById(R.id.ImageView_Interstitial).performClick();
		IntentForResult call = shadowOf(ad).getNextStartedActivityForResult();
		assertEquals("tel:7165550100", call.intent.getDataString());
		// Handing back a cancelled result from the call must finish the ad.
		shadowOf(ad).receiveResult(call.intent, Activity.RESULT_CANCELED, null);
		assertTrue(ad.isFinishing());
	}
}
