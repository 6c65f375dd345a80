/*
 * Defines the SQLite schema of the app's local database and lets Android's SQLiteOpenHelper create
 * or rebuild it. The file name is the brand code plus ".db", and the version constant decides when
 * the upgrade callback runs. onCreate runs one CREATE TABLE IF NOT EXISTS statement per table.
 * onUpgrade drops every table listed in allTables and then recreates the schema, so any version
 * change discards all stored rows. cleanDatabase keeps the tables but deletes their contents, and
 * the table-name constants are what the DbHelper subclasses pass in as their main table.
 */
package com.peldenix.dmf.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;

public class DbConfig extends SQLiteOpenHelper {

	/**
	 * The CREATE statements below spell these names out literally instead of using the constants,
	 * so renaming a table means changing both places.
	 */
	public static final String CACHE_VERSION_TABLE = "cache_versions";
	public static final String RESOURCES_TABLE = "resources",
			DOWNLOADS_TABLE = "downloads",
			ALERTS_TABLE = "alerts",
			OPTIONS_TABLE = "options",
			SOUND_TABLE = "sound",
			PLAYERS_TABLE = "players",
			EVENTS_TABLE = "events",
			FAQ_TABLE = "faq",
			WALLPAPER_TABLE = "wallpaper",
			VIDEO_PREVIEW_TABLE = "video_preview",
			TEAMS_TABLE = "teams",
			TEAM_SCHEDULE_TABLE = "team_schedule",
			STORIES_TABLE = "stories",
			PROMOTIONS_TABLE = "promotions",
			GAME_TEAM_TABLE = "team_status",
			POWER_PLAYERS_TABLE = "power_players";

	/**
	 * When this is raised, existing installs get onUpgrade on their next open, which wipes every
	 * cached row. If it is lowered, SQLiteOpenHelper's default onDowngrade throws instead of
	 * opening the database.
	 */
	private static final int DB_VERSION = 90;
	/**
	 * Taking the name from the brand code gives each branded build its own database file.
	 */
	private static final String DB_NAME = DmfWebServiceConfiguration.DMF_BrandCode + ".db";

    /**
     * IF NOT EXISTS lets onCreate run without error even if an earlier DROP failed and left the
     * table in place.
     */
    private static final String CREATE_RESOURCES_TABLE = "CREATE TABLE IF NOT EXISTS resources ( _id INTEGER PRIMARY KEY, resource_url TEXT NOT NULL, resource_path TEXT);";
    /**
     * cache_key is the primary key, so each key holds only one version row, and a second plain
     * insert with the same key fails.
     */
    private static final String CREATE_CACHE_VERSION_TABLE = "CREATE TABLE IF NOT EXISTS cache_versions(cache_key TEXT PRIMARY KEY NOT NULL,data_version INTEGER NOT NULL);";
    /**
     * With AUTOINCREMENT, a deleted row's _id is never handed out again.
     */
    private static final String CREATE_DOWNLOADS_TABLE = "CREATE TABLE IF NOT EXISTS downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,dst TEXT,attempts INTEGER,priority INTEGER);";
	private static final String CREATE_ALERTS_TABLE = "CREATE TABLE IF NOT EXISTS alerts(_id INTEGER PRIMARY KEY,headline TEXT,alert_text TEXT,category TEXT,alert_index INTEGER,thumb_id INTEGER,featured_id INTEGER);";
	private static final String CREATE_OPTIONS_TABLE = "CREATE TABLE IF NOT EXISTS options(option_key TEXT PRIMARY KEY NOT NULL,option_value TEXT);";
	private static final String CREATE_SOUND_TABLE = "CREATE TABLE IF NOT EXISTS sound(_id INTEGER PRIMARY KEY NOT NULL,url TEXT,artist TEXT,title TEXT,player TEXT,duration INTEGER, version INTEGER, heardItAtHC INTEGER);";
	private static final String CREATE_PLAYERS_TABLE =
			"CREATE TABLE IF NOT EXISTS players(_id INTEGER PRIMARY KEY NOT NULL,first_name TEXT,last_name TEXT,photo_url TEXT,photo_path TEXT,large_photo_url TEXT,large_photo_path TEXT,type TEXT,player_details TEXT,player_stats TEXT,team_assignment TEXT);";
	private static final String CREATE_EVENTS_TABLE =
			"CREATE TABLE IF NOT EXISTS events(_id INTEGER PRIMARY KEY,day INTEGER,month INTEGER,year INTEGER,time TEXT,name TEXT,description TEXT,email TEXT,advertisement_url TEXT,advertisement_path TEXT,facility TEXT,formatted_date TEXT,link TEXT,location TEXT,phone TEXT,visible BOOLEAN);";
	private static final String CREATE_FAQ_TABLE = "CREATE TABLE IF NOT EXISTS faq(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT);";
	private static final String CREATE_WALLPAPER_TABLE = "CREATE TABLE IF NOT EXISTS wallpaper(_id INTEGER PRIMARY KEY NOT NULL,description TEXT,version INTEGER,thumb_id INTEGER, feature_id INTEGER);";
	private static final String CREATE_VIDEO_PREVIEW_TABLE = "CREATE TABLE IF NOT EXISTS video_preview(_id INTEGER PRIMARY KEY NOT NULL,thumb_id INTEGER, video_id INTEGER);";
	private static final String CREATE_TEAMS_TABLE = "CREATE TABLE IF NOT EXISTS teams(_id INTEGER PRIMARY KEY NOT NULL,team_name TEXT,nickname TEXT,conference TEXT,division TEXT,l10 TEXT,stk TEXT,rank INTEGER,points INTEGER,games_played INTEGER,goals INTEGER,goals_against INTEGER,home_record_losses INTEGER,home_record_overtime_losses INTEGER,home_record_wins INTEGER,overall_record_losses INTEGER,overall_record_overtime_losses INTEGER,overall_record_wins INTEGER,road_record_losses INTEGER,road_record_overtime_losses INTEGER,road_record_wins INTEGER,icon_url TEXT,icon_path TEXT);";
	private static final String CREATE_TEAM_SCHEDULE="CREATE TABLE IF NOT EXISTS team_schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT,day INTEGER,game_id INTEGER,game_status TEXT,gameStatus_str TEXT,game_time TEXT,home_away TEXT,arena TEXT,radio TEXT,tv TEXT,month INTEGER,team_id INTEGER,team_name TEXT,team_nick_name TEXT,team_score INTEGER,opposing_team_id INTEGER,opposing_team_name TEXT,opposing_team_nick_name TEXT,opposing_team_score INTEGER,time TEXT,time_zone TEXT,win_loss TEXT,year INTEGER,primaryTicketURL TEXT,ticketPhoneNumber TEXT);";
	private static final String CREATE_STORIES_TABLE = "CREATE TABLE IF NOT EXISTS stories ( " +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "story_id INTEGER, " +
			"type TEXT NOT NULL, " +
			"category TEXT, " +
			"title TEXT, " +
			"subtitle TEXT, " +
			"story_index INTEGER, " +
			"duration INTEGER, " +
            "version INTEGER, " +
            "timestamp INTEGER, " +
			"story_text TEXT, " +
			"url TEXT, " +
			"photographs TEXT, " +
			"thumb_id INTEGER, " +
			"thumb_url TEXT, " +
			" thumb_path TEXT, " +
			" featured_id INTEGER, " +
			"featured_url TEXT, " +
			" featured_path TEXT, " +
			" video_id INTEGER, " +
			" video_url TEXT, " +
			" video_path TEXT" +
			");";

    /**
     * image_id has no declared type, so SQLite keeps each value in whatever type it was inserted
     * with.
     */
    private static final String CREATE_PROMOTIONS_TABLE = "CREATE TABLE IF NOT EXISTS promotions(" +
            "_id INTEGER PRIMARY KEY NOT NULL," +
            "category TEXT," +
            "email TEXT, " +
            "link TEXT, " +
            "formattedDate TEXT, " +
            "location TEXT, " +
            "name TEXT, " +
            "offer_description TEXT, " +
            "phone TEXT, " +
            "version INTEGER," +
            "image_id" +
            ");";

    /**
     * Rows are keyed by _id, but GameTeamDbHelper finds them by game_id plus type.
     */
    private static final String CREATE_GAME_TEAM_TABLE = "CREATE TABLE IF NOT EXISTS team_status(" +
            "_id INTEGER PRIMARY KEY NOT NULL," +
            "game_id INTEGER," +
            "type TEXT," +
            "goals INTEGER," +
            "hits INTEGER," +
            "faceoff INTEGER," +
            "overall_record_losses INTEGER," +
            "overall_record_overtime_losses INTEGER," +
            "overall_record_wins INTEGER," +
            "penalty_infraction_minutes INTEGER," +
            "points INTEGER," +
            "team_id INTEGER," +
            "total_shots INTEGER" +
            ");";

    private static final String CREATE_POWER_PLAYERS_TABLE = "CREATE TABLE IF NOT EXISTS power_players(" +
            "_id INTEGER PRIMARY KEY NOT NULL, " +
            "name TEXT, " +
            "bio TEXT, " +
            "birth_place TEXT, " +
            "age TEXT, " +
            "thumb_id INTEGER, " +
            "featured_id INTEGER, " +
            "photos TEXT" +
            ");";

	/**
	 * This list has to name every table that onCreate creates. A table left out would survive both
	 * onUpgrade and cleanDatabase with its old schema and data.
	 */
	private String[] allTables = {
			ALERTS_TABLE,
			CACHE_VERSION_TABLE,
			DOWNLOADS_TABLE,
			EVENTS_TABLE,
			FAQ_TABLE,
            GAME_TEAM_TABLE,
			OPTIONS_TABLE,
			PLAYERS_TABLE,
            POWER_PLAYERS_TABLE,
			PROMOTIONS_TABLE,
			RESOURCES_TABLE,
			SOUND_TABLE,
			STORIES_TABLE,
			TEAM_SCHEDULE_TABLE,
			TEAMS_TABLE,
			VIDEO_PREVIEW_TABLE,
			WALLPAPER_TABLE
			} ;

	/**
	 * The constructor does not open the file. Creation or upgrade happens on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DbConfig(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// No table declares foreign keys, so the order of these statements does not matter.
		db.execSQL(CREATE_ALERTS_TABLE);
        db.execSQL(CREATE_CACHE_VERSION_TABLE);
        db.execSQL(CREATE_DOWNLOADS_TABLE);
        db.execSQL(CREATE_EVENTS_TABLE);
        db.execSQL(CREATE_FAQ_TABLE);
        db.execSQL(CREATE_GAME_TEAM_TABLE);
        db.execSQL(CREATE_OPTIONS_TABLE);
		db.execSQL(CREATE_PLAYERS_TABLE);
        db.execSQL(CREATE_POWER_PLAYERS_TABLE);
		db.execSQL(CREATE_PROMOTIONS_TABLE);
		db.execSQL(CREATE_RESOURCES_TABLE);
		db.execSQL(CREATE_SOUND_TABLE);
		db.execSQL(CREATE_STORIES_TABLE);
		db.execSQL(CREATE_TEAM_SCHEDULE);
		db.execSQL(CREATE_TEAMS_TABLE);
		db.execSQL(CREATE_VIDEO_PREVIEW_TABLE);
		db.execSQL(CREATE_WALLPAPER_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both version numbers are ignored, so every upgrade path is a full wipe followed by a
		// rebuild.
		dropAllTables(db);
		onCreate(db);
	}

    /**
     * Each drop catches its own error, so a table that is missing does not stop the remaining
     * tables from being dropped.
     */
    public void dropAllTables(SQLiteDatabase db) {
		for (String table : allTables) {
			dropTable(db, table);
		}
    }

    /**
     * This opens the writable database itself, which can trigger onCreate or onUpgrade before any
     * rows are deleted.
     */
    public void cleanDatabase() {
        SQLiteDatabase db = getWritableDatabase();
		for (String table : allTables) {
			cleanTable(db, table);
		}

        Log.d("Database", "Tables cleaned");
    }

    private static void dropTable(SQLiteDatabase db, String name) {
        try {
            // Without IF EXISTS, DROP TABLE throws for a table that is missing. The error is
            // caught and printed instead of being passed on.
            db.execSQL("DROP TABLE " + name);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    private static void cleanTable(SQLiteDatabase db, String name) {
        try {
            // Without a WHERE clause, every row is removed. The AUTOINCREMENT counters in
            // sqlite_sequence are not reset, so new ids continue from the old maximum.
            db.execSQL("DELETE FROM " + name);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }
}
