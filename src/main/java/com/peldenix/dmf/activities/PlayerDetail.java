/*
 * Shows one player's profile screen. It loads the player's row from the local database using the
 * id passed in the intent, then fills in the name, position, jersey-number digit images and large
 * photo. An Updater task fetches detailed stats in the background; when the fetch succeeds it
 * stores them in playerEntity and calls showDetail, which builds the stats table with addHead and
 * addRow. A toggle button animates the height split between the photo area and the detail panel
 * through the anim Handler. The share actions read playerEntity, so they do nothing until a fetch
 * has succeeded.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.PlayerDetailJSONDeserialization;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PlayerDetailEntity;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.entities.builder.PlayerBuilder;
import com.peldenix.dmf.persistence.PlayersDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.Downloader.OnDownloadFinish;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerDetail extends BaseActivity {
	/**
	 * Static width in pixels, read from the display in onCreate before any table row is built.
	 * addRow and addHead take padding and column widths from it: with a width of 720, padding is
	 * 720/64 = 11 px and the first column is 720/5 = 144 px.
	 */
	public static int screen_width = 0;
	private long playerId = 0;
	private PlayerEntity playerItem = null;
	private PlayerDetailEntity playerEntity = null;
	/**
	 * Toggle state: 0 before the first press, 1 while the detail panel is expanded, 2 while the
	 * photo is expanded. buttonClickHandler moves between these states.
	 */
	private int dataVisiblity = 0;
	LinearLayout table;
	/**
	 * Minimum height for rows drawn without a background drawable; it keeps its initial 0 here.
	 */
	private int blackHeaderSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.player_detail);

		showMenu();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Captured here because the layouts built later divide this width.
		screen_width = display.getWidth();

		createDropMenu();
		Bundle extras = getIntent().getExtras();
		// Without the extra, playerId stays 0, the database lookup is skipped and the Updater
		// still runs with "0".
		if (extras != null && extras.containsKey("playerId")) {
			playerId = extras.getLong("playerId");
		}

		if (playerId > 0) {
			PlayersDbHelper playersDb = PlayersDbHelper.getInstance(this);

			Cursor cursor = playersDb.getById(playerId);

			// Only the first matching row is used. If there is none, playerItem stays null and the
			// whole header block below is skipped.
			if (cursor.moveToFirst()) {
				playerItem = PlayerBuilder.build(cursor);
			}

			// closing the cursor
			cursor.close();
		}

		// run background update of detail
		new Updater("" + playerId).execute();

		if (playerItem != null) {
			LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_PLAYER_DETAIL_SCREEN);

			final TextView playerName = (TextView) findViewById(R.id.PlayerName);
			if (playerName != null) {
				// The name is cleared only when both parts are null.
				if (playerItem.getFirstName() == null && playerItem.getLastName() == null) {
					playerName.setText("");
				} else {
					playerName.setText(playerItem.getFirstName() + " " + playerItem.getLastName());
				}
			}

			final TextView playerPosition = (TextView) findViewById(R.id.PlayerPosition);
			if (playerPosition != null) {
				if (playerItem.getTeamAssignment().containsKey("position")) {
					String txt = playerItem.getTeamAssignment().get("position");
					// Trims a plural: "Forwards" becomes "Forward". "Defensemen" has no trailing
					// s, so the next check maps it to "Defenseman" explicitly.
					if (txt.endsWith("s")) {
						txt = txt.substring(0, txt.length() - 1);
					}
					if (txt.indexOf("Defensemen") >= 0) {
						txt = "Defenseman";
					}
					playerPosition.setText(txt);
				} else {
					playerPosition.setText("");
				}
			}

			int[] numIdTab = new int[] { R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4,
					R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9 };

			if (playerItem.getTeamAssignment().containsKey("number")) {
				// The number is drawn as digit images. For 27, numberOne shows n7 and numberTen
				// shows n2. For 9, the tens view is hidden. For 123, only "23" shows, because the
				// tens digit is (123/10)%10 = 2.
				int number = Integer.parseInt(playerItem.getTeamAssignment().get("number"));
				((ImageView) findViewById(R.id.numberOne)).setImageResource(numIdTab[number % 10]);
				if (number / 10 > 0)
					((ImageView) findViewById(R.id.numberTen)).setImageResource(numIdTab[(number / 10) % 10]);
				else
					findViewById(R.id.numberTen).setVisibility(View.GONE);
			}

			try {

				final ImageView potoImage = (ImageView) findViewById(R.id.playerBigFoto);
				final String filePath = playerItem.getLargePhotoPath();
				final String fileUrl = playerItem.getLargePhotoUrl();
				// Reads the cached large photo first. If it is absent, the URL is queued for
				// download into "playersData". Both onSucesss and notInQueue re-read the same
				// filePath on the UI thread and show it if decoding succeeds; onError leaves the
				// image unchanged.
				Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
				if (newsPhotoBitmap == null) {
					Downloader.getInstance(getApplicationContext()).queueFile(fileUrl, "playersData", Downloader.MEDIUM_PRIORITY,
							new OnDownloadFinish() {

								@Override
								public void onError(Download fd) {

								}

								@Override
								public void onSucesss(Download fd) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(),
													filePath);
											if (newsPhotoBitmap != null) {
												potoImage.setImageBitmap(newsPhotoBitmap);
											}
											potoImage.requestLayout();
										}
									});
								}

								@Override
								public void notInQueue() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(),
													filePath);
											if (newsPhotoBitmap != null) {
												potoImage.setImageBitmap(newsPhotoBitmap);
											}
											potoImage.requestLayout();
										}
									});
								}
							});
					Downloader.getInstance(getApplicationContext()).kick();
				} else {
					potoImage.setImageBitmap(newsPhotoBitmap);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.exportButton:
			showDropMenu();
			break;
		case R.id.refreshButton:
			new Updater("" + playerId).execute();
			break;

		case R.id.playersButton:
			this.finish();
			break;

		case R.id.buttonDetail:
		case R.id.playerBigFoto:

			// Each press swaps which view grows. State 0 falls through into case 2, so the first
			// press expands the detail panel, and so does a press from state 2. A press from state
			// 1 gives the space back to the photo.
			switch (dataVisiblity) {
			case 0:
				// Before the first animation, pins the big photo to the photo area's current
				// height.
				findViewById(R.id.playerBigFoto).setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, findViewById(R.id.photoLayout).getHeight()));
				// first toggle also shows the detail view
			case 2:
				((Button) findViewById(R.id.buttonDetail)).setBackgroundResource(R.drawable.button_minus);
				start(findViewById(R.id.playerDetailView), findViewById(R.id.photoLayout));
				dataVisiblity = 1;
				break;

			case 1:
				((Button) findViewById(R.id.buttonDetail)).setBackgroundResource(R.drawable.button_plus);
				start(findViewById(R.id.photoLayout), findViewById(R.id.playerDetailView));
				dataVisiblity = 2;
				break;
			}
			break;

		// All three share actions go through shareCreation, then close the drop menu.
		case R.id.shareFaceBook:
		case R.id.postTweeter:
		case R.id.emailStory:
			shareCreation(view.getId());
			hideDropMenu();
			break;
		}
	}

	/**
	 * Animation state shared by start and the anim handler. Calling start during a running
	 * animation overwrites it, and the handler continues with the new views.
	 */
	private View inView;
	private View deView;
	private long startTime;
	private long endTime;
	private int height;

	// animates the height split between inView (growing) and deView (shrinking)
	Handler anim = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long t = System.currentTimeMillis();
			// Linear progress over the 300 ms window. With height 600 and 150 ms elapsed, pos is
			// 300 and each view gets 300 px. Once the time has passed endTime, pos is clamped to
			// height: inView ends with the full height and deView with 0.
			int pos = (int) ((t - startTime) * height / (endTime - startTime));
			if (pos > height)
				pos = height;
			Log.i("start", "pos = " + pos + "/" + height);
			inView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pos));
			deView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height - pos));
			inView.requestLayout();
			deView.requestLayout();
			// Re-posts itself with no delay until endTime, so frames run as fast as the message
			// queue allows.
			if (t < endTime)
				sendEmptyMessage(0);
			super.handleMessage(msg);
		}
	};

	private void start(View newIn, View newDe) {

		inView = newIn;
		deView = newDe;

		// The two views share the sum of their current heights throughout the animation.
		height = inView.getHeight() + deView.getHeight();
		startTime = System.currentTimeMillis();
		endTime = startTime + 300;
		// dist is only logged.
		long dist = ((height - deView.getHeight()) * 300) / height;

		Log.i("start", "dist = " + dist + "  height " + height);

		anim.sendEmptyMessage(0);

	}

	/**
	 * Called from Updater.doInBackground, so all view work is posted to the UI thread. It reads
	 * playerEntity, which the Updater assigns just before calling this method.
	 */
	private void showDetail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				((TextView) findViewById(R.id.textHeight)).setText(playerEntity.getDetail().getHeight());
				((TextView) findViewById(R.id.textWeight)).setText(playerEntity.getDetail().getWeight());
				((TextView) findViewById(R.id.textShots)).setText(playerEntity.getDetail().getShoots());

				((TextView) findViewById(R.id.textRound)).setText(playerEntity.getDetail().getRound());
				((TextView) findViewById(R.id.textPersonal))
						.setText("PERSONAL\n" + playerEntity.getDetail().getPersonal());
				((TextView) findViewById(R.id.textBorn)).setText(playerEntity.getDetail().getBorn());
				((TextView) findViewById(R.id.textDrafted)).setText(playerEntity.getDetail().getDrafted());
				((TextView) findViewById(R.id.textPob)).setText(playerEntity.getDetail().getHometown());

				try {

					// Uses the same cache-then-download pattern as the large photo in onCreate,
					// but for the small photo URL and path.
					final ImageView potoImage = (ImageView) findViewById(R.id.playerFoto);
					final String filePath = playerEntity.getPhotoPath();
					final String fileUrl = playerEntity.getPhotoUrl();
					Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
					if (newsPhotoBitmap == null) {
						Downloader.getInstance(getApplicationContext()).queueFile(fileUrl, "playersData", Downloader.MEDIUM_PRIORITY,
								new OnDownloadFinish() {

									@Override
									public void onError(Download fd) {

									}

									@Override
									public void onSucesss(Download fd) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {

												Bitmap newsPhotoBitmap = IO.getBitmapFromPath(
														getApplicationContext(), filePath);
												if (newsPhotoBitmap != null) {
													potoImage.setImageBitmap(newsPhotoBitmap);
												}
												potoImage.requestLayout();
											}
										});
									}

									@Override
									public void notInQueue() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {

												Bitmap newsPhotoBitmap = IO.getBitmapFromPath(
														getApplicationContext(), filePath);
												if (newsPhotoBitmap != null) {
													potoImage.setImageBitmap(newsPhotoBitmap);
												}
												potoImage.requestLayout();
											}
										});
									}
								});
						Downloader.getInstance(getApplicationContext()).kick();
					} else {
						potoImage.setImageBitmap(newsPhotoBitmap);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				table = (LinearLayout) findViewById(R.id.tableLayout);

				// Keeps the table's first child and removes the rows of any earlier render, so a
				// refresh does not duplicate the table.
				while (table.getChildCount() > 1) {
					table.removeViewAt(table.getChildCount() - 1);
				}

				float ts1 = 14;
				float ts2 = 12;

				// Layout order: one STATS title, then for each section a title, a label row and
				// one value row per entry. A section with no entry in vTab shows only its title
				// and label row.
				addHead(R.drawable.orange_header, ts1, "STATS", getResources().getColor(R.color.DefaultColorSel));

				ArrayList<Pair<String, ArrayList<String>>> hTab = playerEntity.getDetail().getHeaders();
				HashMap<String, ArrayList<HashMap<String, String>>> vTab = playerEntity.getDetail().getValues();

				for (int i = 0; i < hTab.size(); i++) {
					// Each section's name is the key into vTab, and the section's column labels
					// are the keys into each value row's map.
					addHead(0, ts1, hTab.get(i).first.toUpperCase());

					// add first row
					addRow(R.drawable.player_gray1_bar, ts2, hTab.get(i).second, null);
					if (vTab.containsKey(hTab.get(i).first)) {
						ArrayList<HashMap<String, String>> tabrow = vTab.get(hTab.get(i).first);
						for (int j = 0; j < tabrow.size(); j++) {
							addRow(R.drawable.player_gray2_bar, ts2, hTab.get(i).second, tabrow.get(j));
						}
					}

				}

			}
		});
	}

	/**
	 * Returns the column label when values is null, which is how the label row is drawn. Otherwise
	 * it looks the label up in values. An index past the labels, or a label absent from the row,
	 * yields an empty cell.
	 */
	private String getCell(int id, ArrayList<String> header, HashMap<String, String> values) {
		if (id < header.size()) {
			if (values == null)
				return header.get(id);

			if (values.containsKey(header.get(id))) {
				return values.get(header.get(id));
			} else
				header.get(id);
		}
		return "";
	}

	private void addRow(int backId, float textSize, ArrayList<String> header, HashMap<String, String> values) {
		LinearLayout row = new LinearLayout(this);
		if (backId > 0)
			row.setBackgroundResource(backId);
		else
			row.setMinimumHeight(blackHeaderSize);

		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(screen_width / 64, 0, screen_width / 64, 0);

		table.addView(row, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Rows with fewer than two labels get no cells. Column 0 has a fixed fifth of the width
		// and appears only when its label is non-empty. Column 1 takes the remaining weight, and
		// columns 2 and up share a fixed width each.
		if (header.size() >= 2) {
			if (header.get(0).length() > 0) {
				int preTextWidth = (screen_width / 5);
				TextView preView = new TextView(this);
				preView.setLines(1);
				preView.setText(getCell(0, header, values));
				preView.setTextColor(Color.WHITE);
				preView.setGravity(Gravity.CENTER_VERTICAL);
				preView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				row.addView(preView, new LinearLayout.LayoutParams(preTextWidth, LayoutParams.WRAP_CONTENT));
			}

			TextView nameView = new TextView(this);
			nameView.setLines(1);
			nameView.setText(getCell(1, header, values));
			nameView.setTextColor(Color.WHITE);
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

			row.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1));

			int maxlength = 0;
			for (int i = 2; i < header.size(); i++) {
				int l = getCell(i, header, values).length();
				if (l > maxlength)
					maxlength = l;
			}

			// shrink the text when the longest value cell would not fit
			if (maxlength > 4)
				textSize = textSize * Math.max(1, (10 + 4) - maxlength) / 10;

			// Each value column gets a tenth of the screen for up to 8 labels; more labels divide
			// by the label count plus 2. For a 720 px screen and 12 labels, each column is 720/14
			// = 51 px.
			int width = screen_width / ((header.size() > 8 ? header.size() + 2 : 10));

			for (int i = 2; i < header.size(); i++) {
				// Turns a space-separated ordinal into superscript and drops the space: "3 rd"
				// becomes "3<sup><small>rd</small></sup>", rendered by Html.fromHtml.
				String txt = getCell(i, header, values).replace(" st", "<sup><small>st</small></sup>")
						.replace(" nd", "<sup><small>nd</small></sup>").replace(" rd", "<sup><small>rd</small></sup>")
						.replace(" th", "<sup><small>th</small></sup>");
				TextView textView = new TextView(this);
				textView.setText(Html.fromHtml(txt));
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				textView.setGravity(Gravity.CENTER);

				row.addView(textView, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	// add header of our table
	private void addHead(int backId, float textSize, String text) {
		// The single-colour overload, used for section titles in the default colour.
		addHead(backId, textSize, text, getResources().getColor(R.color.DefaultColor));
	}

	/**
	 * Builds a one-cell row with the same padding and background rules as addRow.
	 * setTextSize(float) interprets the size in sp.
	 */
	private void addHead(int backId, float textSize, String text, int color) {
		LinearLayout row = new LinearLayout(this);
		if (backId > 0)
			row.setBackgroundResource(backId);
		else
			row.setMinimumHeight(blackHeaderSize);

		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(screen_width / 64, 0, screen_width / 64, 0);

		table.addView(row, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView nameView = new TextView(this);
		nameView.setLines(1);
		nameView.setText(text);
		nameView.setTextColor(color);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setTextSize(textSize);

		row.addView(nameView,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

	}

	/**
	 * Does nothing until a fetch has set playerEntity. Facebook and Twitter go to ShareDetail with
	 * a stats text and the player link. Email sends the cached small photo file from the
	 * "playersData" directory, plus the profile-link string with %1 replaced by the player id.
	 */
	private void shareCreation(int id) {
		if (playerEntity != null) {
			Intent intent = null;

			switch (id) {
			case R.id.shareFaceBook:
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
				// Uses the large photo URL only when the small URL is non-null and longer than 2
				// characters; otherwise it passes the small URL as is.
				if (playerEntity.getPhotoUrl() != null && playerEntity.getPhotoUrl().length() > 2) {
					intent.putExtra(ShareDetail.MSG_PICTURE, playerEntity.getLargePhotoUrl());
				} else {
					intent.putExtra(ShareDetail.MSG_PICTURE, playerEntity.getPhotoUrl());
				}
				intent.putExtra(ShareDetail.MSG_TEXT, "See the latest stats on " + playerEntity.getFirstName() + " "
						+ playerEntity.getLastName() + " here: " + playerEntity.getLink());
				break;

			case R.id.emailStory:

				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(IO.createDir(this, "playersData", null),
						IO.getFileName(playerEntity.getPhotoUrl()))));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Get more info about " + playerEntity.getFirstName() + " "
						+ playerEntity.getLastName() + " on http://www.team.example");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.player_profile_link).replace("%1",
						Long.toString(playerEntity.getPlayerId())));
				break;
			case R.id.postTweeter:
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
				intent.putExtra(ShareDetail.MSG_TEXT, "See the latest stats on " + playerEntity.getFirstName() + " "
						+ playerEntity.getLastName() + " here: " + playerEntity.getLink());
				break;
			}
			// The intent stays null only for ids not handled by the switch.
			if (intent != null) {
				Log.i("Send:", intent.getExtras().toString());
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows the progress bar, fetches detail off the UI thread, then hides the bar in
	 * onPostExecute whether or not the fetch succeeded.
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {

		private static final String TAG = "PlayerList.Updater";
		private String playerId;

		private Updater(final String playerId) {
			this.playerId = playerId;
		}

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... param) {
			Log.i(TAG, "doInBackground");
			// When offline, nothing is fetched and the displayed detail is left unchanged.
			if (isOnline()) {

				try {
					// Written on the background thread and read by showDetail and shareCreation on
					// the UI thread. A failed fetch gives an empty entity (id 0) and keeps the last one.
					PlayerDetailEntity fetched = PlayerDetailJSONDeserialization.getPlayerDetail(PlayerDetail.this, playerId);
					if (fetched.getPlayerId() > 0) {
						playerEntity = fetched;
						showDetail();
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);

		}

	}

}
