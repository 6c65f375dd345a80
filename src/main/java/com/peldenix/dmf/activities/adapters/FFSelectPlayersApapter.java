/*
 * Lists players not yet selected, optionally narrowed by position type and sorted by number. Each
 * row shows the name and the number drawn with digit images.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

public class FFSelectPlayersApapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected TreeMap<Integer, View> tabView;
	protected ArrayList<FFPlayerEntity> data;

	/**
	 * Digit images indexed by digit value, 0 to 9.
	 */
	private int[] numIdTab = new int[] { R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9 };

	public FFSelectPlayersApapter(Context context, FFGameDataInterface src, int type) {
		this.mInflater = LayoutInflater.from(context);
		this.tabView = new TreeMap<Integer, View>();
		data = src.getUnselectedPlayersArray();

		ArrayList<FFPlayerEntity> tmp = new ArrayList<FFPlayerEntity>();

		// Type 1 keeps players whose lowercased position code contains neither "d" nor "g"; any
		// larger type keeps only those containing one of them; 0 or below keeps everyone. E.g. "C"
		// passes type 1 and "D" passes type 2.
		if (type > 0) {
			for (int i = 0; i < data.size(); i++) {
				FFPlayerEntity e = data.get(i);
				String pos = e.getPositionCode().toLowerCase();

				if (type == 1) {
					if (pos.indexOf("d") < 0 && pos.indexOf("g") < 0) {
						tmp.add(e);
					}
				} else if (pos.indexOf("d") >= 0 || pos.indexOf("g") >= 0) {
					tmp.add(e);
				}
			}
			data = tmp;
		}

		// Ascending by number. Equal numbers compare as 0, and Collections.sort is stable, so they
		// keep their earlier order.
		Collections.sort(data, new Comparator<FFPlayerEntity>() {

			@Override
			public int compare(FFPlayerEntity one, FFPlayerEntity two) {
				return one.getNumber() == two.getNumber() ? 0 : one.getNumber() < two.getNumber() ? -1 : 1;
			}

		});
	}

	@Override
	public int getCount() {
		return data.size();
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
		// Each position is inflated once and cached, so a hidden tens digit never needs resetting
		// for reuse.
		if (this.tabView.containsKey(position)) {
			return this.tabView.get(position);
		}

		View view = mInflater.inflate(R.layout.ff_select_player_row, null);

		// Only odd rows get the second background; even rows keep the layout's own.
		if (position % 2 > 0) {
			view.setBackgroundResource(R.drawable.row_ff_sp_row2);
		}

		FFPlayerEntity item = data.get(position);
		view.setTag(item);
		TextView head = (TextView) view.findViewById(R.id.nameText);

		head.setText(item.getFirstName() + " " + item.getLastName());

		// Digits come from images: number 27 uses n7 for ones and n2 for tens; numbers under 10
		// hide the tens digit. A number below 0 shows as 0, like a missing one.
		int number = Math.max(item.getNumber(), 0);

		((ImageView) view.findViewById(R.id.numberOne)).setImageResource(numIdTab[number % 10]);

		// Only tens and ones are drawn, e.g. 127 shows 2 and 7.
		if (number / 10 > 0) {
			((ImageView) view.findViewById(R.id.numberTen)).setImageResource(numIdTab[(number / 10) % 10]);
		} else {
			view.findViewById(R.id.numberTen).setVisibility(View.INVISIBLE);
		}

		this.tabView.put(position, view);
		return view;
	}
}
