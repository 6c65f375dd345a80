/*
 * On each deserializeResponse, clears the power players table, then writes one row per element of
 * the powerPlayers array. Thumb, feature and gallery images are downloaded as each player is
 * parsed. parseAndSave builds the entity, using getImage to turn each image key into a downloaded
 * resource or null, and hands the entity to the database helper. Because removal comes first, an
 * exception partway through leaves only the players saved before it.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Pair;

import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.PowerPlayersDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the stored power players with the server list on each sync and downloads their images.
 */
public class PowerPlayersJSONDeserialization extends DeserializationJSONTemplate {

	/**
	 * Obtained once in the constructor from the context.
	 */
	private PowerPlayersDbHelper powerPlayersDb;

	public PowerPlayersJSONDeserialization(Context context) {
		super(context, "powerPlayers");
		powerPlayersDb = PowerPlayersDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray powerPlayers = getJSONArray("powerPlayers");

		// Cleared before any player is parsed, so players dropped from the feed disappear from
		// storage.
		powerPlayersDb.removeAll();
		for (int i = 0; i < powerPlayers.length(); i++) {
			parseAndSave(powerPlayers.getJSONObject(i));
		}
	}

	private long parseAndSave(JSONObject playerJson) throws JSONException {
		PowerPlayerEntity player = new PowerPlayerEntity();
		// id is required: getLong throws for a player without one, ending the whole sync.
		player.setId(playerJson.getLong("id"));
		// Null fallbacks keep absent text fields null rather than empty.
		player.setName(playerJson.optString("name", null));
		player.setBio(playerJson.optString("bio", null));
		player.setBirthPlace(playerJson.optString("birthPlace", null));
		player.setAge(playerJson.optString("age", null));
		player.setThumbResource(getImage(playerJson, "thumb", "thumbs"));
		player.setFeaturedResource(getImage(playerJson, "feature", "featured"));

		JSONArray photos = getJSONArray(playerJson, "photos");
		for (int i = 0; i < photos.length(); i++) {
			JSONObject photo = photos.getJSONObject(i);
			// Each gallery photo becomes a thumb and feature pair, both passed the same
			// featured_gallery target.
			player.getPhotos().add(new Pair<ResourceEntity, ResourceEntity>(
					getImage(photo, "thumb", "featured_gallery"), getImage(photo, "feature", "featured_gallery")));
		}
		// Returns the helper's update result; deserializeResponse does not use it.
		return powerPlayersDb.update(player);
	}

	/**
	 * Null when the image is absent, else the resource after its file was downloaded.
	 */
	private ResourceEntity getImage(JSONObject json, String key, String saveTo) throws JSONException {
		// has() is checked first so an absent image starts no download.
		if (!json.has(key))
			return null;
		return ResourcesJSONHelper.downloadAndGetResource(mContext, json, key, saveTo);
	}
}
