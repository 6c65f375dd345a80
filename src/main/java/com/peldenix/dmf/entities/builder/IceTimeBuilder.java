/*
 * Builds an IceTimeEntity from a stored play-by-play JSON file. build(Context) reads
 * "playByPlay.data" and parses it. It fills team ids and names from the "teams" object through
 * buildObject. It then walks the "events" array, skips repeated event numbers, and converts each
 * remaining event through build(JSONObject). Each failure is caught separately, so a missing file,
 * bad JSON or missing section still yields a non-null entity with whatever parts did parse.
 */
package com.peldenix.dmf.entities.builder;

import android.content.Context;
import android.graphics.PointF;

import com.peldenix.dmf.entities.IceTimeEntity;
import com.peldenix.dmf.entities.IceTimeEventEntity;
import com.peldenix.dmf.untils.IO;

import java.io.IOException;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IceTimeBuilder {
	
	/**
	 * Event type codes stored on IceTimeEventEntity; the builder assigns only GOAL, SHOT, PENALTY
	 * and HIT, never TYPE_ALL.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_GOAL = 1;
	public static final int TYPE_SHOT = 2;
	 public static final int TYPE_PENALTY	=	3;
	 public static final int TYPE_HIT 	=	4;
	
	/**
	 * Returns null, not a partly filled entity, if any of the six team keys is missing or has the
	 * wrong type.
	 */
	private static IceTimeEntity buildObject(JSONObject jsonObject)
	{
		IceTimeEntity 	result = new IceTimeEntity();
		try{
			result.setHomeTeamId(jsonObject.getInt("homeTeamId"));
			result.setHomeTeamName(jsonObject.getString("homeTeamName"));
			result.setHomeTeamNickname(jsonObject.getString("homeTeamNickname"));
			result.setAwayTeamId(jsonObject.getInt("awayTeamId"));
			result.setAwayTeamName(jsonObject.getString("awayTeamName"));
			result.setAwayTeamNickname(jsonObject.getString("awayTeamNickname"));
			}catch(JSONException e){
				result = null;
			}
		return	result;
	}

	/**
	 * Returns null when parsableEventId is absent, when it is not one of GOAL, HIT, PENL or
	 * ONGOAL, or when actionTeamId is missing. A missing period only leaves the period unset, and
	 * missing coordinates fall back to a fixed point.
	 */
	private static IceTimeEventEntity build(JSONObject jsonObject)
	{
		IceTimeEventEntity 	iceTime = new IceTimeEventEntity();
		try{
				String		type = jsonObject.getString("parsableEventId");
			if (type.contentEquals("GOAL"))
				iceTime.setType(TYPE_GOAL);
			else if (type.contentEquals("HIT"))
				iceTime.setType(TYPE_HIT);
			else if (type.contentEquals("PENL"))
				iceTime.setType(TYPE_PENALTY);
			else if (type.contentEquals("ONGOAL"))
				iceTime.setType(TYPE_SHOT);
			else
				return null;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		
		try{ iceTime.setTeam(jsonObject.getInt("actionTeamId")); }catch(JSONException e){ return null; }
		try{
			int				period = jsonObject.getInt("period");
			iceTime.setPeriod(period);
		}catch(JSONException e){ e.printStackTrace(); }
		
		int		x, y;
		try{
			x = jsonObject.getInt("x");
			y = jsonObject.getInt("y");
			// Raw coordinates are divided by 100. For example, x=2550 and y=-1200 become the point
			// (25.5, -12.0).
			float rx = (float)x / 100.0f;
			float ry = (float)y / 100.0f;
			iceTime.setPoint(new PointF(rx, ry));
		}
		catch(JSONException e)
		{
			// If either key is missing, both coordinates are replaced, so a valid x read just
			// before a missing y is discarded.
			iceTime.setPoint(new PointF(300.0f, 300.0f));
		}
		
		return	iceTime;
	}
	
	public static IceTimeEntity build(Context context)
	{
		IceTimeEntity 	result = new IceTimeEntity();
		String			dataPlayByPlay = null;
		try {
			dataPlayByPlay = IO.readTextFileContent(context, "playByPlay.data");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		JSONArray		jsonPlayByPlay;
		JSONObject		jsonTeams;
		JSONObject		jsonObject = null;
		
		// The guard applies to the whole try block, so when the file could not be read, jsonObject
		// stays null and every later section is skipped.
		if (dataPlayByPlay != null)
		try {
			jsonObject = new JSONObject(dataPlayByPlay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonPlayByPlay = null;
		if (jsonObject != null)
			try {jsonPlayByPlay = jsonObject.getJSONArray("events");} 
			catch (JSONException e) { e.printStackTrace(); }
		jsonTeams = null;
		if (jsonObject != null)
			try {jsonTeams = jsonObject.getJSONObject("teams");} 
			catch (JSONException e) { e.printStackTrace(); }
		
		JSONObject		object;
		if (jsonTeams != null){
			// A malformed teams object keeps the empty entity.
			IceTimeEntity teams = buildObject(jsonTeams);
			if (teams != null)
				result = teams;
		}
				
		if (jsonPlayByPlay != null)
		{
			// events are walked from the end so that duplicates keep their last occurrence
			HashSet<Integer>	tabId = new HashSet<Integer>();
			// For example, with event numbers [5, 7, 5], index 2 is built first, then index 1, and
			// index 0 is skipped as a repeat. The event list ends up as 5, 7, in reverse file
			// order.
			for(int i=jsonPlayByPlay.length()-1;i>=0;i--)
			{
				try {
					object = jsonPlayByPlay.getJSONObject(i);
					try
					{
						// The number is recorded before build runs, so if the last copy is
						// rejected, earlier copies with that number are still skipped. Events with
						// no number are skipped entirely.
						int		id = object.getInt("number");
						if (tabId.contains(id))
							continue;
						else
							tabId.add(id);
					}
					catch(JSONException e) { e.printStackTrace(); continue; }
					
					IceTimeEventEntity 	item = build(object);
					// Events that build rejects are dropped without a trace; only recognised types
					// with a team id reach the list.
					if (item != null)
						result.getEventList().add(item);
					} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return	result; 
	}
	
}
