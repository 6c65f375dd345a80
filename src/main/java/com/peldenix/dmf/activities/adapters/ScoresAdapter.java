/*
 * Turns a list of game entries into score rows and month headers. The constructor walks the list
 * once and records, for each position, the label of the last header seen; headerName returns that
 * label. isEnabled keeps header rows from being clicked. getView draws a header with its month
 * label, or a game row with the date, result and both teams, alternating the background by
 * position.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.interfaces.HeaderNameInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Finished games in the order given. Entries with day 90 are month headers carrying only the year
 * and month; every row reports the header above it, so a list without headers has no floating
 * header. The home team is drawn on the right, as in the calendar.
 */
public class ScoresAdapter extends BaseAdapter implements HeaderNameInterface {

	protected LayoutInflater mInflater;
	protected ArrayList<TeamScheduleEntity> showTables;

	/**
	 * One label per position, parallel to showTables; positions before the first header get an
	 * empty label.
	 */
	private ArrayList<String> teamHeaders;

	public ScoresAdapter(Context context, ArrayList<TeamScheduleEntity> games) {
		mInflater = LayoutInflater.from(context);
		showTables = games;
		teamHeaders = new ArrayList<String>();

		String header = "";
		for (int i = 0; i < showTables.size(); i++) {
			if (isHeader(showTables.get(i)))
				header = monthName(showTables.get(i));
			teamHeaders.add(header);
		}
	}

	private static boolean isHeader(TeamScheduleEntity entity) {
		return entity.getDay() == 90;
	}

	private static String monthName(TeamScheduleEntity entity) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are zero-based, so the feed's month is reduced by one; day 1 keeps the
		// date valid.
		c.set(entity.getYear(), entity.getMonth() - 1, 1);
		// %tB gives the full English month name, and the whole label is upper-cased, so month 3
		// gives MARCH followed by the year.
		return String.format(Locale.US, "%tB %d", c, entity.getYear()).toUpperCase();
	}

	public String headerName(int position) {
		// Positions out of range give an empty label instead of throwing.
		return (position >= 0 && position < teamHeaders.size()) ? teamHeaders.get(position) : "";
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
		// Header rows cannot be clicked or selected.
		return !isHeader(showTables.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamScheduleEntity entity = showTables.get(position);
		View view;

		if (isHeader(entity)) {
			view = mInflater.inflate(R.layout.home_list_header, null);
			((TextView) view.findViewById(R.id.header)).setText(monthName(entity));
		} else {
			view = mInflater.inflate(R.layout.scores_row, null);
			// Odd positions get the light background and even ones the dark; header rows count
			// toward the position.
			view.setBackgroundResource(position % 2 > 0 ? R.drawable.ScoresLightBackground : R.drawable.ScoresDarkBackground);

			// Only the first letter of the result is kept, upper-cased, and O becomes OT;
			// "Overtime" gives OVERTIME, then O, then OT, while "w" gives W.
			String result = entity.getWinLoss() == null ? "" : entity.getWinLoss().toUpperCase();
			if (result.length() > 1)
				result = result.substring(0, 1);
			if (result.equals("O"))
				result = "OT";
			((TextView) view.findViewById(R.id.resultHeader)).setText(entity.getMonth() + "/" + entity.getDay() + "/" + entity.getYear() + "  " + result);

			String team = entity.getTeamNickName() + " " + entity.getTeamScore();
			String opponent = entity.getOpposingTeamNickName() + " " + entity.getOpposingTeamScore();
			// In a home game the opponent goes on the left and this team on the right; away games
			// reverse this.
			boolean home = "HOME".equalsIgnoreCase(entity.getHomeAway());
			((ImageView) view.findViewById(R.id.imageLogoLeft)).setImageResource(Const.getTeamLogo(home ? entity.getOpposingTeamId() : entity.getTeamId()));
			((ImageView) view.findViewById(R.id.imageLogoRight)).setImageResource(Const.getTeamLogo(home ? entity.getTeamId() : entity.getOpposingTeamId()));
			((TextView) view.findViewById(R.id.resultLeft)).setText(home ? opponent : team);
			((TextView) view.findViewById(R.id.resultRight)).setText(home ? team : opponent);
		}
		view.setTag(entity);
		return view;
	}
}
