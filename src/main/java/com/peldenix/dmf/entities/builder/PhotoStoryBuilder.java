/*
 * Turns a photo-story cursor row into a PhotoStoryEntity and expands its photographs column, a
 * blob holding a JSON array, into PhotographEntity objects. build reads the plain columns and the
 * thumb group first, stores the raw JSON text on the entity, then reads it back through
 * getPhotographsl and hands it, with the row id, to buildPhotograph. buildPhotograph needs only a
 * string and an id, so it can be called without a cursor.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.deserialization.ResourcesJSONHelper;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.ResourceEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoStoryBuilder
{
    public static PhotoStoryEntity build(Cursor cursor)
    {
        PhotoStoryEntity result = new PhotoStoryEntity();
        try
        {
            // Table columns
            result.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            result.setStoryID(cursor.getInt(cursor.getColumnIndex("story_id")));
            result.setType(cursor.getString(cursor.getColumnIndex("type")));
            result.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            result.setIndex(cursor.getInt(cursor.getColumnIndex("story_index")));
            result.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            result.setDescription(cursor.getString(cursor.getColumnIndex("story_text")));
            result.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            result.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            // The blob bytes are decoded with the platform default charset, and the resulting
            // string is what buildPhotograph later parses, so the column has to hold JSON array
            // text.
            result.setPhotographsl(new String(cursor.getBlob(cursor.getColumnIndex("photographs"))));
            
            ResourceEntity temp = new ResourceEntity();
            temp.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            result.setTitleThumb(temp);
            
            // This must run after setId and setPhotographsl because it reads both values back from
            // the entity; every photograph gets this row's _id as its foreign key, not story_id.
            result.setPhotos(buildPhotograph(result.getPhotographsl(), result.getId()));
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            result = null;
        }
        return result;
    }
    
    public static ArrayList<PhotographEntity> buildPhotograph(String data, int id)
    {
        // The list is returned even when parsing fails: if the text is not a JSON array, or an
        // item is not an object or has no usable id, parsing stops and the photos gathered so far
        // are returned, for example one entry when the second of three items has no id.
        ArrayList<PhotographEntity> tab = new ArrayList<PhotographEntity>();
        try
        {
            JSONArray jArray = new JSONArray(data);
            int l = jArray.length();
            for (int j = 0; j < l; j++)
            {
                JSONObject jItem = jArray.getJSONObject(j);
                PhotographEntity photo = new PhotographEntity();
                photo.setId(jItem.getLong("id"));
                photo.setForeignKey(id);
                // The description is optional per item; when it is missing it is left unset and
                // the photo is still added.
                try
                {
                    photo.setDescription(jItem.getString("description"));
                }
                catch (JSONException ignored) { }
                
                ResourceEntity res;
                // The thumbnail and featured images come from the item's thumb and feature
                // entries, and both lookups pass the same featured_gallery argument.
                res = ResourcesJSONHelper.getResource(jItem, "thumb", "featured_gallery");
                photo.setThumbnail(res);
                
                res = ResourcesJSONHelper.getResource(jItem, "feature", "featured_gallery");
                photo.setFeatured(res);
                tab.add(photo);
            }
            
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        
        return tab;
    }
}
