/*
 * Clears the sounds table, then stores one SoundEntity per element of the sounds array, in feed
 * order, through the database helper. Each field is read with a defaulting opt call except id,
 * which is required.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.SoundEntity;
import com.peldenix.dmf.persistence.SoundDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces the stored sounds with the server list on each sync.
 */
public class SoundJSONDeserialization extends DeserializationJSONTemplate {

	private SoundDBHelper soundDb;

	public SoundJSONDeserialization(Context context) {
		super(context, "sounds");
		soundDb = SoundDBHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray sounds = getJSONArray("sounds");

		// Removal comes before parsing, so a failure partway leaves only the sounds saved before
		// it.
		soundDb.removeAll();
		for (int i = 0; i < sounds.length(); i++) {
			JSONObject soundJson = sounds.getJSONObject(i);
			SoundEntity sound = new SoundEntity();
			// getLong throws for a sound without an id, stopping the loop.
			sound.setId(soundJson.getLong("id"));
			sound.setUrl(soundJson.optString("url", null));
			sound.setArtist(soundJson.optString("artist", null));
			sound.setTitle(soundJson.optString("title", null));
			// player falls back to an empty string, unlike url, artist and title, which stay null
			// when absent.
			sound.setPlayer(soundJson.optString("player", ""));
			sound.setDuration(soundJson.optInt("duration"));
			sound.setVersion(soundJson.optInt("version"));
			// optBoolean gives false when the flag is missing.
			sound.setHeardItAtHC(soundJson.optBoolean("heardItAtHC"));
			soundDb.update(sound);
		}
	}
}
