/*
 * Keeps stored news stories in step with the newsStoryList feed, using a map from story id to
 * version that is loaded from the database at construction. Each feed story goes through
 * parseAndSaveNewsStory, which skips unchanged versions, updates known ids and inserts new ones,
 * removing each seen id from the map. Ids left over after the loop are deleted.
 * parseAndSaveNewsStory is public so the home screen parser can save a single story with the same
 * version check.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.DateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializer for the news stories JSON information.
 */
public class NewsStoriesJSONDeserialization extends DeserializationJSONTemplate {
	
	/**
	 * Story id to stored version for type news; entries still present after a full pass are
	 * stories absent from the feed.
	 */
	private HashMap<Integer, Integer> tabId;
	private NewsStoryDbHelper db;
	private String type;

	public NewsStoriesJSONDeserialization(Context context) {
		super(context, "newsStoryList");
		db = NewsStoryDbHelper.getInstance(context);
		type = "news";
		tabId = db.getMapIdVersion(type);	
	}

	@Override
	protected void deserializeResponse() throws Exception {

		JSONArray storiesArray = getJSONArray("stories");
		for (int storyIdx = 0; storyIdx < storiesArray.length(); storyIdx++) {
			JSONObject storyObj = storiesArray.getJSONObject(storyIdx);
			parseAndSaveNewsStory(storyObj);
		}
		
		for (Map.Entry<Integer, Integer> entry : tabId.entrySet()){
			db.removeByStoryId(entry.getKey().intValue());
		}
		
		// Reloaded so the next run starts from the database as it now stands.
		tabId = db.getMapIdVersion(type);	
    }

	
	public long parseAndSaveNewsStory(JSONObject storyObj) throws JSONException {

		NewsEntity newsStory = new NewsEntity();
		newsStory.setType(type);
		
		try {
			newsStory.setStoryID(storyObj.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
				newsStory.setVersion(storyObj.getInt("version"));
		} catch (JSONException e) {
			// A story without a version gets the current time cast to int, and the check below
			// compares against that value.
			newsStory.setVersion((int)new Date().getTime());
		}
		
		Integer story_id = new Integer(newsStory.getStoryID());
		boolean inDatabase = tabId != null && tabId.containsKey(story_id);

		// Removing the id marks it as seen even when the story is unchanged. With stored version 3
		// and feed version 3 the method returns early and the database row stays as it is.
		if (inDatabase) {
			int v = tabId.get(story_id);
			tabId.remove(story_id);
			if (v == newsStory.getVersion()) {
				return newsStory.getStoryID();
			}
		}
		
		try {
			newsStory.setCategory(storyObj.getString("category"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			newsStory.setTitle(storyObj.getString("title"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			newsStory.setTimestamp(DateManager.fromString(
					storyObj.getString("lastUpdateTime")).getTime());
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			newsStory.setVersion(storyObj.getInt("version"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			newsStory.setSubtitle(storyObj.getString("subtitle"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			newsStory.setIndex(storyObj.getInt("index"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			newsStory.setStoryText(storyObj.getString("storyText"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			newsStory.setUrl(storyObj.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		JSONObject resources = null;
		try {
			resources = storyObj.getJSONObject("photograph");
		} catch (JSONException e) {
			printJSONException(e);
		}

		if (resources != null) {
			ResourceEntity thumb = ResourcesJSONHelper.getResource(resources,
					"thumb", "thumbs");
			newsStory.setThumbResource(thumb);

			ResourceEntity featured = ResourcesJSONHelper.getResource(
					resources, "feature", "featured");
			newsStory.setFeaturedResource(featured);

		}
		// inDatabase was computed before the id was removed from the map, so a changed story is
		// updated rather than inserted again.
		if (inDatabase) {
			db.update(newsStory);
		} else {
			db.insert(newsStory);
		}
		
		return newsStory.getStoryID();
	}
}
