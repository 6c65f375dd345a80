/*
 * Lists a game's per-player ice-time statistics as a table grouped under FORWARDS, DEFENSEMEN and
 * GOALIES heading rows. The constructor copies the given players, adds one heading entry per
 * position code ("F", "D", "A") and sorts everything once, so getView only has to read the list by
 * position. getView tells heading entries from players by a number of 0, and it chooses the
 * statistic columns from the entry's runtime class.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.IceTimeGenericPlayer;
import com.peldenix.dmf.entities.IceTimeGoalie;
import com.peldenix.dmf.entities.IceTimePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GameStatListAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	protected ArrayList<IceTimeGenericPlayer> showTables;
	
	public GameStatListAdapter(Context context, ArrayList<IceTimeGenericPlayer> icePlayer) {
		mInflater = LayoutInflater.from(context);
		
		// Copying keeps the caller's list free of the heading entries and of the new sort order.
		showTables = new ArrayList<IceTimeGenericPlayer>(icePlayer);
		
		showTables.add(new IceTimeGenericPlayer("FORWARDS", "F"));
		showTables.add(new IceTimeGenericPlayer("DEFENSEMEN", "D"));
		showTables.add(new IceTimeGenericPlayer("GOALIES", "A"));
		
		Collections.sort(showTables, new Comparator<IceTimeGenericPlayer>(){
			@Override
            public int compare(IceTimeGenericPlayer object1,
            		IceTimeGenericPlayer object2) {
				// Within one position code, entries go in ascending number, so 91, 9, 19 become 9,
				// 19, 91, and an entry numbered 0 comes before every player of that code.
				if (object1.getPosition().compareTo(object2.getPosition()) == 0) {
					return object1.getNumber() == object2.getNumber() ? 
							0 :
							object1.getNumber() > object2.getNumber() ? 
									1 : 
									-1;
				}
				// Position codes go in descending string order, "F" before "D" before "A", which
				// gives forwards, then defensemen, then goalies.
				return -object1.getPosition().compareTo(object2.getPosition());
			}
		});
    }
	
	@Override
	public int getCount() {	return showTables.size(); }
	@Override
	public Object getItem(int position) { return null; }
	@Override
	public long getItemId(int position) { return 0; }
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) { 
		final IceTimeGenericPlayer entities = showTables.get(position);
		final View row;			
		// Convert views are never reused; every call inflates a fresh row, so settings such as
		// INVISIBLE or the alternate background cannot carry over from another row.
		if (entities.getNumber() == 0) {
			row = mInflater.inflate(R.layout.game_stat_head_row , null);
			
			TextView cell = (TextView) row.findViewById(R.id.name);
			if (cell != null) { cell.setText(entities.getFirstName()); }
			
			// For the goalie heading, the goals and assists columns are hidden and the other three
			// are relabelled to match the goalie values the rows below put in them.
			if (entities.getPosition().contentEquals("A")) { 
				cell = (TextView) row.findViewById(R.id.colG);
				if (cell != null) { cell.setVisibility(View.INVISIBLE); }
				cell = (TextView) row.findViewById(R.id.colA);
				if (cell != null) { cell.setVisibility(View.INVISIBLE); }
				cell = (TextView) row.findViewById(R.id.colPM);
				if (cell != null) { cell.setText("GA"); }
				cell = (TextView) row.findViewById(R.id.colSOG);
				if (cell != null) { cell.setText("S"); } 
				cell = (TextView) row.findViewById(R.id.colPIM);
				if (cell != null) { cell.setText("S%"); }
			}
		} else {
			row = mInflater.inflate(R.layout.game_stat_list_row, null);
			// Odd list positions such as 1 and 3 get the alternate background; headings count in
			// this index too.
			if (position%2 > 0) 
				row.setBackgroundResource(R.drawable.it_table_row2);
			TextView cell = 
				(TextView) row.findViewById(R.id.name);
			if (cell != null)
				cell.setText("#" + entities.getNumber() + " " + 
						entities.getFirstName() + " " + entities.getLastName());
			cell = (TextView) row.findViewById(R.id.colTOI);
			if (cell != null) { 
				cell.setText(entities.getTOI());
			}
			
			
			if (IceTimePlayer.class.isInstance(entities) ) {
				final IceTimePlayer player = (IceTimePlayer) entities;
				cell = (TextView) row.findViewById(R.id.colG);
				if (cell != null) { cell.setText(Integer.toString(player.getGoals())); }
				cell = (TextView) row.findViewById(R.id.colA);
				if (cell != null) { cell.setText(Integer.toString(player.getAssists())); }
				cell = (TextView) row.findViewById(R.id.colPM);
				if (cell != null) {cell.setText(Integer.toString(player.getPlusMinus())); }
				cell = (TextView) row.findViewById(R.id.colSOG);
				if (cell != null) { cell.setText(Integer.toString(player.getShotsOnGoal())); } 
				cell = (TextView) row.findViewById(R.id.colPIM);
				if (cell != null) { cell.setText(Integer.toString(player.getPim())); }
			} else if (IceTimeGoalie.class.isInstance(entities) ) {
				// Goalies reuse the player columns: PM shows goals against, SOG shows saves and
				// PIM shows save percentage. Entries of neither class show only name and time on
				// ice.
				final IceTimeGoalie goalie = (IceTimeGoalie) entities;
				cell = (TextView) row.findViewById(R.id.colG);
				if (cell != null) { cell.setVisibility(View.INVISIBLE); }
				cell = (TextView) row.findViewById(R.id.colA);
				if (cell != null) { cell.setVisibility(View.INVISIBLE); }
				cell = (TextView) row.findViewById(R.id.colPM);
				if (cell != null) {cell.setText(Integer.toString(goalie.getGoalsAgainst())); }
				cell = (TextView) row.findViewById(R.id.colSOG);
				if (cell != null) { cell.setText(Integer.toString(goalie.getSaves())); } 
				cell = (TextView) row.findViewById(R.id.colPIM);
				// Formats with one decimal in the default locale, so 91.24 shows as "91.2" and the
				// separator may be a comma.
				if (cell != null) { 
					cell.setText(String.format("%.1f", Double.valueOf(goalie.getSavesPercentage()))); 
				}
			}
		}
		return row;
	}
}
