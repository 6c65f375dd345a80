/*
 * Turns the cursor's current row into a PromotionEntity. It reads the promotion's own columns,
 * then wraps image_id and the joined resource_url and resource_path in a ResourceEntity used as
 * the preview image. It never moves the cursor. On a CursorIndexOutOfBoundsException it prints the
 * trace and returns null.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.ResourceEntity;

/**
 * Maps one row of PromotionsDbHelper's select (with the joined resource_url and resource_path)
 * into a PromotionEntity; the cursor must already be positioned on a row.
 */
public class PromotionBuilder
{
    public static PromotionEntity build(Cursor cursor)
    {
        PromotionEntity result = new PromotionEntity();
        try
        {
            // The setters in this chain return the entity, which lets the seven fields be set in
            // one statement. The three calls after it are made one by one.
            result.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)))
                  .setCategory(cursor.getString(cursor.getColumnIndex("category")))
                  .setEmail(cursor.getString(cursor.getColumnIndex("email")))
                  .setLink(cursor.getString(cursor.getColumnIndex("link")))
                  .setLocation(cursor.getString(cursor.getColumnIndex("location")))
                  .setName(cursor.getString(cursor.getColumnIndex("name")))
                  .setOfferDescription(cursor.getString(cursor.getColumnIndex("offer_description")));
            // This column name is camel case, unlike the snake-case names around it, and the
            // select has to supply it under exactly this name.
            result.setFormattedDate(cursor.getString(cursor.getColumnIndex("formattedDate")));
            result.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            result.setVersion(cursor.getInt(cursor.getColumnIndex("version")));

            ResourceEntity image = new ResourceEntity();
            // The id comes from the promotion row's own image_id column, while the url and path
            // come from the joined resource. The id is read with getLong, whereas the photograph
            // and wallpaper builders read their resource ids with getInt.
            image.set_id(cursor.getLong(cursor.getColumnIndex("image_id")))
                 .setUrl(cursor.getString(cursor.getColumnIndex("resource_url")))
                 .setPath(cursor.getString(cursor.getColumnIndex("resource_path")));
            result.setPreviewImage(image);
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
