/*
 * Shows one row per pair of players, with the first player on the left half of the row and the
 * second on the right. Each half shows the player's names, number and a photo read from the
 * playersData folder. When the photo is missing, it is queued on the shared Downloader and a
 * progress bar shows until a callback reloads the photo on the UI thread. Each callback first
 * checks the ImageView's tag, so it changes only a view that still expects that file.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.MatchUpEntity;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

public class KeyMatchUpAdapter extends BaseAdapter {

	protected Activity activity;
	protected LayoutInflater mInflater;
	protected int[] numIdTab = { R.drawable.n0, R.drawable.n1, R.drawable.n2,
			R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6,
			R.drawable.n7, R.drawable.n8, R.drawable.n9 };
	/**
	 * Keeps the caller's list by reference, and getCount reads its size on each call.
	 */
	protected ArrayList<Pair<MatchUpEntity.Player, MatchUpEntity.Player>> showTables;

	public KeyMatchUpAdapter(Activity activity,
			ArrayList<Pair<MatchUpEntity.Player, MatchUpEntity.Player>> players) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		showTables = players;
	}

	public int getCount() {
		return showTables.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled view is filled in again for both players. A download started earlier for that
	 * view leaves its ImageView alone once the view shows another photo.
	 */
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.key_match_up, null);
		}
		// Each id array uses the fixed order first name, last name, image, number, progress, which
		// setView reads by index.
		setView(v, showTables.get(position).first, new int[] {
				R.id.tlPlayerFName, R.id.tlPlayerLName, R.id.tlImage,
				R.id.tlPlayerNumber, R.id.tlProgress });
		setView(v, showTables.get(position).second, new int[] {
				R.id.trPlayerFName, R.id.trPlayerLName, R.id.trImage,
				R.id.trPlayerNumber, R.id.trProgress });
		return v;
	}

	/**
	 * Every id in tab must exist in key_match_up, since the views found are used directly.
	 */
	private void setView(View v, MatchUpEntity.Player pe, int[] tab) {
		TextView playerFName = (TextView) v.findViewById(tab[0]);
		TextView playerLName = (TextView) v.findViewById(tab[1]);
		ImageView image = (ImageView) v.findViewById(tab[2]);
		TextView playerNumber = (TextView) v.findViewById(tab[3]);
		ProgressBar progress = (ProgressBar) v.findViewById(tab[4]);

		playerFName.setText(pe.getFirstName());
		playerLName.setText(pe.getLastName());
		// The number is converted to text first, since passing an int to setText would be read as
		// a resource id.
		playerNumber.setText(Integer.toString(pe.getNumber()));
		// The local name is the url's file name under playersData, the same folder the download is
		// queued into, so a later call finds the fetched file.
		String fileName = "playersData/" + IO.getFileName(pe.getPhotoUrl());
		Bitmap bmp = IO.getBitmapFromPath(activity, fileName);
		image.setTag(fileName);
		if (bmp != null) {
			image.setImageBitmap(bmp);
			progress.setVisibility(View.INVISIBLE);
		} else {
			// Clears the earlier bitmap so a recycled row does not show another player's photo
			// while this one loads.
			image.setImageBitmap(null);
			startDownload(pe.getPhotoUrl(), fileName, image, progress);
		}
	}

	private void startDownload(String fileUrl, final String fileName,
			final ImageView image, final ProgressBar progress) {
		Downloader.getInstance(activity).queueFile(fileUrl, "playersData",
				Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
					public void onSucesss(Download download) {
						Log.i("onSucesss", download.getDst());
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (!fileName.equals(image.getTag()))
									return;
								Bitmap bmp = IO
										.getBitmapFromPath(activity, fileName);
								if (bmp != null) {
									image.setImageBitmap(bmp);
								}
								progress.setVisibility(View.INVISIBLE);
							}
						});
					}

					// On error the progress bar stays visible until this view is bound again.
					public void onError(Download download) {
					}

					public void notInQueue() {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (!fileName.equals(image.getTag()))
									return;
								Bitmap bmp = IO
										.getBitmapFromPath(activity, fileName);
								if (bmp != null) {
									image.setImageBitmap(bmp);
								}
								progress.setVisibility(View.INVISIBLE);
							}
						});
					}
				});
		Downloader.getInstance(activity).kick();
		// The progress bar is shown after queueing and hidden by whichever callback runs for the
		// current tag.
		progress.setVisibility(View.VISIBLE);
	}
}
