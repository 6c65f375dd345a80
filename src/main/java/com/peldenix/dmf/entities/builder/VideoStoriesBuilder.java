/*
 * Maps a video-story cursor row into a VideoEntity, copying story columns and building three
 * ResourceEntity values in place from the thumb_*, featured_* and video_* column groups. It
 * matches the news builder field for field, except that it sets no url and adds the duration and
 * the video resource. The cursor must already be positioned on a row, and it is left where it is.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.BaseColumns;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.VideoEntity;

public class VideoStoriesBuilder
{
    public static VideoEntity build(Cursor cursor)
    {
        // A new entity is created on each call, so the instances returned for different rows are
        // never shared.
        VideoEntity result = new VideoEntity();
        try
        {
            // Table columns
            result.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            result.setStoryID(cursor.getInt(cursor.getColumnIndex("story_id")));
            result.setType(cursor.getString(cursor.getColumnIndex("type")));
            result.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            result.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            result.setIndex(cursor.getInt(cursor.getColumnIndex("story_index")));
            result.setStoryText(cursor.getString(cursor.getColumnIndex("story_text")));
            result.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            result.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            // The duration is read as an int from its own column, and no unit conversion is done
            // here.
            result.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            
            ResourceEntity temp = new ResourceEntity();
            temp.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            result.setThumbResource(temp);
            
            temp = new ResourceEntity();
            temp.set_id(cursor.getInt(cursor.getColumnIndex("featured_id")))
                .setUrl(cursor.getString(cursor.getColumnIndex("featured_url")))
                .setPath(cursor.getString(cursor.getColumnIndex("featured_path")));
            result.setFeaturedResource(temp);

            // The video file is described like the images: its id, url and path all come from the
            // same row, so no separate lookup is needed.
            ResourceEntity videoResource = new ResourceEntity();
            videoResource.set_id(cursor.getInt(cursor.getColumnIndex("video_id")))
                    .setUrl(cursor.getString(cursor.getColumnIndex("video_url")))
                    .setPath(cursor.getString(cursor.getColumnIndex("video_path")));
            result.setVideoResource(videoResource);
        }
        catch (CursorIndexOutOfBoundsException ce)
        {
            ce.printStackTrace();
            // A row that cannot be read, such as a cursor before the first row, returns null
            // instead of a partly filled entity, so callers must test for null.
            result = null;
        }
        
        return result;
    }
}
