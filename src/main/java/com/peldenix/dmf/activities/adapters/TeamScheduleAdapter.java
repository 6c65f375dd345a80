/*
 * Builds a month-grouped list of upcoming home games from the schedule database. Games are
 * filtered, a header is added the first time each year-month appears, and the combined list is
 * sorted by date so each header lands before its month's games. After sorting, teamHeaders maps
 * every position to the header text in force there, which headerName exposes. getView renders a
 * view for each position and caches it in tabView.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TreeMap;

public class TeamScheduleAdapter extends BaseAdapter implements HeaderNameInterface {

	protected ArrayList<TeamScheduleEntity> showTables;
	
	private ArrayList<String> teamHeaders;

	protected LayoutInflater mInflater;
	protected TreeMap<Integer, View> tabView;

	public TeamScheduleAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		showTables = new ArrayList<TeamScheduleEntity>();
		tabView = new TreeMap<Integer, View>();
		HashSet<Integer> month = new HashSet<Integer>();

		TeamScheduleDbHelper eventsDb = TeamScheduleDbHelper.getInstance(context);
		Cursor cursor = eventsDb.findAll();

		if (cursor.moveToFirst()) {
			do {
				TeamScheduleEntity entity = CalendarEventBuilder.buildTeamSchedule(cursor);
				
				// Keeps only home games whose status is missing, empty, or anything other than
				// ENDOFGAME.
				if (entity.getHomeAway().contentEquals("HOME") 
						&& (entity.getGameStatus() == null || entity.getGameStatus().length() <= 0 || !entity.getGameStatus().contentEquals("ENDOFGAME"))) {

					// The key combines year and month, e.g. March 2011 gives 201103, so each month
					// of each year gets exactly one header.
					int v = entity.getYear() * 100 + entity.getMonth();
					
					if (!month.contains(v)) {
						month.add(v);
						Calendar c = Calendar.getInstance();
						// Only the month name is read from this date, formatted with %tB in US
						// locale and upper-cased, e.g. MARCH; the header's year comes from the
						// entity.
						c.setTime(new Date(2010, entity.getMonth() - 1, 1));
						addHeader(String.format(Locale.US, "%tB", c).toUpperCase(), entity.getYear(), entity.getMonth());
					}

					showTables.add(entity);

				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		
		// Sorting must run before teamHeaders is built, since the header lookup walks the sorted
		// order.
		sortListByDate();
		
		teamHeaders = new ArrayList<String>();

		String header = "";
		// Each position takes the text of the last header at or before it, so a header maps to
		// itself and each game maps to its month.
		for (int i = 0; i < showTables.size(); i++) {
			if (showTables.get(i).getId() < 0)
				header = showTables.get(i).getHomeAway();

			teamHeaders.add(header);
		}
	}
	
	public String headerName(int position) {
		return (position >= 0 && position < teamHeaders.size()) ? teamHeaders.get(position) : "";
    }

	protected void sortListByDate() {
		Collections.sort(showTables, new Comparator<TeamScheduleEntity>() {

			@Override
			public int compare(TeamScheduleEntity a, TeamScheduleEntity b) {
				// Orders by year, month, day, then id. Headers have day 0 and id -1, so they sort
				// before games on day 1 or later of their month; fully equal entries return 0.
				int result = 0;

				if (a.getYear() != b.getYear())
					result = a.getYear() > b.getYear() ? 1 : -1;
				else if (a.getMonth() != b.getMonth())
					result = a.getMonth() > b.getMonth() ? 1 : -1;
				else if (a.getDay() != b.getDay())
					result = a.getDay() > b.getDay() ? 1 : -1;
				else if (a.getId() != b.getId())
					result = a.getId() > b.getId() ? 1 : -1;

				return result;
			}
		});
	}

	protected void addHeader(String headTextToAdd, int year, int month) {
		if (showTables != null) {
			TeamScheduleEntity eventHead = new TeamScheduleEntity();

			eventHead.setId(-1);
			eventHead.setHomeAway(headTextToAdd);
			eventHead.setYear(year);
			eventHead.setMonth(month);
			eventHead.setDay(0);

			showTables.add(eventHead);
		}
	}

	@Override
	public int getCount() {
		return showTables.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public boolean isEnabled(int position) {
		TeamScheduleEntity entities = showTables.get(position);
		// Header entries are disabled; a null entry falls back to the base class.
		return (entities != null) ? entities.getId() >= 0 : super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// Views are reused per position from the cache, and convertView is replaced whenever an
		// entry exists.
		if (tabView.containsKey(position)) {
			view = tabView.get(position);
		} else {
			TeamScheduleEntity entities = showTables.get(position);

			if (entities != null) {
				if (entities.getId() < 0) {
					view = mInflater.inflate(R.layout.home_list_header, null);
					((TextView) view.findViewById(R.id.header)).setText(entities.getHomeAway());
					view.setTag(entities);
				} else {
					view = mInflater.inflate(R.layout.team_game_list_row, null);

					Calendar c = Calendar.getInstance();
					// Date takes years since 1900 and a zero-based month, hence the adjustments;
					// the day name comes from %ta, e.g. SAT.
					c.setTime(new Date(entities.getYear() - 1900, entities.getMonth() - 1, entities.getDay()));
					((TextView) view.findViewById(R.id.dateDayName)).setText(String.format(Locale.US, "%ta", c).toUpperCase());
					((TextView) view.findViewById(R.id.dateDay)).setText(Integer.toString(entities.getDay()));

					// The time is split at its first space, so "07:30 PM" puts "7:30" in dateTime
					// and "PM" in dateTimeOfDay after leading zeros are stripped from the hour.
					// Text with no space, or starting with one, leaves both fields as inflated.
					if (entities.getTime().length() > 0 && entities.getTime().indexOf(" ") > 0) {
						String h = entities.getTime().substring(0, entities.getTime().indexOf(" "));
						while (h.charAt(0) == '0')
							h = h.substring(1);
						String p = entities.getTime().substring(entities.getTime().indexOf(" ") + 1);
						while (h.charAt(0) == '0')
							h = h.substring(1);
						((TextView) view.findViewById(R.id.dateTime)).setText(h);
						((TextView) view.findViewById(R.id.dateTimeOfDay)).setText(p);
					}

					// The opponent's logo resource is looked up by opposing team id.
					int iconId = Const.getTeamLogo(entities.getOpposingTeamId());

					((ImageView) view.findViewById(R.id.teamLogo)).setImageResource(iconId);
					view.setTag(entities);
				}
			}
			tabView.put(position, view);
		}
		return view;
	}
}
