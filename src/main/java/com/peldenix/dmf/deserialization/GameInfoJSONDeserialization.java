/*
 * Builds one GameEntity box score from the game object of the stats feed. It reads headline
 * fields, builds home and away teams through parseTeam, then appends the scoring, penalties,
 * goalies and officials lists in feed order. getInstance keeps a single static instance and
 * creates a new one only when none exists or the requested game id differs from the last one.
 * Repeated calls for the same game therefore reuse the same object and its last parsed entity. The
 * entity field is replaced only after the whole game object has been read, so a parse failure
 * leaves the earlier box score in place.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.GameEntity;
import com.peldenix.dmf.entities.GameGoaliesEntitiy;
import com.peldenix.dmf.entities.GameOfficialEntity;
import com.peldenix.dmf.entities.GamePenaltiesEntity;
import com.peldenix.dmf.entities.GameScoringEntitiy;
import com.peldenix.dmf.entities.GameTeamEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Box score of one game from the "gameInfo" stats feed. This keeps one cached instance, tied to
 * the game id it was last built for; an id of 0 or less asks for the current game.
 */
public class GameInfoJSONDeserialization extends DeserializationJSONTemplate {

	/**
	 * Null until the first deserializeResponse finishes; after that, the last complete box score.
	 */
	private GameEntity entity = null;
	/**
	 * Works with lastGameId: together they decide whether getInstance reuses or rebuilds.
	 */
	private static GameInfoJSONDeserialization instance;
	/**
	 * Only a starting value; a null instance forces the first build whatever id is asked for.
	 */
	private static long lastGameId = -1L;

	private GameInfoJSONDeserialization(Context context, String serviceKey) {
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, serviceKey);
	}

	public static GameInfoJSONDeserialization getInstance(Context context, long gameId) {
		// Example: calls with ids 5, 5, 7 build, reuse, then build again, and the rebuilt instance
		// starts with entity null, so the earlier game's data is not returned for the new id.
		if (instance == null || lastGameId != gameId) {
			lastGameId = gameId;
			// A gameId of 0 or less drops the id segment: 0 gives gameInfo/ plus the brand code,
			// while 42 adds /42 after it.
			instance = new GameInfoJSONDeserialization(context,
					"gameInfo/" + DmfWebServiceConfiguration.DMF_BrandCode + (gameId > 0 ? "/" + gameId : ""));
		}
		return instance;
	}

	public GameEntity getEntity() {
		return entity;
	}

	@Override
	protected void deserializeResponse() throws Exception {
		// getJSONObject throws when game is missing, unlike the opt calls below, which fall back
		// to an empty string or 0.
		JSONObject game = jsonResponse.getJSONObject("game");
		GameEntity result = new GameEntity();

		result.setGameStatus(game.optString("gameStatus"));
		result.setPeriod(game.optString("period"));
		result.setGameTime(game.optString("gameTime"));
		result.setDate(game.optString("date"));
		result.setTime(game.optString("time"));
		result.setArena(game.optString("arena"));
		result.setAttendance(game.optInt("attendance"));
		// optJSONObject gives null for a missing team object, and parseTeam turns that into an
		// empty team.
		result.setHome(parseTeam(game.optJSONObject("homeTeam"), "home"));
		result.setAway(parseTeam(game.optJSONObject("awayTeam"), "away"));

		// scoring and penalties are expected in period order: the box score starts a new period
		// heading whenever the period changes
		JSONArray array = getJSONArray(game, "scoring");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			GameScoringEntitiy scoring = new GameScoringEntitiy();
			scoring.setPeriod(json.optString("period"));
			// optLong gives 0 when teamId is absent.
			scoring.setTeamId(json.optLong("teamId"));
			scoring.setElapsedTime(json.optString("elapsedTime"));
			scoring.setLastNameScorer(json.optString("lastNameScorer"));
			scoring.setLastNameAssistor(json.optString("lastNameAssistor"));
			scoring.setLastNameAssistor2(json.optString("lastNameAssistor2"));
			result.getScoring().add(scoring);
		}

		array = getJSONArray(game, "penalties");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			GamePenaltiesEntity penalty = new GamePenaltiesEntity();
			penalty.setPeriod(json.optString("period"));
			penalty.setTeamId(json.optLong("teamId"));
			penalty.setAssessedTime(json.optString("assessedTime"));
			penalty.setLastName(json.optString("lastName"));
			penalty.setCategory(json.optString("category"));
			penalty.setDescription(json.optString("description"));
			result.getPenalties().add(penalty);
		}

		array = getJSONArray(game, "goalies");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			GameGoaliesEntitiy goalie = new GameGoaliesEntitiy();
			goalie.setTeamId(json.optLong("teamId"));
			goalie.setLastName(json.optString("lastName"));
			goalie.setToi(json.optString("toi"));
			goalie.setSaves(json.optInt("saves"));
			goalie.setGoalesAgainst(json.optInt("goalsAgainst"));
			result.getGoalies().add(goalie);
		}

		array = getJSONArray(game, "officials");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			GameOfficialEntity official = new GameOfficialEntity();
			official.setPosition(json.optString("position"));
			official.setName(json.optString("name"));
			result.getOfficials().add(official);
		}

		entity = result;
	}

	/**
	 * A missing team object gives an empty team of the given type.
	 */
	private static GameTeamEntity parseTeam(JSONObject json, String type) {
		// Numeric fields stay at their default of 0 when json is null.
		GameTeamEntity team = new GameTeamEntity();
		team.setType(type);
		if (json != null) {
			team.setTeamId(json.optLong("teamId"));
			team.setTeamName(json.optString("teamName"));
			team.setGoals(json.optInt("goals"));
			team.setHits(json.optInt("hits"));
			team.setFaceoff(json.optInt("faceoff"));
			team.setTotalShots(json.optInt("totalShots"));
			team.setPenaltyInfractionMinutes(json.optInt("penaltyInfractionMinutes"));
			team.setPoints(json.optInt("points"));
			// A team without overallRecord keeps wins, losses and overtime losses at 0.
			JSONObject record = json.optJSONObject("overallRecord");
			if (record != null) {
				team.setOverallRecordWins(record.optInt("wins"));
				team.setOverallRecordLosses(record.optInt("losses"));
				team.setOverallRecordOvertimeLosses(record.optInt("overtimeLosses"));
			}
		}
		return team;
	}
}
