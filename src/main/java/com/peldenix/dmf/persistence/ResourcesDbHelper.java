/*
 * Stores resource rows, each a URL and a local path keyed by the entity's _id, through the shared
 * DbHelper base. One lazily created instance is handed out, and update() inserts or overwrites a
 * row depending on whether getById finds that id.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.peldenix.dmf.entities.ResourceEntity;

/**
 * DBHelper for {@link ResourceEntity}
 */
public class ResourcesDbHelper extends DbHelper<ResourceEntity> {
    private static final String TAG = "com.peldenix.dmf.client.android.ducks";
    private static ResourcesDbHelper instance = null;

    private ResourcesDbHelper(Context context) {
        super(context, DbConfig.RESOURCES_TABLE);
    }

    /**
     * Created on the first call; later calls return the same instance and ignore their context.
     */
    public static ResourcesDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new ResourcesDbHelper(context);
        return instance;
    }

    @Override
    public synchronized long update(ResourceEntity entity) {
        long id;

        ContentValues values = getResourceValuesFromResourceEntity(entity);

        Cursor c = getById(entity.get_id());

        try {
            // Only the row count is needed, so the cursor is closed before either write; a count
            // of zero means insert.
            if (c.getCount() == 0) {
                c.close();
                // insert
                id = db.insert(mainTable, null, values);
            } else {
                c.close();
                // update
                db.update(mainTable, values,
                        "_id = " + entity.get_id(),
                        null);
                id = entity.get_id();
            }
        } catch (SQLiteConstraintException ex) {
            // A constraint failure during either write is logged and reported to the caller as -1
            // instead of an id.
            Log.e(TAG, ex.getMessage());
            c.close();
            // return error
            return -1;
        }

        return id;
    }

    public ContentValues getResourceValuesFromResourceEntity(ResourceEntity entity) {
        ContentValues cV = new ContentValues();

        cV.put("_id", entity.get_id());
        cV.put("resource_url", entity.getUrl());
        cV.put("resource_path", entity.getPath());

        return cV;
    }

}
