/*
 * Builds the home feed from the "video" rows that NewsStoryDbHelper returns. Each row becomes a
 * VideoEntity, which addSortHead registers for date headers and addItem adds. addHeaders runs
 * once, after all items. getView then draws video items and headers through the base class.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;

/**
 * Home feed showing only video stories under date headers.
 */
public class HomeListVideoAdapter extends HomeListViewDefault {
	
	public HomeListVideoAdapter(Activity activity) {
		super(activity);
		setDates();
		final NewsStoryDbHelper helper = NewsStoryDbHelper.getInstance(activity);
		final Cursor cursor = helper.findAll("video");
		if (cursor.moveToFirst()) {
			do {
				final VideoEntity i = VideoStoriesBuilder.build(cursor);
				addSortHead(i, i.getIndex());
				addItem(i);
			} while (cursor.moveToNext());
		}
		// The cursor is closed only after the last row is built, because each build reads the
		// current row.
		cursor.close();
		addHeaders();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup view) {
		final ListViewInterface elem = (ListViewInterface) getItem(position);
		View v;
		if (elem != null ) {
			// entity type 2 is a video story, anything else is a header
			if (elem.getEntitiesType() == ListViewInterface.ENTITIES_VIDEO) {
				v = createVideo(elem);
			} else {
				v = createHeader(elem);
			}
		} else {
			// A position with no item gets the recycled view back unchanged.
			v = convertView;
		}
		
		return v;	
	}
}
