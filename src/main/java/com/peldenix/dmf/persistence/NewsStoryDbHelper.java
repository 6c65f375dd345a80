/*
 * Stores news, video and photo stories as rows of one table keyed by story_id, and reads them back
 * as cursors sorted by story_index, highest first. Each entity kind has its own mapper that turns
 * it into ContentValues. The insert and update overloads pick a mapper by argument type, and the
 * updates match rows by story_id rather than by _id. getSetId and getMapIdVersion give a per-type
 * snapshot of stored ids and versions, and isVersioned checks a single story/version pair.
 * getIdBefore and getIdAfter first turn a row _id into its story_id, then find the neighbouring
 * row of the same type.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.VideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Stories DB Helper.
 * 
 */
public class NewsStoryDbHelper extends DbHelper<NewsEntity> {
	
	public static final String TYPE_GAME = "Game";
	public static final String PHOTO_NEWS = "photo";
	public static final String VIDEO_NEWS = "video";
	public static final String PLAIN_NEWS = "news";
	
	// singleton
	private static NewsStoryDbHelper instance;	
		
	private NewsStoryDbHelper(Context context) {
		super(context, DbConfig.STORIES_TABLE);
	}
	
	/**
	 * The instance is created on the first call and keeps that call's context; contexts passed on
	 * later calls are ignored.
	 */
	public static NewsStoryDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NewsStoryDbHelper(context);
		}
		return instance;
	}
	
	/**
	 * Counts the rows that match both story_id and version, and returns true for one or more. For
	 * example, if story 42 is stored at version 3, (42, 3) gives true and (42, 4) gives false.
	 */
	public synchronized boolean isVersioned(long story_id, int version) {
	    String where = mainTable+".story_id = '"+story_id+"' and "  + mainTable+".version = '"+version+"'";
	    Cursor cursor =  db.rawQuery("SELECT _id FROM "+mainTable+" WHERE " + where,
                null);
	    int result = cursor.getCount();
	    cursor.close();
	    
        return result>0;
	}
	
	/**
	 * Collects the story_id of every row of the given type. Repeated ids collapse into one entry,
	 * and a type with no rows gives an empty set.
	 */
	public synchronized HashSet<Long> getSetId(String type) {
	    HashSet<Long> result = new HashSet<Long>();
        Cursor c = db.rawQuery("SELECT story_id from "+mainTable+" where type = ?", new String[] { type });
	    while(c.moveToNext()) {
	        result.add(new Long(c.getLong(0)));	        
	    }
	    c.close();
	    return result;
	}
	/**
	 * Maps story_id to version for every row of the given type. If two rows share a story_id, the
	 * one the cursor reads last wins, and the query sets no order.
	 */
	public synchronized HashMap<Integer, Integer> getMapIdVersion(String type) {
        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
        Cursor c = db.rawQuery("SELECT story_id, version from "+mainTable+" where type = ?", new String[] { type });
        while(c.moveToNext()) {
            result.put(new Integer(c.getInt(0)), new Integer(c.getInt(1)));         
        }
        c.close();
        return result;
    }
	
	@Override
	public synchronized long update(NewsEntity newsEntity) {
		String where = " story_id = ?";
		ContentValues values = getNewsValuesFromNewsEntity(newsEntity);
		return db.update(mainTable, values, where, new String[] { String.valueOf(newsEntity.getStoryID()) });
	}
	
	/**
	 * Returns the new row id, or -1 if SQLite rejects the row.
	 */
	public synchronized long insert(NewsEntity newsEntity) {
		ContentValues values = getNewsValuesFromNewsEntity(newsEntity);
		return db.insert(mainTable, null, values);
	}
	
	public synchronized long insert(VideoEntity videoEntity) {
	    ContentValues values = getVideoValuesFromVideoEntity(videoEntity);
	    return db.insert(mainTable, null, values);
	}
	
	/**
	 * Same story_id match as the news update, but with the video columns, so duration and the
	 * video resource columns are written too.
	 */
	public synchronized long update(VideoEntity videoEntity) {
        String where = " story_id = ?";
        ContentValues values = getVideoValuesFromVideoEntity(videoEntity);
        return db.update(mainTable, values, where, new String[] { String.valueOf(videoEntity.getStoryID()) });
    }
	
	public synchronized long update(PhotoStoryEntity photoStory) {
	    // The table-qualified story_id matches the same rows as the unqualified form used by the
	    // other updates.
	    String where = mainTable + ".story_id = ?";
	    ContentValues values = getValuesFromPhotoStoryEntity(photoStory);
	    return db.update(mainTable, values, where, new String[] { String.valueOf(photoStory.getStoryID()) });
	}

	public synchronized long insert(PhotoStoryEntity photoStory) {
	    ContentValues values = getValuesFromPhotoStoryEntity(photoStory);
        return db.insert(mainTable, null, values);
	}
	
	/**
	 * The thumb and featured columns are put only when that resource exists. Without one, an
	 * insert leaves those columns at their defaults and an update keeps their stored values.
	 */
	private static ContentValues getNewsValuesFromNewsEntity(NewsEntity newsEntity) {
		ContentValues values = new ContentValues();
		values.put("story_id", newsEntity.getStoryID());
		values.put("type", newsEntity.getType());
		values.put("category", newsEntity.getCategory());
		values.put("title", newsEntity.getTitle());
		values.put("subtitle", newsEntity.getSubtitle());
		values.put("story_index", newsEntity.getIndex());
		values.put("version", newsEntity.getVersion());
		values.put("timestamp", newsEntity.getTimestamp());
		values.put("story_text", newsEntity.getStoryText());
		values.put("url", newsEntity.getUrl());
		if (newsEntity.getThumbResource()!=null) {
			values.put("thumb_id", newsEntity.getThumbResource().get_id());
			values.put("thumb_url", newsEntity.getThumbResource().getUrl());
			values.put("thumb_path", newsEntity.getThumbResource().getPath());
		}
		if (newsEntity.getFeaturedResource()!=null) {
			values.put("featured_id", newsEntity.getFeaturedResource().get_id());
			values.put("featured_url", newsEntity.getFeaturedResource().getUrl());
			values.put("featured_path", newsEntity.getFeaturedResource().getPath());
		}
						
		return values;		
	}
	
	/**
	 * Matches the news mapper, except that it adds duration and the video resource columns and
	 * writes no url column.
	 */
	private static ContentValues getVideoValuesFromVideoEntity(VideoEntity videoEntity) {
        ContentValues values = new ContentValues();
        values.put("story_id", videoEntity.getStoryID());
        values.put("type", videoEntity.getType());
        values.put("category", videoEntity.getCategory());
        values.put("title", videoEntity.getTitle());
        values.put("subtitle", videoEntity.getSubtitle());
        values.put("story_index", videoEntity.getIndex());
        values.put("version", videoEntity.getVersion());
        values.put("duration", videoEntity.getDuration());
        values.put("timestamp", videoEntity.getTimestamp());
        values.put("story_text", videoEntity.getStoryText());
        if (videoEntity.getThumbResource()!=null) {
            values.put("thumb_id", videoEntity.getThumbResource().get_id());
            values.put("thumb_url", videoEntity.getThumbResource().getUrl());
            values.put("thumb_path", videoEntity.getThumbResource().getPath());
        }
        if (videoEntity.getFeaturedResource()!=null) {
            values.put("featured_id", videoEntity.getFeaturedResource().get_id());
            values.put("featured_url", videoEntity.getFeaturedResource().getUrl());
            values.put("featured_path", videoEntity.getFeaturedResource().getPath());
        }
        if (videoEntity.getVideoResource()!=null) {
            values.put("video_id", videoEntity.getVideoResource().get_id());
            values.put("video_url", videoEntity.getVideoResource().getUrl());
            values.put("video_path", videoEntity.getVideoResource().getPath());
        }
        return values;      
    } 
	
	/**
	 * The description goes into story_text. No subtitle or featured columns are written.
	 */
	private static ContentValues getValuesFromPhotoStoryEntity(PhotoStoryEntity story) {
		ContentValues values = new ContentValues();
		
		values.put("story_id", story.getStoryID());
        values.put("type", story.getType());
        values.put("category", story.getCategory());
        values.put("title", story.getTitle());
        values.put("story_index", story.getIndex());
        values.put("version", story.getVersion());
        values.put("timestamp", story.getTimestamp());
        values.put("story_text", story.getDescription());
        values.put("url", story.getUrl());
        
        // The photographs string is stored as its bytes in the platform default charset, so it
        // must be non-null.
        values.put("photographs", story.getPhotographsl().getBytes());
        
        if (story.getTitleThumb()!=null) {
            values.put("thumb_id", story.getTitleThumb().get_id());
            values.put("thumb_url", story.getTitleThumb().getUrl());
            values.put("thumb_path", story.getTitleThumb().getPath());
        }		
		return values;
	}
	/**
	 * Deletes every row of the given type and returns the number of rows removed.
	 */
	public int removeAll(String type) {
	    return db.delete(mainTable, "type = ?", new String[] { type });
	}
	public synchronized int removeByStoryId(long story_id) {
	    // Holds the lock on the db object as well as the helper's own lock while the delete runs.
	    synchronized (db) {
	        return db.delete(mainTable, "story_id = " + story_id, null);
	    }
	}
	@Override
	public Cursor findAllWhere(String where) {
	    // A null or empty where selects every row. Any other text is appended as is, so it must be
	    // a valid SQL condition with no placeholders.
	    String whereTyp = (where!=null && where.length()>0?(" WHERE " +where):"");
	    
	    return db.rawQuery(getSelectQuery() + whereTyp + "  ORDER BY " + mainTable + ".story_index DESC", null);
	}
	
	public Cursor findAll(String type) {
	    return db.rawQuery(getSelectQuery() + " WHERE type = ?"
				+" ORDER BY " + mainTable + ".story_index DESC", new String[] { type });
	}
	
	/**
	 * Needs at least one type. For {"news","video"}, the clause reads WHERE ( type = ? OR type = ?
	 * ) and the array itself supplies the bound values.
	 */
	public Cursor findAll(String[] types) {
	    String where = "";
	    String or = "";
	    for (int i = 0; i < types.length; i++) {
	        where += or + " type = ? ";
	        or = " OR ";
	    }
	    
	    return db.rawQuery(getSelectQuery() + " WHERE (" +where
                +") ORDER BY " + mainTable + ".story_index DESC", types);
	}
	
	public Cursor findAll(String type, String category) {
		return db.rawQuery(getSelectQuery() + " WHERE type = ?"
				+" AND category = ? ORDER BY " + mainTable + ".story_index DESC", new String[] { type, category });		
	}
	
	/**
	 * The arguments must follow the order of the placeholders. For types {"news","photo"},
	 * category "sport" and andwhere "timestamp > 0", this builds WHERE category = ? and ( type = ?
	 * OR type = ? ) and timestamp > 0 with args [sport, news, photo].
	 */
	public Cursor findAll(String[] type, String category, String andwhere) {
		String where = "";
		String or = "";
		String whereTyp = "";
		ArrayList<String> args = new ArrayList<String>();
		// The category goes into args first because its placeholder comes before the type
		// placeholders in the final clause.
		if (category!=null) {
		    args.add(category);
		}
		if (type!=null && type.length>0) {
		    for (String typ: type) {
		        whereTyp += or + " type = ? ";
		        or = " OR ";
		        args.add(typ);
		    }
		    // The OR chain is wrapped in parentheses so that it is not split by the AND that joins
		    // it to the category and andwhere conditions.
		    whereTyp= "("+whereTyp+")";
		}
		if (category!=null) {
		    where = " WHERE category = ? ";
		    if (whereTyp.length()>0){
                where+= " and " + whereTyp;
            }       
		} else  {
		    if (whereTyp.length()>0){
		        where = " WHERE " + whereTyp;
		    }		    
		}
		
		
		// andwhere is raw SQL. It is joined with "and" when a WHERE already exists, and otherwise
		// it starts one.
		if (andwhere!=null) {
		    if (where.length()>0) {
		        where+=" and " + andwhere;
		    } else {
		        where+=" WHERE " + andwhere;
		    }
		}
		
		return db.rawQuery(getSelectQuery() + where +  " ORDER BY " + mainTable + ".story_index DESC",
				args.toArray(new String[args.size()]));		
	}
	
	/**
	 * args[0] binds the type and the rest bind the categories in order. categories needs at least
	 * one element, since the OR group inside AND ( ... ) must hold a condition.
	 */
	public Cursor findAll(String type, String[] categories) {
		String where = "";
		String or = "";
		String[] args = new String[categories.length + 1];
		args[0] = type;
		int i = 1;
		for (String category: categories){
			where += or + " category = ? ";
			or = " OR ";
			args[i++] = category;
		}
		return db.rawQuery(getSelectQuery() + " WHERE type = ?"
				+" AND (" + where + " ) ORDER BY " + mainTable + ".story_index DESC", args);		
	}
	
	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		// Takes every column of the table with no join. The trailing space lets callers append
		// WHERE or ORDER BY directly.
		query.append("SELECT " + mainTable + ".* ");
		
		query.append(" FROM " + mainTable +  " ");
		return query.toString();
	}	
	
	/**
	 * Returns the _id of the row of the same type with the next lower story_id, or -1 if there is
	 * none. For example, with stories 10, 20 and 30, a row holding 20 gives the _id of the row
	 * with 10. An unknown _id turns into story_id -1, which matches only story_ids below -1.
	 */
	public synchronized long getIdBefore(long _id, String type) {
		//get story_id
		long story_id = getStoryId(_id);
		StringBuffer query = new StringBuffer("SELECT " + "_id" + " FROM " + mainTable);
		query.append(" WHERE story_id < " + story_id);
		query.append(" AND type = ?");
		query.append(" ORDER BY story_id DESC LIMIT 1");
		Cursor cursor = db.rawQuery(query.toString(), new String[] { type });
		long result = -1;
		if (cursor.getCount()<=0) {
			cursor.close();
		} else {
			cursor.moveToFirst();			
			result = cursor.getLong(cursor.getColumnIndex("_id"));
			cursor.close();
		}
		return result;		
	}
		
	/**
	 * The mirror of getIdBefore: it gives the row with the next higher story_id. An unknown _id
	 * turns into -1, so it returns the row of that type with the lowest story_id that is at least
	 * 0.
	 */
	public synchronized long getIdAfter(long _id, String type) {
		//get story_id
		long story_id = getStoryId(_id);
		StringBuffer query = new StringBuffer("SELECT " + "_id" + " FROM " + mainTable);
		query.append(" WHERE story_id > " + story_id);	
		query.append(" AND type = ?");
		query.append(" ORDER BY story_id ASC LIMIT 1");
		Cursor cursor = db.rawQuery(query.toString(), new String[] { type });
		long result = -1;
		if (cursor.getCount()<=0) {
			cursor.close();
		} else {
			cursor.moveToFirst();			
			result = cursor.getLong(cursor.getColumnIndex("_id"));
			cursor.close();
		}
		return result;		
	}
	
	/**
	 * Returns -1 when no row has this _id.
	 */
	private long getStoryId(long _id) {
		StringBuffer query = new StringBuffer("SELECT " + "story_id" + " FROM " + mainTable);
		query.append(" WHERE _id = " + _id);
		Cursor cursor = db.rawQuery(query.toString(), null);
		long result = -1;
		if (cursor.getCount()<=0) {
			cursor.close();
		} else {
			cursor.moveToFirst();			
			result = cursor.getLong(cursor.getColumnIndex("story_id"));
			cursor.close();
		}
		return result;		
	}
}
