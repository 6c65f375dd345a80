package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.FAQEntity;

/**
 * Maps one row of the faq table into a FAQEntity; the cursor must already be positioned on a row.
 */
public class FAQBuilder
{
    /**
     * Returns null, after printing the stack trace, when the cursor is not on a row.
     */
    public static FAQEntity build(Cursor cursor)
    {
        FAQEntity result = new FAQEntity();
        try
        {
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            // Callers must check for null, because a cursor off its rows gives no entity instead
            // of an exception.
            result = null;
        }

        return result;
    }
}
