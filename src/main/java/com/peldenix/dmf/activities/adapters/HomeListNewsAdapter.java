/*
 * Builds the home feed from the "news" rows that NewsStoryDbHelper returns. Each row becomes a
 * NewsEntity, which addSortHead registers for date headers and addItem adds. addHeaders runs once,
 * after all items. getView then draws news items and headers through the base class.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;

/**
 * Home feed showing only news stories under date headers.
 */
public class HomeListNewsAdapter extends HomeListViewDefault {
	
	public HomeListNewsAdapter(Activity activity) {
		super(activity);
		setDates();
		final NewsStoryDbHelper helper = NewsStoryDbHelper.getInstance(activity);
		final Cursor cursor = helper.findAll("news");
		if (cursor.moveToFirst()) {
			do {
				final NewsEntity i = NewsStoriesBuilder.build(cursor);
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
			// entity type 1 is a news story, anything else is a header
			if (elem.getEntitiesType() == ListViewInterface.ENTITIES_NEWS) {
				v = createNews(elem);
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
