/*
 * Syncs the video story list into the news story table incrementally. The constructor loads the
 * stored id-to-version map for type "video". Each parsed story removes its own id from that map,
 * skips the rewrite when the versions match, and otherwise updates or inserts the row. Ids still
 * left in the map after the loop were missing from the feed and are deleted. Because the map is
 * consumed as it goes, one instance performs one sync.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.DateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStoriesJSONDeserialization extends DeserializationJSONTemplate {

    private String type;
    private NewsStoryDbHelper db;
    /**
     * Maps story id to stored version. Entries are removed as stories are seen, so the leftovers
     * mark rows to delete.
     */
    private HashMap<Integer, Integer> tabId;

    public VideoStoriesJSONDeserialization(Context context) {
        super(context,
              "videoStoryList");

        db = NewsStoryDbHelper.getInstance(context);
        type = "video";
        // Read once at construction, so rows written between construction and deserializeResponse
        // are not considered.
        tabId = db.getMapIdVersion(type);
    }

    @Override
    protected void deserializeResponse() throws Exception {
        JSONArray storiesArray = getJSONArray("stories");

        for (int storyIdx = 0; storyIdx < storiesArray.length(); storyIdx++) {
            JSONObject storyObj = storiesArray.getJSONObject(storyIdx);
            parseAndSaveVideoStory(storyObj);
        }

        // Must run after the whole loop so that only ids absent from the feed remain.
        for (Map.Entry<Integer, Integer> entry : tabId.entrySet()) {
            db.removeByStoryId(entry.getKey());
        }
    }

    /**
     * Returns the story id whether the row was skipped, updated or inserted.
     */
    public long parseAndSaveVideoStory(JSONObject storyObj) throws JSONException {

        VideoEntity videoStory = new VideoEntity();

        videoStory.setType(type);

        try {
            // A missing id leaves the entity's default id, which is then looked up in tabId like
            // any other.
            videoStory.setStoryID(storyObj.getInt("id"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            videoStory.setVersion(storyObj.getInt("version"));
        } catch (JSONException e) {
            // The millisecond clock cast to int keeps only its low 32 bits. A story without a
            // version therefore rarely matches its stored value and is rewritten on each sync.
            videoStory.setVersion((int) new Date().getTime());
        }


        Integer story_id = new Integer(videoStory.getStoryID());
        // Removing the id marks the story as seen, even when the row is then skipped.
        boolean inDatabase = tabId != null && tabId.containsKey(story_id);
        if (inDatabase) {
            int v = tabId.get(story_id);
            tabId.remove(story_id);
            // Example: stored version 3 and feed version 3 returns here with the row untouched.
            // Feed version 4 falls through to a full parse and update.
            if (v == videoStory.getVersion()) {
                return videoStory.getStoryID();
            }
        }

        try {
            videoStory.setCategory(storyObj.getString("category"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            videoStory.setTitle(storyObj.getString("title"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            videoStory.setSubtitle(storyObj.getString("subtitle"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            videoStory.setIndex(storyObj.getInt("index"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            videoStory.setTimestamp(DateManager.fromString(storyObj.getString("lastUpdateTime"))
                                               .getTime());
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            videoStory.setStoryText(storyObj.getString("storyText"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            JSONObject videoArray = storyObj.getJSONObject("video");

            // uploadTime is read from the story object, not from "video", and only when
            // lastUpdateTime left the timestamp at 0. A story with no "video" object skips both
            // this fallback and the duration.
            if (videoStory.getTimestamp() == 0) {
                try {
                    videoStory.setTimestamp(DateManager.fromString(storyObj.getString("uploadTime"))
                                                       .getTime());
                } catch (JSONException e) {
                    printJSONException(e);
                }
            }

            try {
                videoStory.setDuration(videoArray.getInt("duration"));
            } catch (JSONException e) {
                printJSONException(e);
            }

        } catch (JSONException e) {
            printJSONException(e);
        }

        // type is fixed to "video" in the constructor, so this block runs for every story.
        if (type.equals("video")) {

            /* Thumb */

            ResourceEntity thumb = ResourcesJSONHelper.getResource(storyObj, "thumb", "thumbs");
            // Resources are built without a download: the thumb goes under "thumbs", and the
            // feature and video under "featured". An absent key yields null. Only the feature
            // lookup catches JSONException, so a malformed thumb or video entry escapes the
            // method.
            videoStory.setThumbResource(thumb);

            /* Feature */
            try {
                ResourceEntity featured = ResourcesJSONHelper.getResource(storyObj,
                                                                          "feature",
                                                                          "featured");

                videoStory.setFeaturedResource(featured);
            } catch (JSONException e) {
                printJSONException(e);
            }

            /* Video */
            ResourceEntity video = ResourcesJSONHelper.getResource(storyObj, "video", "featured");

            videoStory.setVideoResource(video);
        }

        // Update versus insert follows from whether the id was in the stored map when the story
        // was checked.
        if (inDatabase) {
            db.update(videoStory);
        } else {
            db.insert(videoStory);
        }

        return videoStory.getStoryID();
    }

}
