/*
 * Shows each photograph's featured image in a full-size item view, taking its entries either from
 * a cursor read once at construction or from a list passed in. Both constructors queue a download
 * on the shared Downloader for each entry whose featured path is not a local file, then call kick
 * once. getView draws the image from its local path when a bitmap can be decoded. Otherwise it
 * clears the image and queues a high-priority download whose callback redraws through
 * photoDownloaded on the UI thread. Each getView also queues the next entry's image so it is on
 * disk before that item is shown.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotographBuilder;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<PhotographEntity> tab;
	private BitmapFactory.Options options;
	private String descrition;
	
	public String getDescription() {
		return descrition;
	}

	public GalleryAdapter(Activity activity, Cursor cursor) {
		this.activity = activity;
		options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tab = new ArrayList<PhotographEntity>();
		// Add photos to collection and queue downloads of missing images
		if (cursor.moveToFirst()) {
			do {
				PhotographEntity elem = PhotographBuilder.build(cursor);
				tab.add(elem);
				if (!IO.isFilePath(elem.getFeatured().getPath())) {
					// The priority drops by one per row because tab.size() grows as rows are
					// added: the first row gets MEDIUM_PRIORITY - 1, the third MEDIUM_PRIORITY -
					// 3. No callback is passed, so nothing is redrawn when these finish.
					Downloader.getInstance(activity).queueFile(
							elem.getFeatured().getUrl(),
							"featured_gallery",
							Downloader.MEDIUM_PRIORITY - tab.size(),
							null);
				}
			} while (cursor.moveToNext());
		}
		Downloader.getInstance(activity).kick();	
	}
	
	public GalleryAdapter(Activity activity, ArrayList<PhotographEntity> foto) {
		this.activity = activity;
		options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list object is kept rather than copied. Unlike the cursor constructor,
		// every entry gets the same priority, MEDIUM_PRIORITY minus the list size, for example
		// MEDIUM_PRIORITY - 10 for ten photos.
		tab = foto;		
		for (final PhotographEntity elem : foto) {
			if (!IO.isFilePath(elem.getFeatured().getPath())) {
				Downloader.getInstance(activity).queueFile(
						elem.getFeatured().getUrl(),
						"featured_gallery",
						Downloader.MEDIUM_PRIORITY - foto.size(),
						null);
			}
		}
		Downloader.getInstance(activity).kick();	
	}

	@Override
	public int getCount() {
		return tab.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View v;
		if (convertView == null) {
			v = inflater.inflate(R.layout.photo_detail_item, null);			
		} else {
			v =convertView;
		}
		
		final ImageView image = (ImageView) v.findViewById(R.id.ImageView_GalleryImage);
		
		if (parent != null) {
			// Width is 0 until the parent has been laid out, so the image is sized to fill the
			// parent only once the parent has a measured size.
			if (parent.getWidth() > 0)
				image.setLayoutParams(new FrameLayout.LayoutParams(parent.getWidth(), parent.getHeight()));
		}
		
		final PhotographEntity elem = tab.get(position);
		// The tag records which entity this view shows; the download callback compares against it
		// because the view may be recycled before the download ends.
		v.setTag(elem);
		final View progress = null;
		
		if (elem.getFeatured().getPath() != null) {
			Bitmap bitmap = IO.getBitmapFromPath(
					inflater.getContext(), 
					elem.getFeatured().getPath());
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				// Decoding is retried with the activity as context when the inflater's context
				// yields no bitmap.
				Bitmap bitmap2 = IO.getBitmapFromPath(activity,
						elem.getFeatured().getPath());
				if (bitmap2 != null) {
					image.setImageBitmap(bitmap2);
				} else {
					// The recycled view's old photo is cleared while this one downloads.
					image.setImageDrawable(null);
					Downloader.getInstance(inflater.getContext()).queueFile(
							elem.getFeatured().getUrl(), 
							"featured_gallery", 
							Downloader.HIGH_PRIORITY,
							new Downloader.OnDownloadFinish(){
					@Override
					public void notInQueue() {}

					@Override
					public void onSucesss(Download downloadedFile) {
						// The callback reads the path again from the entity, so it sees a path
						// filled in by the download. A view since recycled for another photo is
						// left alone.
						if (v.getTag() != elem)
							return;
						photoDownloaded(
								inflater.getContext(),
								elem.getFeatured().getPath(),
								image,
								progress);
					}

					@Override
					public void onError(Download downloadedFile) {
						photoNotDownloaded(progress);
					}
					});
				Downloader.getInstance(inflater.getContext()).kick();
				}
			}		
		}

		// Prefetch the next photo
		if (position+1 < tab.size()) {
			PhotographEntity elem2 = tab.get(position + 1);
			if (!IO.isFilePath(elem2.getFeatured().getPath())) {
				// Fixed priority 4999 with no callback: the file is only fetched, and it is drawn
				// from disk when getView later runs for that position.
				Downloader.getInstance(inflater.getContext()).queueFile(
						elem2.getFeatured().getUrl(), 
						"featured_gallery", 
						4999,
						null);
				Downloader.getInstance(inflater.getContext()).kick();
			}
		}
		
		return v;
	}
	
	private void photoDownloaded(final Context c, final String path, final ImageView image, final View progress) {
		// Decoding and setImageBitmap both run inside the posted runnable, so the ImageView is
		// changed on the UI thread; a null bitmap leaves the cleared image in place.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = IO.getBitmapFromPath(c, path);
				if (bitmap != null) 
					image.setImageBitmap(bitmap);
			}
        });
	}
	private void photoNotDownloaded(final View progress) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
        });
	}
}
