package com.peldenix.dmf;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.stubs.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the content stand-in on a test's own folder and points the app at it.
 */
public class FeedServer	{

	private final File root;
	private final ContentServer server;

	private FeedServer(File root) throws IOException	{
		this.root = root;
		this.server = ContentServer.start(root, 0);
		DmfWebServiceConfiguration.DMF_ServerURL = server.url();
	}

	public static FeedServer start(File root) throws IOException	{
		return new FeedServer(root);
	}

	/** Writes the content feed that service key {@code key} is fetched from. */
	public FeedServer content(String key, String json) throws IOException	{
		return file("content/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode + "/" + key + ".json", json);
	}

	/** Writes any file under the served folder. */
	public FeedServer file(String path, String text) throws IOException	{
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	public String url()	{
		return server.url();
	}

	public void stop()	{
		server.stop();
	}
}
