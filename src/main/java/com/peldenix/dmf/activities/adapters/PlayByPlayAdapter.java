/*
 * Adapts a play-by-play list in which entries with a time become event rows and entries without
 * one become period headers. headerName gives each entry's period for HeaderNameInterface.
 * setNewTable swaps in a new list. While the list is null, getCount reports 1 and getView returns
 * one blank row 400 pixels tall.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.PlayByPlayEventEntity;
import com.peldenix.dmf.interfaces.HeaderNameInterface;

import java.util.ArrayList;

public class PlayByPlayAdapter extends BaseAdapter implements
		HeaderNameInterface {

	private Context context;
	private LayoutInflater lInf;
	private ArrayList<PlayByPlayEventEntity> mItems;

	/**
	 * Returns an empty string for a null list or a position out of range.
	 */
	public String headerName(int position) {
		return (mItems == null || position < 0 || mItems.size() <= position) ? ""
				: mItems.get(position).getPeriod();
	}

	/**
	 * No row is clickable, events and headers alike.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	public PlayByPlayAdapter(Context context,
			ArrayList<PlayByPlayEventEntity> items) {
		this.context = context;
		lInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mItems = items;
	}

	/**
	 * Replaces the list by reference and tells observers that the old data is no longer valid.
	 */
	public void setNewTable(ArrayList<PlayByPlayEventEntity> items) {
		mItems = items;
		notifyDataSetInvalidated();
	}

	/**
	 * convertView is never reused: each call inflates a fresh view, so bold type or a hidden icon
	 * from one row cannot carry over to another.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		if (mItems == null) {
			LinearLayout l = new LinearLayout(context);
			l.addView(new View(context), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 400));
			v = l;
		} else {
			PlayByPlayEventEntity o = mItems.get(position);
			if (o != null && o.getTime() != null) {

				// Odd positions use play_by_play_item_2 and even ones play_by_play_item_1.
				if (position % 2 > 0) {
					v = lInf.inflate(R.layout.play_by_play_item_2, null);
				} else {
					v = lInf.inflate(R.layout.play_by_play_item_1, null);
				}

				TextView timeTextView = (TextView) v.findViewById(R.id.time);
				if (timeTextView != null) {
					timeTextView.setText(o.getTime());
				}

				TextView descriptionTextView = (TextView) v
						.findViewById(R.id.event);
				if (descriptionTextView != null) {
					descriptionTextView.setText(o.getDescription());
				}

				ImageView img = (ImageView) v.findViewById(R.id.messageIcon);
				// Team id 0 hides the icon; any other id gets its logo from Const.getTeamLogo.
				if (o.getTeamId() == 0) {
					img.setVisibility(View.INVISIBLE);
				} else {
					img.setImageResource(Const.getTeamLogo(o.getTeamId()));
				}

				v.setTag(o);

				if (o.getParsableEventId() == 1) {
					if (timeTextView != null) {
						// Events with parsable id 1 are shown in bold.
						timeTextView.setTypeface(timeTextView.getTypeface(), Typeface.BOLD);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setTypeface(
								descriptionTextView.getTypeface(), Typeface.BOLD);
					}

				}

			} else {
				// An entry without a time is drawn as a header, with its period parsed as HTML.
				v = lInf.inflate(R.layout.play_by_play_header, null);
				TextView header = (TextView) v.findViewById(R.id.header);
				if (header != null) {
					header.setText(Html.fromHtml(o.getPeriod()));
				}
			}
		}

		return v;
	}

	public int getCount() {
		// Returns 1 for a null list, matching the single placeholder row that getView builds.
		return mItems == null ? 1 : mItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
}
