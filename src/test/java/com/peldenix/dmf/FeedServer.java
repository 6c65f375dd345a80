package com.peldenix.dmf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.persistence.DbHelper;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.stubs.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts the content stand-in on a test's own folder and points the app at it.
 */
public class FeedServer	{

	/** Classes holding the app's process-wide singletons and table helpers. */
	private static final String[] SINGLETONS = { "persistence.OptionsDbHelper", "persistence.NewsStoryDbHelper",
			"persistence.VersioningDbHelper", "persistence.PromotionsDbHelper", "persistence.ResourcesDbHelper",
			"persistence.EventsDbHelper", "persistence.TeamScheduleDbHelper", "persistence.TeamsDbHelper",
			"persistence.PlayersDbHelper", "persistence.PowerPlayersDbHelper", "persistence.WallpaperDbHelper",
			"persistence.SoundDBHelper", "persistence.FAQDbHelper", "deserialization.ResourcesJSONHelper",
			"deserialization.GameInfoJSONDeserialization", "deserialization.PlayByPlayJSONDeserialization",
			"deserialization.IceTimePlayersJSONDeserializator", "untils.Downloader", "untils.LocalyticsHelper",
			"entities.AdEntityArray" };

	private final File root;
	private final ContentServer server;

	private FeedServer(File root) throws Exception	{
		// Runs before the server starts, so each singleton is rebuilt against this test's server
		// and database.
		freshApp();
		this.root = root;
		this.server = ContentServer.start(root, 0);
		// A static URL, so every fetch the app makes during the test goes to this server.
		DmfWebServiceConfiguration.DMF_ServerURL = server.url();
	}

	public static FeedServer start(File root) throws Exception	{
		return new FeedServer(root);
	}

	/** Each test has a fresh app, while the app's singletons are process-wide: they are dropped. */
	private static void freshApp() throws Exception	{
		// Only non-final static fields typed as the holder itself or as a DbHelper are cleared;
		// other statics keep their values.
		for (String name : SINGLETONS)	{
			Class<?> holder = Class.forName("com.peldenix.dmf." + name);
			for (Field field : holder.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& (field.getType() == holder || DbHelper.class.isAssignableFrom(field.getType())))	{
					// Lets the reset reach non-public fields.
					field.setAccessible(true);
					field.set(null, null);
				}
		}
		// These two statics don't match the rule above, so they are cleared by name.
		IO.SD_CARD = null;
		Const.updateVersionMessage = null;
	}

	/** Writes the content feed that service key {@code key} is fetched from. */
	public FeedServer content(String key, String json) throws IOException	{
		// Gives content/<version key>/<brand code>/<key>.json; key "sounds" ends in sounds.json.
		return file("content/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode + "/" + key + ".json", json);
	}

	/** Writes any file under the served folder. */
	public FeedServer file(String path, String text) throws IOException	{
		File file = new File(root, path);
		// Creates missing folders so nested paths such as img/... work; writing the same path
		// again replaces the file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Idles the main looper until the condition holds (the app's background threads run for real). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception	{
		// 500 rounds with a 20 ms sleep allow about 10 seconds before the test fails.
		for (int i = 0; i < 500; i++)	{
			// Idles first so results that background work posted to the main thread land before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public String url()	{
		return server.url();
	}

	public void stop()	{
		server.stop();
	}
}
