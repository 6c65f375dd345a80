/*
 * Refreshes the locally stored calendar events through the template's versioned update cycle. When
 * a new version is fetched, deserializeResponse clears the events table. It then parses each
 * element of the calendarEvents array into an EventEntity, downloads its advertisement image, and
 * saves it through EventsDbHelper. Each field is read in its own try block, so a missing field is
 * logged and skipped while the rest of the event is still saved.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.persistence.EventsDbHelper;
import com.peldenix.dmf.untils.IO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsJSONDeserialization extends DeserializationJSONTemplate {

	private EventsDbHelper eventsDb;

	public EventsJSONDeserialization(Context context) {
		// Uses "calendarEvents" as the service key, with the endpoint built from configuration and
		// no endKey.
		super(context, "calendarEvents");
		this.eventsDb = EventsDbHelper.getInstance(super.mContext);
	}

	@Override
	protected void deserializeResponse() throws Exception {

		// getJSONArray tolerates a single event object or a missing key; the latter gives zero
		// iterations.
		JSONArray eventsArray = super.getJSONArray("calendarEvents");

		// Rows are removed before the loop, so afterwards the table holds only events from this
		// response. If getJSONObject throws partway, only the events saved before that point
		// remain. update() then leaves the version unchanged, so the next run retries.
		eventsDb.removeAll();
		for(int i = 0, j = eventsArray.length(); i < j; i++)	{
			JSONObject eventJson = eventsArray.getJSONObject(i);

			parseAndSave(eventJson);
		}

	}

	/**
	 * Returns whatever eventsDb.update returns for the entity. If "id" is missing, the entity's id
	 * keeps its default.
	 */
	private long parseAndSave(JSONObject eventJson) {
		EventEntity event = new EventEntity();
        try {
            event.setId(eventJson.getLong("id"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setDay(eventJson.getInt("day"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setMonth(eventJson.getInt("month"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setYear(eventJson.getInt("year"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setTime(eventJson.getString("time"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setName(eventJson.getString("name"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setDescription(eventJson.getString("description"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setEmail(eventJson.getJSONObject("email").getString("address"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            String url = eventJson.getJSONObject("advertisement").getString("url");
            event.setAdvertisementUrl(url);

            if(ResourcesJSONHelper.downloadFile(url, "featured", this.mContext)) {
                event.setAdvertisementPath("featured/" + IO.getFileName(url));
            }
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setFacility(eventJson.getJSONObject("facility").getString("type"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setFormattedDate(eventJson.getString("formattedDate"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setLink(eventJson.getString("link"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setLocation(eventJson.getString("location"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            // Builds the phone as areaCode-prefix-suffix; for example, 555, 123 and 4567 give
            // "555-123-4567". If any part is missing, the exception skips setPhone entirely.
            String phone = eventJson.getJSONObject("phone").getInt("areaCode") + "-";
            phone += eventJson.getJSONObject("phone").getInt("prefix") + "-";
            phone += eventJson.getJSONObject("phone").getInt("suffix");
            event.setPhone(phone);
        } catch (JSONException e) {
            super.printJSONException(e);
        }
        try {
            event.setVisible(eventJson.getString("visible"));
        } catch (JSONException e) {
            super.printJSONException(e);
        }

		return eventsDb.update(event);
	}

}
