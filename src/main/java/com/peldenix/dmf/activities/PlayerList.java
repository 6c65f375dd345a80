/*
 * Shows the roster from the players table, sorted in memory, and refreshes it from the players
 * feed. loadPlayers reads every stored player into players and calls showList. showList sorts by
 * sortBy and orientation, sets the arrow icons and installs a new PlayerListAdapter. The Updater
 * runs on create and on refresh, while the sort buttons only re-sort the loaded list. Row views
 * load photos from disk and queue a download when the file is missing; a tap opens PlayerDetail.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.PlayerJSONDeserialization;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.entities.builder.PlayerBuilder;
import com.peldenix.dmf.persistence.PlayersDbHelper;
import com.peldenix.dmf.sorter.PlayerAlphabeticNameSorter;
import com.peldenix.dmf.sorter.PlayerTeamNumberSorter;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The roster, sorted by jersey number or by name; pressing the active sort again reverses it.
 */
public class PlayerList extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<PlayerEntity> players = new ArrayList<PlayerEntity>();
	/**
	 * R.id.sortByNum or R.id.sortByName, and the sorters' orientation: above 0 ascending, 0
	 * descending.
	 */
	private int sortBy = R.id.sortByNum;
	/**
	 * Starts ascending by jersey number.
	 */
	private int orientation = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.players_list);
		showMenu();
		LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_PLAYER_SCREEN);

		((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
		loadPlayers();
		// Passing 1 makes this first run reload from the table whatever update returns. The
		// refresh button passes 0, so it reloads only when update reports changes.
		new Updater(1).execute();
	}

	private void loadPlayers() {
		// Cleared first so a reload after an update does not append a second copy of each player.
		players.clear();
		Cursor cursor = PlayersDbHelper.getInstance(this).findAll();
		if (cursor.moveToFirst()) {
			do {
				players.add(PlayerBuilder.build(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		showList();
	}

	private void showList() {
		if (sortBy == R.id.sortByNum) {
			Collections.sort(players, new PlayerTeamNumberSorter(orientation));
		} else {
			Collections.sort(players, new PlayerAlphabeticNameSorter(orientation));
		}
		// Both icons get the same arrow, and only the active column's icon is made visible.
		int arrow = orientation > 0 ? R.drawable.sort_up : R.drawable.sort_down;
		((ImageView) findViewById(R.id.sortedByNum)).setImageResource(arrow);
		((ImageView) findViewById(R.id.sortedByName)).setImageResource(arrow);
		findViewById(R.id.sortedByNum).setVisibility(sortBy == R.id.sortByNum ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.sortedByName).setVisibility(sortBy == R.id.sortByName ? View.VISIBLE : View.INVISIBLE);
		((ListView) findViewById(R.id.listView)).setAdapter(new PlayerListAdapter());
	}

	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.sortByNum:
		case R.id.sortByName:
			// Pressing the active sort while ascending gives 0, descending. Pressing it again
			// gives 1. Pressing the other sort gives ascending whatever the current state. For
			// example, number ascending, then number gives descending, then name gives name
			// ascending.
			orientation = (sortBy == view.getId() && orientation > 0) ? 0 : 1;
			sortBy = view.getId();
			showList();
			break;
		case R.id.refreshButton:
			// Counts only what update returns, so a manual refresh that changes nothing leaves the
			// list as it is.
			new Updater(0).execute();
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayerEntity player = (PlayerEntity) view.getTag();
		if (player != null) {
			startActivityForResult(new Intent(this, PlayerDetail.class).putExtra("playerId", player.getId()), 1);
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

	private class PlayerListAdapter extends BaseAdapter {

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
			// The player id, though onItemClick reads the player from the row tag instead.
			return players.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(PlayerList.this).inflate(R.layout.player_row, null);
			PlayerEntity player = players.get(position);
			((TextView) view.findViewById(R.id.playerName)).setText(player.getFirstName() + " " + player.getLastName());
			// "number" and "position" are optional in the team assignment. Number 9 and position
			// "C" give "#9 C", and a missing number gives just "C".
			String number = player.getTeamAssignment().containsKey("number") ? "#" + player.getTeamAssignment().get("number") + " " : "";
			String pos = player.getTeamAssignment().containsKey("position") ? player.getTeamAssignment().get("position") : "";
			((TextView) view.findViewById(R.id.textSubTitle)).setText(number + pos);

			final ImageView photo = (ImageView) view.findViewById(R.id.playerPhoto);
			final String path = player.getPhotoPath();
			// A null bitmap means the file at path could not be read, so a download is queued when
			// a photo URL is given.
			Bitmap bmp = IO.getBitmapFromPath(PlayerList.this, path);
			if (bmp != null) {
				photo.setImageBitmap(bmp);
			} else if (player.getPhotoUrl() != null && player.getPhotoUrl().length() > 0) {
				// The players feed stores photoPath as playersData/<file> but downloads nothing.
				Downloader.getInstance(PlayerList.this).queueFile(player.getPhotoUrl(), "playersData", Downloader.MEDIUM_PRIORITY,
						new Downloader.OnDownloadFinish() {
							@Override
							public void onSucesss(Download d) {
								// A finished download is handled like notInQueue: the file is read
								// again from path.
								notInQueue();
							}

							@Override
							public void onError(Download d) {
							}

							@Override
							public void notInQueue() {
								// The image view is touched only on the UI thread. The row
								// captured here is the one built in this getView call.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Bitmap bmp = IO.getBitmapFromPath(PlayerList.this, path);
										if (bmp != null)
											photo.setImageBitmap(bmp);
									}
								});
							}
						});
				Downloader.getInstance(PlayerList.this).kick();
			}
			// onItemClick reads the player from this tag.
			view.setTag(player);
			return view;
		}
	}

	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "PlayerList.Updater";
		/**
		 * Starts at the constructor's value and is raised by the update count; above 0 reloads the
		 * list.
		 */
		private int refresh;

		private Updater(int refresh) {
			this.refresh = refresh;
		}

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isOnline()) {
				try {
					refresh += new PlayerJSONDeserialization(PlayerList.this).update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (refresh > 0)
				loadPlayers();
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
