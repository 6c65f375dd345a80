/*
 * Saves power player rows keyed by the player's id. Any resource the player refers to (thumb,
 * featured, photo pairs) is written through the shared ResourcesDbHelper while the values are
 * built, so resource rows are written before the player row. The player row keeps only resource
 * ids, with 0 standing for no resource, and stores photos as a comma-separated list of ids. update
 * works like the other helpers: it inserts or updates depending on getById, and logs constraint
 * failures and returns -1.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;
import android.util.Pair;

import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;

import java.util.ArrayList;

public class PowerPlayersDbHelper extends DbHelper<PowerPlayerEntity> {
	private static final String TAG = "PowerPlayersDbHelper";
	private static PowerPlayersDbHelper powerPlayersDbHelper;
	/**
	 * This helper shares the resources table with the other helpers that call
	 * ResourcesDbHelper.getInstance.
	 */
	private ResourcesDbHelper resourcesDb;
		
	private PowerPlayersDbHelper(Context context) {
		super(context, DbConfig.POWER_PLAYERS_TABLE);
		resourcesDb = ResourcesDbHelper.getInstance(context);
	}
	
	public static PowerPlayersDbHelper getInstance(Context context) {
		if (powerPlayersDbHelper == null) {
			powerPlayersDbHelper = new PowerPlayersDbHelper(context);
		}
		return powerPlayersDbHelper;
	}
	
	@Override
	public synchronized long update(PowerPlayerEntity powerPlayer) {
		ContentValues values = getValuesFromPlayer(powerPlayer);
		Cursor powerPlayerCursor = getById(powerPlayer.getId());
		long result = -1;
		
		try {
			if (powerPlayerCursor.getCount() <= 0) {
				result = db.insert(mainTable, null, values);
			} else {
				db.update(mainTable, values, "_id = " + powerPlayer.getId(), null);
				result = powerPlayer.getId();
			}
		} catch (SQLiteConstraintException sqle) {
			Log.e(PowerPlayersDbHelper.TAG, sqle.getMessage());
		}
		powerPlayerCursor.close();
		return result;
	}
		
	/**
	 * A missing thumb or featured resource is stored as id 0, so an update clears the old
	 * reference instead of keeping it.
	 */
	private ContentValues getValuesFromPlayer(PowerPlayerEntity powerPlayer) {
		ContentValues values = new ContentValues();
		values.put("_id", powerPlayer.getId());
		values.put("name", powerPlayer.getName());
		values.put("bio", powerPlayer.getBio());	
		values.put("birth_place", powerPlayer.getBirthPlace());
		values.put("age", powerPlayer.getAge());
		if (powerPlayer.getThumbResource() != null) {
			values.put("thumb_id", powerPlayer.getThumbResource().get_id());
			resourcesDb.update(powerPlayer.getThumbResource());
		} else {
			values.put("thumb_id", 0);
		}
		if (powerPlayer.getFeaturedResource() != null) {
			values.put("featured_id", powerPlayer.getFeaturedResource().get_id());
			resourcesDb.update(powerPlayer.getFeaturedResource());
		} else {
			values.put("featured_id", 0);
		}
		values.put("photos", serialize(powerPlayer.getPhotos()));
		
		return values;
	}
	
	/**
	 * Writes two ids per pair, thumb first, each followed by a comma. For example, pairs (5,6) and
	 * (null,9) give "5,6,0,9,". Resources with an id of 0 or below are not saved, but their id is
	 * still written.
	 */
	private String serialize(ArrayList<Pair<ResourceEntity, ResourceEntity>> photos) {
		StringBuffer result = new StringBuffer();
		for(Pair<ResourceEntity, ResourceEntity> photo: photos) {
			ResourceEntity thumb = photo.first;
			if(thumb != null){
				if (thumb.get_id() > 0) {
					resourcesDb.update(thumb);
				}
				result.append(thumb.get_id() + ",");
			} else {
				result.append("0,");
			}
			
			 if(photo.second != null) {
				if (photo.second.get_id() > 0) {
					resourcesDb.update(photo.second);
				} 
				result.append(photo.second.get_id() + ",");
			 } else {
				result.append("0,");
			 }
		}
		return result.toString();		
	}
	
	@Override
	public synchronized Cursor findAll() {
		return db.rawQuery(getSelectQuery() + " ORDER BY " + mainTable +
				"._id ASC", null);
	}
}
