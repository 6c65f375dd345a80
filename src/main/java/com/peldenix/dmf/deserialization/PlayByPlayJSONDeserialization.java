package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.IceTimeEntity;
import com.peldenix.dmf.entities.PlayByPlayEventEntity;
import com.peldenix.dmf.entities.builder.IceTimeBuilder;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Play-by-play of one game from the "playByPlay" stats feed. The feed content is also kept in the
 * private file playByPlay.data, which IceTimeBuilder reads for the rink view. This keeps one cached
 * instance, tied to the game id it was last built for; an id of 0 or less asks for the current game.
 */
public class PlayByPlayJSONDeserialization extends DeserializationJSONTemplate {

	private ArrayList<PlayByPlayEventEntity> playByPlay = null;
	private static PlayByPlayJSONDeserialization instance;
	private static long lastGameId = -1L;

	private PlayByPlayJSONDeserialization(Context context, String serviceKey) {
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, serviceKey);
	}

	public static PlayByPlayJSONDeserialization getInstance(Context context, long gameId) {
		// The cache is keyed on the requested id as in the box score, so 0 and -1 build separate
		// instances for the same current game.
		if (instance == null || lastGameId != gameId) {
			lastGameId = gameId;
			instance = new PlayByPlayJSONDeserialization(context,
					"playByPlay/" + DmfWebServiceConfiguration.DMF_BrandCode + (gameId > 0 ? "/" + gameId : ""));
		}
		return instance;
	}

	/**
	 * Events in feed order, each period opened by a header row (no time). Every row carries the
	 * label of its period. This is null until deserializeResponse has run.
	 */
	public ArrayList<PlayByPlayEventEntity> getPlayByPlay() {
		return playByPlay;
	}

	public IceTimeEntity getIceTimeEntity() {
		return IceTimeBuilder.build(mContext);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		// The file is written before the events are parsed, so the rink view gets the new content
		// even when parsing below fails.
		IO.writeContentToFile(mContext, "playByPlay.data", jsonResponse.toString());

		ArrayList<PlayByPlayEventEntity> result = new ArrayList<PlayByPlayEventEntity>();
		JSONArray events = getJSONArray("events");
		// Starting at -1 makes the first event always open a header, period 0 included. For
		// example, periods 1,1,2 give header, event, event, header, event.
		int lastPeriod = -1;
		String header = "";
		for (int i = 0; i < events.length(); i++) {
			JSONObject json = events.getJSONObject(i);
			int period = json.optInt("period");
			// Only a change from the previous event opens a header. Periods 1,2,1 give a second
			// "1st PERIOD" header.
			if (period != lastPeriod) {
				lastPeriod = period;
				header = periodName(period);
				// Header rows carry only the period label; time, description and team stay at
				// their defaults.
				PlayByPlayEventEntity head = new PlayByPlayEventEntity();
				head.setPeriod(header);
				result.add(head);
			}
			PlayByPlayEventEntity event = new PlayByPlayEventEntity();
			event.setPeriod(header);
			event.setTime(json.optString("time"));
			event.setDescription(json.optString("description"));
			// optInt gives 0 for an event without an acting team.
			event.setTeamId(json.optInt("actionTeamId"));
			event.setParsableEventId(eventType(json.optString("parsableEventId")));
			result.add(event);
		}
		// Assigned last so a failure keeps the previous list rather than a partial one.
		playByPlay = result;
	}

	/**
	 * Headings as in the box score: ordinal periods, then Over Time (4) and Shoot Out (5).
	 */
	private static String periodName(int period) {
		switch (period) {
		case 1:
			return "1<sup><small>st</small></sup> PERIOD";
		case 2:
			return "2<sup><small>nd</small></sup> PERIOD";
		case 3:
			return "3<sup><small>rd</small></sup> PERIOD";
		case 4:
			return "Over Time";
		case 5:
			return "Shoot Out";
		}
		// Any other number, including 0 for a missing period, reads e.g. "PERIOD 6".
		return "PERIOD " + period;
	}

	/**
	 * Exact, case-sensitive match. Unknown or empty types fall into TYPE_ALL.
	 */
	private static int eventType(String type) {
		if (type.contentEquals("GOAL"))
			return IceTimeBuilder.TYPE_GOAL;
		if (type.contentEquals("ONGOAL"))
			return IceTimeBuilder.TYPE_SHOT;
		if (type.contentEquals("PENL"))
			return IceTimeBuilder.TYPE_PENALTY;
		if (type.contentEquals("HIT"))
			return IceTimeBuilder.TYPE_HIT;
		return IceTimeBuilder.TYPE_ALL;
	}
}
