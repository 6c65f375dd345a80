/*
 * A single shared helper for the sound table. It orders queries by player and then title, and
 * stores a SoundEntity under its own id: it checks getById for an existing row, inserts if there
 * is none and updates otherwise. Every write goes through getValuesFrom.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.SoundEntity;

/**
 * DBHelper for {@link SoundEntity}
 */
public class SoundDBHelper extends DbHelper<SoundEntity> {
	/**
	 * The helper is built on the first getInstance call using that call's context, and later
	 * contexts are ignored.
	 */
	private static SoundDBHelper instance;

	private SoundDBHelper(Context context) {
		super(context, DbConfig.SOUND_TABLE);
	}

	public static SoundDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SoundDBHelper(context);
		}
		return instance;
	}

	/**
	 * Sounds come grouped by player, as the list shows one header per player.
	 */
	@Override
	protected synchronized String orderBy() {
		// Within each player, titles sort in ascending order. In SQLite, rows with a NULL player
		// sort before all others.
		return "ORDER BY " + mainTable + ".player, " + mainTable + ".title";
	}

	@Override
	public synchronized long update(SoundEntity sound) {
		ContentValues values = getValuesFrom(sound);
		long id;
		// The lookup cursor is only needed for its row count, so both branches close it before
		// writing.
		Cursor c = getById(sound.getId());
		if (c.getCount() == 0) {
			c.close();
			id = db.insert(mainTable, null, values);
		} else {
			c.close();
			// The id is a long, so it can be concatenated into the where clause without quoting.
			db.update(mainTable, values, "_id = " + sound.getId(), null);
			id = sound.getId();
		}
		return id;
	}

	private static ContentValues getValuesFrom(SoundEntity sound) {
		ContentValues values = new ContentValues();
		// _id is put explicitly so that an insert keeps the entity's own id instead of letting the
		// database assign one.
		values.put("_id", sound.getId());
		values.put("url", sound.getUrl());
		values.put("artist", sound.getArtist());
		values.put("title", sound.getTitle());
		values.put("player", sound.getPlayer());
		values.put("duration", sound.getDuration());
		values.put("version", sound.getVersion());
		// The boolean is stored as 1 or 0, which is what SoundBuilder's == 1 test reads back.
		values.put("heardItAtHC", sound.isHeardItAtHC());
		return values;
	}
}
