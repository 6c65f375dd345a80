/*
 * Builds a MatchUpEntity either by fetching the match up feed or from an already parsed JSON
 * object. The fetching variant unwraps content.matchUp from the response and hands it to the
 * object variant. The object variant copies the text fields, then the optional opponent and
 * history sections, then the whatToWatch strings and the keyMatchUps pairs, each pair built
 * through parsePlayer. All methods are static and keep no state.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.MatchUpEntity;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the match up of the next game, from the "matchUp" feed or from the object the home-screen
 * feed carries.
 */
public class MatchUpDeserialization {

	/**
	 * Fetches the "matchUp" feed on the calling thread. Never null: a network or parse failure
	 * gives an empty match up, and a missing feed also broadcasts a user-facing message.
	 */
	public static MatchUpEntity getMatchUp(Context context) {
		try {
			// The URL joins the content path with the version key and brand code, the matchUp key,
			// and null as the third argument.
			String response = DmfWebService.getServerResponse(
					DmfWebService.buildRequestURL("content/" +
							DmfWebServiceConfiguration.DMF_VersionKey +
							"/" + DmfWebServiceConfiguration.DMF_BrandCode, "matchUp", null));
			// new JSONObject throws on malformed text, and either getJSONObject throws when
			// content or matchUp is missing; both land in the JSONException branch.
			return getMatchUp(new JSONObject(response).getJSONObject("content").getJSONObject("matchUp"));
		} catch (FileNotFoundException e) {
			// Reached for FileNotFoundException, which must be caught before IOException because
			// it is its subclass. The broadcast carries the message text under the extra key.
			Intent intent = new Intent();
			intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
			intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks",
					"Error retrieving the feed. Please, try again later.");
			context.sendBroadcast(intent);
			e.printStackTrace();
		} catch (JSONException je) {
			// Parse errors are only logged, and no message reaches the user.
			Log.e("getMathUp", "Error parsing the JSON response: " + je.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after any caught failure, so the caller gets a fresh empty entity rather than
		// null.
		return new MatchUpEntity();
	}

	/**
	 * Missing values stay empty; a key match up must name both players.
	 */
	public static MatchUpEntity getMatchUp(JSONObject matchUp) throws JSONException {
		MatchUpEntity result = new MatchUpEntity();
		// optString gives an empty string for each missing text field.
		result.setHour(matchUp.optString("hour"));
		result.setDescription(matchUp.optString("description"));
		result.setHomeAway(matchUp.optString("homeAway"));
		result.setTv(matchUp.optString("tv"));
		result.setRadio(matchUp.optString("radio"));

		JSONObject opponent = matchUp.optJSONObject("opponent");
		if (opponent != null) {
			// Writes into the entity's own opponent object, so a missing opponent section leaves
			// it as the entity created it.
			result.getOpponent().setTeamId(opponent.optInt("teamId"));
			result.getOpponent().setNickname(opponent.optString("nickname"));
			result.getOpponent().setArena(opponent.optString("arena"));
		}

		JSONObject history = matchUp.optJSONObject("history");
		if (history != null) {
			// optLong gives 0 when lastMet is absent.
			result.getHistory().setLastMet(history.optLong("lastMet"));
			result.getHistory().setSeasonSeries(history.optString("seasonSeries"));
			result.getHistory().setNotes(history.optString("notes"));
		}

		JSONArray array = DeserializationJSONTemplate.getJSONArray(matchUp, "whatToWatch");
		for (int i = 0; i < array.length(); i++) {
			result.getWhatToWatch().add(array.getString(i));
		}

		array = DeserializationJSONTemplate.getJSONArray(matchUp, "keyMatchUps");
		for (int i = 0; i < array.length(); i++) {
			JSONObject pair = array.getJSONObject(i);
			// A pair missing player1 or player2 makes getJSONObject throw out of this method. In
			// the fetching variant, that ends in an empty match up.
			result.getKeyMatchUps().add(new Pair<MatchUpEntity.Player, MatchUpEntity.Player>(
					parsePlayer(pair.getJSONObject("player1")), parsePlayer(pair.getJSONObject("player2"))));
		}
		return result;
	}

	private static MatchUpEntity.Player parsePlayer(JSONObject json) {
		// A missing photoUrl becomes an empty string here, not null, and a missing number becomes
		// 0.
		MatchUpEntity.Player player = new MatchUpEntity.Player();
		player.setFirstName(json.optString("firstName"));
		player.setLastName(json.optString("lastName"));
		player.setNumber(json.optInt("number"));
		player.setPhotoUrl(json.optString("photoUrl"));
		return player;
	}
}
