/*
 * Shows a list of strings, one per row, in the what_to_watch_item layout.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Simple text list with alternating backgrounds; it reuses convertView
 * instead of caching views.
 */
public class WhatToWatchAdapter extends BaseAdapter{

	 protected TreeMap<Integer, View> tabView;
	 protected LayoutInflater mInflater;
	 protected ArrayList<String> tabString;
	
	public WhatToWatchAdapter( Context context, ArrayList<String> tab ) {
		mInflater = LayoutInflater.from( context );
		tabView = new TreeMap<Integer, View>();
		
		// The list is kept by reference, so getCount and getView read whatever it holds at call
		// time.
		tabString = tab;
	}

	@Override
	public int getCount() {
		return tabString.size();
	}

	@Override
	public Object getItem( int position) {
		return null;
	}

	@Override
	public long getItemId( int position) {
		return 0;
	}

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {

		if (convertView==null) {
			convertView = mInflater.inflate( R.layout.what_to_watch_item, null);
		}

		// Even positions use the first background and odd positions the second. It is set on every
		// call because a recycled view still carries its previous row's background.
		convertView.setBackgroundResource( ( (position %2) == 0 ? R.drawable.MUWhatToWatch1 : R.drawable.MUWhatToWatch2) );
		
		TextView text = (TextView)convertView.findViewById( R.id.text );
		text.setText( tabString.get(position) );

		return convertView;

    }
	    
}
