/*
 * Fetches per-game ice time statistics and turns them into one list of skaters followed by
 * goalies. There are two paths. The static getPlayers(Context, long) requests and parses
 * synchronously and returns an empty list on any failure. getInstance caches one template-driven
 * deserializer per game id, and its deserializeResponse fills the players field that getPlayers()
 * returns. Both paths read iceTimeStats.players and iceTimeStats.goalies.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.IceTimeGenericPlayer;
import com.peldenix.dmf.entities.IceTimeGoalie;
import com.peldenix.dmf.entities.IceTimePlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IceTimePlayersJSONDeserializator extends DeserializationJSONTemplate {
	
	private ArrayList<IceTimeGenericPlayer> players=null;
	/**
	 * Cached instance and the game id it was built for; getInstance replaces the instance whenever
	 * a different id is asked for.
	 */
	private static IceTimePlayersJSONDeserializator instance;
	private static long lastGameId = -1L;

	private IceTimePlayersJSONDeserializator(Context context) {
		super(context,
				"stats/"+DmfWebServiceConfiguration.DMF_VersionKey,
				"iceTime/"+DmfWebServiceConfiguration.DMF_BrandCode);
	}
	
	private IceTimePlayersJSONDeserializator(Context context, long _gameId) {
		super(context,
				"stats/"+DmfWebServiceConfiguration.DMF_VersionKey,
				"iceTime/"+DmfWebServiceConfiguration.DMF_BrandCode+"/"+_gameId);
	}
	
	public static ArrayList<IceTimeGenericPlayer> getPlayers (Context context, long gameId) {
		ArrayList<IceTimeGenericPlayer> result= new ArrayList<IceTimeGenericPlayer>();
		JSONObject jsonResponse=null;
		try{
			// A game id of 0 or less passes null as the last path part, requesting the feed
			// without a game id.
			String response = DmfWebService.getServerResponse(
										DmfWebService.buildRequestURL("stats/"+DmfWebServiceConfiguration.DMF_VersionKey,
																		"iceTime/"+DmfWebServiceConfiguration.DMF_BrandCode,
																		gameId>0?Long.toString(gameId):null));
			// The stats sit under a content wrapper; if any step fails, jsonResponse stays null
			// and the method returns an empty list.
			jsonResponse = new JSONObject(response).getJSONObject("content");
		}catch (FileNotFoundException e)	{
			// A FileNotFoundException from the request broadcasts a user-facing error message
			// through a custom intent action, besides printing the stack trace.
			Intent intent = new Intent();
			intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
			intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks",
					"Error retrieving the feed. Please, try again later.");
			context.sendBroadcast(intent);
			e.printStackTrace();
			
		} catch (JSONException je){
			Log.e("getTeamForDate", "Error parsing the JSON response: "+je.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			}
		if (jsonResponse!=null){
			// Empty defaults mean a missing iceTimeStats, players or goalies key yields zero
			// iterations instead of a null dereference.
			JSONObject iceTimeStats= new JSONObject();
			try{
				iceTimeStats = jsonResponse.getJSONObject("iceTimeStats");
				}
			catch (JSONException e){
				e.printStackTrace();
				}
			JSONArray jsonPlayers= new JSONArray();
			try{
				jsonPlayers = iceTimeStats.getJSONArray("players");
				}
			catch (JSONException e){
				e.printStackTrace();
				}
			JSONArray jsonGoalies= new JSONArray();
			try{
				jsonGoalies = iceTimeStats.getJSONArray("goalies");
				}
			catch (JSONException e){
				e.printStackTrace();
				}
			for (int playerIdx=0; playerIdx<jsonPlayers.length(); playerIdx++){
				// A malformed entry is skipped, so the other players are still returned.
				try {
					JSONObject playerObj = jsonPlayers.getJSONObject(playerIdx);
					IceTimePlayer newPlayer = new IceTimePlayer(playerObj);
					result.add(newPlayer);
					}
				catch (JSONException e){
					e.printStackTrace();
					}
			}
			for (int goalieIdx=0; goalieIdx<jsonGoalies.length(); goalieIdx++){
				try{
					JSONObject goalieObj = jsonGoalies.getJSONObject(goalieIdx);
					IceTimeGoalie newGoalie = new IceTimeGoalie(goalieObj);
					result.add(newGoalie);
				}
				catch (JSONException e){
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Null until deserializeResponse has run on this instance.
	 */
	public ArrayList<IceTimeGenericPlayer> getPlayers (){
		return players;
	}
	
	public static IceTimePlayersJSONDeserializator getInstance (Context context, long gameId) {
		if (instance==null || lastGameId!=gameId) {
			lastGameId = gameId;
			// A game id of 0 or less selects the constructor whose path carries no game id.
			if (lastGameId<=0){
				instance = new IceTimePlayersJSONDeserializator(context);
			} else {
				instance = new IceTimePlayersJSONDeserializator(context, lastGameId);
			}
		}
		return instance;
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONObject iceTimeStats= new JSONObject();
		try{
			iceTimeStats = jsonResponse.getJSONObject("iceTimeStats");
			}
		catch (JSONException e){
			e.printStackTrace();
			}
		JSONArray jsonPlayers= new JSONArray();
		try{
			jsonPlayers = iceTimeStats.getJSONArray("players");
			}
		catch (JSONException e){
			e.printStackTrace();
			}
		JSONArray jsonGoalies= new JSONArray();
		try{
			jsonGoalies = iceTimeStats.getJSONArray("goalies");
			}
		catch (JSONException e){
			e.printStackTrace();
			}
		// A fresh list replaces the previous one on every call. Unlike the static path, a bad
		// player or goalie entry throws out of this method instead of being skipped.
		players = new ArrayList<IceTimeGenericPlayer>();
		for (int playerIdx=0; playerIdx<jsonPlayers.length(); playerIdx++){
			JSONObject playerObj = jsonPlayers.getJSONObject(playerIdx);
			IceTimePlayer newPlayer = new IceTimePlayer(playerObj);
			players.add(newPlayer);
		}
		for (int goalieIdx=0; goalieIdx<jsonGoalies.length(); goalieIdx++){
			JSONObject goalieObj = jsonGoalies.getJSONObject(goalieIdx);
			IceTimeGoalie newGoalie = new IceTimeGoalie(goalieObj);
			players.add(newGoalie);
		}
	}
	
}
