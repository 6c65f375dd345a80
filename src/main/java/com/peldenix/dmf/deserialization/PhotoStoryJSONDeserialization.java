/*
 * Syncs a "stories" JSON array of photo stories into the local news-story database, using a map
 * from stored story ID to version that the constructor loads once. A story whose ID is in the map
 * with the same version is skipped. Any other story has its fields read, then updates its row if
 * the ID was known or is inserted if new. Each ID seen is taken out of the map, so the entries
 * left after the loop are stories missing from the response, and those rows are deleted.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;

import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.DateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoStoryJSONDeserialization extends DeserializationJSONTemplate {
	private NewsStoryDbHelper db;
	/**
	 * Story ID to stored version for type "photo". Entries are removed as matching stories are
	 * parsed, so whatever is left marks stale rows.
	 */
	private HashMap<Integer, Integer> tabId;
	private String type;
	public PhotoStoryJSONDeserialization(Context context){
		super(context, "photoStoryList");
		db = NewsStoryDbHelper.getInstance(context);
		type = "photo";
		tabId = db.getMapIdVersion(type);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		/* Get stories */
		JSONArray storiesArray = getJSONArray("stories");
		/* Parse each story and store it on the DB. */
		for (int i = 0; i < storiesArray.length(); i++) {
			JSONObject storyObj = storiesArray.getJSONObject(i);
			parseAndSavePhotoStory(storyObj);
		}
		/* Stories left in the map were not in the response: remove them. */
		for (Map.Entry<Integer, Integer> entry : tabId.entrySet()){
			db.removeByStoryId(entry.getKey());
		}
		Log.i("PhotoStoryJSONDeserialization", "end deserializeResponse");
	}
	
	public long parseAndSavePhotoStory(JSONObject storyObj){
		
		if (storyObj == null) {
			return 0;
		}
		PhotoStoryEntity photoStory = new PhotoStoryEntity();
		photoStory.setType(type);

		try {
			// If "id" is missing, the error is only logged and the story keeps the entity's
			// default ID while parsing goes on.
			photoStory.setStoryID(storyObj.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			photoStory.setVersion(storyObj.getInt("version"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		/*if version is still correct, do not update it*/
		Integer story_id = new Integer(photoStory.getStoryID());
		// With a null map every story counts as new and is inserted.
		boolean exists = (tabId != null && tabId.containsKey(story_id));
		if (exists){
			// The ID is removed before the version check, so the story escapes the final deletion
			// whether it changed or not. Example: map {7→3}. Story 7 with version 3 returns 7
			// early and leaves the map empty. With version 4 it falls through to an update.
			int version = tabId.get(story_id).intValue();
			tabId.remove(story_id);
			/* This story hasn't change since it was last deserialized. */
			if (version == photoStory.getVersion()) {
				return photoStory.getStoryID();
			}
		}

		try {
			photoStory.setCategory(storyObj.getString("category"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			photoStory.setTitle(storyObj.getString("title"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			// lastUpdateTime is parsed by DateManager.fromString and stored as its getTime()
			// value. Only a JSONException is caught here.
			photoStory.setTimestamp(DateManager.fromString(storyObj.getString("lastUpdateTime")).getTime());
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			photoStory.setDescription(storyObj.getString("description"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			photoStory.setUrl(storyObj.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			photoStory.setIndex(storyObj.getInt("index"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			ResourceEntity titleThumb = ResourcesJSONHelper.getResource(storyObj, "titleThumb", "featured_gallery");
			photoStory.setTitleThumb(titleThumb);
		} catch (JSONException e) {
			printJSONException(e);
		}

		// The photographs array is stored as raw JSON text. When the key is absent, "[]" is
		// stored, so the column always holds an array string.
		if(storyObj.has("photographs")){
			JSONArray photosJson=getJSONArray(storyObj, "photographs");
			photoStory.setPhotographsl(photosJson.toString());
		}else{
			photoStory.setPhotographsl("[]");
		}
		
			
		// At this point exists means the row is known but its version differed, so it is updated
		// rather than inserted.
		if (exists){
			db.update(photoStory);
		} else {
			db.insert(photoStory);
		}
		return photoStory.getStoryID();
	}
}
