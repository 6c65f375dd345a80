/*
 * Builds a ResourceEntity from a JSON entry that is keyed by type and holds "id" and "url", and
 * sets the entity's path to saveTo joined with the url's file name. downloadAndGetResource also
 * checks the resources database through one lazily created static helper and reuses the stored row
 * when there is one. It then decides whether to fetch the file: when no row exists, when the
 * stored file is missing under the app files directory, or when the url has changed. A fetch runs
 * either synchronously through IO or as a low-priority job queued on Downloader. getResource
 * builds the entity from JSON alone and touches neither the database nor the network.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.builder.ResourcesBuilder;
import com.peldenix.dmf.persistence.ResourcesDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesJSONHelper {

    /**
     * Shared by every call and created from the first context passed to the six-argument overload.
     * Contexts passed in later calls are not used to rebuild it.
     */
    private static ResourcesDbHelper db = null;

    /**
     * Shorthand for a foreground call that is allowed to download: skipDownload and background are
     * both false.
     */
    public static ResourceEntity downloadAndGetResource(Context context,
                                                        JSONObject resources,
                                                        String type,
                                                        String saveTo) throws JSONException {
        return ResourcesJSONHelper.downloadAndGetResource(context, resources, type, saveTo, false);
    }

    /**
     * Same as the full overload with background set to false, so any download blocks the caller.
     */
    public static ResourceEntity downloadAndGetResource(Context context,
                                                        JSONObject resources,
                                                        String type,
                                                        String saveTo,
                                                        boolean skipDownload) throws JSONException {
        return ResourcesJSONHelper.downloadAndGetResource(context,
                                                          resources,
                                                          type,
                                                          saveTo,
                                                          skipDownload,
                                                          false);
    }

    public static ResourceEntity downloadAndGetResource(Context context,
                                                        JSONObject resources,
                                                        String type,
                                                        String saveTo,
                                                        boolean skipDownload,
                                                        boolean background) throws JSONException {
        if (db == null) {
            db = ResourcesDbHelper.getInstance(context);
        }

        // Throws JSONException when the type key is missing or any of id, url is absent.
        // getResource returns null for a missing key instead.
        JSONObject res = resources.getJSONObject(type);
        int id = res.getInt("id");
        String url = res.getString("url");
        ResourceEntity resource = new ResourceEntity();
        resource.set_id(id)
                .setUrl(url);
        // The path is relative. The existence check below prefixes it with context.getFilesDir().
        resource.setPath(saveTo + "/" + IO.getFileName(url));

        Cursor cursor = db.getById(resource.get_id());
        // Starts true, so a resource with no database row is always fetched unless skipDownload is
        // set.
        boolean download = true;
        if (cursor.getCount() > 0) {
            // Replaces the JSON-built entity, so the returned path is the stored one until a
            // successful foreground download resets it.
            resource = ResourcesBuilder.build(cursor);
            // A stored row with a null path keeps download true, so the file is fetched again.
            if (resource.getPath() != null) {
                File file = new File(context.getFilesDir() + "/" + resource.getPath());
                if (!file.exists()) {
                    download = true;
                } else {
                    download = false;
                }
            }
            // A changed url forces a download of the new url even if the stored file exists.
            if (!url.equals(resource.getUrl())) {
                download = true;
                resource.setUrl(url);
            }
        }

        // In background mode the path is not updated here. The download is queued at low priority
        // and handled by Downloader.
        if (download && !skipDownload) {
            // The queued job only receives the url and the target folder. resource keeps whatever
            // path it already had.
            if (background) {
                Downloader.getInstance(context)
                          .queueFile(resource.getUrl(), saveTo, Downloader.LOW_PRIORITY, null);
                Downloader.getInstance(context)
                          .kick();
            } else {
                // The path is reset only when IO reports success. On failure the stored or
                // JSON-built path is returned unchanged.
                if (ResourcesJSONHelper.downloadFile(resource.getUrl(), saveTo, context)) {
                    resource.setPath(saveTo + "/" + IO.getFileName(resource.getUrl()));
                }
            }
        }

        // Closed only after any synchronous download has finished, so the cursor stays open during
        // network I/O.
        cursor.close();

        return resource;
    }

    /**
     * Returns null when the type key is absent. Throws JSONException when the entry exists but is
     * not an object or lacks id or url. Never reads the database or downloads.
     */
    public static ResourceEntity getResource(JSONObject resources,
                                             String type,
                                             String saveTo) throws JSONException {

        if (!resources.has(type)) {
            return null;
        }

        JSONObject res = resources.getJSONObject(type);
        int id = res.getInt("id");
        String url = res.getString("url");
        ResourceEntity resource = new ResourceEntity();
        resource.set_id(id)
                .setUrl(url);
        resource.setPath(saveTo + "/" + IO.getFileName(url));
        return resource;
    }

    /**
     * Passes the arguments through to IO.downloadFile with a fixed false flag and returns its
     * success result.
     */
    public static boolean downloadFile(String url,
                                       String path,
                                       Context context) {
        return IO.downloadFile(context, url, path, false);
    }

}
