/*
 * Fetches the twitter story list synchronously and turns each story into a TwitterEntity that
 * holds only storyText and subtitle. Nothing is stored. A FileNotFoundException broadcasts a
 * user-facing message. Other failures are logged, and the method returns whatever was collected,
 * which can be an empty list.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.TwitterEntity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwiterNewsDeserialization {

    /**
     * Never returns null: a missing storyText or subtitle just leaves that field unset.
     */
    private static TwitterEntity parseTwitterEntity(JSONObject twitJson) {
        TwitterEntity twit = new TwitterEntity();


        try {
            twit.setStoryText(twitJson.getString("storyText"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            twit.setSubtitle(twitJson.getString("subtitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return twit;
    }


    public static ArrayList<TwitterEntity> getTwitterStories(Context context) {
        ArrayList<TwitterEntity> result = new ArrayList<>();


        JSONObject jsonResponse = null;

        try {
            // Passes null as the end key, so no item key is added to the request.
            String response = DmfWebService.getServerResponse(
                    DmfWebService.buildRequestURL("content/" +
                            DmfWebServiceConfiguration.DMF_VersionKey +
                            "/" + DmfWebServiceConfiguration.DMF_BrandCode, "twitterStoryList", null));

            jsonResponse = new JSONObject(response).getJSONObject("content");
        } catch (FileNotFoundException e) {
            Intent intent = new Intent();
            intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
            intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks",
                    "Error retrieving the feed. Please, try again later.");
            context.sendBroadcast(intent);
            e.printStackTrace();
        } catch (JSONException je) {
            Log.e("getTeamForDate", "Error parsing the JSON response: " + je.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (jsonResponse != null) {
            JSONArray stories;
            stories = new JSONArray();

            // "stories" may be an array or a single object. A single object is wrapped so the loop
            // handles both. If it is neither, the loop runs zero times.
            try {
                stories = jsonResponse.getJSONArray("stories");
            } catch (JSONException e) {
                try {
                    stories.put(jsonResponse.getJSONObject("stories"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            for (int i = 0; i < stories.length(); i++) {
                TwitterEntity t = null;
                try {
                    t = parseTwitterEntity(stories.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // t stays null only when the element is not a JSON object, and such entries are
                // dropped.
                if (t != null) {
                    result.add(t);
                }
            }
        }
        return result;
    }
}
