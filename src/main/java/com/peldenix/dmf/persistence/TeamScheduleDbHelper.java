/*
 * Persists team schedule rows and queries them by calendar date. Rows are matched by game_id
 * rather than _id, so update() acts as an upsert keyed on the game. Date queries filter on
 * separate year, month and day columns and sort through orderBy() or invertedOrderBy(), so results
 * run forward or backward in time.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.TeamScheduleEntity;

public class TeamScheduleDbHelper extends DbHelper<TeamScheduleEntity> {

    private static TeamScheduleDbHelper instance = null;

    private TeamScheduleDbHelper(Context ctx) {
        super(ctx, DbConfig.TEAM_SCHEDULE_TABLE);
    }

    public static TeamScheduleDbHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new TeamScheduleDbHelper(ctx);
        }
        return instance;
    }

    /**
     * Adds a new row without checking game_id; returns the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public synchronized long insert(TeamScheduleEntity entity) {
        ContentValues cv = getValuesFrom(entity);
        return db.insert(mainTable, null, cv);
    }

    @Override
    public synchronized long update(TeamScheduleEntity entity) {
        ContentValues cv = getValuesFrom(entity);
        long id;

        String whereClause = "game_id = ?";
        String[] whereArgs = {String.valueOf(entity.getGameId())};
        // All columns are selected so the existing row's _id can be read back after the update.
        Cursor c = db.query(mainTable, null, whereClause, whereArgs, null, null, null);

        // For a game_id not yet stored the count is 0, and the returned id is the freshly inserted
        // row's id.
        if (c.getCount() == 0) {
            // Let's insert a new row
            c.close();
            id = db.insert(mainTable, null, cv);
        } else {
            // Let's update!
            db.update(mainTable, cv, whereClause, whereArgs);

            // Next we need the ID to return
            c.moveToFirst();
            // Where several rows share the game_id, all are updated and the first row's _id is
            // returned.
            id = c.getLong(c.getColumnIndex("_id"));
            c.close();
        }
        return id;
    }

    private static ContentValues getValuesFrom(TeamScheduleEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put("day", entity.getDay());
        cv.put("game_id", entity.getGameId());
        cv.put("game_status", entity.getGameStatus());
        cv.put("gameStatus_str", entity.getGameStatusStr());
        cv.put("game_time", entity.getGameTime());
        cv.put("home_away", entity.getHomeAway());
        cv.put("arena", entity.getArena());
        cv.put("radio", entity.getRadio());
        cv.put("tv", entity.getTv());
        cv.put("month", entity.getMonth());
        cv.put("team_id", entity.getTeamId());
        cv.put("team_name", entity.getTeamName());
        cv.put("team_nick_name", entity.getTeamNickName());
        cv.put("team_score", entity.getTeamScore());
        cv.put("opposing_team_id", entity.getOpposingTeamId());
        cv.put("opposing_team_name", entity.getOpposingTeamName());
        cv.put("opposing_team_nick_name", entity.getOpposingTeamNickName());
        cv.put("opposing_team_score", entity.getOpposingTeamScore());
        cv.put("time", entity.getTime());
        cv.put("time_zone", entity.getTimeZone());
        cv.put("win_loss", entity.getWinLoss());
        cv.put("year", entity.getYear());

        // Ticket Purchase Information
        cv.put("primaryTicketURL", entity.getPrimaryTicketURL());
        cv.put("ticketPhoneNumber", entity.getTicketPhoneNumber());

        return cv;
    }


    /**
     * Matches an exact date; arguments are bound in year, month, day order, and results sort
     * earliest first, then by time.
     */
    public Cursor findByDate(int year, int month, int day) {
        String whereClause = " year = ? AND " +
                "" + " month = ? AND " +
                "" + " day = ?";

        String[] whereArgs = {String.valueOf(year), String.valueOf(month), String.valueOf(day)};

        String selectQuery = "SELECT * FROM " + mainTable
                + " WHERE "
                + whereClause
                + " " + orderBy();

        return db.rawQuery(selectQuery, whereArgs);
    }

    /**
     * Strictly later dates: for 2020-03-10 it matches any 2021 row, 2020-03-15 through the middle
     * clause and 2020-04-05 through the last; 2020-03-10 itself is excluded since day must exceed
     * 10.
     */
    public Cursor findByDateAfter(int year, int month, int day) {
        String whereClause =
                " year > ? OR " +
                        " ( year = ? AND " +
                        "month >= ? AND " +
                        " day > ? ) " +
                        " OR ( year = ? AND " +
                        "month > ? ) ";
        // Six arguments follow the placeholders in order: year, then year, month, day, then year,
        // month.
        String[] whereArgs = {String.valueOf(year), String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(year), String.valueOf(month)};

        String selectQuery = "SELECT * FROM " + mainTable
                + " WHERE "
                + whereClause
                + " " + orderBy();

        return db.rawQuery(selectQuery, whereArgs);
    }

    /**
     * Returned newest first, so the most recent earlier game comes first in the cursor.
     */
    public Cursor findByDateBefore(int year, int month, int day) {
        // Earlier years match entirely; within the same year compare month and day
        String whereClause = " year < ? OR ( year = ? AND " +
                " ( ( month = ? AND  day < ? ) OR month < ? ) )";
        String[] whereArgs = {String.valueOf(year), String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(month)};

        String selectQuery = "SELECT * FROM " + mainTable
                + " WHERE "
                + whereClause
                + " " + invertedOrderBy();

        return db.rawQuery(selectQuery, whereArgs);
    }

    /**
     * Reverse of orderBy(); used here only by findByDateBefore.
     */
    private String invertedOrderBy() {
        return
                "ORDER BY " +
                        mainTable + ".year DESC," +
                        mainTable + ".month DESC, " +
                        mainTable + ".day DESC, " +
                        mainTable + ".time DESC";
    }

    /**
     * Ascending chronological order used by findByDate and findByDateAfter, with time breaking
     * ties within a day.
     */
    @Override
    protected synchronized String orderBy() {
        return
                "ORDER BY " +
                        mainTable + ".year ASC, " +
                        mainTable + ".month ASC, " +
                        mainTable + ".day ASC, " +
                        mainTable + ".time ASC";
    }

}
