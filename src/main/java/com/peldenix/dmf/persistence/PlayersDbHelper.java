/*
 * Saves player rows keyed by the player's own id and lists them back. update looks the id up
 * through getById: it inserts when no row is found and otherwise updates in place. Constraint
 * failures are logged and give -1. The three string maps on a player are flattened into text
 * columns of key|value lines.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.HashMap;
import java.util.Set;

public class PlayersDbHelper extends DbHelper<PlayerEntity> {
	private static final String TAG = "PlayersDbHelper";
	private static PlayersDbHelper playersDbHelper;
		
	private PlayersDbHelper(Context context) {
		super(context, DbConfig.PLAYERS_TABLE);		
	}
	
	public static PlayersDbHelper getInstance(Context context) {
		if (playersDbHelper == null) {
			playersDbHelper = new PlayersDbHelper(context);
		}
		return playersDbHelper;
	}
	
	@Override
	public synchronized long update(PlayerEntity player) {
		ContentValues values = getValuesFromPlayer(player);
		Cursor playerCursor = getById(player.getId());
		long result = -1;
		
		try {
			if (playerCursor.getCount() <= 0) {
				result = db.insert(mainTable, null, values);
			} else {
				db.update(mainTable, values, "_id = " + player.getId(), null);
				result = player.getId();
			}
		} catch (SQLiteConstraintException sqle) {
			Log.e(PlayersDbHelper.TAG, sqle.getMessage());
		}
		playerCursor.close();
		return result;
	}	

	private static ContentValues getValuesFromPlayer(PlayerEntity player) {
		ContentValues values = new ContentValues();
		values.put("_id", player.getId());
		values.put("first_name", player.getFirstName());
		values.put("last_name", player.getLastName());
		values.put("photo_url", player.getPhotoUrl());
		values.put("photo_path", player.getPhotoPath());
		values.put("large_photo_url", player.getLargePhotoUrl());
		values.put("large_photo_path", player.getLargePhotoPath());
		values.put("type", player.getType());
		values.put("player_details", serialize(player.getPlayerDetails()));
		values.put("player_stats", serialize(player.getPlayerStatistics()));
		values.put("team_assignment", serialize(player.getTeamAssignment()));
		
		return values;
	}
	
	/**
	 * Writes each entry as key|value plus a newline, in HashMap iteration order. For example,
	 * {"age":"25"} becomes "age|25\n". An empty map gives "", and the map must be non-null.
	 */
	private static String  serialize(HashMap<String, String> map) {
		StringBuffer result = new StringBuffer();
		Set<String> keys = map.keySet();
		for (String key: keys) {
			String value = map.get(key);
			result.append(key+"|"+value+"\n");
		}		
		return result.toString();		
	}
	
	@Override
	public synchronized Cursor findAll() {
		return db.rawQuery(getSelectQuery()+" ORDER BY " + mainTable + ".type, "  +
				mainTable + ".first_name ASC", null);
	}
	
	public Cursor findAll(String type) {
		return db.rawQuery(getSelectQuery() + " WHERE type = ?" + 
				" ORDER BY " + mainTable + ".first_name ASC", new String[] { type });
	}
}
