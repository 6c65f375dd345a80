/*
 * Turns the cursor's current row into a WallpaperEntity. It reads the id, description and version,
 * then builds a thumbnail resource from the thumb_* columns and a full-size resource from the
 * feature_* columns. It never moves the cursor. On a CursorIndexOutOfBoundsException it prints the
 * trace and returns null.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.WallpaperEntity;

/**
 * Maps one row of WallpaperDbHelper's select (with its thumb_* and feature_* join columns) into a
 * WallpaperEntity; the cursor must already be positioned on a row.
 */
public class WallpaperBuilder
{
    public static WallpaperEntity build(Cursor cursor)
    {
        WallpaperEntity result = new WallpaperEntity();
        try
        {
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            result.setVersion(cursor.getInt(cursor.getColumnIndex("version")));

            ResourceEntity temp = new ResourceEntity();
            // The thumbnail's id is read with getInt, and the select has to supply all three
            // thumb_* columns or getColumnIndex returns -1.
            temp.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            result.setThumbResource(temp);

            // A fresh object keeps the two resources separate. The prefix here is feature_, not
            // the featured_ used for photographs, so the query has to match it exactly.
            temp = new ResourceEntity();
            temp.set_id(cursor.getInt(cursor.getColumnIndex("feature_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("feature_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("feature_path")));
            result.setFeaturedResource(temp);
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            // The result is null rather than a partial entity, so callers check for null before
            // use.
            result = null;
        }

        return result;
    }
}
