/*
 * Shows the team's schedule as a month grid of day cells, built from the local schedule database
 * and refreshed from the network in the background. initData loads every stored game into a map
 * keyed by yyyymmdd, picks the month to open and calls createCalendar, which rebuilds the table
 * rows and preselects a game. Tapping a game cell runs calendarClick, which fills the detail panel
 * and stores that game in the entity field that the Get and Share buttons then use. Swipes and the
 * arrow buttons go through changeMonth, which keeps the shown month between the first and last
 * stored months. The Calendar fields hold the year as years since 1900, and createCalendar adds
 * 1900 back.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.TeamScheduleJSONDeserialization;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class GameCalendar extends BaseActivity implements OnTouchListener
{
	/**
	 * Holds the generated week rows below the first child row; a swipe anywhere on it changes the
	 * month.
	 */
	TableLayout table;
	/**
	 * Month on display, always set to day 1 at 01:01 with its year counted from 1900 (2013 is
	 * stored as 113).
	 */
	Calendar	calendar;
	/**
	 * Lower and upper bounds for calendar, in the same day-1, year-minus-1900 form, so compareTo
	 * equality can hide the arrow buttons at either end.
	 */
	Calendar	fromDate;
	Calendar	toDate;

	/**
	 * Set from the display in onCreate; every cell and margin size is a fraction of it.
	 */
	public int	screen_width	= 0;
	public int	screen_height;

	/**
	 * Indexed directly by day of month, so index 0 is never read for a drawn day and 31 is the
	 * last.
	 */
	private static int[]	calendar_cells_number	= { R.drawable.calendar0,	R.drawable.calendar1,	R.drawable.calendar2,	R.drawable.calendar3,	R.drawable.calendar4,	R.drawable.calendar5,	R.drawable.calendar6,
			R.drawable.calendar7, R.drawable.calendar8, R.drawable.calendar9, R.drawable.calendar10, R.drawable.calendar11, R.drawable.calendar12, R.drawable.calendar13, R.drawable.calendar14, R.drawable.calendar15,
			R.drawable.calendar16, R.drawable.calendar17, R.drawable.calendar18, R.drawable.calendar19, R.drawable.calendar20, R.drawable.calendar21, R.drawable.calendar22, R.drawable.calendar23, R.drawable.calendar24,
			R.drawable.calendar25, R.drawable.calendar26, R.drawable.calendar27, R.drawable.calendar28, R.drawable.calendar29, R.drawable.calendar30, R.drawable.calendar31	};

	/**
	 * Games keyed by (year * 100 + month) * 100 + day, e.g. 19 January 2013 is 20130119; only the
	 * first game read for a day is kept.
	 */
	protected TreeMap<Integer, TeamScheduleEntity>	entityMap;

	/**
	 * During createCalendar these collect the first game frame and the first game on or after
	 * today; afterwards lastViewSelected holds the visible white overlay of the selected cell.
	 */
	protected View													firstView			= null;
	protected View													lastViewSelected	= null;

	/**
	 * Today as yyyymmdd, recomputed on each createCalendar and compared with entity keys.
	 */
	int																actualdate			= 0;

	/**
	 * X position of the last ACTION_DOWN, read on ACTION_UP to measure the swipe.
	 */
	float															start				= 0;

	/**
	 * Treats a horizontal move longer than a twentieth of the screen width as a swipe, e.g. 36 px
	 * on a 720 px screen; moving right shows the previous month, moving left the next.
	 */
	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		switch ( event.getAction() & MotionEvent.ACTION_MASK )
		{
			case MotionEvent.ACTION_DOWN:
				start = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				if ( event.getX() - start > screen_width / 20 )
					changeMonth( -1 );
				if ( start - event.getX() > screen_width / 20 )
					changeMonth( 1 );
				break;
		}
		// Returning false leaves the event unconsumed, so the game cells, which also use this
		// listener, still get their clicks.
		return false;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView( R.layout.game_calendar );
		showMenu();

		// Screen size must be known before initData, since createCalendar sizes every cell from
		// screen_width.
		Display display = ( (WindowManager) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
		screen_width = display.getWidth();
		screen_height = display.getHeight();
		LocalyticsHelper.getInstance( this ).trackScreen( LocalyticsHelper.EVENT_SHEDULE_EVENT );
		AdActivity.drawAd( this, "Schedule" );
		table = (TableLayout) findViewById( R.id.calendarTable );
		table.setClickable( true );
		table.setOnTouchListener( this );
		// Stored data is drawn at once; the Updater then fetches new data and redraws only if
		// something changed.
		initData();
		new Updater( 0 ).execute();
	}

	/**
	 * Rebuilds entityMap from the database and chooses the month to show, then draws it; also
	 * called again after a successful background update, which resets the month shown.
	 */
	private void initData()
	{
		entityMap = new TreeMap<Integer, TeamScheduleEntity>();

		TeamScheduleEntity entity;
		TeamScheduleDbHelper eventsDb = TeamScheduleDbHelper.getInstance( this );
		Cursor cursor = eventsDb.findAll();

		// Becomes the key of the earliest game whose status is not ENDOFGAME; stays -1 when every
		// game has ended.
		int act = -1;
		int v;
		if ( cursor.moveToFirst() )
		{
			do
			{
				entity = CalendarEventBuilder.buildTeamSchedule( cursor );
				v = ( ( entity.getYear() * 100 + entity.getMonth() ) * 100 + entity.getDay() );
				if ( !entityMap.containsKey( v ) )
					entityMap.put( v, entity );
				if ( !( entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase( "ENDOFGAME" ) ) )
					if ( act < 0 || act > v )
						act = v;
			}
			while ( cursor.moveToNext() );
		}
		cursor.close();
		// Drops the day so act is yyyymm, e.g. 20130119 becomes 201301; with no unfinished game it
		// becomes 0.
		act = act / 100;

		if ( entityMap.size() > 0 )
		{
			findViewById( R.id.calendarDetail ).setVisibility( View.VISIBLE );
			int keyFrom = entityMap.firstKey();
			fromDate = Calendar.getInstance();
			fromDate.clear();
			// clear() zeroes seconds and milliseconds so these dates compare exactly equal to
			// calendar; e.g. key 20111005 gives year 111, month index 9, day 1, 01:01.
			fromDate.set( keyFrom / 10000 - 1900, keyFrom / 100 % 100 - 1, 1, 1, 1 );

			int keyTo = entityMap.lastKey();
			toDate = Calendar.getInstance();
			toDate.clear();
			toDate.set( keyTo / 10000 - 1900, keyTo / 100 % 100 - 1, 1, 1, 1 );

			Date d = new Date();
			// Today's month as yyyymm, e.g. 201302 for February 2013.
			v = ( d.getYear() + 1900 ) * 100 + d.getMonth() + 1;

			calendar = Calendar.getInstance();
			calendar.clear();

			// If today's month is later than the earliest unfinished game's month, today's month
			// is shown; otherwise the unfinished game's month is, e.g. act 201304 with today
			// 201302 opens April. Both are then clamped to the stored range.
			if ( v > act )
			{
				calendar.set( d.getYear(), d.getMonth(), 1, 1, 1 );
			} else
			{
				calendar.set( act / 100 - 1900, act % 100 - 1, 1, 1, 1 );
			}

			if ( calendar.before( fromDate ) )
				calendar = (Calendar) fromDate.clone();
			if ( calendar.after( toDate ) )
				calendar = (Calendar) toDate.clone();
		} else
		{
			// With no games the detail panel is hidden and the range shrinks to this month, so
			// both arrows disappear.
			findViewById( R.id.calendarDetail ).setVisibility( View.GONE );
			Date d = new Date();

			calendar = Calendar.getInstance();
			calendar.set( d.getYear(), d.getMonth(), 1, 1, 1 );
			fromDate = (Calendar) calendar.clone();
			toDate = (Calendar) calendar.clone();
		}
		createCalendar();
	}

	/**
	 * Share and Get act on the game last chosen through calendarClick.
	 */
	@Override
	public void buttonClickHandler( View view )
	{
		switch ( view.getId() )
		{
			case R.id.buttonShare:
				String msg;
				// Finished games share the result, a win only when WinLoss starts with W; others
				// share the date, time and arena, e.g. month 1, day 5, year 2013 formats as
				// 1/05/2013.
				if ( ( entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase( "ENDOFGAME" ) ) )
				{
					if ( entity.getWinLoss() != null && entity.getWinLoss().toUpperCase().startsWith( "W" ) )
						msg = entity.getTeamNickName() + " Win! " + entity.getTeamNickName() + " beats " + entity.getOpposingTeamNickName() + " " + entity.getTeamScore() + " - " + entity.getOpposingTeamScore() + " "
								+ String.format( "%d/%02d/%d", entity.getMonth(), entity.getDay(), entity.getYear() );
					else
						msg = entity.getTeamNickName() + " lose to " + entity.getOpposingTeamNickName() + " " + entity.getTeamScore() + " - " + entity.getOpposingTeamScore();
				} else
					msg = entity.getTeamNickName() + " play " + entity.getOpposingTeamNickName() + " " + String.format( "%d/%02d/%d %s", entity.getMonth(), entity.getDay(), entity.getYear(), entity.getTime() ) + " "
							+ entity.getArena();
				// Request code 1 here and below routes the result through onActivityResult.
				startActivityForResult( new Intent( this, ShareMenu.class ).putExtra( ShareDetail.MSG_TEXT, msg ).putExtra( ShareDetail.MSG_SUBJECT, msg ), 1 );
				break;

			case R.id.previusButton:
				changeMonth( -1 );
				break;
			case R.id.nextButton:
				changeMonth( 1 );
				break;
			case R.id.buttonGet:
				if ( entity != null )
				{
					// A finished game opens its box score by game id; any other game opens the
					// ticket screen.
					if ( ( entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase( "ENDOFGAME" ) ) )
						startActivityForResult( new Intent( this, LiveInGame.class ).putExtra( "from_gc", 1 ).putExtra( "game_id", entity.getGameId() ).putExtra( "start_tm", System.currentTimeMillis() ), 1 );
					else
					{
						Intent i = new Intent( this, TicketDetail.class ).putExtra( "gameId", entity.getId() ).putExtra( "url", entity.getPrimaryTicketURL() ).putExtra( "phone", entity.getTicketPhoneNumber() )
								.putExtra( "time", entity.getTime() ).putExtra( "arena", entity.getArena() ).putExtra( "radiotv", entity.getRadio() + " " + entity.getTv() ).putExtra( "year", entity.getYear() )
								.putExtra( "month", entity.getMonth() ).putExtra( "day", entity.getDay() );
						// The ticket screen gets the teams as home and away, so the team and
						// opponent swap places when HomeAway is not HOME.
						if ( entity.getHomeAway().contentEquals( "HOME" ) )
							i.putExtra( "homeTeamId", entity.getTeamId() ).putExtra( "awayTeamId", entity.getOpposingTeamId() ).putExtra( "homeTeamName", entity.getTeamNickName() )
									.putExtra( "awayTeamName", entity.getOpposingTeamNickName() );
						else
							i.putExtra( "homeTeamId", entity.getOpposingTeamId() ).putExtra( "awayTeamId", entity.getTeamId() ).putExtra( "homeTeamName", entity.getOpposingTeamNickName() )
									.putExtra( "awayTeamName", entity.getTeamNickName() );

						startActivityForResult( i, 1 );
					}
				}

				break;
			case R.id.refreshButton:
				new Updater( 0 ).execute();

				break;
		}
	}

	/**
	 * Moves one month either way whatever the size of dir, then clamps to the stored range and
	 * redraws.
	 */
	private void changeMonth( int dir )
	{
		calendar.add( Calendar.MONTH, dir > 0 ? 1 : -1 );
		if ( calendar.before( fromDate ) )
			calendar = (Calendar) fromDate.clone();
		if ( calendar.after( toDate ) )
			calendar = (Calendar) toDate.clone();
		createCalendar();
	}

	/**
	 * Fills a cell array with day numbers offset by the weekday of day 1, then builds one TableRow
	 * per week with an empty, number or game cell for each slot.
	 */
	private void createCalendar()
	{
		Calendar d = Calendar.getInstance();
		d.setTime( new Date() );
		// Uses a normal Calendar, so this is the real year, unlike the field calendar.
		actualdate = ( ( d.get( Calendar.YEAR ) * 100 + d.get( Calendar.MONTH ) + 1 ) * 100 + d.get( Calendar.DAY_OF_MONTH ) );

		( findViewById( R.id.previusButton ) ).setVisibility( ( calendar.compareTo( fromDate ) == 0 ? View.GONE : View.VISIBLE ) );
		( findViewById( R.id.nextButton ) ).setVisibility( ( calendar.compareTo( toDate ) == 0 ? View.GONE : View.VISIBLE ) );

		// Cleared so addElement can choose new candidates for this month.
		lastViewSelected = null;
		firstView = null;

		int[] cells = new int[50];
		int m = calendar.getActualMaximum( Calendar.DAY_OF_MONTH );
		// Column of day 1: (DAY_OF_WEEK + 2) % 7, e.g. a DAY_OF_WEEK of 5 gives column 0 and 4
		// gives column 6.
		int dm = ( ( calendar.get( Calendar.DAY_OF_WEEK ) + 2 ) % 7 );
		// Restores the real year, e.g. year field 113, month index 0 gives 20130100; adding a day
		// number yields an entity key.
		int yearMonth = ( ( ( ( calendar.get( Calendar.YEAR ) + 1900 ) * 100 ) + ( calendar.get( Calendar.MONTH ) + 1 ) ) * 100 );

		// At most 6 rows of 7 are drawn, enough for a 31-day month starting on Saturday; the 50-slot
		// array still covers the largest index written, 31 + 6 - 1.
		int rowcount = ( m + dm ) / 7 + 1;
		if ( rowcount > 6 )
			rowcount = 6;

		for ( int i = 0; i < cells.length; i++ )
			cells[i] = 0;

		// Day i + 1 goes to slot i + dm, e.g. with dm 3 day 1 sits in slot 3 and slots 0 to 2 stay
		// 0.
		for ( int i = 0; i < m; i++ )
			cells[i + dm] = i + 1;

		// In these months the leading cells show the last days of the previous month: day - 100, e.g.
		// 30 (-70) and 31 (-69)
		if ( yearMonth == 20111100 )
		{
			cells[0] = -70;
			cells[1] = -69;
		}

		if ( yearMonth == 20121000 )
			cells[0] = -70;

		if ( yearMonth == 20130100 )
		{
			cells[0] = -70;
			cells[1] = -69;
		}
		
		if ( yearMonth == 20130400 )
			cells[0] = -69;
		if ( yearMonth == 20130800 )
			for ( int i = 0; i < 4; i++ )
				cells[i] = -72 + i;

		( (TextView) findViewById( R.id.monthName ) ).setText( String.format( Locale.US, "%tB", calendar ) );

		TableLayout table = (TableLayout) findViewById( R.id.calendarTable );

		// Keeps only the first child, so just the generated week rows are replaced.
		while ( table.getChildCount() > 1 )
			table.removeViewAt( table.getChildCount() - 1 );

		// Runs over the cell array in row order, seven slots per row.
		int id = 0;
		for ( int i = 0; i < rowcount; i++ )
		{
			TableRow row = new TableRow( this );
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			params.gravity = Gravity.CENTER_HORIZONTAL;
			table.addView( row, params );

			for ( int j = 0; j < 7; j++, id++ )
			{
				// A 0 cell is padding. A day with a game gets a clickable game cell; any other day
				// gets a plain number image coloured by its weekday column. The leading cells of
				// January stand for December of the year before.
				int key = cells[id] + ( cells[id] < 0 && yearMonth % 10000 == 100 ? yearMonth - 8800 : yearMonth );
				if ( cells[id] == 0 )
					addEmptyView( row );
				else if ( entityMap.containsKey( key ) )
					addElement( ( cells[id] < 0 ? cells[id] + 100 : cells[id] ), row, entityMap.get( key ) );
				else
					addNumber( ( cells[id] < 0 ? cells[id] + 100 : cells[id] ), j, row );
			}
		}

		// Preselects the first game on or after today, or else the month's first game.
		if ( lastViewSelected != null )
			firstView = lastViewSelected;
		// Reset before calendarClick because calendarClick hides lastViewSelected; left as a
		// frame, the whole cell would be hidden.
		lastViewSelected = null;

		if ( firstView != null )
			calendarClick( firstView );
	}

	/**
	 * Builds a clickable game cell tagged with its entity: opponent badge at the top, result or
	 * start time at the bottom, and a hidden white overlay that marks selection.
	 */
	private void addElement( int id, TableRow row, TeamScheduleEntity entity )
	{
		FrameLayout frame = new FrameLayout( this );
		frame.setTag( entity );
		// Background colour tells home from away games.
		if ( entity.getHomeAway().contentEquals( "HOME" ) )
			frame.setBackgroundResource( R.drawable.calendar_black_col );
		else
			frame.setBackgroundResource( R.drawable.calendar_orange_col );
		frame.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				calendarClick( v );
			}
		} );

		// Square cells of a seventh of the width, e.g. 102 px on a 720 px screen, with the badge
		// 90 by 45 px.
		TableRow.LayoutParams params = new TableRow.LayoutParams( screen_width / 7, screen_width / 7 );
		params.weight = 1;

		row.addView( frame, params );
		frame.setOnTouchListener( this );

		FrameLayout.LayoutParams img_param = new FrameLayout.LayoutParams( screen_width / 8, screen_width / 16 );
		img_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		img_param.topMargin = 3;
		ImageView img = new ImageView( this );
		img.setImageResource( Const.getTeamBox( entity.getOpposingTeamId() ) );
		img.setScaleType( ScaleType.FIT_CENTER );
		frame.addView( img, img_param );
		img.setClickable( false );

		TextView text = new TextView( this );
		if ( entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase( "ENDOFGAME" ) )
		{
			// Keeps the first letter of the result and turns o into OT.
			String h = entity.getWinLoss();
			if ( h == null )
				h = "";
			if ( h.length() > 1 )
				h = h.substring( 0, 1 );
			if ( h.equalsIgnoreCase( "o" ) )
				h = "OT";

			// The home team's score is written second, e.g. a home win 3 to 2 shows 2-3 W.
			if ( entity.getHomeAway() != null && entity.getHomeAway().equalsIgnoreCase( "HOME" ) )
				h = entity.getOpposingTeamScore() + "-" + entity.getTeamScore() + " " + h;
			else
				h = entity.getTeamScore() + "-" + entity.getOpposingTeamScore() + " " + h;
			text.setText( h );
		} else if ( entity.getTime().length() > 0 && entity.getTime().indexOf( " " ) > 0 )
		{
			// Takes the time up to its first space and drops leading zeros, e.g. 07:30 PM shows
			// 7:30.
			String h = entity.getTime().substring( 0, entity.getTime().indexOf( " " ) );
			while ( h.charAt( 0 ) == '0' )
				h = h.substring( 1 );
			text.setText( h );
		}

		text.setTextColor( 0xFFFFFFFF );
		text.setBackgroundColor( 0x99463B2A );
		text.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10 );
		FrameLayout.LayoutParams text_param = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		text_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		text_param.bottomMargin = screen_width / 64;
		text_param.rightMargin = text_param.leftMargin = screen_width > 400 ? 2 : 1;
		text.setGravity( Gravity.CENTER_HORIZONTAL );
		frame.addView( text, text_param );
		text.setClickable( false );

		FrameLayout.LayoutParams img_param1 = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		img_param1.gravity = Gravity.CENTER;
		ImageView img1 = new ImageView( this );
		img1.setImageResource( R.drawable.calendar_white_frame );
		img1.setScaleType( ScaleType.FIT_CENTER );
		frame.addView( img1, img_param1 );
		img1.setClickable( false );
		img1.setVisibility( View.INVISIBLE );
		// The fixed id lets calendarClick find this overlay inside the tapped frame.
		img1.setId( calendar_framie_id );

		// The first game frame drawn and the first one dated today or later become selection
		// candidates for createCalendar.
		if ( firstView == null )
			firstView = frame;

		if ( lastViewSelected == null )
		{
			int d = ( ( entity.getYear() * 100 + entity.getMonth() ) * 100 + entity.getDay() );
			if ( d >= actualdate )
				lastViewSelected = frame;
		}
	}

	/**
	 * Draws a day without a game as a number image on the background for its weekday column; id
	 * must be within 0 to 31.
	 */
	private void addNumber( int id, int colid, TableRow row )
	{
		FrameLayout frame = new FrameLayout( this );
		frame.setBackgroundResource( cols_background[colid] );

		TableRow.LayoutParams params = new TableRow.LayoutParams( screen_width / 7, screen_width / 7 );
		params.weight = 1;
		row.addView( frame, params );

		FrameLayout.LayoutParams img_param = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		img_param.gravity = Gravity.CENTER;
		ImageView img = new ImageView( this );
		// Leading cells from the previous month arrive here already turned back into day numbers
		// by adding 100.
		img.setImageResource( calendar_cells_number[id] );
		frame.addView( img, img_param );
	}

	private void addEmptyView( TableRow row )
	{
		View view = new View( this );
		TableRow.LayoutParams params = new TableRow.LayoutParams( screen_width / 7, screen_width / 7 );
		params.weight = 1;
		row.addView( view, params );
	}

	/**
	 * Shared id of the selection overlay in every game cell.
	 */
	private static int	calendar_framie_id	= 12347623;
	/**
	 * Game last selected by calendarClick; read by buttonClickHandler.
	 */
	TeamScheduleEntity	entity;

	/**
	 * One background per weekday column, indexed 0 to 6.
	 */
	int[]			cols_background		=
												new int[] { R.drawable.calendar_col1, R.drawable.calendar_col2, R.drawable.calendar_col3, R.drawable.calendar_col4, R.drawable.calendar_col5, R.drawable.calendar_col6,
			R.drawable.calendar_col7								};

	/**
	 * Makes the tapped cell's game current: stores it in entity, sets the button images, fills the
	 * detail panel and moves the white overlay to this cell.
	 */
	private void calendarClick( View view )
	{
		entity = (TeamScheduleEntity) view.getTag();
		// A finished game gets a box-score button; any other game gets a ticket button.
		if ( ( entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase( "ENDOFGAME" ) ) )
		{
			findViewById( R.id.buttonGet ).setBackgroundResource( R.drawable.button_ga_box_score );
			findViewById( R.id.buttonShare ).setBackgroundResource( R.drawable.button_ga_share_this );
		} else
		{
			findViewById( R.id.buttonGet ).setBackgroundResource( R.drawable.button_ga_get_tickets );
			findViewById( R.id.buttonShare ).setBackgroundResource( R.drawable.button_ga_share_this );
		}

		// The detail panel shows the result the same way as the cell, with the time-of-day field
		// emptied.
		if ( ( entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase( "ENDOFGAME" ) ) )
		{
			String h = entity.getWinLoss();
			if ( h == null )
				h = "";
			if ( h.length() > 1 )
				h = h.substring( 0, 1 );
			if ( h.equalsIgnoreCase( "o" ) )
				h = "OT";

			if ( entity.getHomeAway() != null && entity.getHomeAway().equalsIgnoreCase( "HOME" ) )
				h = entity.getOpposingTeamScore() + "-" + entity.getTeamScore() + " " + h;
			else
				h = entity.getTeamScore() + "-" + entity.getOpposingTeamScore() + " " + h;
			( (TextView) findViewById( R.id.dateTime ) ).setText( h );
			( (TextView) findViewById( R.id.dateTimeOfDay ) ).setText( "" );
		} else if ( entity.getTime().length() > 0 && entity.getTime().indexOf( " " ) > 0 )
		{
			// Splits the time at its first space into the clock part without leading zeros and the
			// remainder, e.g. 07:30 PM gives 7:30 and PM.
			String h = entity.getTime().substring( 0, entity.getTime().indexOf( " " ) );
			while ( h.charAt( 0 ) == '0' )
				h = h.substring( 1 );
			String p = entity.getTime().substring( entity.getTime().indexOf( " " ) + 1 );
			( (TextView) findViewById( R.id.dateTime ) ).setText( h );
			( (TextView) findViewById( R.id.dateTimeOfDay ) ).setText( p );
		}

		// The home team's logo and name always go on the right, the visitors on the left.
		if ( entity.getHomeAway().contentEquals( "HOME" ) )
		{
			( (ImageView) findViewById( R.id.iconRight ) ).setImageResource( Const.getTeamLogo( entity.getTeamId() ) );
			( (ImageView) findViewById( R.id.iconLeft ) ).setImageResource( Const.getTeamLogo( entity.getOpposingTeamId() ) );
			( (TextView) findViewById( R.id.nameRight ) ).setText( entity.getTeamNickName() );
			( (TextView) findViewById( R.id.nameLeft ) ).setText( entity.getOpposingTeamNickName() );
		} else
		{
			( (ImageView) findViewById( R.id.iconRight ) ).setImageResource( Const.getTeamLogo( entity.getOpposingTeamId() ) );
			( (ImageView) findViewById( R.id.iconLeft ) ).setImageResource( Const.getTeamLogo( entity.getTeamId() ) );
			( (TextView) findViewById( R.id.nameLeft ) ).setText( entity.getTeamNickName() );
			( (TextView) findViewById( R.id.nameRight ) ).setText( entity.getOpposingTeamNickName() );
		}

		( (TextView) findViewById( R.id.gameArena ) ).setText( entity.getArena().toUpperCase() );

		( (TextView) findViewById( R.id.textDate ) ).setText( entity.getMonth() + "." + entity.getDay() + "." + entity.getYear() );
		( (TextView) findViewById( R.id.textRadio ) ).setText( entity.getRadio() );
		( (TextView) findViewById( R.id.textTV ) ).setText( entity.getTv() );

		// Hides the previous overlay before showing this one, so only one cell is marked.
		if ( lastViewSelected != null )
			lastViewSelected.setVisibility( View.INVISIBLE );

		lastViewSelected = view.findViewById( calendar_framie_id );
		if ( lastViewSelected != null )
			lastViewSelected.setVisibility( View.VISIBLE );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// When a child screen returns OK with a menu extra, the same result is passed up and this
		// screen closes too.
		if ( resultCode == RESULT_OK && data.hasExtra( "menu" ) )
		{
			setResult( RESULT_OK, data );
			finish();
		}
	}

	/**
	 * Fetches the schedule off the UI thread, with a progress bar shown for the duration.
	 */
	private class Updater extends AsyncTask<Void, Void, Void>
	{
		private static final String	TAG		= "PlayerList.Updater";

		/**
		 * Starts at the constructor value and adds the count returned by update(); a positive
		 * total redraws the calendar.
		 */
		private int					refresh;

		private Updater( int refresh )
		{
			this.refresh = refresh;
		}

		@Override
		public void onPreExecute()
		{
			findViewById( R.id.stats_progressbar ).setVisibility( View.VISIBLE );
		}

		@Override
		protected Void doInBackground( Void... params )
		{
			Log.i( TAG, "doInBackground" );
			// Offline, or when update throws, refresh keeps its start value, so with 0 the
			// calendar is left as drawn.
			if ( isOnline() )
				try
				{
					final TeamScheduleJSONDeserialization teamScheduleDeserializator = new TeamScheduleJSONDeserialization( GameCalendar.this );
					refresh += teamScheduleDeserializator.update();
				} catch ( final Exception e )
				{
					Log.e( TAG, e.toString() );
					e.printStackTrace();
				}
			return null;
		}

		@Override
		public void onPostExecute( Void result )
		{
			// Runs on the UI thread, which initData needs since it rebuilds views.
			if ( refresh > 0 )
				initData();

			findViewById( R.id.stats_progressbar ).setVisibility( View.GONE );
		}
	}
}
