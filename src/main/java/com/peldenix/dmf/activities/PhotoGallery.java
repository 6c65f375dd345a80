/*
 * Shows a portrait grid of photo thumbnails, four per row, built from the photograph list passed
 * in the intent extras, and opens a detail screen when a thumbnail is tapped. onCreate reads the
 * extras, falling back to defaults, parses the list into photos, then adds rows made by
 * rowCreator, which fills each row with cells from elementCreator. Each cell shows its thumbnail
 * from storage, or queues a download whose callback sets the bitmap later. Tapping a cell starts
 * PhotoDetail with the same extras plus the photo id, and a RESULT_OK reply carrying "menu" is
 * passed back to this activity's caller before it closes.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.Downloader.OnDownloadFinish;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.ArrayList;

public class PhotoGallery extends BaseActivity implements OnClickListener {

	private long idPhotoGallery;
	private String titlePhotoGallery;
	private String photographsl;
	private String link;
	private ArrayList<PhotographEntity> photos;

	/**
	 * Static, so it is shared by every instance; onCreate sets it before any row is built, and
	 * rowCreator uses it to size the cells.
	 */
	public static int screen_width = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.photo_gallery);

		showMenu();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screen_width = display.getWidth();

		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.containsKey("idPhotoGallery")) {
			// The id is read as an int and widened into the long field.
			idPhotoGallery = extras.getInt("idPhotoGallery");
		} else {
			idPhotoGallery = 41590;
		}

		if (extras != null && extras.containsKey("titlePhotoGallery")) {
			titlePhotoGallery = extras.getString("titlePhotoGallery");
		} else {
			titlePhotoGallery = "Photos";
		}

		if (extras != null && extras.containsKey("link")) {
			link = extras.getString("link");
		} else {
			link = "";
		}

		if (extras != null && extras.containsKey("photographsl")) {
			photographsl = extras.getString("photographsl");
		} else {
			photographsl = "[]";
		}

		TextView title = (TextView) findViewById(R.id.galleryTitle);
		if (title != null) {
			title.setText(titlePhotoGallery);
		}
		LocalyticsHelper.getInstance(this).trackScreen(
				LocalyticsHelper.EVENT_PHOTO_GALLERY_SCREEN);

		// Must be assigned before the row loop, because elementCreator reads photos for every
		// cell.
		photos = PhotoStoryBuilder.buildPhotograph(photographsl, 0);

		int columns = 4;
		// Ceiling division, so a partial last row still gets a row; for example 9 photos give (9 +
		// 3) / 4 = 3 rows.
		int rows = (photos.size() + columns - 1) / columns;

		int count = 0;
		LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.galleryLayout);
		for (int i = 0; i < rows; i++) {
			LinearLayout row = rowCreator(count);
			LayoutParams lp = new LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			galleryLayout.addView(row, lp);
			// Moves the start index forward one row, so the third row starts at index 8.
			count += 4;
		}

		// Called after every cell is built, so all thumbnail downloads queued by elementCreator
		// are already in the queue.
		Downloader.getInstance(this).kick();

	}

	private LinearLayout rowCreator(int from) {
		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER);

		int widthAndHeight = 0;
		// Each square cell also has a 1 px margin on each side; at a width of 480 this gives 118,
		// and four cells of 118 + 2 fill exactly 480.
		widthAndHeight = screen_width / 4 - 2;

		int columns = 4;
		for (int i = 0; i < columns; i++) {
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					widthAndHeight, widthAndHeight);
			ll.setMargins(1, 1, 1, 1);
			// The post-increment gives the four cells consecutive photo indices, starting at from.
			row.addView(elementCreator(from++), ll);
		}

		return row;
	}

	private FrameLayout elementCreator(int number) {
		FrameLayout frameLayout = new FrameLayout(this);

		// Indices past the end of photos still yield an empty, unclickable frame so the last row
		// keeps four equal cells and stays aligned.
		if (number < photos.size()) {
			frameLayout.setBackgroundResource(R.drawable.photo_frame_border);

			frameLayout.setPadding(2, 2, 2, 2);

			ImageView galleryImages = new ImageView(this);

			galleryImages.setBackgroundResource(R.drawable.photo_gallery_bg2);

			galleryImages.setScaleType(ScaleType.CENTER_CROP);

			final PhotographEntity photo = photos.get(number);

			Bitmap bitmap = null;

			// get bitmap from storage
			if (photo.getThumbnail().getPath() != null) {
				bitmap = IO.getBitmapFromPath(this, photo.getThumbnail().getPath());
			}

			// if not found - download it and put in to the image view
			if (bitmap != null) {
				galleryImages.setImageBitmap(bitmap);
			} else {
				downloadToImage(number, photo.getThumbnail().getUrl(), photo
						.getThumbnail().getPath(), galleryImages);
			}

			FrameLayout.LayoutParams llElement = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			frameLayout.addView(galleryImages, llElement);

			frameLayout.setClickable(true);
			frameLayout.setOnClickListener(this);
			// The tag carries the photo to onClick; only frames that have a photo get the listener
			// and the tag.
			frameLayout.setTag(photo);
		}
		return frameLayout;
	}

	private void downloadToImage(final int number, final String url,
			final String filename, final ImageView image) {
		Downloader.getInstance(this).queueFile(url, "featured_gallery",
				Downloader.HIGH_PRIORITY - number, new OnDownloadFinish() {

					@Override
					public void onSucesss(Download download) {
						// Reloads the image from the thumbnail path, so the downloaded file is
						// read from the same place that storage was checked. The bitmap is set
						// through runOnUiThread because views must be updated on the UI thread.
						final Bitmap bitmap = IO.getBitmapFromPath(
								PhotoGallery.this, filename);
						if (bitmap != null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									image.setImageBitmap(bitmap);
								}
							});
						}

					}

					@Override
					public void onError(Download download) {
					}

					@Override
					public void notInQueue() {

					}
				});
	}

	public void onClick(View v) {
		PhotographEntity photo = (PhotographEntity) v.getTag();

		Intent pickView = new Intent(this, PhotoDetail.class)
				.putExtra("initTimer", System.currentTimeMillis())
				.putExtra("idPhotoGallery", idPhotoGallery)
				.putExtra("titleOfGallery", titlePhotoGallery)
				.putExtra("photographsl", photographsl).putExtra("link", link)
				.putExtra("idPhoto", photo.getId());
		// Request code 0 is not checked in onActivityResult.
		startActivityForResult(pickView, 0);
	}

	@Override
	public void buttonClickHandler(View v) {
		switch (v.getId()) {
		case R.id.mediaButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Hands the detail screen's result to this activity's own caller and closes the
			// gallery.
			if (data.hasExtra("menu")) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
