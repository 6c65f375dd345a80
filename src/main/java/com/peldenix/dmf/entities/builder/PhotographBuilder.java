/*
 * Turns the cursor's current row into a PhotographEntity. It reads the id and description, then
 * builds two ResourceEntity objects, one from the thumb_* column triple and one from the
 * featured_* column triple. It never moves the cursor, so the caller iterates. A
 * CursorIndexOutOfBoundsException is printed and the method returns null instead of a partly
 * filled entity.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.ResourceEntity;

/**
 * Maps one photograph row (_id, description and the flattened thumb_* and featured_* columns)
 * into a PhotographEntity; the cursor must already be positioned on a row.
 */
public class PhotographBuilder
{
    public static PhotographEntity build(Cursor cursor)
    {
        PhotographEntity result = new PhotographEntity();
        try
        {
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            result.setDescription(cursor.getString(cursor.getColumnIndex("description")));

            ResourceEntity temp = new ResourceEntity();
            // The chain relies on each ResourceEntity setter returning the entity. getColumnIndex
            // gives -1 for a column missing from the select, so the query must include thumb_id,
            // thumb_url and thumb_path.
            temp.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            result.setThumbnail(temp);

            // A new object is required here. Refilling the same temp would make the thumbnail and
            // the featured resource one shared instance.
            temp = new ResourceEntity();
            temp.set_id(cursor.getInt(cursor.getColumnIndex("featured_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("featured_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("featured_path")));
            result.setFeatured(temp);
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            // The result is null, not the half-filled entity, so callers check for null before
            // use.
            result = null;
        }

        return result;
    }
}
