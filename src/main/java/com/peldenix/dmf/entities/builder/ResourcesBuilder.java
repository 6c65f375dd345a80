package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.ResourceEntity;

/**
 * Maps one row of the resources table into a ResourceEntity. A cursor still before its first row
 * (as getById returns it) is moved to the first row; an empty cursor gives null.
 */
public class ResourcesBuilder
{
    public static ResourceEntity build(Cursor cursor)
    {
        // Only a cursor before its first row is moved. A cursor already on a row is read where it
        // stands, so a caller stepping through rows gets the current row.
        if (cursor.isBeforeFirst() && !cursor.moveToFirst())
            return null;

        ResourceEntity result = new ResourceEntity();
        try
        {
            result.set_id(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)))
                  .setUrl(cursor.getString(cursor.getColumnIndex("resource_url")))
                  .setPath(cursor.getString(cursor.getColumnIndex("resource_path")));
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            // A cursor off its rows gives null.
            result = null;
        }

        return result;
    }

    /**
     * Same as build, then closes the cursor.
     */
    public static ResourceEntity buildAndClose(Cursor cursor)
    {
        ResourceEntity result = build(cursor);
        // The cursor is closed even when build returned null.
        cursor.close();
        return result;
    }
}
