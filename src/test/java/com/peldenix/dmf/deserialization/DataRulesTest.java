/*
 * Checks the shared rules of the feed parsers through the FAQ feed. An unchanged feed is skipped,
 * while a changed or forced one is fetched. A missing or contentless feed throws and keeps the old
 * table and version. A lone object counts as a one-item array. It also covers promotion, splash,
 * player, play-by-play and purge handling, plus the Downloader's callbacks and queue. Each test
 * starts a feed server on an empty temporary folder, so only the feeds and files the test writes
 * exist, and it stops the server afterwards.
 */
package com.peldenix.dmf.deserialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.peldenix.dmf.FeedServer.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.builder.FAQBuilder;
import com.peldenix.dmf.entities.builder.IceTimeBuilder;
import com.peldenix.dmf.entities.builder.ResourcesBuilder;
import com.peldenix.dmf.persistence.DbConfig;
import com.peldenix.dmf.persistence.FAQDbHelper;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.persistence.ResourcesDbHelper;
import com.peldenix.dmf.persistence.VersioningDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.Downloader.OnDownloadFinish;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.Purge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules every feed parser rests on (DeserializationJSONTemplate), seen through the FAQ feed,
 * and the file downloader's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	/**
	 * An empty folder per test means any feed a test does not write is missing.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FeedServer feeds;
	private Context context;
	private FAQDbHelper faqDb;

	@Before
	public void setUp() throws Exception {
		feeds = FeedServer.start(folder.getRoot());
		context = RuntimeEnvironment.getApplication();
		// All FAQ assertions read through this one helper.
		faqDb = FAQDbHelper.getInstance(context);
	}

	@After
	public void tearDown() {
		feeds.stop();
	}

	/**
	 * Joins every FAQ title, each followed by ";", giving "" for an empty table. For example, rows
	 * A and B give "A;B;".
	 */
	private String titles() {
		StringBuilder result = new StringBuilder();
		Cursor c = faqDb.findAll();
		while (c.moveToNext())
			result.append(FAQBuilder.build(c).getTitle()).append(';');
		c.close();
		return result.toString();
	}

	/**
	 * fail() throws an AssertionError, which is not an Exception, so it escapes the catch. Only an
	 * exception thrown by update() lets the test pass.
	 */
	private void failingUpdate() {
		try {
			new FAQJSONDeserialization(context).update();
			fail("update() should throw");
		} catch (Exception expected) {
		}
	}

	@Test
	public void anUnchangedFeedIsSkippedAChangedOrForcedOneFetched() throws Exception {
		feeds.content("faq", "{\"content\":{\"faq\":[{\"title\":\"A\"}]}}");
		// 1 means the feed was fetched and stored.
		assertEquals(1, new FAQJSONDeserialization(context).update());
		assertEquals("A;", titles());

		faqDb.removeAll();
		// Emptying the table does not trigger a refetch: with the feed and stored version
		// unchanged, update() returns 0 and the table stays empty.
		assertEquals(0, new FAQJSONDeserialization(context).update());
		assertEquals("", titles());

		FAQJSONDeserialization forced = new FAQJSONDeserialization(context);
		// Forcing fetches again even though the version is unchanged.
		forced.setForceUpdate(true);
		assertEquals(1, forced.update());
		assertEquals("A;", titles());

		feeds.content("faq", "{\"content\":{\"faq\":[{\"title\":\"B\"},{\"title\":\"C\"}]}}");
		// New content replaces the old rows, so A is gone and the result is "B;C;".
		assertEquals(1, new FAQJSONDeserialization(context).update());
		assertEquals("B;C;", titles());
	}

	@Test
	public void aMissingFeedIsBroadcastAndThrowsWithoutStoringAVersion() throws Exception {
		// No faq feed was written, so the fetch fails.
		failingUpdate();

		// -1 means no version was stored for faq.
		assertEquals(-1, VersioningDbHelper.getInstance(context).getCacheVersion("faq"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The error message is the last broadcast sent.
		Intent message = sent.get(sent.size() - 1);
		assertEquals("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks", message.getAction());
		assertEquals("Error retrieving the feed. Please, try again later.",
				message.getStringExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks"));
	}

	@Test
	public void aFeedWithoutContentLeavesTheTableAndVersionAlone() throws Exception {
		feeds.content("faq", "{\"content\":{\"faq\":[{\"title\":\"A\"}]}}");
		new FAQJSONDeserialization(context).update();
		long version = VersioningDbHelper.getInstance(context).getCacheVersion("faq");

		// A body without "content" must throw while keeping the earlier row and version.
		feeds.content("faq", "{\"faq\":[]}");
		failingUpdate();

		assertEquals("A;", titles());
		assertEquals(version, VersioningDbHelper.getInstance(context).getCacheVersion("faq"));
	}

	@Test
	public void aSingleObjectIsReadAsAOneItemArray() throws Exception {
		// A single object instead of an array must still give one row.
		feeds.content("faq", "{\"content\":{\"faq\":{\"title\":\"Only\"}}}");
		new FAQJSONDeserialization(context).update();

		assertEquals("Only;", titles());
	}

	@Test
	public void aSplashFeedWithoutImageRemovesTheSponsorImage() throws Exception {
		// A splash feed with no image must clear the stored path, leaving null.
		OptionsDbHelper.getInstance(context).update("splash.image", "featured/old.png");
		feeds.content("splashScreen", "{\"content\":{}}");
		new SplashJSONDeserialization(context).update();

		assertNull(OptionsDbHelper.getInstance(context).getValue("splash.image"));
	}

	@Test
	public void aFileQueuedWhileTheDownloaderWorkerEndsIsStillFetched() throws Exception {
		feeds.file("img/late.png", "late");
		final Downloader downloader = Downloader.getInstance(context);
		// One-element arrays let the callbacks write results back, since captured locals must be
		// effectively final.
		final boolean[] queued = { false }, fetched = { false };
		// The worker tells callbacks left without a download as it ends; this one queues a file then.
		downloader.addCallback("never queued", new Finish() {
			@Override
			public void notInQueue() {
				// The guard queues the file only on the first notice.
				if (queued[0])
					return;
				queued[0] = true;
				// Queued from inside the worker's end-of-run notice, then kicked, so the file must
				// still be fetched.
				downloader.queueFile(feeds.url() + "/img/late.png", "late", Downloader.LOW_PRIORITY, new Finish() {
					@Override
					public void onSucesss(Download download) {
						fetched[0] = true;
					}
				});
				downloader.kick();
			}
		});
		// This kick lets the worker find no download for "never queued" and notify that callback.
		downloader.kick();

		// Passes only after the late file's success callback has run.
		waitUntil(() -> fetched[0]);
	}

	@Test
	public void cleaningTheDatabaseEmptiesTheFaq() throws Exception {
		feeds.content("faq", "{\"content\":{\"faq\":[{\"title\":\"A\"}]}}");
		new FAQJSONDeserialization(context).update();
		new DbConfig(context).cleanDatabase();

		assertEquals("", titles());
	}

	@Test
	public void aResourceWhoseUrlChangedIsFetchedFromTheNewUrl() throws Exception {
		// file() returns the server, so calls chain.
		feeds.file("img/old.png", "old").file("img/new.png", "new");
		// Both feeds reuse resource id 1, and only its URL changes between the first and second
		// update.
		feeds.content("promotions", "{'content':{'promotionPreviewContents':{'image':{'id':1,'url':'{{server}}/img/old.png'},'promotion':{'id':2}}}}");
		new PromotionJSONHelper(context).update();
		feeds.content("promotions", "{'content':{'promotionPreviewContents':{'image':{'id':1,'url':'{{server}}/img/new.png'},'promotion':{'id':2}}}}");
		new PromotionJSONHelper(context).update();

		// The stored path follows the new URL's file name, and that file was downloaded.
		assertEquals("featured/new.png", ResourcesBuilder.buildAndClose(ResourcesDbHelper.getInstance(context).getById(1)).getPath());
		assertTrue(new File(context.getFilesDir(), "featured/new.png").exists());
	}

	@Test
	public void aPlayerWithoutPositionStillGetsItsDetails() throws Exception {
		// The player object has no position field, only details.
		feeds.file("stats/v1/players/BUF/8.json", "{'content':{'players':{'id':8,'playerDetails':{'height':'6-1'}}}}");

		assertEquals("6-1", PlayerDetailJSONDeserialization.getPlayerDetail(context, "8").getDetail().getHeight());
	}

	@Test
	public void iceTimeComesOutWithoutPlaysAndWithAnIncompleteTeams() throws Exception {
		// With no plays stored yet, the builder returns an empty event list.
		assertEquals(0, IceTimeBuilder.build(context).getEventList().size());

		// The teams object carries only homeTeamId, and the feed has a single GOAL event.
		feeds.file("stats/v1/playByPlay/BUF.json", "{'content':{'teams':{'homeTeamId':7},'events':[{'number':1,'parsableEventId':'GOAL','actionTeamId':7}]}}");
		PlayByPlayJSONDeserialization plays = PlayByPlayJSONDeserialization.getInstance(context, 0);
		plays.update();

		assertEquals(1, plays.getIceTimeEntity().getEventList().size());
	}

	@Test
	public void aCallbackToldItsFileIsNotQueuedIsToldOnce() throws Exception {
		final Downloader downloader = Downloader.getInstance(context);
		// Separate counters for the first and second callback registered under the same name.
		final int[] told = { 0, 0 };
		downloader.addCallback("never queued", new Finish() {
			@Override
			public void notInQueue() {
				told[0]++;
			}
		});
		downloader.kick();
		// The first callback is told once.
		waitUntil(() -> told[0] == 1);

		downloader.addCallback("never queued", new Finish() {
			@Override
			public void notInQueue() {
				told[1]++;
			}
		});
		// Kicks repeatedly until the second callback is told. The first counter staying at 1 shows
		// the first callback was not told again.
		waitUntil(() -> {
			downloader.kick();
			return told[1] == 1;
		});
		assertEquals(1, told[0]);
	}

	@Test
	public void aFileIsSavedOnlyOnceTheServerHasIt() throws Exception {
		String url = feeds.url() + "/img/p.png";
		// The server lacks the file, so both attempts return false.
		assertFalse(IO.downloadFile(context, url, "players/large", false));
		assertFalse(IO.downloadFile(context, url, "players/large", false));

		feeds.file("img/p.png", "photo");
		// Once served, the file is saved under players/large with the URL's file name p.png,
		// holding the served text.
		assertTrue(IO.downloadFile(context, url, "players/large", false));
		File saved = new File(context.getFilesDir(), "players/large/p.png");
		assertEquals("photo", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void purgeKeepsAFileThatAnyFieldStillNames() throws Exception {
		File dir = IO.createDir(context, "playersData", null);
		new File(dir, "large.png").createNewFile();
		new File(dir, "gone.png").createNewFile();
		ContentValues row = new ContentValues();
		row.put("_id", 1);
		row.put("large_photo_path", "playersData/large.png");
		// Only large_photo_path names a file, and photo_path is left unset.
		new DbConfig(context).getWritableDatabase().insert("players", null, row);

		// Files in playersData that neither column names are deleted.
		Purge.purgueFromDb(context, "playersData", "players", new String[] { "photo_path", "large_photo_path" });

		assertTrue(new File(dir, "large.png").exists());
		assertFalse(new File(dir, "gone.png").exists());
	}

	@Test
	public void theRinkViewReadsTheStoredPlaysAsWritten() throws Exception {
		feeds.file("stats/v1/playByPlay/BUF.json", "{\"content\":{\"teams\":{\"homeTeamId\":7,\"homeTeamName\":\"Hometown\","
				+ "\"homeTeamNickname\":\"Blades\",\"awayTeamId\":6,\"awayTeamName\":\"Malmö\",\"awayTeamNickname\":\"Redhawks Malmö\"},\"events\":[]}}");
		PlayByPlayJSONDeserialization plays = PlayByPlayJSONDeserialization.getInstance(context, 0);
		plays.update();

		assertEquals("Redhawks Malmö", plays.getIceTimeEntity().getAwayTeamNickname());
	}

	/**
	 * No-op callbacks, so each test overrides only the one it watches.
	 */
	private static class Finish implements OnDownloadFinish {
		public void onSucesss(Download download) {}
		public void onError(Download download) {}
		public void notInQueue() {}
	}
}
