/*
 * Turns the Fantasy Five feed response into two in-memory lists, players and rankings, which
 * callers read through the getters once deserializeResponse has run. The override walks the
 * players array first and then the rankings array. Each element becomes one entity, appended in
 * feed order. Nothing is written to storage, so the lists hold only what this instance has parsed.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.entities.FFRankingEnitity;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Fantasy Five players and rankings; they are kept in memory, so callers force the update.
 */
public class FFGameJSONDeserialization extends DeserializationJSONTemplate {

	/**
	 * Filled by deserializeResponse; getPlayers hands out this same list object, so callers see
	 * later additions.
	 */
	private ArrayList<FFPlayerEntity> players = new ArrayList<FFPlayerEntity>();
	private ArrayList<FFRankingEnitity> rankings = new ArrayList<FFRankingEnitity>();

	public FFGameJSONDeserialization(Context context) {
		super(context, "fantasyFive");
	}

	public ArrayList<FFPlayerEntity> getPlayers() {
		return players;
	}

	public ArrayList<FFRankingEnitity> getRankings() {
		return rankings;
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray list = getJSONArray("players");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			FFPlayerEntity player = new FFPlayerEntity();
			player.setFirstName(o.optString("firstName"));
			player.setLastName(o.optString("lastName"));
			// optInt gives 0 when number is missing or not numeric.
			player.setNumber(o.optInt("number"));
			player.setPosition(o.optString("position"));
			player.setPositionCode(o.optString("positionCode"));
			// A null fallback, not optString's empty default, lets a player without a photo keep
			// both photo url and path null.
			String photoUrl = o.optString("photoUrl", null);
			player.setPhotoUrl(photoUrl);
			// Same folder and file name as the roster photos.
			player.setPhotoPath(photoUrl == null ? null : "playersData/" + IO.getFileName(photoUrl));
			// Without stats the assists stay below 0, which blanks every stat field.
			JSONObject stats = o.optJSONObject("stats");
			// Example: stats {"assists":2} ends with 2, while an absent stats object leaves -1 and
			// the other stats at their int default of 0.
			player.setStatsAssists(-1);
			if (stats != null) {
				player.setStatsGoals(stats.optInt("goals"));
				player.setStatsAssists(stats.optInt("assists"));
				player.setStatsPim(stats.optInt("pim"));
				player.setStatsPlusMinus(stats.optInt("plusMinus"));
				player.setStatsHits(stats.optInt("hits"));
				player.setStatsBlocked(stats.optInt("blocked"));
				player.setStatsTotal(stats.optInt("total"));
			}
			players.add(player);
		}
		// getJSONObject throws if an element is not an object, which ends parsing with the players
		// already added still kept in the list.
		list = getJSONArray("rankings");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			FFRankingEnitity ranking = new FFRankingEnitity();
			ranking.setRank(o.optInt("rank"));
			ranking.setUsername(o.optString("username"));
			ranking.setScore(o.optInt("score"));
			rankings.add(ranking);
		}
	}
}
