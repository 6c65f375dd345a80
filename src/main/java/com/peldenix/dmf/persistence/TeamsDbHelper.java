/*
 * Stores team standings rows and reads them back in ranking or division order. update() upserts by
 * _id and writes only the fields the entity carries, so a partial entity refreshes some columns
 * while leaving others as stored. The read methods build on the base select query and differ only
 * in filter and ORDER BY.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.TeamEntity;

/**
 * DBHelper for {@link TeamEntity}
 */
public class TeamsDbHelper extends DbHelper<TeamEntity> {

    private static TeamsDbHelper instance = null;

    private TeamsDbHelper(Context context) {
        super(context, DbConfig.TEAMS_TABLE);
    }

    /**
     * Lazily created once; the context passed on later calls is ignored.
     */
    public static TeamsDbHelper getInstance(Context context) {
        if (instance == null) instance = new TeamsDbHelper(context);
        return instance;
    }

    @Override
    public synchronized long update(TeamEntity entity) {
        ContentValues values = getValuesFrom(entity);

        long id;

        // The id is quoted as text in both the lookup and the update where clause; the row count
        // alone picks insert or update.
        Cursor c = db.rawQuery("SELECT _id FROM " + mainTable + " WHERE _id = '" + entity.get_id() + "'", null);

        if (c.getCount() == 0) {
            c.close();
            // insert
            id = db.insert(mainTable, null, values);
        } else {
            c.close();
            // update
            db.update(mainTable, values,
                    "_id = '" + entity.get_id() + "'",
                    null);

            // After an update the entity's own id is returned, not the number of rows changed.
            id = entity.get_id();
        }
        return id;
    }

    @Override
    public synchronized Cursor findAll() {
        // Same select as the base query but ordered by rank, lowest first.
        return db.rawQuery(getSelectQuery() + " ORDER BY " + mainTable + ".rank ASC", null);
    }

    public Cursor findAll(String conference) {
        Cursor c;

        if (conference != null) {
            c = db.rawQuery(getSelectQuery() + " WHERE conference = ? ORDER BY " + mainTable + ".rank ASC", new String[]{conference});
        } else {
            // With no conference given, teams lacking a division are dropped; division <>
            // 'PACIFIC' is 0 for PACIFIC and 1 otherwise, so PACIFIC teams sort first, then other
            // divisions alphabetically, each by rank.
            c = db.rawQuery(getSelectQuery() + " WHERE division is not null ORDER BY " + mainTable + ".division <> 'PACIFIC', " + mainTable + ".division, " + mainTable + ".rank ASC", null);
        }

        return c;
    }

    public Cursor findAllSortDivision(String division) {
        Cursor c;

        if (division != null) {
            // Same ordering with the given division bound as the argument, so that division leads
            // the list.
            c = db.rawQuery(getSelectQuery() + " WHERE division is not null ORDER BY " + mainTable + ".division <> ?, " + mainTable + ".division, " + mainTable + ".rank ASC", new String[]{division});
        } else {
            // Without a division, divisions simply sort alphabetically, and by rank inside each.
            c = db.rawQuery(getSelectQuery() + " WHERE division is not null ORDER BY " + mainTable + ".division, " + mainTable + ".rank ASC", null);
        }

        return c;
    }

    private static ContentValues getValuesFrom(TeamEntity entity) {
        ContentValues cv = new ContentValues();

        // _id is always written; each other field is added only when non-null or non-zero, so on
        // update a null or zero value leaves that column as stored, and on insert the column is
        // left unset.
        cv.put("_id", entity.get_id());
        if (entity.getTeamName() != null)
            cv.put("team_name", entity.getTeamName());
        if (entity.getNickName() != null)
            cv.put("nickname", entity.getNickName());
        if (entity.getConference() != null)
            cv.put("conference", entity.getConference());
        if (entity.getDivision() != null)
            cv.put("division", entity.getDivision());
        if (entity.getL10() != null)
            cv.put("l10", entity.getL10());
        if (entity.getStk() != null)
            cv.put("stk", entity.getStk());
        if (entity.getRank() != 0)
            cv.put("rank", entity.getRank());
        if (entity.getPoints() != 0)
            cv.put("points", entity.getPoints());
        if (entity.getGamesPlayed() != 0)
            cv.put("games_played", entity.getGamesPlayed());
        if (entity.getGamesPlayed() != 0)
            cv.put("goals", entity.getGoals());
        if (entity.getGamesPlayed() != 0)
            cv.put("goals_against", entity.getGoalsAgainst());
        if (entity.getHomeRecordLosses() != 0)
            cv.put("home_record_losses", entity.getHomeRecordLosses());
        if (entity.getHomeRecordOvertimeLosses() != 0)
            cv.put("home_record_overtime_losses", entity.getHomeRecordOvertimeLosses());
        if (entity.getHomeRecordWins() != 0)
            cv.put("home_record_wins", entity.getHomeRecordWins());
        if (entity.getOverallRecordLosses() != 0)
            cv.put("overall_record_losses", entity.getOverallRecordLosses());
        if (entity.getOverallRecordOvertimeLosses() != 0)
            cv.put("overall_record_overtime_losses", entity.getOverallRecordOvertimeLosses());
        if (entity.getOverallRecordWins() != 0)
            cv.put("overall_record_wins", entity.getOverallRecordWins());
        if (entity.getRoadRecordLosses() != 0)
            cv.put("road_record_losses", entity.getRoadRecordLosses());
        if (entity.getRoadRecordOvertimeLosses() != 0)
            cv.put("road_record_overtime_losses", entity.getRoadRecordOvertimeLosses());
        if (entity.getRoadRecordWins() != 0)
            cv.put("road_record_wins", entity.getRoadRecordWins());
        if (entity.getLogoUrl() != null)
            cv.put("icon_url", entity.getLogoUrl());
        if (entity.getLogoPath() != null)
            cv.put("icon_path", entity.getLogoPath());

        return cv;
    }
}
