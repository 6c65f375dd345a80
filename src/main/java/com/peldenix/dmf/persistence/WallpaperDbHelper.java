/*
 * Stores wallpaper rows that point at thumbnail and featured images kept in the resources table.
 * update() first saves both resources through ResourcesDbHelper, then upserts the wallpaper with
 * their ids as foreign keys. getSelectQuery() joins the two resource rows back in to expose their
 * URLs and paths.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.WallpaperEntity;

/**
 * DBHelper for {@link WallpaperEntity}
 */
public class WallpaperDbHelper extends DbHelper<WallpaperEntity> {
    private static WallpaperDbHelper instance = null;

    /**
     * Shared ResourcesDbHelper instance, obtained in the constructor and used to save the image
     * resources.
     */
    private ResourcesDbHelper resourcesDb;

    private WallpaperDbHelper(Context context) {
        super(context, DbConfig.WALLPAPER_TABLE);
        resourcesDb = ResourcesDbHelper.getInstance(context);
    }

    public static WallpaperDbHelper getInstance(Context context) {
        if (instance == null) instance = new WallpaperDbHelper(context);
        return instance;
    }

    @Override
    public synchronized long update(WallpaperEntity entity) {
        // Resources are written before the wallpaper row so thumb_id and feature_id refer to rows
        // already stored.
        if (entity.getThumbResource() != null)
        resourcesDb.update(entity.getThumbResource());
        if (entity.getFeaturedResource() != null)
        resourcesDb.update(entity.getFeaturedResource());

        ContentValues values = getValuesFrom(entity);

        long id;
        Cursor c = db.rawQuery("SELECT * FROM " + mainTable + " WHERE _id = " + entity.getId(), null);

        if (c.getCount() == 0) {
            c.close();
            // insert
            id = db.insert(mainTable, null, values);
        } else {
            c.close();
            // update
            db.update(mainTable, values,
                    "_id = " + entity.getId(),
                    null);
            id = entity.getId();
        }
        return id;
    }

    private static ContentValues getValuesFrom(WallpaperEntity entity) {
        ContentValues cv = new ContentValues();

        // Description and resource ids are included only when present, so an update keeps stored
        // values for missing parts; version is always written.
        cv.put("_id", entity.getId());

        if (entity.getDescription() != null)
            cv.put("description",
                    entity.getDescription());

        cv.put("version", entity.getVersion());

        if (entity.getThumbResource() != null)
            cv.put("thumb_id",
                    entity.getThumbResource().get_id());

        if (entity.getFeaturedResource() != null)
            cv.put("feature_id",
                    entity.getFeaturedResource().get_id());

        return cv;
    }

    /**
     * Deletes every wallpaper row; resource rows are left in place.
     */
    @Override
    public synchronized int removeAll() {
        return db.delete(mainTable, null, null);
    }

    /**
     * The id condition is appended to the table name and no where clause is passed, so the
     * generated statement still ends with WHERE _id = id.
     */
    @Override
    public synchronized int removeById(long id) {
        return db.delete(mainTable + " WHERE _id = " + id, null, null);
    }

    @Override
    protected String getSelectQuery() {
        StringBuffer buff = new StringBuffer();

        buff.append("SELECT " + mainTable + ".*, ");
        buff.append("thumb.resource_url AS thumb_url, thumb.resource_path AS thumb_path, ");
        buff.append("feature.resource_url AS feature_url, feature.resource_path AS feature_path ");
        buff.append("FROM " + mainTable + " ");
        // Left outer joins keep wallpapers whose thumb or feature resource is absent, with the
        // aliased url and path columns null.
        buff.append("LEFT OUTER JOIN resources AS thumb ON ( " + mainTable + ".thumb_id = thumb._id ) ");
        buff.append("LEFT OUTER JOIN resources AS feature ON ( " + mainTable + ".feature_id = feature._id ) ");

        return buff.toString();
    }


}
