/*
 * Fetches one player's detail from the stats web service and builds a PlayerDetailEntity from it,
 * without writing to any database. getPlayerDetail requests the URL, reads content.players and
 * passes it to the Context overload of parsePlayerDetail. That overload reads identity, photo,
 * statistics and team-assignment fields, then hands the playerDetails block to the other overload.
 * The other overload fills the biography strings and builds header and value tables for each known
 * stats section. Photos not found at their local path are queued with the Downloader, and the
 * queue is kicked after parsing. Each field sits in its own try, so a missing key is logged and
 * the other fields are kept.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.entities.PlayerDetailEntity;
import com.peldenix.dmf.entities.PlayerDetailValuesEntity;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDetailJSONDeserialization {
	private static final String TAG = "PlayerDetailJSONDeserialization";
	/**
	 * Row i holds the goalie column headers for section hTab[i]. The row order must match hTab.
	 */
	private static final String[][] gTab = { //headers for the display of goalers details
		{"","SEASON","GPI","W","L","OT","GA","SV%","GAA"},
		{"","GAME","SV%","SV","SO","SA","GA","PIM"},
		{"SEASON","TEAM","GA","SA","SV","SV%","GAA","MIN"},
		{"SEASON","TEAM","GA","SA","SV","SV%","GAA","MIN"},
	};
	/**
	 * Row i holds the skater column headers for section hTab[i]. Like gTab, it needs at least
	 * hTab.length rows.
	 */
	private static final String[][] pTab = { //headers for the display of players details
		{"","SEASON","GP","G","A","P","+/-","PIM","PP"},
		{"","GAME","G","A","P","+/-","PP","SH","S"},
		{"SEASON","TEAM","GP","G","A","P","+/-"},
		{"SEASON","TEAM","GP","G","A","P","+/-"},
	};
	/**
	 * Section titles, used both as keys looked up in extraStats and as keys for the parsed value
	 * lists.
	 */
	private static final String[] hTab = {"2011-2012 SEASON STATISTICS","Last 5 Games","Career Regular Season Statistics","Career Playoff Statistics"};
	/**
	 * Whitelist of stat names copied from each stats row. Any other field in a row is dropped.
	 */
	private static final String[] keys={"+/-","A","L","W","OT","G","GA","GAA","GP","GPI","GAME","GW","MIN","PIM","P","PP","PPP","S","SA","SH","SP","SO","SV","SV%","TOI","TEAM","SEASON","SHIFT"};

	/**
	 * Copies each whitelisted key the object has into a string map. A value that getString rejects
	 * is skipped silently. The result is never null and may be empty.
	 */
	private static HashMap<String, String> getHashMap(JSONObject jsonObject){
		HashMap<String, String> result=new HashMap<String, String>();
		String tmp=null;
		for(String key:keys){
			try {
				if(jsonObject.has(key)){
					tmp=jsonObject.getString(key);
					result.put(key, tmp);
				}
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Turns the named section of extra into a list of stat maps. The list is empty when the
	 * section is absent or unreadable.
	 */
	private static ArrayList<HashMap<String, String>> parseExtraDetailToList(JSONObject extra,String name){
		ArrayList<HashMap<String, String>> tab= new ArrayList<HashMap<String,String>>();
		// Starting from an empty array means an absent section yields an empty list instead of
		// null.
		JSONArray tabJSon=new JSONArray();
		if(extra.has(name)){
			try {
				tabJSon=extra.getJSONArray(name);
			} catch (JSONException e1) {
				/* A single entry may be sent as an object instead of an array. */
				try {
					tabJSon.put(extra.getJSONObject(name));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		JSONObject jSONObject;
		HashMap<String, String> entity;
		for(int i=0;i<tabJSon.length();i++){
			try {
				// A row that is not an object is logged and skipped, and the remaining rows are
				// still read.
				jSONObject= tabJSon.getJSONObject(i);
				entity=getHashMap(jSONObject);
				if(entity!=null){
					tab.add(entity);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return tab;
	}

	/**
	 * Copies a static header row into a new list, so later changes to the list cannot reach gTab
	 * or pTab.
	 */
	private static ArrayList<String> getExtract(String[] datatab){
		ArrayList<String> tab= new ArrayList<String>();
		for(String key:datatab){
			tab.add(key);
		}
		return tab;
	}

	private static PlayerDetailValuesEntity parsePlayerDetail(JSONObject playerDetailJson,boolean goalie){
		PlayerDetailValuesEntity values=new PlayerDetailValuesEntity();

		try {
			values.setHeight(playerDetailJson.getString("height"));
		}  catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setWeight(playerDetailJson.getString("weight"));
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setShoots(playerDetailJson.getString("shoots"));
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setRound(playerDetailJson.getString("round"));
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setPersonal(playerDetailJson.getString("personal"));
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setBorn(playerDetailJson.getString("born"));
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setHometown(playerDetailJson.getString("hometown"));
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setDrafted(playerDetailJson.getString("drafted"));
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}

		String[][] tab;
		// The goalie flag alone picks which header table is used.
		if (goalie) tab = gTab;
		else tab = pTab;
		if (playerDetailJson.has("extraStats"))
			try {
				// extraStats is read as text and parsed again into an object. If that fails, every
				// section is skipped.
				JSONObject extra = new JSONObject(playerDetailJson.getString("extraStats"));
				// Only sections present in extraStats are added, in hTab order. Example: a goalie
				// with just "Last 5 Games" gets one header pair, i=1 with columns "", GAME, SV%,
				// and so on, plus one value list under the same title.
				for (int i=0; i<hTab.length;i++) {
					if (extra.has(hTab[i])) {
						values.getHeaders().add(new Pair(hTab[i], getExtract(tab[i])));
						values.getValues().put(hTab[i],parseExtraDetailToList(extra,hTab[i]));
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		return values;
	}
	private static PlayerDetailEntity parsePlayerDetail(Context context, JSONObject playerJson){
		PlayerDetailEntity player=new PlayerDetailEntity();
		try {
			player.setPlayerId( playerJson.getInt("id"));
		} catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			player.setFirstName(playerJson.getString("firstName"));
		} catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			player.setLastName(playerJson.getString("lastName"));
		} catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			player.setType(playerJson.getString("type"));
		} catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			player.setLink(playerJson.getString("siteUrl"));
		} catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			// Both fields are cleared first, so a missing photoUrl leaves empty strings.
			player.setPhotoUrl(""); 
			player.setPhotoPath("");
			String photoUrl = playerJson.getString("photoUrl");
			player.setPhotoUrl(photoUrl);
			player.setPhotoPath("playersData/" + IO.getFileName(photoUrl));
			// A download is queued only when no file exists at the derived "playersData/<name>"
			// path.
			if (!(new File(player.getPhotoPath()).exists())) {
				Downloader.getInstance(context).queueFile(photoUrl, "playersData", 999, null);
			}
		} catch(JSONException e){
			Log.e(TAG, e.getMessage());
		}
		try {
			player.setLargePhotoUrl(""); 
			player.setLargePhotoPath("");
			String photoUrl = playerJson.getString("largePhotoUrl");
			player.setLargePhotoUrl(photoUrl);
			player.setLargePhotoPath("playersData/" + IO.getFileName(photoUrl));
			if (!(new File(player.getLargePhotoPath()).exists())) {
				Downloader.getInstance(context).queueFile(photoUrl, "playersData", 999, null);
			}
		} catch(JSONException e){
			Log.e(TAG, e.getMessage());
			// A missing large photo falls back to the small photo's URL and path, which may
			// themselves be empty.
			player.setLargePhotoUrl(player.getPhotoUrl()); 
			player.setLargePhotoPath(player.getPhotoPath());
		}
		JSONObject playerStatistics=null;
		// The statistics block is optional, and each of its numbers is read separately so one bad
		// value does not drop the others.
		if (playerJson.has("playerStatistics")){
			try {
				playerStatistics=playerJson.getJSONObject("playerStatistics");
				try {
					player.setAssists(playerStatistics.getInt("assists"));
				} catch(JSONException e){
					Log.e(TAG, e.getMessage());
				}
				try {
					player.setGamesPlayed(playerStatistics.getInt("gamesPlayed"));
				} catch(JSONException e){
					Log.e(TAG, e.getMessage());
				}
				try {
					player.setGoals(playerStatistics.getInt("goals"));
				} catch(JSONException e){
					Log.e(TAG, e.getMessage());
				}
				try {
					player.setPoints(playerStatistics.getInt("points"));
				} catch(JSONException e){
					Log.e(TAG, e.getMessage());
				}
			} catch(JSONException e){
				Log.e(TAG, e.getMessage());
			}
		}
		if (playerJson.has("teamAssignment")){
			try {
				JSONObject teamAssignment=playerJson.getJSONObject("teamAssignment");
				try {
					player.setNumber(teamAssignment.getInt("number"));
				} catch(JSONException e){
					Log.e(TAG, e.getMessage());
				}
				try {
					player.setPosition(teamAssignment.getString("position"));
				} catch(JSONException e){
					Log.e(TAG, e.getMessage());
				}
				try {
					player.setPositionCode(teamAssignment.getString("positionCode"));
				} catch(JSONException e){
					Log.e(TAG, e.getMessage());
				}
			} catch(JSONException e){
				Log.e(TAG, e.getMessage());			
			}
		}
		if (playerJson.has("playerDetails")){
			try {
				JSONObject playerDetails=playerJson.getJSONObject("playerDetails");
				// Relies on teamAssignment having been parsed above; without a positionCode the
				// player is read as a skater.
				player.setDetail(parsePlayerDetail(playerDetails,"G".equalsIgnoreCase(player.getPositionCode())));
			} catch(JSONException e){
				Log.e(TAG, e.getMessage());
			}
		}
		return player;
	}

	/**
	 * Returns an empty PlayerDetailEntity when the request fails, the JSON is invalid or "players"
	 * is absent.
	 */
	public static PlayerDetailEntity getPlayerDetail(Context context,String playerId){
		String url;
		PlayerDetailEntity result=new PlayerDetailEntity();
		url= DmfWebService.buildStatsRequestURL("players",playerId);
		String response="";
		try {
			// On an IOException, response stays "" and the JSONObject constructor below throws, so
			// the failure ends up logged as a parse error.
			response=DmfWebService.getServerResponse(url);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Get result object
		JSONObject jsonResponse;
		JSONObject playerJson;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse=jsonResponse.getJSONObject("content");
			Log.i("getPlayerDetail",jsonResponse.toString());
			// "players" is read as one object, not an array: this request describes a single
			// player.
			if(jsonResponse.has("players")){
				playerJson=jsonResponse.getJSONObject("players");
				result = parsePlayerDetail(context, playerJson);
				// Reached only after a successful parse, so downloads queued above start together.
				Downloader.getInstance(context).kick();
			}
		} catch (JSONException e) {
			Log.e("getPlayerDetail", "Error parsing the JSON response: " + e.getMessage());
		}
		return result;
	}
}
