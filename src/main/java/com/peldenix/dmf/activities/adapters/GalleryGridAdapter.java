/*
 * Binds cursor rows of photographs to grid cells showing their thumbnails. newView inflates a bare
 * cell, and bindView builds the entity for the current row, tags the cell with it and draws the
 * thumbnail from its local path. When that path cannot be decoded, the cell is cleared and a
 * high-priority download into "thumbs" is queued. The download's success callback decodes the file
 * and posts the result to the UI thread.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotographBuilder;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

public class GalleryGridAdapter extends CursorAdapter {

	public GalleryGridAdapter(Context context, Cursor c) {
		super(context, c);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) 
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.photo_gallery_element, null);
	}
	
	@Override
	public void bindView(final View view, final Context context, Cursor cursor) {
		final PhotographEntity elem = PhotographBuilder.build(cursor);
		final ImageView thumb = (ImageView) view.findViewById(R.id.ImageView_GalleryItem);
		view.setTag(elem);
		if (elem.getThumbnail().getPath() != null) {
			Bitmap bitmap = IO.getBitmapFromPath(context, 
					elem.getThumbnail().getPath());
			if (bitmap != null) {
				thumb.setImageBitmap(bitmap);
			} else {
				// The reused cell's old thumbnail is cleared while this one downloads.
				thumb.setImageDrawable(null);
				Downloader.getInstance(context).queueFile(
						elem.getThumbnail().getUrl(), 
						"thumbs",
						Downloader.HIGH_PRIORITY, 
						new Downloader.OnDownloadFinish(){
					
					@Override
					public void onSucesss(Download downloadedFile) {
						// The path is read again from the entity after the download, and decoding
						// happens on the callback's thread; only setImageBitmap and requestLayout
						// are posted to the UI thread.
						Bitmap bitmap = IO.getBitmapFromPath(context, 
								elem.getThumbnail().getPath());
						// A failed decode posts nothing. The cast below requires the context given
						// to bindView to be an Activity.
						if (bitmap != null) {
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A cell since rebound to another row keeps its own thumbnail.
									if (view.getTag() != elem)
										return;
									thumb.setImageBitmap(bitmap);
									thumb.requestLayout();
								}
					        });
						}
					}
					@Override
					public void onError(Download downloadedFile) {
					}
					@Override
					public void notInQueue() {}
					});
				Downloader.getInstance(context).kick();
			}
		}
	}
}
