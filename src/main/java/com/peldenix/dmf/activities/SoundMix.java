/*
 * Lists sounds and plays one at a time. onCreate starts an Updater task; when online it refreshes
 * the sounds from the server, and in every case it then builds the list through initView. The
 * heardItAtHC flag chooses which set the adapter shows and which of the two filter buttons is
 * enabled. A tap swaps any current MediaPlayer for a new one that streams the sound's URL and
 * starts once prepared. stopSound releases that player and hides the player bar; it runs on pause
 * and from the play button.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.SoundMixListAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.SoundJSONDeserialization;
import com.peldenix.dmf.entities.SoundEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.IOException;

/**
 * The sound mix: sounds grouped by player, all of them or only those heard at the arena; a tap
 * plays one.
 */
public class SoundMix extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Passed to SoundMixListAdapter to choose the set shown; the button for the set already shown
	 * is disabled.
	 */
	private boolean heardItAtHC = false;
	/**
	 * The one player in use, or null when nothing plays; stopSound releases it before each new tap
	 * creates another.
	 */
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.sound_mix);
		showMenu();
		((ListView) findViewById(R.id.soundList)).setOnItemClickListener(this);
		LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_SOUND_SCREEN);
		new Updater().execute();
	}

	/**
	 * Runs again on each filter change, building a new adapter and a new ShowHeaderForList over
	 * the same list and frame.
	 */
	private void initView() {
		findViewById(R.id.buttonPlayersiPad).setEnabled(heardItAtHC);
		findViewById(R.id.buttonHeardIt).setEnabled(!heardItAtHC);
		ListView list = (ListView) findViewById(R.id.soundList);
		SoundMixListAdapter adapter = new SoundMixListAdapter(this, heardItAtHC);
		list.setAdapter(adapter);
		new ShowHeaderForList(R.layout.home_list_header, R.id.header, list, adapter, (FrameLayout) findViewById(R.id.listFrame));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The sound is taken from the tapped row view's tag, not looked up by position.
		SoundEntity sound = (SoundEntity) view.getTag();
		stopSound();
		player = new MediaPlayer();
		try {
			player.setDataSource(sound.getUrl());
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparation runs asynchronously so the UI thread does not wait on the network; the
			// listener above starts playback when it is done.
			player.prepareAsync();
			((TextView) findViewById(R.id.soundHead)).setText(sound.getTitle());
			findViewById(R.id.soundPlayer).setVisibility(View.VISIBLE);
		} catch (IOException e) {
			Log.e("SoundMix", e.toString());
			// If the source cannot be set, the new player is released and the bar is hidden again.
			stopSound();
		}
	}

	private void stopSound() {
		if (player != null) {
			player.release();
			player = null;
		}
		findViewById(R.id.soundPlayer).setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		// The player is released before pausing, so no sound keeps playing once the screen leaves
		// the foreground.
		stopSound();
		super.onPause();
	}

	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.buttonPlayersiPad:
			heardItAtHC = false;
			initView();
			break;
		case R.id.buttonHeardIt:
			heardItAtHC = true;
			initView();
			break;
		case R.id.playButton:
			stopSound();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "SoundMix.Updater";

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Offline, no download is tried, but onPostExecute still builds the list.
			if (isOnline()) {
				try {
					new SoundJSONDeserialization(SoundMix.this).update();
				} catch (Exception e) {
					// Any failure is only logged, so the list is still built afterwards.
					Log.e(TAG, e.toString());
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
			initView();
		}
	}
}
