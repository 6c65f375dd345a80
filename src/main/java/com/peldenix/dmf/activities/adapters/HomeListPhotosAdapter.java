/*
 * Fills a home list with photo stories only, read once from the database at construction. Unlike
 * the all-media list, it does not override addSortHead or addHeaders, so those steps run as
 * inherited. getView draws photo entries with createPhoto and anything else as a heading.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;

public class HomeListPhotosAdapter extends HomeListViewDefault {
	
	public HomeListPhotosAdapter(Activity activity) {
		super(activity);
		setDates();
		final NewsStoryDbHelper helper = NewsStoryDbHelper.getInstance(activity);
		final Cursor cursor = helper.findAll("photo");
		if (cursor.moveToFirst()) {
			do {
				final PhotoStoryEntity i = PhotoStoryBuilder.build(cursor);
				addSortHead(i, i.getIndex());
				addItem(i);
			} while (cursor.moveToNext());
		}
		cursor.close();
		addHeaders();
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup view) {
		final ListViewInterface elem = (ListViewInterface) getItem(position);
		View v;
		if (elem != null ) {
			// entity type 3 is a photo story, anything else is a header
			if (elem.getEntitiesType() == ListViewInterface.ENTITIES_PHOTO) {
				v = createPhoto(elem);
			} else {
				v = createHeader(elem);
			}
		} else {
			// Returned as is when the position holds no entry.
			v = convertView;
		}
		
		return v;	
	}
}
