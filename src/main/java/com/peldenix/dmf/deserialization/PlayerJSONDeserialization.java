/*
 * Replaces the stored player roster with the "players" array from the stats endpoint.
 * deserializeResponse empties the players table and then saves each player through
 * parseAndSavePlayer. It kicks the Downloader once all are saved. Each PlayerEntity gets identity
 * fields and photo URLs and paths. It also gets three string maps (details, statistics, team
 * assignment), each filtered by a key list on PlayerEntity. Photos are not queued here, only their
 * local paths are recorded.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.persistence.PlayersDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerJSONDeserialization extends DeserializationJSONTemplate {

	private PlayersDbHelper playerDb;
	public PlayerJSONDeserialization(Context context){
		super(context, "stats/"+DmfWebServiceConfiguration.DMF_VersionKey,"players/"+DmfWebServiceConfiguration.DMF_BrandCode);
		playerDb = PlayersDbHelper.getInstance(context);
	}
	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray players = getJSONArray("players");
		// Clearing first means players absent from the response do not survive the refresh.
		playerDb.removeAll();
		for (int i = 0; i < players.length(); i++) {
			JSONObject playerObj = players.getJSONObject(i);
			parseAndSavePlayer(playerObj);
		}
		Downloader.getInstance(mContext).kick();
	}
	
	public long parseAndSavePlayer(JSONObject playerJson) {
		PlayerEntity player = new PlayerEntity();
		try {
			player.setId(playerJson.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			player.setFirstName(playerJson.getString("firstName"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			player.setLastName(playerJson.getString("lastName"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			player.setType(playerJson.getString("type"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		// Fields are cleared before reading, so a missing photoUrl leaves empty strings.
		try {
			player.setPhotoUrl(""); 
			player.setPhotoPath("");
			String photoUrl = playerJson.getString("photoUrl");
			player.setPhotoUrl(photoUrl);
			player.setPhotoPath("playersData/" + IO.getFileName(photoUrl));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			player.setLargePhotoUrl(""); 
			player.setLargePhotoPath("");
			String photoUrl = playerJson.getString("largePhotoUrl");
			player.setLargePhotoUrl(photoUrl);
			player.setLargePhotoPath("playersData/" + IO.getFileName(photoUrl));
		} catch (JSONException e) {
			printJSONException(e);
			// Without a large photo, the small photo's URL and path are reused.
			player.setLargePhotoUrl(player.getPhotoUrl()); 
			player.setLargePhotoPath(player.getPhotoPath());
		}
		HashMap<String, String> tmp;
		// A missing playerDetails object silently leaves the details map unset.
		try {
			tmp=getHashMap(playerJson.getJSONObject("playerDetails"),
					PlayerEntity.PLAYER_DETAIL_KEYS,"");
			player.setPlayerDetails(tmp);
		} catch (JSONException e){
		}

		try {
			String player_type="playerStatistics";
			// goalieStatistics wins over playerStatistics when present, and the same STATS_KEYS
			// filter applies to both.
			if (playerJson.has("goalieStatistics")){
				player_type="goalieStatistics";
			}
			tmp=getHashMap(playerJson.getJSONObject(player_type),
					PlayerEntity.STATS_KEYS,"");
			// Career highs are merged only for skaters. Their keys are prefixed, so a stat key k
			// becomes "nhlCareerHighs_k" and never overwrites the season value under k.
			if (player_type.equals("playerStatistics") && playerJson.has("playerDetails") && playerJson.getJSONObject("playerDetails").has("nhlCareerHighs")){
				HashMap<String, String> nhlCareerHighs=getHashMap(playerJson.getJSONObject("playerDetails").getJSONObject("nhlCareerHighs"),
						PlayerEntity.STATS_KEYS,"nhlCareerHighs_");
				tmp.putAll(nhlCareerHighs);
			}
			player.setPlayerStatistics(tmp);			
		} catch (JSONException e){
		}
		try {
			tmp=getHashMap(playerJson.getJSONObject("teamAssignment"),
					PlayerEntity.TEAM_KEYS,"");
			player.setTeamAssignment(tmp);
		} catch (JSONException e){			
		}
		// Every player goes through update, since the table was emptied beforehand. The call's
		// result is returned as the method's value.
		return playerDb.update(player);
	}
	
	/**
	 * Reads each listed key as a string and stores it under prekey+key. Missing keys are skipped.
	 * The map is never null and is empty when no key matches.
	 */
	private static HashMap<String, String> getHashMap(JSONObject jsonObject,String[] keys, String prekey){
		HashMap<String, String> result=new HashMap<String, String>();
		String tmp=null;
		for(String key:keys){
			try {
				tmp=jsonObject.getString(key);
				result.put(prekey+key, tmp);
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
