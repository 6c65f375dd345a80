/*
 * One activity serves two modes, chosen by powerPlayerId in onCreate. Without an id it shows the
 * list from the stored power players and starts a feed update. A positive id shows that member's
 * detail read from the table. List rows open a new instance of this activity with the tapped id,
 * started for a result so a "menu" reply is passed up. Images come from stored file paths through
 * showImage. The bio and photos buttons switch between the two detail panes.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.PowerPlayersJSONDeserialization;
import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.builder.PowerPlayerBuilder;
import com.peldenix.dmf.persistence.PowerPlayersDbHelper;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.ArrayList;

/**
 * Without extras the list of power players; with "powerPlayerId" (long) one member's bio and
 * photos.
 */
public class PowerPlayer extends BaseActivity implements AdapterView.OnItemClickListener {

	private long powerPlayerId = 0;
	private ArrayList<PowerPlayerEntity> players = new ArrayList<PowerPlayerEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle extras = getIntent().getExtras();
		// Without extras or the key the id stays 0, and a non-positive id selects the list.
		if (extras != null && extras.containsKey("powerPlayerId")) {
			powerPlayerId = extras.getLong("powerPlayerId");
		}

		if (powerPlayerId > 0) {
			setContentView(R.layout.power_player_detail);
			showMenu();
			LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_POWER_PLAYER_DETAIL);
			showDetail();
		} else {
			setContentView(R.layout.power_player_list);
			showMenu();
			LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_POWER_PLAYER_LIST);
			((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
			showList();
			// Only list mode starts the Updater, so showList is reached only while the list layout
			// is set.
			new Updater().execute();
		}
	}

	private void showList() {
		// Cleared first so a reload after the Updater does not append duplicates.
		players.clear();
		Cursor cursor = PowerPlayersDbHelper.getInstance(this).findAll();
		if (cursor.moveToFirst()) {
			do {
				players.add(PowerPlayerBuilder.buildMainPhoto(cursor, this));
			} while (cursor.moveToNext());
		}
		cursor.close();
		((ListView) findViewById(R.id.listView)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return players.size();
			}

			@Override
			public Object getItem(int position) {
				return players.get(position);
			}

			@Override
			public long getItemId(int position) {
				return players.get(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(PowerPlayer.this).inflate(R.layout.power_player_list_row, null);
				PowerPlayerEntity player = players.get(position);
				((TextView) view.findViewById(R.id.textTitle)).setText(player.getName());
				showImage((ImageView) view.findViewById(R.id.playerThumb), player.getThumbResource());
				view.setTag(player);
				return view;
			}
		});
	}

	private void showDetail() {
		PowerPlayerEntity player = null;
		Cursor cursor = PowerPlayersDbHelper.getInstance(this).getById(powerPlayerId);
		if (cursor.moveToFirst()) {
			player = PowerPlayerBuilder.build(cursor, this);
		}
		cursor.close();
		// An id with no stored row closes the screen before any view is filled.
		if (player == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.profilName)).setText(player.getName());
		((TextView) findViewById(R.id.bioText)).setText(player.getBio() + "\n\nBirthplace: " + player.getBirthPlace()
				+ "\nAge: " + player.getAge());
		showImage((ImageView) findViewById(R.id.profilImage), player.getFeaturedResource());
		LinearLayout photoList = (LinearLayout) findViewById(R.id.photoList);
		for (Pair<ResourceEntity, ResourceEntity> photo : player.getPhotos()) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			// The pair's second resource is preferred, with the first used when the second is
			// null.
			showImage(image, photo.second != null ? photo.second : photo.first);
			photoList.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Reuses the tab handler to open on the bio pane: bio button disabled, photos enabled,
		// only the bio content visible.
		buttonClickHandler(findViewById(R.id.buttonBio));
	}

	/**
	 * The feed downloads the images when it stores them, so they are read from their paths.
	 */
	private void showImage(ImageView view, ResourceEntity res) {
		if (res != null) {
			// A null bitmap leaves the view's current image in place.
			Bitmap bmp = IO.getBitmapFromPath(this, res.getPath());
			if (bmp != null)
				view.setImageBitmap(bmp);
		}
	}

	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.buttonBio:
		case R.id.buttonPhotos:
			// The pressed tab is disabled and the other enabled, and only the pressed tab's
			// content is shown. Pressing photos enables bio and hides the bio content.
			findViewById(R.id.buttonBio).setEnabled(view.getId() != R.id.buttonBio);
			findViewById(R.id.buttonPhotos).setEnabled(view.getId() != R.id.buttonPhotos);
			findViewById(R.id.contentBio).setVisibility(view.getId() == R.id.buttonBio ? View.VISIBLE : View.GONE);
			findViewById(R.id.contentPhotos).setVisibility(view.getId() == R.id.buttonPhotos ? View.VISIBLE : View.GONE);
			break;
		case R.id.menuButton:
			finish();
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PowerPlayerEntity player = (PowerPlayerEntity) view.getTag();
		if (player != null) {
			startActivityForResult(new Intent(this, PowerPlayer.class).putExtra("powerPlayerId", player.getId()), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "PowerPlayer.Updater";
		/**
		 * Sum of what update returns. It stays 0 offline or on an exception, so the current list
		 * is kept.
		 */
		private int refresh = 0;

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isOnline()) {
				try {
					refresh += new PowerPlayersJSONDeserialization(PowerPlayer.this).update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Only a positive count re-reads the table; the progress bar is hidden either way.
			if (refresh > 0)
				showList();
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
