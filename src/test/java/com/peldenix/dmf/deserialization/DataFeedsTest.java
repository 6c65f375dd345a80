/*
 * Runs each feed parser against the JSON files served from stubs/feeds and reads the stored rows
 * back through the matching builder. Each test calls one parser's update(), queries its table
 * through the helper's getInstance(context), and builds an entity from the first row via the first
 * helper. It then compares fields with values from those stub files, and for downloaded media it
 * checks the file exists under the app's files directory. A fresh feed server is started before
 * each test and stopped after it.
 */
package com.peldenix.dmf.deserialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.FAQEntity;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.SoundEntity;
import com.peldenix.dmf.entities.TeamEntity;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.WallpaperEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.entities.builder.FAQBuilder;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.entities.builder.PlayerBuilder;
import com.peldenix.dmf.entities.builder.PowerPlayerBuilder;
import com.peldenix.dmf.entities.builder.PromotionBuilder;
import com.peldenix.dmf.entities.builder.SoundBuilder;
import com.peldenix.dmf.entities.builder.TeamsBuilder;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.entities.builder.WallpaperBuilder;
import com.peldenix.dmf.persistence.EventsDbHelper;
import com.peldenix.dmf.persistence.FAQDbHelper;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.persistence.PlayersDbHelper;
import com.peldenix.dmf.persistence.PowerPlayersDbHelper;
import com.peldenix.dmf.persistence.PromotionsDbHelper;
import com.peldenix.dmf.persistence.SoundDBHelper;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;
import com.peldenix.dmf.persistence.TeamsDbHelper;
import com.peldenix.dmf.persistence.WallpaperDbHelper;
import com.peldenix.dmf.untils.IO;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each feed of the start command's folder (stubs/feeds), served by the content stand-in, goes
 * through its parser into its table and back out through its builder.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFeedsTest {

	private FeedServer feeds;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The path is relative to the working directory, so the tests must run from the folder
		// that holds stubs.
		feeds = FeedServer.start(new File("stubs/feeds"));
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		feeds.stop();
	}

	/**
	 * moveToFirst returns false on an empty cursor, failing with "no rows". Otherwise the same
	 * cursor comes back positioned on row 0, ready for a builder.
	 */
	private static Cursor first(Cursor cursor) {
		assertTrue("no rows", cursor.moveToFirst());
		return cursor;
	}

	/**
	 * Stored media paths are relative to the app's files directory. The path doubles as the
	 * failure message.
	 */
	private void assertFile(String path) {
		assertTrue(path, new File(context.getFilesDir(), path).exists());
	}

	@Test
	public void splashScreenKeepsTheDownloadedSponsorImage() throws Exception {
		// update() returns 1 when the feed was fetched and stored.
		assertEquals(1, new SplashJSONDeserialization(context).update());

		// The splash image path is kept as an option. The check below requires it to decode as a
		// bitmap.
		String path = OptionsDbHelper.getInstance(context).getValue("splash.image");
		assertEquals("featured/sponsor.png", path);
		assertNotNull(IO.getBitmapFromPath(context, path));
	}

	@Test
	public void homeScreenChoosesTheNewsStoryAndKeepsTheAdsOfEverySlot() throws Exception {
		HomenScreeJSONDeserialization home = new HomenScreeJSONDeserialization(context);
		// Forcing the update keeps the stored cache version from skipping the fetch.
		home.setForceUpdate(true);
		home.update();

		OptionsDbHelper options = OptionsDbHelper.getInstance(context);
		assertEquals("news_content", options.getValue("home_screen_type"));
		// The news_content option holds the chosen story id, which is used to look up that story's
		// row.
		Cursor c = first(NewsStoryDbHelper.getInstance(context).findAllWhere("story_id = '" + options.getValue("news_content") + "'"));
		assertEquals("Blades edge Bruins 4-2", NewsStoriesBuilder.build(c).getTitle());
		c.close();

		AdEntityArray ads = AdEntityArray.getInstance();
		// Two calls for the same slot return ad 1 and then ad 2, so each call moves on to the
		// slot's next ad.
		assertEquals(1, ads.getAdEntity("MediaAll").get_id());
		assertEquals(2, ads.getAdEntity("MediaAll").get_id());
		assertEquals(5, ads.getAdEntity("Tickets").get_id());
		assertEquals(4, ads.getAdEntity("Schedule").get_id());
		// The NewsStory banner must have been downloaded to the path the ad stores.
		assertFile(ads.getAdEntity("NewsStory").getBannerImagePath());
	}

	@Test
	public void newsStoriesComeOutNewestIndexFirst() throws Exception {
		new NewsStoriesJSONDeserialization(context).update();

		Cursor c = first(NewsStoryDbHelper.getInstance(context).findAll("news"));
		// The first of the three news rows is the newest story.
		assertEquals(3, c.getCount());
		NewsEntity news = NewsStoriesBuilder.build(c);
		assertEquals("Blades edge Bruins 4-2", news.getTitle());
		assertEquals("thumbs/news1_thumb.png", news.getThumbResource().getPath());
		c.close();
		// A null filter queries the whole table, which also counts 3 rows here.
		c = NewsStoryDbHelper.getInstance(context).findAllWhere(null);
		assertEquals(3, c.getCount());
		c.close();
	}

	@Test
	public void videoStoriesKeepTheirClipAndDuration() throws Exception {
		new VideoStoriesJSONDeserialization(context).update();

		Cursor c = first(NewsStoryDbHelper.getInstance(context).findAll("video"));
		assertEquals(2, c.getCount());
		VideoEntity video = VideoStoriesBuilder.build(c);
		assertEquals("Highlights: Blades 4, Bruins 2", video.getTitle());
		assertEquals(95, video.getDuration());
		// The expected URL is built from the running server's address, because the served feed's
		// media URLs point at it.
		assertEquals(feeds.url() + "/video/highlights1.mp4", video.getVideoResource().getUrl());
		c.close();
	}

	@Test
	public void photoStoriesKeepTheirPhotographs() throws Exception {
		new PhotoStoryJSONDeserialization(context).update();

		Cursor c = first(NewsStoryDbHelper.getInstance(context).findAll("photo"));
		assertEquals(2, c.getCount());
		PhotoStoryEntity story = PhotoStoryBuilder.build(c);
		assertEquals("Gallery: Blades vs Bruins", story.getTitle());
		// The story holds three photos, and index 1 is the second, whose caption is checked.
		assertEquals(3, story.getPhotos().size());
		assertEquals("Third-period goal", story.getPhotos().get(1).getDescription());
		c.close();
	}

	@Test
	public void promotionsAreListedByCategoryWithTheirImage() throws Exception {
		new PromotionJSONHelper(context).update();

		// Promotions are queried by category name.
		Cursor c = first(PromotionsDbHelper.getInstance(context).findAll("Food"));
		PromotionEntity promotion = PromotionBuilder.build(c);
		assertEquals("Wing Night", promotion.getName());
		assertEquals("716-555-0103", promotion.getPhone());
		// The preview image is stored as a relative path, and the file must be present.
		assertEquals("featured/promo3.png", promotion.getPreviewImage().getPath());
		assertFile(promotion.getPreviewImage().getPath());
		c.close();
	}

	@Test
	public void eventsKeepTheirDetailsAndAdvertisement() throws Exception {
		new EventsJSONDeserialization(context).update();

		// 9002 is the event id from the stub feed.
		Cursor c = first(EventsDbHelper.getInstance(context).findAllWhere("_id = 9002"));
		EventEntity event = CalendarEventBuilder.buildEventEntity(c);
		assertEquals("Winter Rock Concert", event.getName());
		assertEquals("716-555-202", event.getPhone());
		assertFile(event.getAdvertisementPath());
		c.close();
	}

	@Test
	public void teamScheduleKeepsEveryGame() throws Exception {
		new TeamScheduleJSONDeserialization(context).update();

		// The schedule parser also stores the app's team name as an option.
		assertEquals("Hometown Blades", OptionsDbHelper.getInstance(context).getValue("app_team_name"));
		Cursor c = first(TeamScheduleDbHelper.getInstance(context).findAllWhere("game_id = 2026020401"));
		TeamScheduleEntity game = CalendarEventBuilder.buildTeamSchedule(c);
		assertEquals("Bruins", game.getOpposingTeamNickName());
		assertEquals(4, game.getTeamScore());
		assertEquals("ENDOFGAME", game.getGameStatus());
		c.close();
		c = TeamScheduleDbHelper.getInstance(context).findAll();
		// The unfiltered table holds all 6 games of the stub schedule.
		assertEquals(6, c.getCount());
		c.close();
	}

	@Test
	public void standingsKeepTheRecordsOfEachConference() throws Exception {
		// Each conference is fetched by its own parser instance, keyed eastern or western. The
		// counts of 6 and 5 below show they are stored apart.
		new TeamsJSONDeserialization(context, "eastern").update();
		new TeamsJSONDeserialization(context, "western").update();

		Cursor c = first(TeamsDbHelper.getInstance(context).findAll("eastern"));
		assertEquals(6, c.getCount());
		TeamEntity team = TeamsBuilder.build(c);
		// The first eastern row is team 7, with its points and home overtime losses.
		assertEquals(7, team.get_id());
		assertEquals(40, team.getPoints());
		assertEquals(1, team.getHomeRecordOvertimeLosses());
		c.close();
		c = TeamsDbHelper.getInstance(context).findAll("western");
		assertEquals(5, c.getCount());
		c.close();
	}

	@Test
	public void playersKeepTheirTeamAssignment() throws Exception {
		new PlayerJSONDeserialization(context).update();

		Cursor c = first(PlayersDbHelper.getInstance(context).findAll("Goalies"));
		PlayerEntity goalie = PlayerBuilder.build(c);
		assertEquals("Lund", goalie.getLastName());
		// The team assignment is a map whose values are strings, so the jersey number compares as
		// "30".
		assertEquals("30", goalie.getTeamAssignment().get("number"));
		assertEquals("playersData/player30_large.png", goalie.getLargePhotoPath());
		c.close();
	}

	@Test
	public void wallpapersKeepTheirThumbAndFeature() throws Exception {
		new WallpaperJSONDeserialization(context).update();

		Cursor c = first(WallpaperDbHelper.getInstance(context).findAll());
		assertEquals(3, c.getCount());
		WallpaperEntity wallpaper = WallpaperBuilder.build(c);
		assertEquals("Arena at night", wallpaper.getDescription());
		assertEquals("thumbs/wallpaper3_thumb.png", wallpaper.getThumbResource().getPath());
		// The thumbnail has a local path, while the featured image is checked by URL.
		assertEquals(feeds.url() + "/img/wallpaper3.png", wallpaper.getFeaturedResource().getUrl());
		c.close();
	}

	@Test
	public void powerPlayersKeepTheirDownloadedPhotos() throws Exception {
		new PowerPlayersJSONDeserialization(context).update();

		Cursor c = first(PowerPlayersDbHelper.getInstance(context).findAll());
		assertEquals(2, c.getCount());
		// This builder takes the context, and each photo is a pair whose second element is the
		// stored resource.
		PowerPlayerEntity player = PowerPlayerBuilder.build(c, context);
		assertEquals("Anna", player.getName());
		assertEquals("Rochester, NY", player.getBirthPlace());
		assertEquals(2, player.getPhotos().size());
		assertEquals("featured_gallery/powerplayer1_photo2.png", player.getPhotos().get(1).second.getPath());
		// Both the second gallery photo and the thumbnail must exist on disk.
		assertFile(player.getPhotos().get(1).second.getPath());
		assertFile(player.getThumbResource().getPath());
		c.close();
	}

	@Test
	public void soundsComeGroupedByPlayer() throws Exception {
		new SoundJSONDeserialization(context).update();

		// Two of the three sounds have heardItAtHC = 1.
		Cursor c = first(SoundDBHelper.getInstance(context).findAllWhere("heardItAtHC = 1"));
		assertEquals(2, c.getCount());
		SoundEntity sound = SoundBuilder.build(c);
		assertEquals("Goal Horn", sound.getTitle());
		assertEquals("Goal songs", sound.getPlayer());
		c.close();
		c = first(SoundDBHelper.getInstance(context).findAll());
		assertEquals(3, c.getCount());
		// The last row belongs to the Warm-up group, while the first filtered row belongs to Goal
		// songs.
		c.moveToLast();
		assertEquals("Warm-up", SoundBuilder.build(c).getPlayer());
		c.close();
	}

	@Test
	public void faqKeepsTheServerOrder() throws Exception {
		new FAQJSONDeserialization(context).update();

		// The first row is the feed's first question.
		Cursor c = first(FAQDbHelper.getInstance(context).findAll());
		assertEquals(3, c.getCount());
		FAQEntity faq = FAQBuilder.build(c);
		assertEquals("When do the doors open?", faq.getTitle());
		assertEquals("Doors open 90 minutes before the opening faceoff.", faq.getDescription());
		c.close();
	}
}
