/*
 * Lets the logged-in user fill a five-slot Fantasy Five team and shows the rankings. team holds
 * the picks, and players holds the full pool loaded by the Updater. getPlayer and
 * getUnselectedPlayersArray serve the adapters through FFGameDataInterface. Tapping a slot in the
 * game list opens a picker dialog whose choice is written into that slot and redrawn. The Updater
 * forces a game feed update when online, then takes players and rankings from the deserializer
 * even if the update failed.
 */
package com.peldenix.dmf.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.FFGameSetupGameAdapter;
import com.peldenix.dmf.activities.adapters.FFGameSetupResultAdapter;
import com.peldenix.dmf.activities.adapters.FFSelectPlayersApapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.FFGameJSONDeserialization;
import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Fantasy Five team of the logged-in user: three forwards and two defense picked from the
 * players list, and the rankings.
 */
public class FFGameSetup extends BaseActivity implements FFGameDataInterface, AdapterView.OnItemClickListener {

	/**
	 * Index is the slot position in the game list. Slots 0 to 2 take picker kind 1 and slots 3 and
	 * 4 kind 2. An unfilled slot is null.
	 */
	private FFPlayerEntity[] team = new FFPlayerEntity[5];
	/**
	 * Empty until the Updater finishes, so getUnselectedPlayersArray returns an empty list before
	 * then.
	 */
	private ArrayList<FFPlayerEntity> players = new ArrayList<FFPlayerEntity>();
	private FFGameSetupGameAdapter gameAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ff_game_setup);
		showMenu();

		((TextView) findViewById(R.id.textLoginName)).setText(getIntent().getStringExtra("username"));
		gameAdapter = new FFGameSetupGameAdapter(this, this);
		ListView game = (ListView) findViewById(R.id.gameContent);
		game.setAdapter(gameAdapter);
		game.setOnItemClickListener(this);
		new Updater().execute();
	}

	@Override
	public FFPlayerEntity getPlayer(int position) {
		return team[position];
	}

	@Override
	public ArrayList<FFPlayerEntity> getUnselectedPlayersArray() {
		// Works on a copy so players keeps the full pool. removeAll drops every pool entry equal
		// to a player in a slot, and null slots remove nothing from a pool without nulls.
		ArrayList<FFPlayerEntity> result = new ArrayList<FFPlayerEntity>(players);
		result.removeAll(Arrays.asList(team));
		return result;
	}

	/**
	 * A tap on a slot, empty or not, offers the players of its kind who are in no slot.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int slot, long id) {
		final Dialog dialog = new Dialog(this, R.style.NoTitleDialog);
		dialog.setContentView(R.layout.ff_select_players);
		ListView list = (ListView) dialog.findViewById(R.id.playerList);
		// A slot index below 3 asks for kind 1 and slots 3 and 4 for kind 2. For example, tapping
		// slot 4 opens the kind 2 list.
		list.setAdapter(new FFSelectPlayersApapter(this, this, slot < 3 ? 1 : 2));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen row's tag is the player. Only that slot's row view is redrawn, not
				// the whole adapter.
				team[slot] = (FFPlayerEntity) view.getTag();
				FFGameSetupGameAdapter.setDataToView(FFGameSetup.this, gameAdapter.getViewAtPosition(slot), team[slot]);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void buttonClickHandler(View v) {
		switch (v.getId()) {
		case R.id.rulesButton:
			startActivityForResult(new Intent(this, FFRules.class), 1);
			break;
		case R.id.backButton:
			finish();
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

	private class Updater extends AsyncTask<Void, Void, FFGameJSONDeserialization> {
		private static final String TAG = "FFGameSetup.Updater";

		@Override
		protected FFGameJSONDeserialization doInBackground(Void... params) {
			FFGameJSONDeserialization game = new FFGameJSONDeserialization(FFGameSetup.this);
			if (isOnline()) {
				try {
					game.setForceUpdate(true);
					game.update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			// The deserializer is returned even offline or after an exception, so onPostExecute
			// reads whatever it already holds.
			return game;
		}

		@Override
		public void onPostExecute(FFGameJSONDeserialization game) {
			// Replaces the pool that getUnselectedPlayersArray filters; slots chosen earlier stay
			// in team.
			players = game.getPlayers();
			((ListView) findViewById(R.id.resultList)).setAdapter(new FFGameSetupResultAdapter(FFGameSetup.this, game.getRankings()));
		}
	}
}
