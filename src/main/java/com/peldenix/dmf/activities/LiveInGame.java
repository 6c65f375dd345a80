/*
 * Drives a live-game screen that switches between three views: a match-up preview, a box score
 * with play-by-play, and a game-stats rink map of game events. Fetched data, fetch times and game
 * ids are kept in static fields. A new instance, such as the one created when the game-stats
 * screen rotates, reuses any data fetched within the reuse window instead of loading it again.
 * Each fetch runs on its own thread as an updater Runnable, stores its result in the statics and
 * then posts a view update through runOnUiThread. A shared counter of running updaters shows the
 * progress bar and blocks clicks until every fetch ends. While the box score or game stats is
 * shown, a Timer repeats the fetches on a fixed period between onResume and onPause.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.GameStatListAdapter;
import com.peldenix.dmf.activities.adapters.KeyMatchUpAdapter;
import com.peldenix.dmf.activities.adapters.MatchUpNewsAdapter;
import com.peldenix.dmf.activities.adapters.PlayByPlayAdapter;
import com.peldenix.dmf.activities.adapters.WhatToWatchAdapter;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.GameInfoJSONDeserialization;
import com.peldenix.dmf.deserialization.IceTimePlayersJSONDeserializator;
import com.peldenix.dmf.deserialization.MatchUpDeserialization;
import com.peldenix.dmf.deserialization.PlayByPlayJSONDeserialization;
import com.peldenix.dmf.deserialization.TwiterNewsDeserialization;
import com.peldenix.dmf.entities.GameEntity;
import com.peldenix.dmf.entities.IceTimeEntity;
import com.peldenix.dmf.entities.IceTimeEventEntity;
import com.peldenix.dmf.entities.IceTimeGenericPlayer;
import com.peldenix.dmf.entities.MatchUpEntity;
import com.peldenix.dmf.entities.PlayByPlayEventEntity;
import com.peldenix.dmf.entities.TwitterEntity;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state below is static, so it outlives a single instance of the activity; the instance
 * fields only hold views and drawing state for the content currently inflated.
 */
public class LiveInGame extends BaseActivity {
	
	// screens shown by the activity
		private static final int KEY_MATCH_UP = 1;
		private static final int KEY_BOX_SCORE = 2;
		private static final int KEY_GAME_STATE = 3;
		/**
		 * Shows the MatchUpEntity passed in through setMatchUpEntity instead of fetching one, and
		 * afterwards only refreshes the story list.
		 */
		private static final int KEY_MATCH_UP_FROM_HOME = 4;
		
		/**
		 * Intent extra keys read in onCreate. START_TM and the two match-up keys carry values that
		 * are compared with the last ones seen, so relaunching with an unchanged value does not
		 * reset data or switch screens again.
		 */
		public static final String START_TM = "start_tm";
		public static final String GAME_ID = "game_id";
		public static final String SHOW_MATCH_UP = "show_match_up";
		public static final String SHOW_HOME_MATCH_UP = "show_home_match_up";
		public static final String FROM_GC = "from_gc";

		/**
		 * Reuse window in seconds: when a screen is rebuilt, data for the same game fetched less
		 * than 30 s (30000 ms) ago is shown without a new fetch.
		 */
		private static long time_update_win_change = 30;
		/**
		 * Auto-refresh period in seconds, used as both the first delay and the repeat period: 45
		 * gives refreshes at 45000 ms, 90000 ms and so on after startAutoRefresh.
		 */
		private static long time_update_autorefresh = 45;	
		/**
		 * Last START_TM value seen; a different value wipes the cached game data in onCreate.
		 */
		private static long lastStartTm = 0;
		/**
		 * Static so a recreated activity returns to the same screen. The update methods also read
		 * it to drop results for a screen that is no longer shown.
		 */
		private static int actualScreen = KEY_BOX_SCORE;
		// match up block
		private static long matchUpHomeTime = 0;
		/**
		 * Set from outside before the activity is started with SHOW_HOME_MATCH_UP; used only when
		 * actualScreen is KEY_MATCH_UP_FROM_HOME.
		 */
		private static MatchUpEntity matchUpEventFromHome = null;
		public static void setMatchUpEntity(MatchUpEntity event) {matchUpEventFromHome = event;}
		public static boolean isMatchUpEntity() { return matchUpEventFromHome!=null; }

		
		/**
		 * Play-by-play cache: fetch time in ms, the game it belongs to (-1 means none) and the
		 * events.
		 */
		private static long playByPlayTimeUpdate = 0;
		private static long playByPlayGameId = -1;
		private static ArrayList<PlayByPlayEventEntity> playByPlayEventsArray = null;
		
		/**
		 * Filled by the play-by-play fetch, not by a fetch of its own, and drawn by the game-stats
		 * screen.
		 */
		private static IceTimeEntity iceTimeEntity = null;
		
		/**
		 * Box-score header cache, kept with the same time and game-id rules as the play-by-play
		 * cache.
		 */
		private static long gameInfoTimeUpdate = 0;
		private static long gameInfoGameId = -1;
		private static GameEntity gameInfoEntity = null;
		
		/**
		 * Player ice-time list for the game-stats screen, cached with the same time and game-id
		 * rules.
		 */
		private static long iceTimePlayerUpdate = 0;
		private static long iceTimePlayerGameId = -1;
		private static ArrayList<IceTimeGenericPlayer> iceTimePlayer = null;
		
		
		// match up block
		private static long matchUpUpdateTime = 0;
		/**
		 * Last fetched match-up data; unlike the game caches it is not cleared when START_TM
		 * changes.
		 */
		private static MatchUpEntity matchUpEvent = null;
		private static ArrayList<TwitterEntity> twitterStoryList = null;
		/**
		 * Latest-news list of the current match-up view; null while another screen is shown.
		 */
		private ListView muLatestNews = null;
		/**
		 * Works in a fixed order: read the extras to choose the screen, request its orientation
		 * before setContentView, wipe caches if START_TM is new, then inflate the chosen screen
		 * into contentLayout.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// No fetch runs for this new instance yet, so the click-blocking counter starts at
			// zero.
			updaterCount = 0;
			
			Bundle b = this.getIntent().getExtras();
			
			if(b!=null && b.containsKey("initPage")) { 
				setInitPage(true);
			}
			
			if (b!=null && b.containsKey(GAME_ID)){
				gameId = b.getLong(GAME_ID);
			}
			
			// Only a new timestamp forces the match-up screen. For example, a stored value of 1000
			// and an extra of 1000 leave actualScreen as it was.
			if (b!=null && b.containsKey(SHOW_MATCH_UP) && (matchUpHomeTime != b.getLong(SHOW_MATCH_UP, 0))){
				matchUpHomeTime = b.getLong(SHOW_MATCH_UP, 0);
				actualScreen = KEY_MATCH_UP;
			}
			// Checked after SHOW_MATCH_UP, so if both extras carry new values the home variant
			// wins.
			if (b!=null && b.containsKey(SHOW_HOME_MATCH_UP) && (matchUpHomeTime != b.getLong(SHOW_HOME_MATCH_UP, 0))){
				matchUpHomeTime = b.getLong(SHOW_HOME_MATCH_UP, 0);
				actualScreen = KEY_MATCH_UP_FROM_HOME;
			}
			
			// Only the game-stats screen may rotate; it has separate portrait and landscape
			// layouts picked through the orientation read below.
			if(actualScreen == KEY_GAME_STATE) { // follow the sensor orientation
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			else { // force portrait orientation
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			// creating view
			setContentView(R.layout.live_in_game);
			
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			// The rotation is read once per instance. ROTATION_0 counts as portrait and decides
			// the menu, the rink image and which views gameStatsCreator looks up.
			orientation = display.getOrientation(); //Getting the orientation
			//show menu only for portrait orientation
			if(orientation == Surface.ROTATION_0) {
				showMenu();
			}
		    progress = findViewById(R.id.stats_progressbar);
			contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);
			
			// FROM_GC hides the match-up tab and shows a back button instead.
			if (b!=null && b.containsKey(FROM_GC)) {
				findViewById(R.id.matchUpButton).setVisibility(View.GONE);
				findViewById(R.id.boxScoreButton).setBackgroundResource(R.drawable.button_menu_box_score_2);
				findViewById(R.id.backButton).setVisibility(View.VISIBLE);
			}
			
			// A new START_TM forces the box score and zeroes every fetch time and game id, so each
			// creator fetches again instead of reusing old data. matchUpEvent and the story list
			// are kept, though their time is zeroed.
			if (b!=null && b.containsKey(START_TM)){
				long tm = b.getLong(START_TM);
				if (tm!=lastStartTm){
					actualScreen = KEY_BOX_SCORE;
					gameInfoTimeUpdate = iceTimePlayerUpdate = matchUpUpdateTime = playByPlayTimeUpdate = 0;
					gameInfoGameId = iceTimePlayerGameId = playByPlayGameId = -1;
					playByPlayEventsArray = null;
					iceTimeEntity = null;
					gameInfoEntity = null;
					iceTimePlayer = null;
					lastStartTm = tm; 
				}
			}
	
			// The switch picks the screen to build; the auto-refresh timer is not started here but
			// in onResume.
			switch (actualScreen) {
			// No break: after zeroing the match-up time this case falls through and builds the
			// match-up screen like KEY_MATCH_UP.
			case KEY_MATCH_UP_FROM_HOME :
				matchUpUpdateTime = 0;
			case KEY_MATCH_UP: 
				LocalyticsHelper.getInstance(LiveInGame.this).trackScreen(LocalyticsHelper.EVENT_MATCH_UP_SCREEN);
				AdActivity.drawAd(LiveInGame.this, "MatchUp");
				activeHeadButton = findViewById(R.id.matchUpButton);
				// A disabled tab marks the current screen and cannot be pressed again; it is
				// re-enabled when another tab is chosen.
				activeHeadButton.setEnabled(false);
				contentLayout.addView(matchUpCreator(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				break;
			case KEY_BOX_SCORE: 
				LocalyticsHelper.getInstance(LiveInGame.this).trackScreen(LocalyticsHelper.EVENT_BOX_SCORE_SCREEN);
				AdActivity.drawAd(LiveInGame.this, "BoxScore");
				activeHeadButton = findViewById(R.id.boxScoreButton);
				activeHeadButton.setEnabled(false);
				contentLayout.addView(boxScoreCreator(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				break;
			case KEY_GAME_STATE:
				LocalyticsHelper.getInstance(LiveInGame.this).trackScreen(LocalyticsHelper.EVENT_GAME_STATS_SCREEN);
				AdActivity.drawAd(LiveInGame.this, "GameStats");
				activeHeadButton = findViewById(R.id.gameStatsButton);
				activeHeadButton.setEnabled(false);
				contentLayout.addView(gameStatsCreator(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				break;
			}
		}

		/**
		 * Cancelling the timer keeps its task from posting refresh() to a finished activity.
		 */
		@Override
		protected void onDestroy() {
			stopAutoRefresh();
			super.onDestroy();
		}
		
		/**
		 * Only the box score and game stats auto-refresh. pause is true only after onPause, so
		 * returning from the background fetches at once. The first resume after onCreate skips
		 * this, since the creator has just started its own fetches.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			if (actualScreen == KEY_BOX_SCORE || actualScreen == KEY_GAME_STATE) {
				startAutoRefresh();
				if (pause) {
					refresh();
				}
				pause = false;
			}
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			stopAutoRefresh();
			pause = true;
		}
		
		/**
		 * Game id from the GAME_ID extra (0 if absent); passed to every game fetch and compared
		 * with the cached game ids.
		 */
		private long gameId = 0;
		private View activeHeadButton = null;
		private LinearLayout contentLayout = null;
		
		/**
		 * Display rotation read in onCreate; ROTATION_0 selects the portrait variants.
		 */
		private int orientation = 0;
		
		/**
		 * Ignored while any fetch runs, so screens are not torn down mid-update. Refresh refetches
		 * in place, back closes the activity, and any other button swaps the content screen.
		 */
		@Override
		public void buttonClickHandler(View v) {
			if(updaterCount>0) return; 
			if (v.getId() == R.id.refreshButton) {
				refresh();
			}
			else if ( v.getId() == R.id.backButton) {
				// The timer is stopped as well, since onDestroy may come later.
				finish();
				stopAutoRefresh();
			}
			else {
				// The old screen is stopped and removed before the new one is built, and the
				// previous tab becomes pressable again.
				stopAutoRefresh();
				
				if (activeHeadButton!= null) {
					activeHeadButton.setEnabled(true);
				}
				
				if (contentLayout.getChildCount()>0) {
					contentLayout.removeAllViews();
				}
				
				switch (v.getId()) {
				case R.id.matchUpButton: //match up button clicked
					actualScreen = KEY_MATCH_UP; 
					LocalyticsHelper.getInstance(LiveInGame.this).trackScreen(LocalyticsHelper.EVENT_MATCH_UP_SCREEN);
					AdActivity.drawAd(LiveInGame.this, "MatchUp");
					// Each screen sets its own orientation, so leaving game stats locks portrait
					// again.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					activeHeadButton = findViewById(R.id.matchUpButton);
					activeHeadButton.setEnabled(false);
					// The match-up screen has no auto-refresh, so the timer stays stopped.
					contentLayout.addView(matchUpCreator(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));	
					break;
				case R.id.boxScoreButton: //box score button clicked
					actualScreen = KEY_BOX_SCORE;
					LocalyticsHelper.getInstance(LiveInGame.this).trackScreen(LocalyticsHelper.EVENT_BOX_SCORE_SCREEN);
					AdActivity.drawAd(LiveInGame.this, "BoxScore");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					activeHeadButton = findViewById(R.id.boxScoreButton);
					activeHeadButton.setEnabled(false);
					contentLayout.addView(boxScoreCreator(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					startAutoRefresh();
					break;
				case R.id.gameStatsButton: //game status button clicked
					actualScreen = KEY_GAME_STATE;
					LocalyticsHelper.getInstance(LiveInGame.this).trackScreen(LocalyticsHelper.EVENT_GAME_STATS_SCREEN);
					AdActivity.drawAd(LiveInGame.this, "GameStats");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					activeHeadButton = findViewById(R.id.gameStatsButton);
					activeHeadButton.setEnabled(false);
					contentLayout.addView(gameStatsCreator(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					startAutoRefresh();
					break;
				}
			}
		}
		
		/**
		 * Zeroing the three game fetch times makes every cache check treat that data as stale; the
		 * match-up time is left alone. Box score fetches play-by-play and game info, game stats
		 * fetches play-by-play and player ice time, and match-up fetches its data and stories.
		 */
		private void refresh() {
			gameInfoTimeUpdate = iceTimePlayerUpdate = playByPlayTimeUpdate = 0;
			switch (actualScreen) {
			case KEY_MATCH_UP: 
				new Thread(new UpdaterMatchUp()).start();
				break;
			case KEY_BOX_SCORE: 
				new Thread(new UpdaterPlayByPlay()).start();
				new Thread(new UpdaterGameInfo()).start();
				break;
			case KEY_GAME_STATE:
				new Thread(new UpdaterPlayByPlay()).start();
				new Thread(new UpdaterIceTimePlayer()).start();
				break;
			case KEY_MATCH_UP_FROM_HOME :
				// From-home match-up refreshes only the story list and keeps the handed-over
				// entity.
				new Thread(new UpdaterMatchUp(true)).start();
				break;
			}
		}
		
		/**
		 * Auto-refresh timer; null when stopped.
		 */
		private Timer refreshTimer = null;
		/**
		 * Any running timer is stopped first, so at most one exists. Its task runs on the Timer
		 * thread, so refresh() is posted to the UI thread, where actualScreen and the views are
		 * read.
		 */
		private void startAutoRefresh() {
			stopAutoRefresh();
			refreshTimer = new Timer();
			refreshTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}, time_update_autorefresh*1000, time_update_autorefresh*1000);
		}
		
		/**
		 * Timer.cancel stops future runs; the field is cleared so startAutoRefresh and later calls
		 * see no timer.
		 */
		private synchronized void stopAutoRefresh() {
			if(refreshTimer!=null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
		}
		
		/**
		 * Set in onPause and cleared in onResume; tells onResume to refresh at once.
		 */
		private boolean pause = false;
		/**
		 * Number of updater threads still running, changed only in startUpdate and stopUpdate.
		 * Click handlers ignore input while it is above zero.
		 */
		private int updaterCount = 0;
		/**
		 * Progress bar shown while updaterCount is above zero.
		 */
		private View progress = null;
		
		/**
		 * Fetches match-up data and the story list on a worker thread. With twitterOnly set it
		 * skips the match-up fetch and replaces only the story list.
		 */
		private class UpdaterMatchUp implements Runnable {
			
			private boolean twitterOnly = false;
			
			UpdaterMatchUp() {}
			
			UpdaterMatchUp(boolean twitterOnly) {
				this.twitterOnly = twitterOnly;
			}

			@Override
			public void run() {
				// Raises the running count before any fetch, so the progress bar shows and clicks
				// are blocked until stopUpdate.
				startUpdate();
				if (!twitterOnly)  {
					matchUpEvent = MatchUpDeserialization.getMatchUp(LiveInGame.this);
					updateMatchUp();
				}
				twitterStoryList = TwiterNewsDeserialization.getTwitterStories(LiveInGame.this);
				updateMatchUpLatestNews();
				stopUpdate();
				// The time is stored after the fetch ends, even if it returned nothing, so
				// matchUpCreator treats the data as fresh for the next 30 s.
				matchUpUpdateTime = System.currentTimeMillis();
			}
		}
		
		/**
		 * Forces a fresh play-by-play download. The caches are replaced only when update() reports
		 * more than zero, and then both the list and the rink view are asked to update; each of
		 * them does nothing unless its screen is shown.
		 */
		private class UpdaterPlayByPlay implements Runnable {
			
			@Override
			public void run() {
				startUpdate();
				PlayByPlayJSONDeserialization des = PlayByPlayJSONDeserialization.getInstance(LiveInGame.this,
						gameId);
				des.setForceUpdate(true);
				try {
					if (des.update() > 0) {
						playByPlayEventsArray = des.getPlayByPlay();
						iceTimeEntity = des.getIceTimeEntity();
						updatePlayByPlayArray();
						updateGameStats();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so the running count drops even when the fetch throws. Fetch
				// time and game id are stored on failure too, which makes the creators skip
				// refetching for 30 s.
				stopUpdate();
				playByPlayTimeUpdate = System.currentTimeMillis();
				playByPlayGameId = gameId;
			}
		}
		
		/**
		 * Forces a fresh box-score header download; the entity is replaced only when update()
		 * reports more than zero, with the same failure handling as the play-by-play updater.
		 */
		private class UpdaterGameInfo implements Runnable {
			
			@Override
			public void run() {
				startUpdate();
				try {
					GameInfoJSONDeserialization gameInfo = GameInfoJSONDeserialization
							.getInstance(LiveInGame.this, gameId);
					gameInfo.setForceUpdate(true);
					if (gameInfo.update() > 0) {
						gameInfoEntity = gameInfo.getEntity();
						updateGameInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				stopUpdate();
				gameInfoTimeUpdate = System.currentTimeMillis();
				gameInfoGameId = gameId;
			}
		}
		
		/**
		 * Replaces the player list unconditionally with what the fetch returns, then asks the
		 * game-stats list to rebind.
		 */
		private class UpdaterIceTimePlayer implements Runnable {
			
			@Override
			public void run() {
				startUpdate();
				try {
					iceTimePlayer = IceTimePlayersJSONDeserializator.getPlayers(
							LiveInGame.this, gameId);
					updateIceTimePlayers();
				} catch (Exception e) {
					e.printStackTrace();
				} 
				stopUpdate();
				iceTimePlayerUpdate = System.currentTimeMillis();
				iceTimePlayerGameId = gameId;
			}
		}
		
		/**
		 * Every updater pairs this with stopUpdate. A call without its pair would leave the count
		 * above zero and block every click for the life of the instance.
		 */
		private synchronized void startUpdate() {
			updaterCount++;
			if (updaterCount>0) {
				if (progress!=null) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progress.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}
		
		/**
		 * The bar hides only when the last updater ends: with two fetches on the box score the
		 * count goes 2 to 1 with the bar still visible, then 1 to 0 and it hides.
		 */
		private synchronized void stopUpdate() {
			updaterCount--;
			if (updaterCount<=0) {
				if (progress!=null) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progress.setVisibility(View.GONE);
						}
					});
				}
			}
		}
		
		// Layout
		LinearLayout matchBoxLayout = null;
		/**
		 * Play-by-play list and adapter of the current box-score view; the adapter starts with
		 * whatever is cached, possibly null.
		 */
		private ListView playByPlayList = null;
		private PlayByPlayAdapter playByPlayAdapter = null;
		
		/**
		 * Inflates the box score, binds the cached play-by-play and then, for each part, reuses
		 * the cache or fetches. For example, data fetched at 100000 ms with a 30000 ms window is
		 * reused at 125000 ms (130000 >= 125000) but refetched at 131000 ms.
		 */
		private View boxScoreCreator() {
			View view = LayoutInflater.from(this).inflate(R.layout.box_score, null);
			
			matchBoxLayout = (LinearLayout) view.findViewById(R.id.matchBoxLayout);
			
			playByPlayList = (ListView) view.findViewById(R.id.listPlayByPlay);
			
			playByPlayAdapter = new PlayByPlayAdapter(this, playByPlayEventsArray);
			//header initialization
			new ShowHeaderForList(R.layout.play_by_play_header,
					R.id.header, playByPlayList, playByPlayAdapter, (FrameLayout)view.findViewById(R.id.listPlayByPlayFrame));
			playByPlayList.setAdapter(playByPlayAdapter);
			
			if (playByPlayGameId == gameId && (playByPlayTimeUpdate + time_update_win_change*1000) >= System.currentTimeMillis()) {
				updatePlayByPlayArray();
			}
			else {
				new Thread(new UpdaterPlayByPlay()).start();
			}
			
			if (gameInfoGameId == gameId && (gameInfoTimeUpdate + time_update_win_change*1000) >= System.currentTimeMillis()) {
				updateGameInfo();
			}
			else {
				new Thread(new UpdaterGameInfo()).start();
			}
			return view;
		}
	
		/**
		 * Can be called from any thread. It does nothing unless the box score is shown and both
		 * data and adapter exist, and it posts the adapter swap to the UI thread.
		 */
		private void updatePlayByPlayArray() {
			if (actualScreen == KEY_BOX_SCORE && playByPlayEventsArray != null && playByPlayAdapter != null) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.i("UpdaterPlayByPlay", "updatePlayByPlayArray");
						playByPlayAdapter.setNewTable(playByPlayEventsArray);
						playByPlayList.requestLayout();
					}
				});
			}
		}
		
		/**
		 * Rebuilds the whole score block on the UI thread from the cached entity. Each builder
		 * part may return null and is then left out; the add order sets the vertical order of the
		 * parts.
		 */
		private void updateGameInfo() {
			if (actualScreen == KEY_BOX_SCORE && gameInfoEntity !=null && matchBoxLayout!=null) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GameScoreLayoutBuilder builder = new GameScoreLayoutBuilder(LiveInGame.this, gameInfoEntity);
						View view;
						// Cleared first so repeated refreshes replace the parts instead of
						// stacking them.
						matchBoxLayout.removeAllViews();
						view = builder.buildGameTeamView();
						if(view!=null) matchBoxLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						view = builder.buildGameScoreView();
						if(view!=null) matchBoxLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						view = builder.buildGameStatusSummaryView();
						if(view!=null) matchBoxLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						view = builder.buildGameScorringSummaryView();
						if(view!=null) matchBoxLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						view = builder.buildGamePenaltySummaryView();
						if(view!=null) matchBoxLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						view = builder.buildGameGoaliesSummaryView();
						if(view!=null) matchBoxLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						view = builder.buildGameSummaryView();
						if(view!=null) matchBoxLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				});
			}
		}
		
		// Match Up block
		private View matchUpView;
		/**
		 * Ids of the expanded match-up section's button, header and title, used to draw it
		 * unselected when another section opens.
		 */
		private int lastLayout;
		private int lastButton;
		private int lastText;
		/**
		 * Only cancelled here; the section animation runs on the anim Handler.
		 */
		private Timer matchBoxTimer;
		/**
		 * The five collapsible match-up sections. The index order (news, opponents, key match-ups,
		 * what to watch, history) matches the indexes passed to start().
		 */
		private View []matchBoxView;
		/**
		 * Index of the section being expanded by the animation; -1 when none.
		 */
		private int matchBoxWhat = -1;
		/**
		 * Total height of the five sections, kept constant for the duration of one animation.
		 */
		private int matchBoxHeight = 0;
		/**
		 * Start and end of the current animation in ms; they are always 300 ms apart.
		 */
		private long startTime;
		private long endTime;
		private int defaultColor;
		private int defaultColorSel;
		/**
		 * Current height of each section, updated frame by frame during the animation.
		 */
		private int []heightView;
		/**
		 * Resets the section animation, inflates the match-up view and marks Latest News as the
		 * open section. It then shows the home entity directly, or refetches everything if the
		 * data is older than the window, or shows the cached data and refreshes only the stories.
		 */
		private View matchUpCreator() {
			
			matchBoxView = null;
			// cancel the match box timer
			if (matchBoxTimer != null) {
				matchBoxTimer.cancel();
			}
			matchBoxTimer = null;
			matchBoxWhat = -1;
			matchBoxHeight = 0;			
			lastButton = 0;
			
			View view = LayoutInflater.from(this).inflate(R.layout.match_up, null);
	
			matchUpView = view;
			
			// match box
			matchBoxView = new View [5];
			heightView = new int [] {0, 0, 0, 0, 0};
			matchBoxView[0] = view.findViewById(R.id.contentLatestNews);
			matchBoxView[1] = view.findViewById(R.id.contentTonightOponents);
			matchBoxView[2] = view.findViewById(R.id.contentKeyMatchUp);
			matchBoxView[3] = view.findViewById(R.id.contentWhatToWatch);
			matchBoxView[4] = view.findViewById(R.id.contentHistory);	
			
			defaultColor = getResources().getColor(R.color.DefaultColor);
			defaultColorSel = getApplicationContext().getResources().getColor(R.color.DefaultColorSel);
			
			lastButton = R.id.buttonLatestNews;
			lastLayout = R.id.headLatestNews;
			lastText = R.id.textLatestNews;
			
			if (actualScreen == KEY_MATCH_UP_FROM_HOME && matchUpEventFromHome != null){
				matchUpEvent = matchUpEventFromHome;
				updateMatchUp();
				new Thread(new UpdaterMatchUp(true)).start();
			}
			else {
				// Strict less-than: the data counts as stale only once the window has fully
				// passed. A time of 0 from a reset is always stale.
				boolean update = ((matchUpUpdateTime + time_update_win_change*1000)<System.currentTimeMillis());
				if (update) {
					new Thread(new UpdaterMatchUp()).start();
				}
				else {
					// Shows the cached matchUpEvent at once; the thread started next replaces only
					// the stories.
					updateMatchUp();
					new Thread(new UpdaterMatchUp(true)).start();
				}
			}
			
			// Bound with the current story list, possibly null; updateMatchUpLatestNews replaces
			// the adapter when the fetch ends.
			muLatestNews = (ListView)view.findViewById(R.id.contentLatestNews);
			if (muLatestNews!=null) {
				muLatestNews.setAdapter(new MatchUpNewsAdapter(LiveInGame.this, twitterStoryList));
			}
			
			return view;
		}
		
		/**
		 * Fills the match-up view on the UI thread from matchUpEvent. The hour string is split at
		 * its first space, so "07:30 PM" shows "7:30" and "PM"; that split happens only when a
		 * space exists after the first character.
		 */
		private void updateMatchUp() {
			if (actualScreen == KEY_MATCH_UP || actualScreen == KEY_MATCH_UP_FROM_HOME) {
				runOnUiThread(new Runnable() {
			
					@Override
					public void run() {
						if (matchUpEvent.getHour().length()>0 && matchUpEvent.getHour().indexOf(" ")>0) {
							String s = matchUpEvent.getHour().substring(0,matchUpEvent.getHour().indexOf(" "));
							// Strips every leading zero, so "007:30" also becomes "7:30".
							while (s.charAt(0)=='0') {
								s = s.substring(1);
							}
							String s1 = matchUpEvent.getHour().substring(matchUpEvent.getHour().indexOf(" ")+1);
							
							TextView t = (TextView)matchUpView.findViewById(R.id.dateTime);
							if (t != null) {t.setText(s);}
							t = (TextView)matchUpView.findViewById(R.id.dateTimeOfDay);
							if (t != null) {t.setText(s1);}
							
						}
						TextView t = (TextView)matchUpView.findViewById(R.id.textOponent);
						if (t != null) {t.setText(matchUpEvent.getDescription());}
						ListView lwtw = (ListView)matchUpView.findViewById(R.id.contentWhatToWatch);
						if (lwtw!=null) {
							lwtw.setAdapter(new WhatToWatchAdapter(LiveInGame.this, matchUpEvent.getWhatToWatch()));
						}
						ImageView i = null;
						TextView tv =null;
						// Any value other than "Home" means the opponent hosts the game: it goes
						// on the right and the arena name is filled in. Otherwise the opponent
						// goes on the left and the arena text stays unchanged.
						if (!matchUpEvent.getHomeAway().equalsIgnoreCase("Home")) { // opp is home
							t = (TextView)matchUpView.findViewById(R.id.gameArena);
							if (t != null) {t.setText(matchUpEvent.getOpponent().getArena());}
							i = (ImageView)matchUpView.findViewById(R.id.iconRight);
							tv = (TextView)matchUpView.findViewById(R.id.nameRight);
						}
						else {
							i = (ImageView)matchUpView.findViewById(R.id.iconLeft);
							tv = (TextView)matchUpView.findViewById(R.id.nameLeft);
						}
						// opponent
						tv.setText(matchUpEvent.getOpponent().getNickname());
						i.setImageResource(Const.getTeamLogo(matchUpEvent.getOpponent().getTeamId()));
						t = (TextView)matchUpView.findViewById(R.id.textTV);
						if (t != null) {t.setText(matchUpEvent.getTv());}
						t = (TextView)matchUpView.findViewById(R.id.textRadio);
						if (t != null) {t.setText(matchUpEvent.getRadio());}				
						t = (TextView)matchUpView.findViewById(R.id.textTimeHistory);
						if (t != null) {
							// The last-met value is in seconds and Date takes milliseconds, so
							// 1500 becomes 1500000 ms.
							Date d = new Date(matchUpEvent.getHistory().getLastMet()*1000);							
							String s = DateManager.dataToScreen(d);
							t.setText(s);
						}
						t = (TextView)matchUpView.findViewById(R.id.textSerieHistory);
						if (t != null) {t.setText(matchUpEvent.getHistory().getSeasonSeries());}
						t = (TextView)matchUpView.findViewById(R.id.textContentHistory);
						if (t != null) {t.setText(matchUpEvent.getHistory().getNotes());}	
					
						// One dot per key match-up. The first starts fully opaque and the rest at
						// alpha 100, and the listener below moves the bright dot to the selected
						// item.
						final Gallery gv = (Gallery)matchUpView.findViewById(R.id.keyMatchUp);
						gv.setAdapter(new KeyMatchUpAdapter(LiveInGame.this, matchUpEvent.getKeyMatchUps()));
						final LinearLayout dotlayout = (LinearLayout)matchUpView.findViewById(R.id.keyMatchUpDot);
						dotlayout.removeAllViews();
						for(int j=0;j<gv.getCount();j++) {
							ImageView img = new ImageView(LiveInGame.this);
							img.setImageResource(R.drawable.mu_dot);
							if (j>0) img.setAlpha(100);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(5, 0, 5, 0);
							lp.gravity = Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
							dotlayout.addView(img, lp);
						}
						gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							
							// Index of the currently bright dot; starts at 0 to match the first
							// dot drawn opaque.
							int idview = 0;
							
							@Override
							public void onItemSelected(AdapterView<?> list, View view,
									int position, long id) {
								((ImageView)dotlayout.getChildAt(idview)).setAlpha(100);
								idview = position;
								((ImageView)dotlayout.getChildAt(position)).setAlpha(255);
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {	
							}

							
						
						});
					}
				});
			}
		}
		
		/**
		 * Binds a new adapter over the latest story list on the UI thread, only while a match-up
		 * screen is shown.
		 */
		private void updateMatchUpLatestNews() {
			if (actualScreen == KEY_MATCH_UP || actualScreen == KEY_MATCH_UP_FROM_HOME) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (muLatestNews!=null) {
							 muLatestNews.setAdapter(new MatchUpNewsAdapter(LiveInGame.this, twitterStoryList));
						}
					}
				});
			}
		}
		
		/**
		 * Layout click handler for the section buttons and headers; both map to the same section.
		 * Clicking the id stored as open does nothing. Otherwise the old section is drawn
		 * unselected, the new one selected, and its expand animation starts.
		 */
		public void matchBoxClicked (View view) {
			if (lastButton != view.getId()) {
				if (lastButton > 0 && lastLayout>0 && lastText>0) {
					set(false, lastButton, lastLayout, lastText);
				}
				lastButton = view.getId();
				switch (lastButton) {
				case R.id.buttonLatestNews :		
				case R.id.headLatestNews :		
					lastButton = R.id.buttonLatestNews;
					lastLayout = R.id.headLatestNews;
					lastText = R.id.textLatestNews;
					set(true,  R.id.buttonLatestNews, R.id.headLatestNews, R.id.textLatestNews);
					start(0, R.id.contentLatestNews);
					break;
				case R.id.buttonTonightOponents :
				case R.id.headTonightOponents :		
					lastButton = R.id.buttonTonightOponents;
					lastLayout = R.id.headTonightOponents;
					lastText = R.id.textTonightOponents;
					set(true,  R.id.buttonTonightOponents, R.id.headTonightOponents, R.id.textTonightOponents);
					start(1, R.id.contentTonightOponents);
					break;
				case R.id.buttonKeyMatchUp :
				case R.id.headKeyMatchUp :			
					lastButton = R.id.buttonKeyMatchUp;
					lastLayout = R.id.headKeyMatchUp;
					lastText = R.id.textKeyMatchUp;
					set(true,  R.id.buttonKeyMatchUp, R.id.headKeyMatchUp, R.id.textKeyMatchUp);
					start(2, R.id.contentKeyMatchUp);
					break;
				case R.id.buttonWhatToWatch :
				case R.id.headWhatToWatch :		
					lastButton = R.id.buttonWhatToWatch;
					lastLayout = R.id.headWhatToWatch;
					lastText = R.id.textWhatToWatch;
					set(true,  R.id.buttonWhatToWatch, R.id.headWhatToWatch, R.id.textWhatToWatch);
					start(3, R.id.contentWhatToWatch);
					break;
				case R.id.buttonHistory :
				case R.id.headHistory :		
					lastButton = R.id.buttonHistory;
					lastLayout = R.id.headHistory;
					lastText = R.id.textHistory;
					set(true,  R.id.buttonHistory, R.id.headHistory, R.id.textHistory);
					start(4, R.id.contentHistory);
					break;
				}
			}
		}
		
		/**
		 * Swaps between the minus and plus button images, the active and plain tab backgrounds and
		 * the two title colours. It needs matchUpCreator to have loaded defaultColor and
		 * defaultColorSel.
		 */
		private void set(boolean selected, int buttonId, int layoutId, int textId) {
			findViewById(buttonId).setBackgroundResource(selected?R.drawable.button_mu_minus:R.drawable.button_mu_plus);
			findViewById(layoutId).setBackgroundResource(selected?R.drawable.mu_tab_active:R.drawable.mu_tab);
			((TextView)findViewById(textId)).setTextColor(selected?defaultColorSel:defaultColor);
		}
		
		/**
		 * Measures the sections' current heights as the starting point, fixes their total and
		 * starts a 300 ms animation. Pending frames are removed first, so a click during an
		 * animation restarts it from the current heights.
		 */
		private void start(int what, int id) {
			anim.removeMessages(0);
			matchBoxWhat = what;
			matchBoxHeight = 0;
			for (int i=0; i<matchBoxView.length; i++) {
				heightView[i] = matchBoxView[i].getHeight(); 
				matchBoxHeight+=heightView[i];
			}
			startTime = System.currentTimeMillis();
			endTime = startTime + 300;
			anim.sendEmptyMessage(0);
		}
		
		// animates the match box sections: the selected one grows, the others share the rest
		Handler anim = new Handler() {
			
			// Per frame, pos = elapsed * total / 300, capped at the total, and the chosen section
			// gets pos. The others are scaled so together they fill total - pos. For example, with
			// total 500 and the chosen section at 100, a 200 px section becomes 200 + 200 * (250 -
			// 400) / 400 = 125 when pos reaches 250.
			public void handleMessage(Message msg) {
				long t = System.currentTimeMillis();
				// Integer arithmetic: the height grows linearly with elapsed time.
				int pos = (int)((t-startTime)*matchBoxHeight/(endTime-startTime));
				if (pos>matchBoxHeight) pos = matchBoxHeight;
				// Sum of the other sections' current heights, since the chosen one holds last
				// frame's pos.
				int restbefore = matchBoxHeight-heightView[matchBoxWhat];
				int rest = matchBoxHeight-pos;
				int sumh = 0;
				int posid = -1;
				int drest = rest-restbefore;
				for(int i=0; i<matchBoxView.length; i++) {
					if (i==matchBoxWhat) {
						heightView[i] = pos;
						continue;
					}
					if (restbefore>0) {
						heightView[i]+=heightView[i]*drest/restbefore;
					}
					sumh +=heightView[i]; 
					posid = i; 
				}
				if(posid>=0) {
					// Integer division loses pixels, so the last other section takes the remainder
					// and the heights always add up to the total.
					heightView[posid]+=matchBoxHeight-pos-sumh;
				}
				for(int i=0; i<matchBoxView.length; i++) {
					matchBoxView[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heightView[i]));
				}
				// Frames are posted with no delay, as fast as the looper runs them. The final
				// frame has t past endTime, so pos is capped at the total: the chosen section
				// takes the whole height and the others scale to zero.
				if (t<=endTime) anim.sendEmptyMessage(0);
				super.handleMessage(msg);
			}
		};

		/**
		 * Period filter: -1 shows all, 1 to 3 a single period, 4 overtime, into which later
		 * periods are folded.
		 */
		private int period;
		/**
		 * Team filter bitmask: bit 0x01 shows home events and bit 0x02 away events, so 3 shows
		 * both and 0 shows none.
		 */
		private int activeTeam;
		private View topButton;
		private View gameButton;
		private LinearLayout teamHome;
		private LinearLayout teamAway;
		private ListView gameStateList;
		private ImageView homeLogo;
		private ImageView awayLogo;
		private TextView awayPoints;
		private TextView homePoints;
		private TextView homeName;
		private TextView awayName;
		private TextView homeNameBot;
		private TextView awayNameBot;
		private Bitmap aLogo;
		private Bitmap hLogo;
		private ImageView img;
		/**
		 * Rink image, vertical in portrait and horizontal in landscape; its size sets the drawn
		 * bitmap's size and the scale of event positions.
		 */
		private Bitmap srcArena;
		/**
		 * Markers for the event types, chosen in draw(Canvas, ...).
		 */
		private Bitmap ice_dot;
		private Bitmap ice_star;
		private Bitmap ice_x;
		private Bitmap ice_p;
		private int aPoints;
		private int hPoints;
		private int aTeamId;
		private int hTeamId;
		/**
		 * Copies of the cached events with positions already converted to rink pixels.
		 */
		private ArrayList<IceTimeEventEntity> iceTimeList;
		private ImageView homeLogoBot;
		private ImageView awayLogoBot;
		/**
		 * Label shown next to the counts. gametype 0 shows every event type; 1 to 4 keep only
		 * events of that type.
		 */
		private String selectedType = "All";
		private int gametype;
		private TextView homeType;
		private TextView awayType;

	
		/**
		 * Inflates game stats and looks up the views that exist in the current orientation: names
		 * and bottom logos in portrait, type labels in landscape. It loads the bitmaps, resets all
		 * filters, then reuses or fetches play-by-play and player ice time by the same rules as
		 * the box score.
		 */
		private View gameStatsCreator() {
			View view = LayoutInflater.from(this).inflate(R.layout.game_status, null);
			gameStateList = (ListView)view.findViewById(R.id.playersList);
			teamHome = (LinearLayout)view.findViewById(R.id.teamHome);
			teamAway = (LinearLayout)view.findViewById(R.id.teamAway);
			homeLogo = (ImageView)view.findViewById(R.id.homeLogo);
			awayLogo = (ImageView)view.findViewById(R.id.awayLogo);
			homePoints = (TextView)view.findViewById(R.id.homePoints);
			awayPoints = (TextView)view.findViewById(R.id.awayPoints);
			if (orientation == Surface.ROTATION_0) {
				homeName = (TextView)view.findViewById(R.id.homeName);
				awayName = (TextView)view.findViewById(R.id.awayName);
				homeLogoBot = (ImageView)view.findViewById(R.id.homeLogoBot);
				awayLogoBot = (ImageView)view.findViewById(R.id.awayLogoBot);
				homeNameBot = (TextView)view.findViewById(R.id.homeNameBot);
				awayNameBot = (TextView)view.findViewById(R.id.awayNameBot);
			}
			else {
				homeType = (TextView)view.findViewById(R.id.homeType);
				awayType = (TextView)view.findViewById(R.id.awayType);
			}
			img = (ImageView)view.findViewById(R.id.arena);
			srcArena = ((BitmapDrawable)getResources().getDrawable(orientation == Surface.ROTATION_0?R.drawable.lod_v:R.drawable.lod_h)).getBitmap();
			ice_dot = ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_dot)).getBitmap();
			ice_p = ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_p)).getBitmap();
			ice_star = ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_star)).getBitmap();
			ice_x = ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_x)).getBitmap();
			
			topButton = view.findViewById(R.id.topAll);
			gameButton = view.findViewById(R.id.tabAll);
			
			// Both teams, all periods and all types are shown, matching the tabs as first
			// inflated.
			activeTeam = 3;
			period = -1;
			selectedType = "All";
			gametype = 0;
			if (playByPlayGameId == gameId && (playByPlayTimeUpdate + time_update_win_change*1000) >= System.currentTimeMillis()) {
				updateGameStats();
			}
			else {
				new Thread(new UpdaterPlayByPlay()).start();
			}
			
			if (iceTimePlayerGameId == gameId && (iceTimePlayerUpdate + time_update_win_change*1000) >= System.currentTimeMillis()) {
				updateIceTimePlayers();
			}
			else {
				new Thread(new UpdaterIceTimePlayer()).start();
			}
			return view;
		}
		
		/**
		 * Builds iceTimeList off the UI thread when called by the updater, then posts logos, names
		 * and the redraw. reading blocks filter clicks while the list is built; it is cleared once
		 * the UI work is posted.
		 */
		private void updateGameStats() {
			if (actualScreen == KEY_GAME_STATE && iceTimeEntity != null) {
				reading = true;
				Log.i("UpdaterPlayByPlay", "updateGameStats");
				hTeamId = iceTimeEntity.getHomeTeamId();
				aTeamId = iceTimeEntity.getAwayTeamId();
				
				
				hLogo = ((BitmapDrawable)getResources().getDrawable(Const.getTeamLogo(hTeamId))).getBitmap();
				aLogo = ((BitmapDrawable)getResources().getDrawable(Const.getTeamLogo(aTeamId))).getBitmap();
				ArrayList<IceTimeEventEntity> itl = new ArrayList<IceTimeEventEntity>();
				if (iceTimeEntity.getEventList()!=null) {
					for(int i=0; i<iceTimeEntity.getEventList().size(); i++) {
						// Each event is copied, so the pixel conversion never touches the cached
						// entity that other instances reuse.
						IceTimeEventEntity e = new IceTimeEventEntity(iceTimeEntity.getEventList().get(i));
						// x maps -1..1 onto 0..width: with width 400, x = 0.5 gives 0.25 * 400 +
						// 200 = 300. y is multiplied by the same width factor and offset by half
						// the height.
						e.getPoint().x = e.getPoint().x/2*srcArena.getWidth()+srcArena.getWidth()/2;
						e.getPoint().y = e.getPoint().y/2*srcArena.getWidth()+srcArena.getHeight()/2;
						// Periods past 4 are stored as 4, so the OT tab also lists them.
						if (e.getPeriod() > 4)
							e.setPeriod(4);
						itl.add(e);
					}
				}
				iceTimeList = itl;
				runOnUiThread(new Runnable() {
	
	
					@Override
					public void run() {
						if (homeLogo != null && hLogo != null) homeLogo.setImageBitmap(hLogo);
						if (homeLogo != null && aLogo != null) awayLogo.setImageBitmap(aLogo);
						if (orientation == Surface.ROTATION_0) {
							if (homeLogoBot != null && hLogo != null) homeLogoBot.setImageBitmap(hLogo);
							if (awayLogoBot != null && aLogo != null) awayLogoBot.setImageBitmap(aLogo);
							if (homeName != null) homeName.setText(iceTimeEntity.getHomeTeamNickname());
							if (awayName != null) awayName.setText(iceTimeEntity.getAwayTeamNickname());
							if (homeNameBot != null) homeNameBot.setText(iceTimeEntity.getHomeTeamNickname());
							if (awayNameBot != null) awayNameBot.setText(iceTimeEntity.getAwayTeamNickname());
						}
						draw();
					}
				});
				
				reading = false;
			}
		}
		
		/**
		 * Rebinds the player list on the UI thread, only while game stats is shown and a list
		 * exists.
		 */
		private void updateIceTimePlayers() {
			if (actualScreen == KEY_GAME_STATE && iceTimePlayer != null) {
				Log.i("Updater", "updateIceTimePlayers");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (gameStateList!=null) {
							gameStateList.setAdapter(new GameStatListAdapter(LiveInGame.this, iceTimePlayer));
						}
					}
				});
			}
		}
		
		/**
		 * True while updateGameStats builds the event list; filter clicks are ignored meanwhile.
		 */
		boolean reading = false;
		
		/**
		 * Layout click handler for the team, type and period tabs; ignored while events are being
		 * rebuilt or any fetch runs.
		 */
		public void gameStatsClicked(View v) {
			if(reading || updaterCount >= 1) return;
			switch (v.getId()) {
			case R.id.teamAway:
			case R.id.teamHome: {
				teamButtonClicked(v);
				break;
			}
			case R.id.topAll:
			case R.id.topGoals:
			case R.id.topShots:
			case R.id.topPenalties:
			case R.id.topHits: {
				topButtonClicked(v);
				break;
			}
			case R.id.tab1st:
			case R.id.tab2nd:
			case R.id.tab3rd:
			case R.id.tabOt:
			case R.id.tabAll: {
				gameButtonClicked(v);
				break;
			}
			}
		}
		
		/**
		 * Toggles the team's bit and redraws. From 3, tapping away gives 1 (home only), and
		 * tapping home then gives 0 (nothing drawn). The background image depends on orientation.
		 */
		private void teamButtonClicked(View v) {
			switch (v.getId()) {
			case R.id.teamAway: {
				if ((activeTeam & 0x02) == 0x02) {
					activeTeam-=2;
					teamAway.setBackgroundResource(orientation!=Surface.ROTATION_0?R.drawable.it_points_button:R.drawable.it_top_tab);
					if(awayName!=null) awayName.setTextColor(getResources().getColor(R.color.DefaultColor));
				}
				else {
					activeTeam+=2;
					teamAway.setBackgroundResource(orientation!=Surface.ROTATION_0?R.drawable.it_points_button_active:R.drawable.it_top_tab_active);
					if(awayName!=null) awayName.setTextColor(getResources().getColor(R.color.DefaultColorSel));
				}
				draw();
				break;
			}
			case R.id.teamHome: {
				if ((activeTeam & 0x01) == 0x01) {
					activeTeam-=1;
					teamHome.setBackgroundResource(orientation!=Surface.ROTATION_0?R.drawable.it_points_button:R.drawable.it_top_tab);
					if(homeName!=null) homeName.setTextColor(getResources().getColor(R.color.DefaultColor));
				}
				else {
					activeTeam+=1;
					teamHome.setBackgroundResource(orientation==Surface.ROTATION_0?R.drawable.it_top_tab_active:R.drawable.it_points_button_active);
					if(homeName!=null) homeName.setTextColor(getResources().getColor(R.color.DefaultColorSel));
				}
				draw();
				break;
			}
			}
		}
		
		/**
		 * Sets the type filter and redraws. The previous type tab is re-enabled and the pressed
		 * one disabled, so the current choice cannot be pressed again.
		 */
		private void topButtonClicked(View v) {
			switch (v.getId()) {
			case R.id.topAll: {
				selectedType = "All";
				gametype = 0;
				break;
			}
			case R.id.topGoals: {
				selectedType = "Goals";
				gametype = 1;
				break;
			}
			case R.id.topShots: {
				selectedType = "Shots";
				gametype = 2;
				break;
			}
			case R.id.topPenalties: {
				selectedType = "Penalties";
				gametype = 3;
				break;
			}
			case R.id.topHits: {
				selectedType = "Hits";
				gametype = 4;
				break;
			}
			}
			draw();
			if (topButton != null)
				topButton.setEnabled(true);
			topButton = v;
			v.setEnabled(false);
		}
		
		/**
		 * Sets the period filter and redraws, with the same enable swap as the type tabs.
		 */
		private void gameButtonClicked(View v) {
			switch (v.getId()) {
			case R.id.tab1st: {
				period = 1;
				break;
			}
			case R.id.tab2nd: {
				period = 2;
				break;
			}
			case R.id.tab3rd: {
				period = 3;
				break;
			}
			case R.id.tabOt: {
				period = 4;
				break;
			}
			case R.id.tabAll: {
				period = -1;
				break;
			}
			}
			draw();
			if (gameButton != null) gameButton.setEnabled(true);
			gameButton = v;
			v.setEnabled(false);
		}
		
		/**
		 * Draws into a new bitmap the size of the rink: the rink, both logos at half alpha 30 px
		 * either side of the centre (away left, home right), then each event that passes the
		 * filters as a tinted marker. Counts include only drawn events, and the labels follow the
		 * orientation.
		 */
		private void draw() {
			if (iceTimeEntity != null && iceTimeList != null) {
				final Bitmap bmp = Bitmap.createBitmap(srcArena.getWidth(), srcArena.getHeight(), Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				aPoints = 0;
				hPoints = 0;
				canvas.drawBitmap(srcArena, 0, 0, null);
				Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
				p.setAlpha(128);
				canvas.drawBitmap(aLogo, srcArena.getWidth()/2-aLogo.getWidth()-30, srcArena.getHeight()/2-aLogo.getHeight()/2, p);
				canvas.drawBitmap(hLogo, srcArena.getWidth()/2+30, srcArena.getHeight()/2-hLogo.getHeight()/2, p);
				
				int hc = Const.getTeamColor(hTeamId);
				Paint htp = new Paint(Paint.FILTER_BITMAP_FLAG);
				ColorMatrix hcf = new ColorMatrix();
				// Turns the team colour into per-channel multipliers: 0x3366CC gives red 0x33/255
				// = 0.2, green 0x66/255 = 0.4, blue 0xCC/255 = 0.8, with alpha unchanged, so a
				// white marker takes the team colour.
				hcf.set( new float[] {
						(hc/0x10000%0x100)/255.f,0.f, 0.f, 0.f, 0.f,
						0.f, (hc/0x100%0x100)/255.f, 0.f, 0.f, 0.f, 
						0.f, 0.f, (hc%0x100)/255.f, 0.f, 0.f,
						0.f, 0.f, 0.f, 1.f, 0.f});
				htp.setColorFilter(new ColorMatrixColorFilter(hcf));

				int ac = Const.getTeamColor(aTeamId);
				Paint atp = new Paint(Paint.FILTER_BITMAP_FLAG);
				ColorMatrix acf = new ColorMatrix();
				acf.set( new float[] {
						(ac/0x10000%0x100)/255.f,0.f, 0.f, 0.f, 0.f,
						0.f, (ac/0x100%0x100)/255.f, 0.f, 0.f, 0.f, 
						0.f, 0.f, (ac%0x100)/255.f, 0.f, 0.f,
						0.f, 0.f, 0.f, 1.f, 0.f});
				atp.setColorFilter(new ColorMatrixColorFilter(acf));

				for(int i=0; i<iceTimeList.size(); i++) {
					IceTimeEventEntity entity = iceTimeList.get(i);
					// Filters in order: type, period, then team. activeTeam 0 skips every event, 1
					// skips away events and 2 skips home events.
					if (gametype>0 && entity.getType()!=gametype) continue;
					if (period>0 && entity.getPeriod()!=period) continue;
					if (activeTeam==0) continue;
					if (activeTeam==1 && entity.getTeam()==aTeamId) continue;
					if (activeTeam==2 && entity.getTeam()==hTeamId) continue;
					if (entity.getTeam()==hTeamId) hPoints++;
					if (entity.getTeam()==aTeamId) aPoints++;
					// Events from neither team id are drawn with the away paint but counted for
					// neither team.
					draw(canvas, entity.getPoint(), entity.getTeam()==hTeamId?htp:atp, entity.getType());
				}
				
				img.setImageBitmap(bmp);
				if (orientation == Surface.ROTATION_0) {
					if (homePoints != null) homePoints.setText(selectedType + " " + Integer.toString(hPoints));
					if (awayPoints != null) awayPoints.setText(selectedType + " " + Integer.toString(aPoints));
				}
				else {
					if (homePoints != null) homePoints.setText(Integer.toString(hPoints));
					if (awayPoints != null) awayPoints.setText(Integer.toString(aPoints));
					if (homeType != null) homeType.setText(selectedType);
					if (awayType != null) awayType.setText(selectedType);
				}
			}
		}
		
		/**
		 * Type 1 uses the star, 3 the P marker, 4 the X marker, and any other type (including 2)
		 * the plain dot. The marker is centred on the point.
		 */
		private void draw(Canvas canvas, PointF p, Paint paint, int gametype) {
			Bitmap dot;
			switch(gametype) {
			case 1:
				dot = ice_star;
				break;
			case 3: 
				dot = ice_p;
				break;
			case 4:
				dot = ice_x;
				break;
			default: 
				dot = ice_dot;
			}
			canvas.drawBitmap(dot, p.x-dot.getWidth()/2, p.y-dot.getHeight()/2, paint);
		}
		
		/**
		 * When a started activity returns RESULT_OK with a "menu" extra, this screen passes the
		 * same result up and closes, unless it is the initial page, so a menu choice unwinds past
		 * it.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode==RESULT_OK && data.hasExtra("menu") && !isInitPage()) { 
				 setResult(RESULT_OK, data);
				 finish();
			}
		}
		
		
}
