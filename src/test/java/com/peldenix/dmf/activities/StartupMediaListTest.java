/*
 * Checks how HomeList groups stored news, video and photo stories under date headers per tab,
 * refreshes, and opens the story of a tapped row. Feeds are written and each deserializer's
 * update() is run before the list opens. As the assertions show, the third argument of the story
 * helpers picks the header: 0, 1 and 2 fall under MOST RECENT, 72 under LAST 7 DAYS and 500 under
 * OLDER POSTS.
 */
package com.peldenix.dmf.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.NewsStoriesJSONDeserialization;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;

import java.util.Collections;

import org.junit.Test;

public class StartupMediaListTest extends StartupSteps {


	@Test
	public void theListShowsEachTabRefreshesAndOpensTheStoryOfARow() throws Exception {
		stories("newsStoryList", news(7, "Blades win", 1), news(8, "Goalie signs", 72));
		stories("videoStoryList", video(31, "Highlights", 2));
		stories("photoStoryList", photo(51, "Open skate", 500));
		new NewsStoriesJSONDeserialization(app).update();
		new VideoStoriesJSONDeserialization(app).update();
		new PhotoStoryJSONDeserialization(app).update();

		HomeList list = open(HomeList.class, new Intent().putExtra("initPage", true));
		// The all-media tab mixes news, video and photo rows under the headers; its own button is
		// disabled while active.
		assertEquals(asList("MOST RECENT", "Blades win", "Highlights", "LAST 7 DAYS", "Goalie signs", "OLDER POSTS", "Open skate"), rows(list));
		assertFalse(list.findViewById(R.id.allMediaButton).isEnabled());

		list.findViewById(R.id.newsButton).performClick();
		assertFalse(list.findViewById(R.id.newsButton).isEnabled());
		assertTrue(list.findViewById(R.id.allMediaButton).isEnabled());
		// The news tab drops Highlights, Open skate and the OLDER POSTS header, which has no story
		// left.
		assertEquals(asList("MOST RECENT", "Blades win", "LAST 7 DAYS", "Goalie signs"), rows(list));

		// The feed is rewritten before the refresh, so only the refresh can bring in Trade news.
		stories("newsStoryList", news(9, "Trade news", 0), news(7, "Blades win", 1), news(8, "Goalie signs", 72));
		list.findViewById(R.id.refreshButton).performClick();
		// The refresh finishes asynchronously, so the rows are polled for up to 5000 ms.
		waitUntil(5000, () -> rows(list).contains("Trade news"));
		assertEquals(View.GONE, list.findViewById(R.id.stats_progressbar).getVisibility());

		tapRow(list, "Blades win");
		Intent story = shadowOf(list).getNextStartedActivity();
		// A story opened from the list carries the news back-button drawable.
		assertEquals(R.drawable.button_news_back, story.getIntExtra("backButton", 0));
		assertEquals("Blades win", text(open(story), R.id.TextView_NewsStorySubTitle));

		list.findViewById(R.id.photoButton).performClick();
		tapRow(list, "Open skate");
		Intent gallery = shadowOf(list).getNextStartedActivity();
		assertEquals(PhotoGallery.class.getName(), gallery.getComponent().getClassName());
		// A photo row opens PhotoGallery with the gallery id and title as extras.
		assertEquals(51, gallery.getIntExtra("idPhotoGallery", 0));
		assertEquals("Open skate", gallery.getStringExtra("titlePhotoGallery"));
	}

	@Test
	public void dateHeadersStandOnlyOverTheirStories() throws Exception {
		stories("newsStoryList", news(7, "Blades win", 1), news(8, "Old story", 500));
		new NewsStoriesJSONDeserialization(app).update();

		// Opened on the news data type instead of initPage.
		HomeList list = open(HomeList.class, new Intent().putExtra("dataType", "news_content"));
		assertEquals(asList("MOST RECENT", "Blades win", "OLDER POSTS", "Old story"), rows(list));
		list.findViewById(R.id.videoButton).performClick();
		// With no stored videos the video tab is empty: no rows and no headers.
		assertEquals(Collections.emptyList(), rows(list));
	}
}
