/*
 * Builds a flat list of sound rows from the sound database and inserts a header entry whenever the
 * player changes between consecutive rows. Headers and sounds are drawn with different layouts.
 * The constructor does all the loading and fills showTables and headers in step, so each position
 * has both an entity and the player name it falls under. Header entries are marked by an id of -1,
 * which isEnabled and getView both check.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.SoundEntity;
import com.peldenix.dmf.entities.builder.SoundBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.SoundDBHelper;

import java.util.ArrayList;

public class SoundMixListAdapter extends BaseAdapter implements HeaderNameInterface{

	protected ArrayList<SoundEntity> showTables;
	protected ArrayList<String> headers;
	protected LayoutInflater mInflater;
	
	
	public SoundMixListAdapter(Context context, boolean type) {
		mInflater = LayoutInflater.from(context);
		
		
		showTables = new ArrayList<SoundEntity>();
		headers = new ArrayList<String>();
		SoundEntity soundEntity;
		SoundDBHelper soundDB = SoundDBHelper.getInstance(context);
		Cursor soundCursor;
		
		// When type is true only rows matching heardItAtHC = 1 are loaded; otherwise every row is
		// read.
		if (!type)
			soundCursor = soundDB.findAll();
		else
			soundCursor = soundDB.findAllWhere("heardItAtHC = 1");
		
		String player = "";
		
		if (soundCursor.moveToFirst()) {
			do {
				soundEntity = SoundBuilder.build(soundCursor);
				
				// Grouping relies on the cursor order, because a header is added only when the
				// player differs from the previous row. A player whose rows are not adjacent
				// therefore gets one header per run. For players A, A, B the list becomes
				// [A-header, A1, A2, B-header, B1].
				if(!player.contentEquals(soundEntity.getPlayer())) {
					SoundEntity head = new SoundEntity();
					head.setId(-1);
					
					player = soundEntity.getPlayer();
					head.setTitle(player);
					showTables.add(head);
					// The header entry also records its player, which keeps headers the same
					// length as showTables.
					headers.add(player);
				}
				
				showTables.add(soundEntity);
				headers.add(player);
				
			} while(soundCursor.moveToNext());
		}
		soundCursor.close();
	}

	public String headerName(int position) {
		// Out-of-range positions yield an empty string rather than throwing.
		return (headers != null && headers.size() > position) ? headers.get(position) : "";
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
	
	/**
	 * Header entries carry id -1, so they cannot be selected.
	 */
	public boolean isEnabled(int position) {
		return showTables.get(position).getId() >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SoundEntity entities = showTables.get(position);

		View view;

		// A new view is inflated on every call; convertView is not reused.
		if (entities.getId() < 0) {
			view = mInflater.inflate(R.layout.home_list_header, null);
			TextView header = (TextView)view.findViewById(R.id.header);
			
			if (header != null) {
				if (entities.getTitle() != null)
					header.setText(entities.getTitle());
				else
					header.setText("");
			}
		} else {
			view = mInflater.inflate(R.layout.sound_mix_list_row, null);
			
			Button buttonBuy = (Button)view.findViewById(R.id.buy);
			
			// Odd positions get the alternate background and buy button, counted over all
			// positions including headers.
			if (position % 2 == 1) {
				((LinearLayout)view.findViewById(R.id.rowLayout)).setBackgroundResource(R.drawable.row_sound_bg_2);
				buttonBuy.setBackgroundResource(R.drawable.button_buy_2);
			}
			
			TextView soundName = (TextView)view.findViewById(R.id.soundName);
			
			if (soundName != null) {
				if (entities.getTitle() != null)
					soundName.setText(entities.getTitle());
				else
					soundName.setText("");
			}
			TextView soundArtist = (TextView)view.findViewById(R.id.soundArtist);
			
			
			if (soundArtist != null) {
				if (entities.getArtist() != null)
					soundArtist.setText(entities.getArtist());
				else
					soundArtist.setText("");
			}			
			
		}
		
		// The entity is stored as the tag so click handlers can read the row's sound back from the
		// view.
		view.setTag(entities);
		
		return view;
	}
}
