/*
 * Shows five player slots of a game lineup, three forwards then two defense, using players from an
 * FFGameDataInterface. Each slot's view is built once and cached by position, so update alone does
 * not refresh content; setDataToView on the view returned by getViewAtPosition does. setDataToView
 * fills a slot with the player's name, number and position, photo and stats. When no local photo
 * file decodes, it downloads the photo.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.TreeMap;

public class FFGameSetupGameAdapter extends BaseAdapter {
	protected FFGameDataInterface data;
	protected LayoutInflater mInflater;
	/**
	 * Position-to-view cache; getView fills it and getViewAtPosition reads it.
	 */
	protected TreeMap<Integer, View> tabView;
	protected Activity activity;

	public FFGameSetupGameAdapter(Activity activity, FFGameDataInterface data) {
		this.mInflater = LayoutInflater.from(activity);
		this.tabView = new TreeMap<Integer, View>();
		this.activity = activity;
		this.data = data;
	}

	/**
	 * Returns this for chaining. Since getView returns cached views unchanged, slots already built
	 * are not rebound.
	 */
	public FFGameSetupGameAdapter update() {
		notifyDataSetChanged();
		return this;
	}

	public View getViewAtPosition(int position) {
		// Null until getView has built the slot at this position.
		return tabView.containsKey(position) ? tabView.get(position) : null;
	}

	@Override
	public int getCount() {
		// Fixed slot count: positions 0 to 2 are forwards, 3 and 4 are defense.
		return 5;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.tabView.containsKey(position)) {
			return this.tabView.get(position);
		}

		View view = mInflater.inflate(R.layout.ff_game_player, null);

		TextView head = (TextView) view.findViewById(R.id.headerText);

		// E.g. position 1 gives "FORWARD 2" and position 4 gives "DEFENSE 2".
		if (position < 3) {
			head.setText("FORWARD " + (position + 1));
		} else {
			head.setText("DEFENSE " + (position - 2));
		}

		// An empty slot keeps the layout's default content, because setDataToView is not called
		// with null here.
		if (data.getPlayer(position) != null) {
			setDataToView(this.activity, view, data.getPlayer(position));
		}

		this.tabView.put(position, view);
		return view;
	}

	public static void setDataToView(final Activity activity, View view, final FFPlayerEntity entities) {
		if (view != null) {
			// A null player shows the info text and hides the player panel, the reverse of what
			// the other branch does at its end.
			if (entities == null) {
				view.findViewById(R.id.contentTextInfo).setVisibility(View.VISIBLE);
				view.findViewById(R.id.contentPlayerInfo).setVisibility(View.GONE);
			} else {
				((TextView) view.findViewById(R.id.playerName)).setText(entities.getFirstName() + " " + entities.getLastName());
				// E.g. number 17 and position "C" give "17 - C". A number of 0 or less is left
				// out, giving " - C", and a null position leaves the trailing part empty.
				String text = " - ";

				if (entities.getNumber() > 0) {
					text = entities.getNumber() + text;
				}
				if (entities.getPosition() != null) {
					text += entities.getPosition();
				}
				((TextView) view.findViewById(R.id.playerWins)).setText(text);
				// With no photo path the image view is not touched.
				if (entities.getPhotoPath() != null) {
					final ImageView img = ((ImageView) view.findViewById(R.id.playerPhoto));
					Bitmap bmp = IO.getBitmapFromPath(activity, entities.getPhotoPath());
					// With no decodable local file but a URL, the icon shows while the photo
					// downloads. On success or notInQueue the bitmap is reloaded from the same
					// photo path on the UI thread, and the icon stays if it still fails to decode.
					if (bmp == null && entities.getPhotoUrl() != null) {
						img.setImageResource(R.drawable.icon);
						Downloader.getInstance(activity).queueFile(entities.getPhotoUrl(), "playersData", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {

							@Override
							public void onSucesss(Download d) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Bitmap bmp = IO.getBitmapFromPath(activity, entities.getPhotoPath());
										if (bmp != null) {
											img.setImageBitmap(bmp);
										}
									}
								});
							}

							@Override
							public void onError(Download d) {

							}

							@Override
							public void notInQueue() {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Bitmap bmp = IO.getBitmapFromPath(activity, entities.getPhotoPath());
										if (bmp != null) {
											img.setImageBitmap(bmp);
										}
									}
								});
							}
						});
						Downloader.getInstance(activity).kick();
					} else {
						// Also reached with no bitmap and no URL; bmp is then null and the image
						// is cleared.
						img.setImageBitmap(bmp);
					}
				}

				// A negative assists count means no stats: all seven fields are blanked rather
				// than left showing values from an earlier call on this view.
				if (entities.getStatsAssists() >= 0) {
					((TextView) view.findViewById(R.id.valueG)).setText(Integer.toString(entities.getStatsGoals()));
					((TextView) view.findViewById(R.id.valueA)).setText(Integer.toString(entities.getStatsAssists()));
					((TextView) view.findViewById(R.id.valuePIM)).setText(Integer.toString(entities.getStatsPim()));
					((TextView) view.findViewById(R.id.valuePM)).setText(Integer.toString(entities.getStatsPlusMinus()));
					((TextView) view.findViewById(R.id.valueHIS)).setText(Integer.toString(entities.getStatsHits()));
					((TextView) view.findViewById(R.id.valueBS)).setText(Integer.toString(entities.getStatsBlocked()));
					((TextView) view.findViewById(R.id.valueTotal)).setText(Integer.toString(entities.getStatsTotal()));
				} else {
					((TextView) view.findViewById(R.id.valueG)).setText("");
					((TextView) view.findViewById(R.id.valueA)).setText("");
					((TextView) view.findViewById(R.id.valuePIM)).setText("");
					((TextView) view.findViewById(R.id.valuePM)).setText("");
					((TextView) view.findViewById(R.id.valueHIS)).setText("");
					((TextView) view.findViewById(R.id.valueBS)).setText("");
					((TextView) view.findViewById(R.id.valueTotal)).setText("");
				}

				// The panels swap only after every field is filled; requestLayout asks for a new
				// layout since text and visibility changed.
				view.findViewById(R.id.contentTextInfo).setVisibility(View.GONE);
				view.findViewById(R.id.contentPlayerInfo).setVisibility(View.VISIBLE);
				view.requestLayout();
			}
		}
	}
}
