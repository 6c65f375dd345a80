/*
 * Reads team schedule JSON in two ways. deserializeResponse, driven by the template base class,
 * rebuilds the whole schedule table and records the team name in options. getTeamForDate fetches
 * one date's schedule on demand and returns it without touching the database. Both paths share
 * parseTeamScheduleEntity, which reads each field in its own try block, so a missing or mistyped
 * field leaves only that field unset.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamScheduleJSONDeserialization extends DeserializationJSONTemplate {

    /**
     * Singleton helpers fetched once in the constructor, so deserializeResponse needs no context
     * of its own.
     */
    private TeamScheduleDbHelper teamScheduleDb;
    private OptionsDbHelper optionsDb;

    public TeamScheduleJSONDeserialization(Context context) {
        super(context, "teamSchedule");

        teamScheduleDb = TeamScheduleDbHelper.getInstance(context);
        optionsDb = OptionsDbHelper.getInstance(context);
    }

    @Override
    protected void deserializeResponse() throws Exception {
        try {
            // A missing "team" object or "name" only skips the option update. The schedule rows
            // are still rebuilt.
            String teamName = jsonResponse.getJSONObject("team").getString("name");
            optionsDb.update("app_team_name", teamName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray schedules = getJSONArray("teamSchedules");

        // A missing array reads as an empty one, so the stored rows are still deleted. A JSON
        // error midway through the loop leaves the table partly filled.
        teamScheduleDb.removeAll();

        // getJSONObject throws when an element is not an object. The exception escapes
        // deserializeResponse and stops the loop, leaving the rows inserted so far.
        for (int i = 0, j = schedules.length(); i < j; i++) {
            JSONObject scheduleJson = schedules.getJSONObject(i);
            parseAndSave(scheduleJson);
        }
    }

    /**
     * Returns the insert result from TeamScheduleDbHelper. The loop in deserializeResponse
     * discards it.
     */
    private long parseAndSave(JSONObject scheduleJson) {
        return teamScheduleDb.insert(parseTeamScheduleEntity(scheduleJson));
    }

    /**
     * Never returns null: absent fields keep the entity's defaults. Only day, month, year, gameId
     * and homeAway failures print a stack trace; the other fields fail silently. Several JSON keys
     * differ from the setter names: "score" fills teamScore, and "broadcastRadio" and
     * "broadcastTv" fill radio and tv.
     */
    private static TeamScheduleEntity parseTeamScheduleEntity(JSONObject scheduleJson) {
        TeamScheduleEntity teamSchedule = new TeamScheduleEntity();

        try {
            teamSchedule.setDay(scheduleJson.getInt("day"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            teamSchedule.setMonth(scheduleJson.getInt("month"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            teamSchedule.setYear(scheduleJson.getInt("year"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            teamSchedule.setGameId(scheduleJson.getLong("gameId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            teamSchedule.setGameStatus(scheduleJson.getString("gameStatus"));
        } catch (JSONException e) {
        }

        try {
            teamSchedule.setGameStatusStr(scheduleJson.getString("gameStatusStr"));
        } catch (JSONException e) {
        }

        try {
            teamSchedule.setGameTime(scheduleJson.getString("gameTime"));
        } catch (JSONException e) {
        }


        try {
            teamSchedule.setHomeAway(scheduleJson.getString("homeAway"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            teamSchedule.setArena(scheduleJson.getString("arena"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setRadio(scheduleJson.getString("broadcastRadio"));
        } catch (JSONException e) {
        }

        try {
            teamSchedule.setTv(scheduleJson.getString("broadcastTv"));
        } catch (JSONException e) {
        }

        try {
            teamSchedule.setTeamId(scheduleJson.getInt("teamId"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setTeamName(scheduleJson.getString("teamName"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setTeamNickName(scheduleJson.getString("teamNickName"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setTeamScore(scheduleJson.getInt("score"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setOpposingTeamId(scheduleJson.getInt("opposingTeamId"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setOpposingTeamName(scheduleJson.getString("opposingTeamName"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setOpposingTeamNickName(scheduleJson.getString("opposingTeamNickName"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setOpposingTeamScore(scheduleJson.getInt("opposingTeamScore"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setTime(scheduleJson.getString("time"));
        } catch (JSONException e) {

        }
        try {
            teamSchedule.setTimeZone(scheduleJson.getString("timeZone"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setWinLoss(scheduleJson.getString("winLoss"));
        } catch (JSONException e) {
        }

        try {
            teamSchedule.setPrimaryTicketURL(scheduleJson.getString("primaryTicketURL"));
        } catch (JSONException e) {
        }
        try {
            teamSchedule.setTicketPhoneNumber(scheduleJson.getString("ticketPhoneNumber"));
        } catch (JSONException e) {
        }
        return teamSchedule;
    }

    /**
     * Builds a new list on each call and never writes to the database. On any fetch or parse
     * failure it returns an empty list.
     */
    public static ArrayList<TeamScheduleEntity> getTeamForDate(Context context, int date) {

        ArrayList<TeamScheduleEntity> result = new ArrayList<>();
        JSONObject jsonResponse = null;

        // date is read as yyyymmdd and split by integer division into year/month/day. Month and
        // day are not zero-padded, so a month part of 03 becomes the segment 3.
        String endKey = String.format("%d/%d/%d", date / 10000, date / 100 % 100, date % 100);

        try {
            // Synchronous network call on the caller's thread. The request targets the content
            // path built from the version key and brand code, endpoint "teamSchedule", with the
            // date key appended.
            String response = DmfWebService.getServerResponse(
                    DmfWebService.buildRequestURL("content/" +
                            DmfWebServiceConfiguration.DMF_VersionKey +
                            "/" + DmfWebServiceConfiguration.DMF_BrandCode, "teamSchedule", endKey));
            jsonResponse = new JSONObject(response).getJSONObject("content");

        } catch (FileNotFoundException e) {
            // Only a FileNotFoundException broadcasts the user-facing message. JSON and other I/O
            // errors are just logged, and jsonResponse stays null.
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
            JSONArray schedules;
            schedules = new JSONArray();

            // "teamSchedules" may arrive as an array or as a single object. A single object is
            // wrapped into a one-element array. If it is neither, the loop below runs zero times.
            try {
                schedules = jsonResponse.getJSONArray("teamSchedules");
            } catch (JSONException e) {
                try {
                    JSONObject object = jsonResponse.getJSONObject("teamSchedules");
                    schedules.put(object);
                } catch (JSONException e1) {
                    Log.e("getTeamForDate", "Error while retreiving [teamSchedules]");
                }
            }

            // Each element is parsed independently, so a non-object entry is skipped without
            // losing the others.
            for (int i = 0, j = schedules.length(); i < j; i++) {
                try {
                    JSONObject scheduleJson = schedules.getJSONObject(i);
                    result.add(parseTeamScheduleEntity(scheduleJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

}
