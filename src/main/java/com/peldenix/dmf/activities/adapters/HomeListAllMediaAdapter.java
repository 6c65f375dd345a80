/*
 * Fills the home list with every stored story (news, video and photo) in a single pass over the
 * database at construction. Each row is built by the builder for its "type" column, and rows of
 * any other type are skipped. Date headings are then added and the list is sorted. getView picks
 * the row view from each entry's entity type.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;

import java.util.Calendar;
import java.util.Date;

public class HomeListAllMediaAdapter extends HomeListViewDefault {

	public HomeListAllMediaAdapter(Activity conext) {
		super(conext);
		setDates();
		NewsStoryDbHelper newsDb = NewsStoryDbHelper.getInstance(conext);
		Cursor cursor = newsDb.findAll();
		if (cursor.moveToFirst()) {
			do {
				final String type = cursor.getString(cursor.getColumnIndex("type"));
				ListViewInterface i = null;
				if (type.contentEquals("news")) {
					i = NewsStoriesBuilder.build(cursor);
				}
				if (type.contentEquals("video")) {
					i = VideoStoriesBuilder.build(cursor);
				}
				if (type.contentEquals("photo")) {
					i = PhotoStoryBuilder.build(cursor);
				}
				if (i != null) {
					addSortHead(i, i.getIndex());
					addItem(i);
				}
			} while (cursor.moveToNext());
		}
		// Entries are built before the cursor is closed, so the adapter keeps no cursor open.
		cursor.close();
		addHeaders();
	}




	@Override
	public View getView(int position, View convertView, ViewGroup view) {
		final ListViewInterface elem = (ListViewInterface) getItem(position);
		View v;
		if (elem != null ) {
			// entity types: 1 = news, 3 = photo, 2 = video, anything else is a header
			if (elem.getEntitiesType() == ListViewInterface.ENTITIES_NEWS) {
				v = createNews(elem);
			} else if (elem.getEntitiesType() == ListViewInterface.ENTITIES_PHOTO) {
				v = createPhoto(elem);
			} else if (elem.getEntitiesType() == ListViewInterface.ENTITIES_VIDEO) {
				v = createVideo(elem);
			} else {
				v = createHeader(elem);
			}
		} else {
			// With no entry at this position, the recycled view is returned unchanged.
			v = convertView;
		}
		
		return v;	
	}
	
	@Override
	protected void addSortHead(ListViewInterface i, long position) {
		// Here the sort head is just the entry's own sort value; the position argument is ignored.
		i.setSortHead(i.getSortValue());
	}


	@Override
	protected void addHeaders() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Headings sit at now, one day ago and seven days ago, because the calendar moves back 1
		// day and then 6 more. sortListByDate runs after them, so headings and stories are ordered
		// together.
		addHeader("MOST RECENT", new Date(c.getTime().getTime()), c.getTime().getTime());
		c.add(Calendar.DATE, -1);
		addHeader("LAST 7 DAYS", new Date(c.getTime().getTime()), c.getTime().getTime());
		c.add(Calendar.DATE, -6);
		addHeader("OLDER POSTS", new Date(c.getTime().getTime()), c.getTime().getTime());
		sortListByDate();
	}
}
