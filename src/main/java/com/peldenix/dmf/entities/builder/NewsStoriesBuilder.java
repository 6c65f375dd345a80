/*
 * Maps the current row of a cursor into a NewsEntity, copying story columns by name and packing
 * the thumb_* and featured_* column groups into two ResourceEntity values built from the same row
 * rather than looked up elsewhere. The caller must position the cursor on a row first; the builder
 * neither moves the cursor nor closes it.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.ResourceEntity;

public class NewsStoriesBuilder
{
    public static NewsEntity build(Cursor cursor)
    {
        // A new entity is made on each call and is replaced by null if the row cannot be read, so
        // callers need a null check before use.
        NewsEntity result = new NewsEntity();
        try
        {
            // Table columns
            result.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            result.setStoryID(cursor.getInt(cursor.getColumnIndex("story_id")));
            result.setType(cursor.getString(cursor.getColumnIndex("type")));
            result.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            result.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            result.setIndex(cursor.getInt(cursor.getColumnIndex("story_index")));
            result.setStoryText(cursor.getString(cursor.getColumnIndex("story_text")));
            result.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            result.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            result.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            
            // The chained calls fill id, url and path from the thumb columns; the id is copied as
            // stored, so a zero id still produces a resource object.
            ResourceEntity temp = new ResourceEntity();
            temp.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            result.setThumbResource(temp);
            
            temp = new ResourceEntity();
            temp.set_id(cursor.getInt(cursor.getColumnIndex("featured_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("featured_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("featured_path")));
            result.setFeaturedResource(temp);
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            // A CursorIndexOutOfBoundsException, as raised when the cursor sits before the first
            // or after the last row, discards the partly filled entity, so no half-built
            // NewsEntity reaches the caller.
            ce.printStackTrace();
            result = null;
        }
        
        return result;
    }
}
