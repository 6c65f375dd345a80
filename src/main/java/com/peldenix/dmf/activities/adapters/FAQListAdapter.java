/*
 * Lists FAQ titles. All FAQ rows are read from the FAQ database once in the constructor, and each
 * list row shows one title on alternating backgrounds, with its entity stored as the view's tag.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.FAQEntity;
import com.peldenix.dmf.entities.builder.FAQBuilder;
import com.peldenix.dmf.persistence.FAQDbHelper;

import java.util.ArrayList;

public class FAQListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected ArrayList<FAQEntity> entities;

	public FAQListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.entities = new ArrayList<FAQEntity>();

		FAQDbHelper faqDB = FAQDbHelper.getInstance(context);
		Cursor faqCursor = faqDB.findAll();

		// An empty cursor leaves the list empty; the cursor is closed either way.
		if (faqCursor.moveToFirst()) {
			do {
				FAQEntity faqEntity = FAQBuilder.build(faqCursor);
				this.entities.add(faqEntity);
			} while (faqCursor.moveToNext());
		}

		faqCursor.close();

	}

	@Override
	public int getCount() {
		return this.entities.size();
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		FAQEntity entity = this.entities.get(position);

		View view;

		// Recycled views are reused, so the background and text below are set on every call to
		// overwrite the previous row's values.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.faq_row, null);
		} else {
			view = convertView;
		}

		View layout = view.findViewById(R.id.row_layout);

		if (layout != null) {
			// Odd positions use the second background and even ones the first, e.g. rows 0, 1, 2
			// get 1, 2, 1.
			layout.setBackgroundResource(position % 2 > 0 ? R.drawable.faq_row_bg_color_2 : R.drawable.faq_row_bg_color_1);
		}

		TextView text = (TextView) view.findViewById(R.id.text);

		if (text != null) {
			text.setText(entity.getTitle());
		}

		view.setTag(entity);

		return view;
	}
}
