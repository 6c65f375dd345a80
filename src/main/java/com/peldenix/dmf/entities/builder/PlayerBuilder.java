/*
 * Builds a PlayerEntity from a cursor row, copying the name, photo and type columns directly and
 * turning three text columns of line-based key|value pairs into maps through deserialize. The maps
 * set on the entity are never null, so an empty or null column gives an empty map rather than a
 * missing field.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.HashMap;
import java.util.StringTokenizer;

public class PlayerBuilder
{
    public static PlayerEntity build(Cursor cursor)
    {
        PlayerEntity result = new PlayerEntity();
        try
        {
            // Table columns
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));

            result.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
            result.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
            result.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photo_url")));
            result.setPhotoPath(cursor.getString(cursor.getColumnIndex("photo_path")));

            result.setLargePhotoUrl(cursor.getString(cursor.getColumnIndex("large_photo_url")));
            result.setLargePhotoPath(cursor.getString(cursor.getColumnIndex("large_photo_path")));

            result.setType(cursor.getString(cursor.getColumnIndex("type")));
            result.setPlayerDetails(deserialize(cursor.getString(cursor.getColumnIndex("player_details"))));
            result.setPlayerStatistics(deserialize(cursor.getString(cursor.getColumnIndex("player_stats"))));
            result.setTeamAssignment(deserialize(cursor.getString(cursor.getColumnIndex("team_assignment"))));
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            // Any CursorIndexOutOfBoundsException, as when the cursor is not on a row, turns the
            // whole result into null.
            result = null;
        }
        
        return result;
    }

    // Parses "key|value" lines into a map
    private static HashMap<String, String> deserialize(String content)
    {
        HashMap<String, String> result = new HashMap<String, String>();
        
        if (content != null && content.length() > 0)
        {
            // StringTokenizer drops empty tokens, so blank lines and repeated separators vanish:
            // "age|31\n\nteam||A" yields age=31 and team=A.
            StringTokenizer lines = new StringTokenizer(content, "\n");
            while (lines.hasMoreTokens()) 
            {
                String line = lines.nextToken();
                StringTokenizer tokens = new StringTokenizer(line, "|");
                // Only lines with exactly two non-empty parts are kept, so "a|b|c" and "a|" are
                // skipped, and a key repeated on a later line overwrites the earlier value.
                if (tokens.hasMoreTokens() && tokens.countTokens() == 2)
                    result.put(tokens.nextToken(), tokens.nextToken());
            }
        }
        return result;
    }

}
