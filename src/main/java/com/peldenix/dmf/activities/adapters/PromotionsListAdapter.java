/*
 * Loads the promotions into memory once, in the constructor; getView inflates a fresh row on every
 * call. A row's preview image is read from its local path. If that gives no bitmap and a URL is
 * known, the file is queued for download at high priority. The bitmap is then reloaded on the UI
 * thread when the download succeeds or the downloader reports it not in queue. headerName always
 * gives an empty label.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.builder.PromotionBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.PromotionsDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

/**
 * Stored promotions of one category (all of them for a null category), newest version first;
 * each row's tag is its PromotionEntity.
 */
public class PromotionsListAdapter extends BaseAdapter implements HeaderNameInterface {
	protected LayoutInflater mInflater;
	protected ArrayList<PromotionEntity> promotions;
	protected Activity activity;

	public PromotionsListAdapter(Activity context, String category) {
		this.activity = context;
		mInflater = LayoutInflater.from(context);
		promotions = new ArrayList<PromotionEntity>();
		PromotionsDbHelper promoDb = PromotionsDbHelper.getInstance(context);
		// A null category loads every promotion through the no-argument findAll.
		Cursor cursor = category != null ? promoDb.findAll(category) : promoDb.findAll();
		if (cursor.moveToFirst()) {
			do {
				promotions.add(PromotionBuilder.build(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	@Override
	public String headerName(int position) {
		return "";
	}

	@Override
	public int getCount() {
		return promotions.size();
	}

	@Override
	public Object getItem(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the promotion's own id rather than its position.
		return promotions.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.promotion_row, null);
		PromotionEntity promo = promotions.get(position);
		((TextView) view.findViewById(R.id.textTitle)).setText(promo.getName());
		((TextView) view.findViewById(R.id.textSubTitle)).setText(promo.getFormattedDate() != null ? "Valid thru: " + promo.getFormattedDate() : "");
		final ImageView image = (ImageView) view.findViewById(R.id.msgImage);
		if (promo.getPreviewImage() != null) {
			// The local path is captured here so the callback later reloads the same file.
			final String filePath = promo.getPreviewImage().getPath();
			Bitmap bmp = IO.getBitmapFromPath(activity, filePath);
			if (bmp != null) {
				image.setImageBitmap(bmp);
			} else if (promo.getPreviewImage().getUrl() != null) {
				Downloader.getInstance(activity).queueFile(promo.getPreviewImage().getUrl(), "featured", Downloader.HIGH_PRIORITY,
						new Downloader.OnDownloadFinish() {
							@Override
							public void onSucesss(Download d) {
								// Success takes the same path as notInQueue, reloading the bitmap
								// from the file.
								notInQueue();
							}

							// A failed download leaves the row without its image.
							@Override
							public void onError(Download d) {
							}

							@Override
							public void notInQueue() {
								// The image view is touched only on the UI thread, through
								// runOnUiThread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Bitmap bmp = IO.getBitmapFromPath(activity, filePath);
										if (bmp != null)
											image.setImageBitmap(bmp);
									}
								});
							}
						});
				Downloader.getInstance(activity).kick();
			}
		}
		// The tag lets click handlers get the PromotionEntity back from the row.
		view.setTag(promo);
		return view;
	}
}
