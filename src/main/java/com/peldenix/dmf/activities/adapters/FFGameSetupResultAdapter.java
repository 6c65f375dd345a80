/*
 * Shows a ranking table from the list passed in, one row per entry with rank, user name and score
 * on alternating backgrounds.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.FFRankingEnitity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;

import java.util.ArrayList;

public class FFGameSetupResultAdapter extends BaseAdapter {
	protected ArrayList<FFRankingEnitity> rank;
	protected FFGameDataInterface data;
	protected LayoutInflater mInflater;
	protected Context context;

	/**
	 * The list is kept by reference, so changes made to it appear after update(), which calls
	 * notifyDataSetChanged and returns this.
	 */
	public FFGameSetupResultAdapter(Context context, ArrayList<FFRankingEnitity> data) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.rank = data;
	}
	
	public FFGameSetupResultAdapter update()
	{
		notifyDataSetChanged();
		return this;
	}

	@Override
	public int getCount() {
		// A null list gives an empty table rather than an exception.
		return rank == null ? 0 : rank.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ff_game_result, null);
		}

		// A recycled row has every field reset below, so no stale background or text survives; odd
		// positions use the second row style.
		if (position % 2 > 0) {
			convertView.findViewById(R.id.resultLine).setBackgroundResource(R.drawable.row_ff_table_row2);
		} else {
			convertView.findViewById(R.id.resultLine).setBackgroundResource(R.drawable.row_ff_table_row1);
		}

		FFRankingEnitity re = this.rank.get(position);
		TextView rank = ((TextView) convertView.findViewById(R.id.textRank));
		// Rank 3 is shown as "3.".
		rank.setText(re.getRank() + ".");

		TextView userName = ((TextView) convertView.findViewById(R.id.textUserName));
		userName.setText(re.getUsername());
		
		TextView score = ((TextView) convertView.findViewById(R.id.textScore));
		score.setText(Integer.toString(re.getScore()));

		return convertView;
	}
}
