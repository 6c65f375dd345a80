/*
 * Each test starts a FeedServer on a fresh temporary folder, writes the feeds and PNG images its
 * job needs, and reaches the screen as a user would: MoreMenu, the fan zone button, then a row.
 * The app loads on real background threads, so checks go through waitUntil, which idles the main
 * looper between polls. Dialogs, toasts, media players and started intents are read from
 * Robolectric shadows. WallpaperKeeper replaces the wallpaper manager for the one test that sets a
 * wallpaper.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.FeedServer.waitUntil;
import static com.peldenix.dmf.activities.FanZoneSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.persistence.OptionsDbHelper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Each fan zone job as a user reaches it from the slide menu, on feeds served by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FanZoneJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer feeds;

	@Before
	public void serve() throws Exception {
		feeds = FeedServer.start(folder.getRoot());
	}

	@After
	public void stop() {
		feeds.stop();
	}

	@Test
	public void fanZoneMenuOpensEachFanScreen() throws Exception {
		// The expected screens are listed in the menu's row order, and row i must start
		// screens[i].
		Class<?>[] screens = { FFUserLogin.class, PhotoGallery.class, Wallpaper.class, SoundMix.class, PowerPlayer.class, SocialSetings.class };
		Activity fanZone = fromMenu(R.id.fanZoneButton);
		ListView rows = (ListView) fanZone.findViewById(R.id.optionsList);
		// The count is checked first so the loop cannot pass over a shorter list.
		assertEquals(6, rows.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			tapRow(rows, i);
			// getNextStartedActivity consumes the intent, so each tap is checked only against its
			// own start.
			assertEquals(screens[i].getName(), shadowOf(fanZone).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void photosRowShowsTheNewestGalleryAndItsPhotos() throws Exception {
		// Of the two stories, "Game night" has the higher index and is the one the gallery title
		// must show.
		feeds.content("photoStoryList", "{\"content\":{\"stories\":["
				+ "{\"id\":51,\"version\":1,\"title\":\"Old gallery\",\"url\":\"{{server}}/p/51\",\"index\":1,\"photographs\":[]},"
				+ "{\"id\":52,\"version\":1,\"title\":\"Game night\",\"url\":\"{{server}}/p/52\",\"index\":2,\"photographs\":["
				+ photo(1, "Faceoff") + "," + photo(2, "Goal") + "," + photo(3, "Salute") + "]}]}}");
		// Each photo needs a 20x20 thumbnail and a 60x40 feature image under img/, matching the
		// URLs that photo() builds.
		for (int i = 1; i <= 3; i++) {
			png(folder.getRoot(), "img/e1g" + i + "t.png", 20, 20);
			png(folder.getRoot(), "img/e1g" + i + "f.png", 60, 40);
		}
		// The splash syncs the photo stories when the app starts.
		new PhotoStoryJSONDeserialization(RuntimeEnvironment.getApplication()).update();

		Activity gallery = fanZoneRow(1);
		assertEquals("Game night", ((TextView) gallery.findViewById(R.id.galleryTitle)).getText().toString());
		// The first child of the gallery layout is the first row of thumbnails, and that row's
		// child 1 holds the second photo.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.galleryLayout)).getChildAt(0);
		final ImageView second = (ImageView) ((ViewGroup) firstRow.getChildAt(1)).getChildAt(0);
		// Thumbnails load in the background, so the wait lasts until the second one has a
		// drawable.
		waitUntil(() -> second.getDrawable() != null);
		// The three photos fill cells 0 to 2, and cell 3 has no photo and is not clickable.
		assertFalse(((ViewGroup) firstRow.getChildAt(3)).isClickable());

		((View) second.getParent()).performClick();
		// Clicking the second thumbnail's frame starts the detail screen, which is built here from
		// that intent.
		final Activity detail = next(gallery);
		// Opening from the second photo reads "2 OF 3" once the detail screen has loaded.
		waitUntil(() -> "2 OF 3".equals(((TextView) detail.findViewById(R.id.photoCount)).getText().toString()));
		assertEquals("Goal", ((TextView) detail.findViewById(R.id.TextView_PhotoDescription)).getText().toString());
		// a tap on previous during the slideshow stops it
		detail.findViewById(R.id.play).performClick();
		detail.findViewById(R.id.previous).performClick();
		// Previous moves the count from 2 back to 1.
		waitUntil(() -> "1 OF 3".equals(((TextView) detail.findViewById(R.id.photoCount)).getText().toString()));
		// Real time passes and posted work runs, and the count still reading "1 OF 3" shows that
		// no slideshow step followed.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 OF 3", ((TextView) detail.findViewById(R.id.photoCount)).getText().toString());
		// The export button opens the share choices, which include emailStory.
		detail.findViewById(R.id.exportButton).performClick();
		detail.findViewById(R.id.emailStory).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		// The mail text is a fixed phrase followed by the gallery title.
		assertEquals("Check this out! Game night", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment URI must name an existing file, so the image was written out before the
		// intent was sent.
		assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	/**
	 * Photo n gets ids 900+n, 910+n and 920+n and points at img/e1g{n}t.png and img/e1g{n}f.png;
	 * for example, n=2 gives ids 902, 912 and 922.
	 */
	private static String photo(int n, String description) {
		return "{\"id\":" + (900 + n) + ",\"description\":\"" + description + "\",\"thumb\":{\"id\":" + (910 + n)
				+ ",\"url\":\"{{server}}/img/e1g" + n + "t.png\"},\"feature\":{\"id\":" + (920 + n) + ",\"url\":\"{{server}}/img/e1g" + n + "f.png\"}}";
	}

	/**
	 * Robolectric's own WallpaperManager shadow can't load on SDK 35 (it names an SDK 36 class), so
	 * this one keeps the wallpaper set.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperKeeper {
		/**
		 * Holds the last bitmap passed to setBitmap, so the test can check which image was set.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected void setBitmap(Bitmap bitmap) {
			// Only the bitmap is recorded, in place of the framework call.
			wallpaper = bitmap;
		}
	}

	@Test
	@Config(shadows = WallpaperKeeper.class)
	public void wallpapersRowShowsTheWallpapersAndSetsOne() throws Exception {
		// There are two wallpapers, each with a 30x50 thumbnail and a 90x150 full image.
		feeds.content("wallpapers", "{\"content\":{\"wallpapers\":["
				+ "{\"id\":1,\"version\":1,\"description\":\"Home\",\"thumb\":{\"id\":31,\"url\":\"{{server}}/img/e1w1t.png\"},\"feature\":{\"id\":32,\"url\":\"{{server}}/img/e1w1.png\"}},"
				+ "{\"id\":2,\"version\":1,\"description\":\"Away\",\"thumb\":{\"id\":33,\"url\":\"{{server}}/img/e1w2t.png\"},\"feature\":{\"id\":34,\"url\":\"{{server}}/img/e1w2.png\"}}]}}");
		png(folder.getRoot(), "img/e1w1t.png", 30, 50);
		png(folder.getRoot(), "img/e1w2t.png", 30, 50);
		png(folder.getRoot(), "img/e1w1.png", 90, 150);
		png(folder.getRoot(), "img/e1w2.png", 90, 150);

		final Activity wallpaper = fanZoneRow(2);
		final ViewGroup strip = (ViewGroup) wallpaper.findViewById(R.id.wallpaperLL);
		// The strip gets one child per wallpaper once the thumbnails have loaded.
		waitUntil(() -> strip.getChildCount() == 2);
		// A positive layout width shows the strip was given an explicit size, because MATCH_PARENT
		// and WRAP_CONTENT are negative constants.
		assertTrue(strip.getLayoutParams().width > 0);
		final ImageView preview = (ImageView) wallpaper.findViewById(R.id.imageWallpaper);
		// A width of 90 tells the full image apart from a 30-wide thumbnail in the preview.
		waitUntil(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 90);

		preview.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog sets the wallpaper in the background, and the toast text shows
		// that it finished.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Wallpaper set!".equals(ShadowToast.getTextOfLatestToast()));
		// The bitmap set is the 90-wide full image, not a thumbnail.
		assertEquals(90, WallpaperKeeper.wallpaper.getWidth());
		wallpaper.findViewById(R.id.exportButton).performClick();
		wallpaper.findViewById(R.id.postTweeter).performClick();
		// The tweet text is built from the team_name resource and passed to ShareDetail under
		// MSG_TEXT.
		assertEquals("Check out my new " + wallpaper.getString(R.string.team_name) + " wallpaper",
				shadowOf(wallpaper).getNextStartedActivity().getStringExtra(ShareDetail.MSG_TEXT));
		wallpaper.findViewById(R.id.exportButton).performClick();
		wallpaper.findViewById(R.id.emailStory).performClick();
		Intent mail = shadowOf(wallpaper).getNextStartedActivity();
		// Email sends the wallpaper as a file attachment, as the gallery does.
		assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	@Test
	public void wallpapersWithNoneStoredOfferNothingToSetOrShare() throws Exception {
		final Activity wallpaper = fanZoneRow(2);
		// No wallpapers feed is written, so the wait is for the progress bar to hide, meaning
		// loading ended with nothing to show.
		waitUntil(() -> wallpaper.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);
		wallpaper.findViewById(R.id.imageWallpaper).performClick();
		// With nothing stored, the preview opens no dialog and sharing starts no screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		wallpaper.findViewById(R.id.exportButton).performClick();
		wallpaper.findViewById(R.id.postTweeter).performClick();
		assertNull(shadowOf(wallpaper).getNextStartedActivity());
	}

	@Test
	public void soundMixRowListsTheSoundsAndPlaysOne() throws Exception {
		feeds.content("sounds", "{\"content\":{\"sounds\":["
				+ "{\"id\":1,\"title\":\"Goal Song\",\"artist\":\"Band\",\"player\":\"Goal songs\",\"url\":\"{{server}}/snd/goal.wav\",\"heardItAtHC\":true},"
				+ "{\"id\":2,\"title\":\"Warm Up\",\"artist\":\"DJ\",\"player\":\"Warm-up\",\"url\":\"{{server}}/snd/warm.wav\",\"heardItAtHC\":false}]}}");
		// Every media source reports a 1000 ms duration and no preparation delay, so preparing
		// completes at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ShadowMediaPlayer[] playing = new ShadowMediaPlayer[1];
		// This captures the shadow of each MediaPlayer the app creates; the one-element array lets
		// the lambda write to it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> playing[0] = shadow);

		Activity soundMix = fanZoneRow(3);
		final ListView list = (ListView) soundMix.findViewById(R.id.soundList);
		// A header row for each player, then its sounds.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Row 2 is a header and row 3 is the Warm Up sound, and headers are disabled.
		assertFalse(list.getAdapter().isEnabled(2));

		tapRow(list, 3);
		// Playback starts after preparing, so the wait watches the captured player's state.
		waitUntil(() -> playing[0].getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals("Warm Up", ((TextView) soundMix.findViewById(R.id.soundHead)).getText().toString());
		assertEquals(View.VISIBLE, soundMix.findViewById(R.id.soundPlayer).getVisibility());

		soundMix.findViewById(R.id.buttonHeardIt).performClick();
		// With one sound flagged heardItAtHC, the filtered list is one header and one sound.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void fantasyFiveSignUpThenLogInWithAWrongAndTheRightPassword() throws Exception {
		// There is a single ranking so the game screen's list can be checked for exactly one row.
		feeds.content("fantasyFive", "{\"content\":{\"players\":[],\"rankings\":[{\"rank\":1,\"username\":\"puck\",\"score\":90}]}}");
		final Activity login = fromMenu(R.id.fantasyFive);
		login.findViewById(R.id.signup).performClick();
		// This opens the sign-up screen that the log-in screen started.
		final Activity signup = next(login);
		fill(signup, R.id.username, "goalie");
		fill(signup, R.id.email, "goalie@example.org");
		fill(signup, R.id.password, "s3cret");
		fill(signup, R.id.cpassword, "s3cret");
		signup.findViewById(R.id.signup).performClick();
		// A successful sign-up finishes its screen, which returns to the log-in below it.
		waitUntil(() -> signup.isFinishing());
		assertEquals("Your account is ready, please log in", ShadowToast.getTextOfLatestToast());

		fill(login, R.id.username, "goalie");
		fill(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Invalid username or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A wrong password starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		fill(login, R.id.password, "s3cret");
		login.findViewById(R.id.login).performClick();
		// peek leaves the intent in place, so next() can still consume it below.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The session value stored in OptionsDbHelper shows the log-in was saved.
		assertNotNull(OptionsDbHelper.getInstance(login).getValue(FFUserLogin.KEY_SESSION));
		final Activity game = next(login);
		assertEquals("goalie", ((TextView) game.findViewById(R.id.textLoginName)).getText().toString());
		final ListView rankings = (ListView) game.findViewById(R.id.resultList);
		// One row comes from the single ranking in the feed.
		waitUntil(() -> rankings.getAdapter() != null && rankings.getAdapter().getCount() == 1);
		game.findViewById(R.id.rulesButton).performClick();
		assertTrue(next(game) instanceof FFRules);
	}

	/**
	 * The text is set directly, with no key events; FanZoneFantasyTest imports this helper too.
	 */
	static void fill(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}
}
