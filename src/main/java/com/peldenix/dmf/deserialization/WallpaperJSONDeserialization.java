/*
 * Clears the wallpapers table and saves one WallpaperEntity per array element through
 * parseAndSave. Only metadata and resource descriptions are read here:
 * ResourcesJSONHelper.getResource is called without a context, unlike the download helper used for
 * power players.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.WallpaperEntity;
import com.peldenix.dmf.persistence.WallpaperDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the stored wallpapers with the server list on each sync. Images are downloaded by the
 * Wallpaper screen into "thumbs" and "featured".
 */
public class WallpaperJSONDeserialization extends DeserializationJSONTemplate {

	private WallpaperDbHelper wallpaperDb;

	public WallpaperJSONDeserialization(Context context) {
		super(context, "wallpapers");
		wallpaperDb = WallpaperDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray wallpapers = getJSONArray("wallpapers");

		wallpaperDb.removeAll();
		for (int i = 0; i < wallpapers.length(); i++) {
			parseAndSave(wallpapers.getJSONObject(i));
		}
	}

	private long parseAndSave(JSONObject wallpaperJson) throws JSONException {
		WallpaperEntity wallpaper = new WallpaperEntity();
		// id alone is required; getLong throws and aborts the sync for a wallpaper without one.
		wallpaper.setId(wallpaperJson.getLong("id"));
		// description and version are optional: a missing or mistyped value is passed to
		// printJSONException, and the wallpaper is still saved with that field unset.
		try {
			wallpaper.setDescription(wallpaperJson.getString("description"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			wallpaper.setVersion(wallpaperJson.getInt("version"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		wallpaper.setThumbResource(ResourcesJSONHelper.getResource(wallpaperJson, "thumb", "thumbs"));
		wallpaper.setFeaturedResource(ResourcesJSONHelper.getResource(wallpaperJson, "feature", "featured"));
		// The helper's return value is passed back, but deserializeResponse does not use it.
		return wallpaperDb.update(wallpaper);
	}
}
