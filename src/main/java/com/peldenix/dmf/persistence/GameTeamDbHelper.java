/*
 * Stores per-game team statistics in team_status, treating game id plus type as the row's identity
 * instead of _id. update checks for a match and then inserts or updates. Zero-valued optional
 * statistics are left out of the written values, so a later update cannot lower them to zero.
 * findAll(type) lists every row of one type.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.GameTeamEntity;

public class GameTeamDbHelper extends DbHelper<GameTeamEntity> {
    private static GameTeamDbHelper instance;

    private GameTeamDbHelper(Context context) {
        super(context, DbConfig.GAME_TEAM_TABLE);
    }

    public static GameTeamDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GameTeamDbHelper(context);
        }
        return instance;
    }

    @Override
    public synchronized long update(GameTeamEntity gameTeam) {
        ContentValues values = getValuesFrom(gameTeam);
        long _id;
        // The game id is a number and is concatenated into the SQL, while type is bound as a "?"
        // argument. The same clause and arguments are reused for the existence check and for the
        // update.
        String whereClause = "game_id = " + gameTeam.getGameId() + " AND type = ?";
        String[] whereArgs = {String.valueOf(gameTeam.getType())};
        Cursor check = db.rawQuery("SELECT * FROM " + mainTable + " WHERE " + whereClause, whereArgs);
        if (check.getCount() == 0) {
            check.close();
            _id = db.insert(mainTable, null, values);
        } else {
            check.close();
            db.update(mainTable, values, whereClause, whereArgs);
            // This returns the entity's stored _id, not an id read back from the matched row.
            _id = gameTeam.get_id();
        }
        return _id;
    }

    public Cursor findAll(String type) {
        // The result has no ORDER BY, so rows come back in whatever order SQLite chooses.
        return db.rawQuery(getSelectQuery() + " WHERE type = ?", new String[]{String.valueOf(type)});
    }

    private static ContentValues getValuesFrom(GameTeamEntity gameTeam) {
        ContentValues values = new ContentValues();
        // _id is never put, so an insert gets the next rowid from SQLite, and that rowid is what
        // update returns.
        values.put("game_id", gameTeam.getGameId());
        values.put("type", gameTeam.getType());
        values.put("goals", gameTeam.getGoals());
        values.put("faceoff", gameTeam.getFaceoff());
        // A zero value means the column is not written at all. On insert it stays NULL; on update
        // the old value stays. For example, a stored hits of 12 is still 12 after an update with
        // hits 0. goals and faceoff are always written, so a zero there does overwrite the stored
        // value.
        if (gameTeam.getHits() != 0) {
            values.put("hits", gameTeam.getHits());
        }
        if (gameTeam.getOverallRecordLosses() != 0) {
            values.put("overall_record_losses", gameTeam.getOverallRecordLosses());
        }
        if (gameTeam.getOverallRecordOvertimeLosses() != 0) {
            values.put("overall_record_overtime_losses", gameTeam.getOverallRecordOvertimeLosses());
        }
        if (gameTeam.getOverallRecordWins() != 0) {
            values.put("overall_record_wins", gameTeam.getOverallRecordWins());
        }
        if (gameTeam.getPenaltyInfractionMinutes() != 0) {
            values.put("penalty_infraction_minutes", gameTeam.getPenaltyInfractionMinutes());
        }
        if (gameTeam.getPoints() != 0) {
            values.put("points", gameTeam.getPoints());
        }
        if (gameTeam.getTeamId() != 0) {
            values.put("team_id", gameTeam.getTeamId());
        }
        if (gameTeam.getTotalShots() != 0) {
            values.put("total_shots", gameTeam.getTotalShots());
        }
        return values;
    }
}
