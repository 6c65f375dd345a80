/*
 * Turns the cursor's current row into a TeamEntity, one setter per column. The cursor has to be
 * positioned already and is never moved. Most columns share the field's name in snake case, but
 * the logo comes from icon_url and icon_path. On a CursorIndexOutOfBoundsException it prints the
 * trace and returns null.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.TeamEntity;

/**
 * Maps one row of the teams table into a TeamEntity; the cursor must already be positioned on a
 * row.
 */
public class TeamsBuilder
{
    public static TeamEntity build(Cursor cursor)
    {
        TeamEntity result = new TeamEntity();
        try
        {
            // The id is read with getInt because TeamEntity keeps _id as an int.
            result.set_id(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            // getString returns null for a NULL column, which replaces TeamEntity's "" default for
            // that field.
            result.setTeamName(cursor.getString(cursor.getColumnIndex("team_name")));
            result.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
            result.setConference(cursor.getString(cursor.getColumnIndex("conference")));
            result.setDivision(cursor.getString(cursor.getColumnIndex("division")));
            result.setL10(cursor.getString(cursor.getColumnIndex("l10")));
            result.setStk(cursor.getString(cursor.getColumnIndex("stk")));
            // These numeric values are copied as stored, and nothing here checks them against one
            // another.
            result.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
            result.setPoints(cursor.getInt(cursor.getColumnIndex("points")));
            result.setGamesPlayed(cursor.getInt(cursor.getColumnIndex("games_played")));
            result.setGoals(cursor.getInt(cursor.getColumnIndex("goals")));
            result.setGoalsAgainst(cursor.getInt(cursor.getColumnIndex("goals_against")));
            // The nine record columns go into nine separate fields, three each for home, overall
            // and road.
            result.setHomeRecordLosses(cursor.getInt(cursor.getColumnIndex("home_record_losses")));
            result.setHomeRecordOvertimeLosses(cursor.getInt(cursor.getColumnIndex("home_record_overtime_losses")));
            result.setHomeRecordWins(cursor.getInt(cursor.getColumnIndex("home_record_wins")));
            result.setOverallRecordLosses(cursor.getInt(cursor.getColumnIndex("overall_record_losses")));
            result.setOverallRecordOvertimeLosses(cursor.getInt(cursor.getColumnIndex("overall_record_overtime_losses")));
            result.setOverallRecordWins(cursor.getInt(cursor.getColumnIndex("overall_record_wins")));
            result.setRoadRecordLosses(cursor.getInt(cursor.getColumnIndex("road_record_losses")));
            result.setRoadRecordOvertimeLosses(cursor.getInt(cursor.getColumnIndex("road_record_overtime_losses")));
            result.setRoadRecordWins(cursor.getInt(cursor.getColumnIndex("road_record_wins")));
            // The columns are named icon_* but fill the logo fields, so renaming either side has
            // to keep this mapping in step.
            result.setLogoUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
            result.setLogoPath(cursor.getString(cursor.getColumnIndex("icon_path")));
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            // The result is null rather than a partial entity, so callers check for null before
            // use.
            result = null;
        }

        return result;
    }
}
