package com.peldenix.dmf.deserialization;

import java.io.IOException;

/**
 * Base of the feed deserialization tasks: check the version, get the response, deserialize it and
 * store the version.
 */
public abstract class DeserializationTemplate {

	/**
	 * Told when a newer version is found and when it has been stored.
	 */
	public interface UpdateCallback {
		void updateAvailable(long version);

		void updateFinished(long version);
	}

	protected UpdateCallback updateCallback;

	public abstract int update() throws Exception;

	public abstract void checkVersion();

	public abstract void getResponse() throws IOException;

	/**
	 * Runs last, after deserializeResponse, in the order the class describes.
	 */
	protected abstract void updateVersion();

	protected abstract void deserializeResponse() throws Exception;
}
