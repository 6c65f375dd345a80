/*
 * Fetches standings for one conference and rewrites that conference's rows in the teams table. The
 * constructor builds a stats request path from the version key and brand code and hands
 * "standings" and the conference to the template base. deserializeResponse first deletes the
 * conference's existing rows and then saves one TeamEntity per standing. Each field is read in its
 * own try block, so a bad value loses only that field. The nested team, homeRecord, overallRecord
 * and roadRecord objects are read only when their key is present.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.database.DatabaseUtils;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.TeamEntity;
import com.peldenix.dmf.persistence.TeamsDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsJSONDeserialization extends DeserializationJSONTemplate {

    private TeamsDbHelper teamsDb;

    /**
     * Used both to scope the delete and to tag every saved entity. A conference value inside the
     * feed is never read.
     */
    private String conference;

    public TeamsJSONDeserialization(Context context, String conference) {
        super(context,
              "stats/" + DmfWebServiceConfiguration.DMF_VersionKey +
              "/" + DmfWebServiceConfiguration.DMF_BrandCode,
              "standings",
              conference);

        teamsDb = TeamsDbHelper.getInstance(context);

        this.conference = conference;
    }

    @Override
    protected void deserializeResponse() throws Exception {
        JSONArray standings = getJSONArray("standings");

        // sqlEscapeString quotes the value, so a name containing an apostrophe still forms a valid
        // literal. The delete runs before the null check, so an absent array still clears the
        // conference.
        teamsDb.removeWhere("conference = " + DatabaseUtils.sqlEscapeString(conference));

        if (standings != null) {
            for (int i = 0, j = standings.length(); i < j; i++) {
                // A non-object element throws out of deserializeResponse, leaving the conference
                // only partly rebuilt after the delete.
                JSONObject standingJson = standings.getJSONObject(i);
                parseAndSaveStanding(standingJson);
            }
        }
    }

    /**
     * Always returns the result of teamsDb.update, even when every field failed to parse. The
     * caller ignores the value.
     */
    private long parseAndSaveStanding(JSONObject standingJson) {

        TeamEntity standing = new TeamEntity();

        if (standingJson.has("team")) {
            try {
                // The row id comes from the nested team object, not from the standing itself.
                JSONObject teamJson = standingJson.getJSONObject("team");

                try {
                    standing.set_id(teamJson.getInt("id"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setTeamName(teamJson.getString("name"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setNickName(teamJson.getString("nickname"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setDivision(teamJson.getString("division"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

            } catch (JSONException e) {
                printJSONException(e);
            }
        }

        // Taken from the constructor argument, so every row carries the conference used for the
        // delete.
        standing.setConference(conference);

        try {
            standing.setL10(standingJson.getString("l10"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            standing.setStk(standingJson.getString("stk"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            standing.setRank(standingJson.getInt("rank"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            standing.setPoints(standingJson.getInt("points"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            standing.setGamesPlayed(standingJson.getInt("gamesPlayed"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            standing.setGoals(standingJson.getInt("goals"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        try {
            standing.setGoalsAgainst(standingJson.getInt("goalsAgainst"));
        } catch (JSONException e) {
            printJSONException(e);
        }

        // homeRecord, overallRecord and roadRecord share one shape of losses, overtimeLosses and
        // wins. Each maps to its own group of setters.
        if (standingJson.has("homeRecord")) {
            try {
                JSONObject homeRecord = standingJson.getJSONObject("homeRecord");

                try {
                    standing.setHomeRecordLosses(homeRecord.getInt("losses"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setHomeRecordOvertimeLosses(homeRecord.getInt("overtimeLosses"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setHomeRecordWins(homeRecord.getInt("wins"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

            } catch (JSONException e) {
                printJSONException(e);
            }
        }

        if (standingJson.has("overallRecord")) {
            try {
                JSONObject overallRecord = standingJson.getJSONObject("overallRecord");

                try {
                    standing.setOverallRecordLosses(overallRecord.getInt("losses"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setOverallRecordOvertimeLosses(overallRecord.getInt("overtimeLosses"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setOverallRecordWins(overallRecord.getInt("wins"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

            } catch (JSONException e) {
                printJSONException(e);
            }
        }

        if (standingJson.has("roadRecord")) {
            try {
                JSONObject roadRecord = standingJson.getJSONObject("roadRecord");

                try {
                    standing.setRoadRecordLosses(roadRecord.getInt("losses"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setRoadRecordOvertimeLosses(roadRecord.getInt("overtimeLosses"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

                try {
                    standing.setRoadRecordWins(roadRecord.getInt("wins"));
                } catch (JSONException e) {
                    printJSONException(e);
                }

            } catch (JSONException e) {
                printJSONException(e);
            }
        }

        // Stored with update rather than insert right after the delete. What update does when no
        // row matches is decided in TeamsDbHelper.
        return teamsDb.update(standing);
    }

}
