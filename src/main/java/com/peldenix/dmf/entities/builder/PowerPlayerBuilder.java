/*
 * Builds PowerPlayerEntity objects and image resources from a cursor row, but unlike the story
 * builders the row holds only resource ids, and each ResourceEntity is fetched through
 * ResourcesDbHelper.getById followed by ResourcesBuilder.buildAndClose. build fills the profile
 * fields, the thumb and featured images and the paired photo list, while buildMainPhoto stops
 * after the two images. buildFeatured returns the featured image alone, and buildPhotoList keeps
 * one image per photo pair. Every method needs a Context to reach the resource helper and a cursor
 * already positioned on a row.
 */
package com.peldenix.dmf.entities.builder;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;
import android.util.Pair;

import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.ResourcesDbHelper;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PowerPlayerBuilder
{

    public static PowerPlayerEntity build(Cursor cursor, Context context)
    {
        PowerPlayerEntity result = new PowerPlayerEntity();
        try
        {
            // Table columns
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            result.setName(cursor.getString(cursor.getColumnIndex("name")));
            result.setBio(cursor.getString(cursor.getColumnIndex("bio")));
            result.setBirthPlace(cursor.getString(cursor.getColumnIndex("birth_place")));
            result.setAge(cursor.getString(cursor.getColumnIndex("age")));
            
            ResourceEntity res = null;
            ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(context);
            
            int id_res = cursor.getInt(cursor.getColumnIndex("thumb_id"));
            // A zero or negative id means no image, so no lookup is made and the thumb stays
            // unset; the featured check below works the same way.
            if (id_res > 0)
            {
                res = ResourcesBuilder.buildAndClose(resDB.getById(id_res));
                result.setThumbResource(res);
            }
            
            id_res = cursor.getInt(cursor.getColumnIndex("featured_id"));
            if (id_res > 0)
            {
                res = ResourcesBuilder.buildAndClose(resDB.getById(id_res));
                result.setFeaturedResource(res);
            }
            
            // Photo ids come in consecutive pairs
            ResourceEntity reslast = null;
            // The photos column is a comma-separated id list, and each token must parse as a long
            // because a NumberFormatException is not caught here.
            StringTokenizer st = new StringTokenizer(cursor.getString(cursor.getColumnIndex("photos")), ",");
            while (st.hasMoreElements())
            {
                String f = (String) st.nextElement();
                long id = Long.parseLong(f);
                
                res = ResourcesBuilder.buildAndClose(resDB.getById(id));
                // reslast holds the first image of a pending pair: for "5,6,7,8" the photos become
                // (5,6) and (7,8), while for "5,6,7" the trailing 7 is fetched but never added.
                if (reslast == null)
                {
                    reslast = res;
                }
                else
                {
                    // Pairs are appended to the list returned by getPhotos in place, so the entity
                    // must already hold a list when it is created.
                    result.getPhotos().add(new Pair<ResourceEntity, ResourceEntity>(reslast, res));
                    reslast = null;
                }
            }
            
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            result = null;
        }
        
        return result;
    }
    
    public static PowerPlayerEntity buildMainPhoto(Cursor cursor, Context context)
    {
        // This is a lighter variant that skips birth place, age and the photo list, so the photo
        // ids are never parsed and no photo lookups are made.
        PowerPlayerEntity result = new PowerPlayerEntity();
        try
        {
            // Table columns
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            result.setName(cursor.getString(cursor.getColumnIndex("name")));
            result.setBio(cursor.getString(cursor.getColumnIndex("bio")));

            ResourceEntity res = null;
            ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(context);

            int id_res = cursor.getInt(cursor.getColumnIndex("thumb_id"));
            if (id_res > 0)
            {
                res = ResourcesBuilder.buildAndClose(resDB.getById(id_res));
                result.setThumbResource(res);
            }
            
            id_res = cursor.getInt(cursor.getColumnIndex("featured_id"));
            if (id_res > 0)
            {
                res = ResourcesBuilder.buildAndClose(resDB.getById(id_res));
                result.setFeaturedResource(res);
            }  
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            result = null;
        }
        
        return result;
    }
    
    public static ResourceEntity buildFeatured(Cursor cursor, Context context)
    {
        // The result starts as null and stays null when the row cannot be read, because the
        // assignment below is never reached.
        ResourceEntity result = null;
        try
        {
            ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(context);
            result = ResourcesBuilder.buildAndClose(resDB.getById(cursor.getInt(cursor.getColumnIndex("featured_id"))));
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
        }
        
        return result;
    }
    
    public static ArrayList<ResourceEntity> buildPhotoList(Cursor cursor, Context context)
    {
        ArrayList<ResourceEntity> result = new ArrayList<ResourceEntity>();
        
        // There is no try block here, so a cursor that is not on a row lets the exception reach
        // the caller instead of producing an empty list.
        StringTokenizer st = new StringTokenizer(cursor.getString(cursor.getColumnIndex("photos")), ",");

        ResourceEntity res = null;
        ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(context);

        while (st.hasMoreElements())
        {
            long id;
            
            // Skips the first id of each pair and keeps the second
            id = Long.parseLong((String) st.nextElement());
            // For "5,6,7,8" the fetched ids are 6 and 8, giving one resource per pair in list
            // order.
            id = Long.parseLong((String) st.nextElement());
            
            res = ResourcesBuilder.buildAndClose(resDB.getById(id));
            result.add(res);
        }
        
        return result;
    }

}
