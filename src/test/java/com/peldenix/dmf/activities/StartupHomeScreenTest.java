/*
 * Covers the home screen's video and promotion views. Each test writes feeds through the
 * StartupSteps helpers and runs the deserializers' update() so the data is stored before
 * HomeScreen opens with initPage. tile() finds a gallery tile by the VideoEntity kept in its tag,
 * and width() reads the bitmap width of the tile's first child. The image widths 5 and 6 are
 * chosen so the preview and the tile can be told apart.
 */
package com.peldenix.dmf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;
import com.peldenix.dmf.entities.VideoEntity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartupHomeScreenTest extends StartupSteps {


	/** The gallery tile showing the video with this story id. */
	private static View tile(HomeScreen home, int storyId) {
		ViewGroup gallery = (ViewGroup) home.findViewById(R.id.layoutVideoGallery);
		// Tiles are matched by the story id of their tag, not by position, so the gallery order
		// doesn't matter.
		for (int i = 0; i < gallery.getChildCount(); i++)
			if (((VideoEntity) gallery.getChildAt(i).getTag()).getStoryID() == storyId)
				return gallery.getChildAt(i);
		// Fails the test with the missing id instead of returning null.
		throw new AssertionError("no tile " + storyId);
	}

	private static int width(View tile) {
		return ((BitmapDrawable) ((ImageView) ((ViewGroup) tile).getChildAt(0)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void theVideoHomeShowsItsPreviewAndAGalleryThatPicksAndPlaysAVideo() throws Exception {
		content("homeScreen", "{'content':{'view':{'videoStory':" + video(31, "Highlights", 0) + "}}}");
		stories("videoStoryList", video(31, "Highlights", 0), video(32, "Interview", 1));
		// Width 5 is later expected on the preview background and width 6 on tile 31.
		image("vf31.png", 5);
		image("v31.png", 6);
		new HomenScreeJSONDeserialization(app).update();
		new VideoStoriesJSONDeserialization(app).update();

		HomeScreen home = open(HomeScreen.class, new Intent().putExtra("initPage", true));
		assertEquals("Highlights", text(home, R.id.TextView_VideoStoryTitle));
		// Both listed videos get a tile.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.layoutVideoGallery)).getChildCount());
		// The tile of the video on show is disabled.
		assertFalse(tile(home, 31).isEnabled());
		View preview = home.findViewById(R.id.videoStoryImage);
		// Both images load asynchronously; the wait covers the preview and the tile together, up
		// to 5000 ms.
		waitUntil(5000, () -> preview.getBackground() instanceof BitmapDrawable && width(tile(home, 31)) == 6);
		assertEquals(5, ((BitmapDrawable) preview.getBackground()).getBitmap().getWidth());

		// Picking tile 32 makes it the current video: the title changes and the enabled states
		// swap.
		tile(home, 32).performClick();
		assertEquals("Interview", text(home, R.id.TextView_VideoStoryTitle));
		assertTrue(tile(home, 31).isEnabled());
		assertFalse(tile(home, 32).isEnabled());
		preview.performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		// The player is started with the current video, 32, not the home video 31.
		assertEquals(32, play.getIntExtra("videoId", 0));
	}

	@Test
	public void aHomeVideoGoneFromTheListIsNotPlayed() throws Exception {
		content("homeScreen", "{'content':{'view':{'videoStory':" + video(31, "Highlights", 0) + "}}}");
		// The list lacks video 31, so clicking the preview must start nothing.
		stories("videoStoryList", video(32, "Interview", 1));
		new HomenScreeJSONDeserialization(app).update();
		new VideoStoriesJSONDeserialization(app).update();

		HomeScreen home = open(HomeScreen.class, new Intent().putExtra("initPage", true));
		home.findViewById(R.id.videoStoryImage).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void galleryTilesHaveASizeOnAnyScreenWidth() throws Exception {
		// HomeScreen keeps screen_width and tumbs_video_height in static fields; zeroing them
		// mimics an unmeasured screen on the 411dp-wide screen from @Config.
		Field measured = HomeScreen.class.getDeclaredField("screen_width");
		measured.setAccessible(true);
		measured.set(null, 0);
		HomeScreen.tumbs_video_height = 0;
		content("homeScreen", "{'content':{'view':{'videoStory':" + video(31, "Highlights", 0) + "}}}");
		stories("videoStoryList", video(31, "Highlights", 0));
		new HomenScreeJSONDeserialization(app).update();
		new VideoStoriesJSONDeserialization(app).update();

		View tile = tile(open(HomeScreen.class, new Intent().putExtra("initPage", true)), 31);
		// The tile image must still get a positive height.
		assertTrue(((ViewGroup) tile).getChildAt(0).getLayoutParams().height > 0);
		// Resets the static field so later tests don't inherit what this one measured.
		measured.set(null, 0);
	}

	@Test
	public void thePromotionHomeCallsOpensItsPageSharesAndLeadsToThePromotions() throws Exception {
		content("homeScreen", "{'content':{'view':{'promotionPreviewContent':{'id':41,'image':" + res(410, "promo.png")
				+ ",'promotion':{'email':{'address':'deals@club.test'},'link':'{{server}}/promo/41','location':'Gate 3','name':'Two for one',"
				+ "'offerDescription':'Two hot dogs for one','category':'Food','formattedDate':'March 31','phone':{'areaCode':'716','prefix':'555','suffix':'0100'}}}}}}");
		new HomenScreeJSONDeserialization(app).update();

		HomeScreen home = open(HomeScreen.class, new Intent().putExtra("initPage", true));
		assertEquals("Two for one", text(home, R.id.PromotionTitle));
		assertEquals("Two hot dogs for one", text(home, R.id.PromotionTextWhat));
		assertEquals("Gate 3", text(home, R.id.PromotionTextWhere));
		// The date is shown after a "Valid thru: " prefix.
		assertEquals("Valid thru: March 31", text(home, R.id.PromotionValidThru));

		home.findViewById(R.id.buttonCall).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial URI joins area code, prefix and suffix with hyphens: 716, 555, 0100 give
		// tel:716-555-0100.
		assertEquals("tel:716-555-0100", call.getDataString());

		home.findViewById(R.id.buttonMore).performClick();
		Internet page = (Internet) open(shadowOf(home).getNextStartedActivity());
		// The loaded URL is the server URL followed by /promo/41, the path of the promotion's
		// link.
		assertEquals(feeds.url() + "/promo/41", shadowOf((WebView) page.findViewById(R.id.webPageView)).getLastLoadedUrl());

		home.findViewById(R.id.exportButton).performClick();
		home.findViewById(R.id.emailStory).performClick();
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Two for one", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		home.findViewById(R.id.mediaButton).performClick();
		// The media button leads to the promotions list.
		assertEquals(PromotionsList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
