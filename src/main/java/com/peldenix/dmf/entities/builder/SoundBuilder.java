/*
 * Turns the cursor's current row into a SoundEntity. It copies each column into the matching
 * setter, treats a NULL player as an empty string, and turns the heardItAtHC integer into a
 * boolean. On a CursorIndexOutOfBoundsException it prints the trace and returns null.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.SoundEntity;

/**
 * Maps one row of the sound table into a SoundEntity; the cursor must already be positioned on a
 * row. A null player becomes "".
 */
public class SoundBuilder
{
    public static SoundEntity build(Cursor cursor)
    {
        SoundEntity result = new SoundEntity();
        try
        {
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            result.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            result.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
            result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            // getString returns null for a NULL column. Turning that into "" lets callers compare
            // or display the player without a null check.
            String player = cursor.getString(cursor.getColumnIndex("player"));
            result.setPlayer(player != null ? player : "");
            result.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            result.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            // Only exactly 1 reads as true, and any other stored number reads as false.
            // SoundDBHelper writes this flag from a boolean, which keeps it at 1 or 0.
            result.setHeardItAtHC(cursor.getInt(cursor.getColumnIndex("heardItAtHC")) == 1);
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            result = null;
        }

        return result;
    }
}
