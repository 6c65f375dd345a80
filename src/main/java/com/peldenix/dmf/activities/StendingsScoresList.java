/*
 * Shows either league standings or this team's finished-game scores in one list screen. The mode
 * buttons rewrite the static mode fields and call initView, which rebuilds the adapter, the
 * floating header and the button states. Standings come from StendingsAdapter, with a group header
 * that follows the scroll position. Scores are read from TeamScheduleDbHelper, grouped under month
 * header rows and sorted newest first. Updater refreshes team and schedule data and then reruns
 * initView on the UI thread, while UpdaterScores replaces the list with one date's finished games,
 * and a Handler animates the height of the past-games bar.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.ScoresAdapter;
import com.peldenix.dmf.activities.adapters.StendingsAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.DeserializationTemplate;
import com.peldenix.dmf.deserialization.TeamScheduleJSONDeserialization;
import com.peldenix.dmf.deserialization.TeamsJSONDeserialization;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class StendingsScoresList extends BaseActivity implements OnClickListener, OnItemClickListener {
	private final String	TAG 		= "StendingsScoresList";

	/**
	 * Values of dataType; 0 means no mode has been chosen yet, and onCreate turns it into
	 * TYPE_STENDINGS.
	 */
	private static final int TYPE_SCORES = 1;
	private static final int TYPE_STENDINGS = 2;
	

	private static int[] scores_number = new int[] {
			R.drawable.calendar0,
			R.drawable.calendar1,
			R.drawable.calendar2,
			R.drawable.calendar3,
			R.drawable.calendar4,
			R.drawable.calendar5,
			R.drawable.calendar6,
			R.drawable.calendar7,
			R.drawable.calendar8,
			R.drawable.calendar9,
			R.drawable.calendar10,
			R.drawable.calendar11,
			R.drawable.calendar12,
			R.drawable.calendar13,
			R.drawable.calendar14,
			R.drawable.calendar15,
			R.drawable.calendar16,
			R.drawable.calendar17,
			R.drawable.calendar18,
			R.drawable.calendar19,
			R.drawable.calendar20,
			R.drawable.calendar21,
			R.drawable.calendar22,
			R.drawable.calendar23,
			R.drawable.calendar24,
			R.drawable.calendar25,
			R.drawable.calendar26,
			R.drawable.calendar27,
			R.drawable.calendar28,
			R.drawable.calendar29,
			R.drawable.calendar30,
			R.drawable.calendar31,
		};

	/**
	 * dataType is static, so the chosen mode is reused when the activity is created again, for
	 * example after rotation; stendingsType is also static, but the constructor resets it to 1
	 * (division) on every new instance, and 0 selects conference.
	 */
	private static int dataType = 0;
	private static int stendingsType = 0;

	private int 			orientation	= 0;
	private LinearLayout 	listHeader	= null;
	private StendingsAdapter stendings	= null;

	/**
	 * State of the floating standings header: the index of the first visible row last handled and
	 * the header text now shown; onScroll resets them to -1 and empty whenever it inflates a new
	 * header.
	 */
	private static int lastId = 0;
	private static String text = "";
	
	private LinearLayout 		pastGameScrollView = null;
	private Button			pastGameButton = null;
	private HorizontalScrollView pastGameScroll = null;
	
	private View selectedDateView;
	/**
	 * Scroll offset applied to the past-games strip the first time its button is pressed, then
	 * cleared to 0.
	 */
	private int initPosition = 0;

	/**
	 * Time of the last automatic refresh in milliseconds; it is static, so the five-minute
	 * throttle in onCreate applies across instances.
	 */
	private static long timeUpdate = 0;
	
	private ListView	listview;
	
	private int heightScoresBar;
	private int widthButton;

	/**
	 * Animation state: start and end times of the current 300 ms run, where a start of 0 means no
	 * run is in progress, and animationtype, where values above TYPE_SCORES + 9 (10) mean opening
	 * or open and lower values mean closing or closed.
	 */
	private long animationStart;
	private long animationEnd;
	private int animationtype;
	private int textNormal;
	private int textSelected;
	
	// animates the past-games bar open (animationtype > 10) or closed
	Handler pastGameAnimation = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// First message of a run: stamp the 300 ms window and move animationtype away from the
        	// threshold (11 to 12 when opening, 9 to 8 when closing), then re-post to start
        	// drawing frames.
        	if (animationStart == 0) {
        		animationStart = System.currentTimeMillis();
        		animationEnd = animationStart + 300;
        		if (animationtype > TYPE_SCORES + 9) animationtype++;
        		else animationtype--;
        		sendEmptyMessage(msg.what);
        	}
        	else {
        		long time = System.currentTimeMillis();
        		if (time < animationEnd) {
        			// Height grows linearly with elapsed time; with heightScoresBar 120 and 150 ms
        			// elapsed, pos is 150*120/300 = 60, and closing mirrors it to 120 - 60 = 60.
        			int pos = (int)((time - animationStart)*heightScoresBar/(animationEnd - animationStart));
        			if (animationtype < TYPE_SCORES + 9) pos = heightScoresBar - pos;
                	pastGameScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pos));
                	pastGameScrollView.requestLayout(); 
                    sendEmptyMessage(msg.what);
        		}
        		else {
        			// Past the end time, snap to the exact final height so that no partial height
        			// is left behind, then mark the run finished.
        			pastGameScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (animationtype < TYPE_SCORES + 9) ? 0 : heightScoresBar));
                	pastGameScrollView.requestLayout(); 
        			animationStart = 0;
        			// The settled states are 19 when open and 1 when closed, so the next press can
        			// tell which way to move.
        			animationtype = (animationtype > TYPE_SCORES + 9) ? TYPE_SCORES + 18 : TYPE_SCORES;
        		}
        	}
            super.handleMessage(msg);
        }

    };

	/**
	 * Every new instance starts in division grouping, replacing any conference choice stored in
	 * the static field.
	 */
	public StendingsScoresList() {
		stendingsType = 1;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// A first launch with no stored mode opens standings; standings may rotate with the
		// sensor, while scores stay portrait.
		if (dataType == 0) dataType = TYPE_STENDINGS;
		Log.i(TAG, "start type : " + ((dataType == TYPE_SCORES) ? "TYPE_SCORES" : "TYPE_STENDINGS"));
		setContentView(R.layout.standings_scores);
		if (dataType == TYPE_STENDINGS) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else {		
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		pastGameScrollView = (LinearLayout) findViewById(R.id.pastGameScrollView);
		pastGameScroll = (HorizontalScrollView) findViewById(R.id.pastGameScroll);

		listview = (ListView) findViewById(R.id.listView);
		listview.setOnItemClickListener(this);
		
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        orientation = display.getOrientation();
        // The menu, like the ad and the conference bar in initView, is shown only when the display
        // is in its natural rotation.
        if (orientation == Surface.ROTATION_0)
        	showMenu();

        textNormal = getResources().getColor(R.color.DefaultColor);
        textSelected = getResources().getColor(R.color.DefaultColorSel);
        
		initView();

		// Refreshes from the network at most once every 5*60*1000 = 300000 ms; the stamp is taken
		// before the task runs, so an offline or failed run still waits the full interval.
		if (timeUpdate + 5*60*1000 < System.currentTimeMillis()) {
			timeUpdate = System.currentTimeMillis();
			new Updater().execute();		
		}
	}
	
	private void initView() {
		if (!isFinishing()) {
			Log.i(TAG, "initView type : " + ((dataType == TYPE_SCORES) ? "TYPE_SCORES" : "TYPE_STENDINGS"));
			// Each mode button is disabled while its mode is active, so pressing it cannot rebuild
			// the same view; the grouping buttons follow the same rule through stendingsType, and
			// the active one gets the selected text colour.
			findViewById(R.id.standingsButton).setEnabled(dataType != TYPE_STENDINGS);
			findViewById(R.id.scoresButton).setEnabled(dataType != TYPE_SCORES);
			findViewById(R.id.buttonConference).setEnabled(stendingsType != 0);
			findViewById(R.id.buttonDivision).setEnabled(stendingsType == 0);
			findViewById(R.id.textNoGames).setVisibility(View.GONE);
			((Button)findViewById(R.id.buttonConference)).setTextColor((stendingsType != 0) ? textNormal : textSelected);
			((Button)findViewById(R.id.buttonDivision)).setTextColor((stendingsType != 0) ? textSelected : textNormal);
			if (dataType == TYPE_SCORES) {
				LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_SCORES_SCREEN);
				if (orientation == Surface.ROTATION_0)
					AdActivity.drawAd(this, "Scores");
				findViewById(R.id.layoutConfererence).setVisibility(View.GONE);			
			}
			else {
				LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_STENDINGS_SCREEN);
				if (orientation == Surface.ROTATION_0)
					AdActivity.drawAd(this, "Standings");
				findViewById(R.id.layoutConfererence).setVisibility((orientation == Surface.ROTATION_0) ? View.VISIBLE : View.GONE);			
			}

			// A floating standings header left from the previous mode is removed; when the new
			// mode is scores, a shadow image is placed in the list frame in its place.
			if (listHeader != null) {
				FrameLayout listFrame = (FrameLayout)findViewById(R.id.listFrame);
				listFrame.removeView(listHeader);
				listHeader = null;
				
				if (dataType == TYPE_SCORES) {
					ImageView img = new ImageView(this);
					img.setBackgroundResource(R.drawable.scores_bottom_bar_shadow);
					listFrame.addView(img, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
			}
			
			if (dataType == TYPE_STENDINGS) {
				findViewById(R.id.pastGameSelector).setVisibility(View.GONE);
				findViewById(R.id.ducksGame).setVisibility(View.GONE);

				listview.setAdapter(stendings = new StendingsAdapter(this, stendingsType));
				// The header is inflated on the first scroll callback and laid over the list
				// inside listFrame; the lastId of -1 forces that first pass to set its text.
				listview.setOnScrollListener(new OnScrollListener() {                                                                                                                

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if (listHeader == null) {
							lastId = -1;
							text = "";
							FrameLayout listFrame = (FrameLayout)findViewById(R.id.listFrame);
							LayoutInflater mInflater = LayoutInflater.from(StendingsScoresList.this);
							listHeader = (LinearLayout)mInflater.inflate(R.layout.standings_header, null);
					        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							listFrame.addView(listHeader,params);
						}
						
						if (lastId != firstVisibleItem) {
							// The label is replaced only when the new row's header is not already
							// contained in the current text, so scrolling within one group leaves
							// it untouched.
							if (!text.contains(stendings.getHeader(firstVisibleItem))) {
								text = stendings.getHeader(firstVisibleItem);

						        TextView txt = (TextView)listHeader.findViewById(R.id.col_name);
						        txt.setText(text);
							}
							lastId = firstVisibleItem;
						}
					}
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
				});
				stendings.notifyDataSetInvalidated();
			}
			else{
				findViewById(R.id.ducksGame).setVisibility(View.GONE);
				findViewById(R.id.pastGameSelector).setVisibility(View.GONE);
				listview.setOnScrollListener(null);
				listview.setOnItemClickListener(this);
				ArrayList<TeamScheduleEntity> scoresTab = new ArrayList<TeamScheduleEntity>();
				
				TeamScheduleDbHelper eventsDb  = TeamScheduleDbHelper.getInstance(this);
				// Only finished games (status ENDOFGAME, in any case) are listed; the cursor is
				// closed after the scan, also when it is empty.
				Cursor cursor = eventsDb.findAll();
				
				HashSet<Integer> months = new HashSet<Integer>();
				if (cursor.moveToFirst()) {
					do {
						TeamScheduleEntity entity = CalendarEventBuilder.buildTeamSchedule(cursor);
						
						if (entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase("ENDOFGAME")) {
							scoresTab.add(entity);
							// Month keys pack the year and month into one int, so month 3 of year
							// Y becomes Y*100 + 3 and keys order by year, then month; the set
							// keeps one key per month however many games that month has.
							months.add(entity.getYear()*100 + entity.getMonth());
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				
				
				for(Integer month: months) {
					// month header entry; day 90 sorts it before that month's games
					TeamScheduleEntity entity = new TeamScheduleEntity();
					entity.setYear(month / 100);
					entity.setMonth(month % 100);
					entity.setDay(90);
					scoresTab.add(entity);					
				}
				
				// Newest first: year, month and day each compare in descending order, so a March
				// game comes before a February one of the same year, and games on the same day
				// fall back to ascending id.
				Collections.sort(scoresTab, new Comparator<TeamScheduleEntity>() {
					@Override
					public int compare(TeamScheduleEntity t1, TeamScheduleEntity t2) {
						int ret = 1;
						if (t1.getYear() != t2.getYear()){
							ret = (t1.getYear() < t2.getYear()) ? 1 : -1;
						}
						else if (t1.getMonth() != t2.getMonth()){
							ret = (t1.getMonth() < t2.getMonth()) ? 1 : -1;
						}
						else if (t1.getDay() != t2.getDay()){
							ret = (t1.getDay() < t2.getDay()) ? 1 : -1;
						}
						else if (t1.getId() <= t2.getId()){
							ret = -1;
						}
						return ret;
					}
				});
					
				ScoresAdapter adapter = new ScoresAdapter(this, scoresTab);
				listview.setAdapter(adapter);
				adapter.notifyDataSetInvalidated();
							
				new ShowHeaderForList(R.layout.home_list_header, R.id.header, listview, adapter, (FrameLayout)findViewById(R.id.listFrame)).setBoldText(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		
		// Each date button carries its date as an Integer tag, which UpdaterScores passes to
		// getTeamForDate; the previously chosen button is re-enabled and the pressed one disabled
		// so that it shows as selected.
		Integer id = (Integer)view.getTag();

		selectedDateView.setEnabled(true);
		selectedDateView = view;
		view.setEnabled(false);
		
		new UpdaterScores(id).execute();
		
		pastGameButton.setBackgroundResource(R.drawable.scores_h_button);
		pastGameButton.setTextColor(textNormal);
		
		// Picking a date also closes the bar if it is open, starting from the same value 9 that
		// the past-games button uses.
		if (animationtype > TYPE_SCORES + 9) {
			animationtype = TYPE_SCORES + 8;
			pastGameAnimation.sendEmptyMessage(1);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only score rows open the game screen; the row's view tag is cast to TeamScheduleEntity
		// for its game id, and the launch time and from_gc flag go along as extras.
		if (dataType == TYPE_SCORES) {
			TeamScheduleEntity entity = (TeamScheduleEntity)view.getTag();
			
			startActivityForResult(new Intent(this, LiveInGame.class)
				.putExtra("from_gc", 1)
				.putExtra("game_id", entity.getGameId())
				.putExtra("start_tm", System.currentTimeMillis())
				, 1);
		}
	}
	
	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.refreshButton:
			new Updater().execute();
			break;
		case R.id.standingsButton:
			dataType = TYPE_STENDINGS;
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	        Log.i(TAG, "set TYPE_STENDINGS");
			initView();
			break;
		case R.id.scoresButton:
			dataType = TYPE_SCORES;
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        Log.i(TAG, "set TYPE_SCORES");
			initView();
			break;
		case R.id.buttonConference:
			stendingsType = 0;
			initView();
			break;
		case R.id.buttonDivision:
			stendingsType = 1;
			initView();
			break;
		case R.id.pastGameButton:
			// The stored initial offset is applied on the first press only, then cleared.
			if (initPosition > 0) {
				((HorizontalScrollView)findViewById(R.id.pastGameScroll)).scrollTo(initPosition, 0);
				initPosition = 0;
			}
			// Toggle: an open bar (above 10) is restyled and closed by starting at 9, and a closed
			// bar is highlighted and opened by starting at 11; the Handler takes over from there.
			if (animationtype > TYPE_SCORES + 9) {
				pastGameButton.setBackgroundResource(R.drawable.scores_h_button);
				pastGameButton.setTextColor(textNormal);
				animationtype = TYPE_SCORES + 8;
			}
			else {
				pastGameButton.setBackgroundResource(R.drawable.scores_h_button_active);
				pastGameButton.setTextColor(textSelected);
				animationtype = TYPE_SCORES + 10;
			}
			pastGameAnimation.sendEmptyMessage(1);
			break;
		case R.id.buttonLeft:
			// The arrow buttons scroll the strip by one button width in either direction.
			pastGameScroll.smoothScrollBy(-widthButton, 0);
			break;
		case R.id.buttonRight:
			pastGameScroll.smoothScrollBy(widthButton, 0);
			break;
		}
	}
	
	private class UpdaterScores extends AsyncTask<Void, Void, Void> {
		private int date;
		
		public UpdaterScores (int date) {
			this.date = date;
		}
		
		@Override
		public void onPreExecute() {
			if (!isFinishing()) {
				findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isOnline()) {
				final ArrayList<TeamScheduleEntity> scoresTab = TeamScheduleJSONDeserialization.getTeamForDate(StendingsScoresList.this, date);
				// Filters in place, keeping only finished games in which team id 7 plays on either
				// side; i advances only when an item is kept, because remove(i) shifts the next
				// item into slot i.
				for( int i = 0; i < scoresTab.size(); ){
					TeamScheduleEntity ts = scoresTab.get(i);
					if( ts.getTeamId() != 7 && ts.getOpposingTeamId() != 7){
						scoresTab.remove(i);
	                    continue;
                    }
					if (ts.getGameStatus() != null && ts.getGameStatus().equalsIgnoreCase("ENDOFGAME") ) i++;
					else
	                    scoresTab.remove(i);
                }

				// The adapter swap is posted to the UI thread and done only while the activity is
				// alive; when offline nothing is fetched and the list stays as it was, though
				// onPostExecute still hides the progress bar.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							ScoresAdapter adapter = new ScoresAdapter(StendingsScoresList.this, scoresTab);
							listview.setAdapter(adapter);
							adapter.notifyDataSetInvalidated();
						}
					}
				});
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (!isFinishing()) {
				findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
			}
		}
	}
	
	private class Updater extends AsyncTask<Void, Void, Void> {
		private ArrayList<DeserializationTemplate> deserializators;
		/**
		 * Holds the sum of the update() results plus its starting 1; initView runs again whenever
		 * the total stays above 0.
		 */
		private int refresh = 1;
		
		@Override
		public void onPreExecute() {
			if (!isFinishing()) {
				findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (isOnline()) {
				// update data
				if (deserializators == null) {
					deserializators = new ArrayList<DeserializationTemplate>(); 
					deserializators.add(new TeamsJSONDeserialization(StendingsScoresList.this, "western"));
					deserializators.add(new TeamsJSONDeserialization(StendingsScoresList.this, "eastern"));
					deserializators.add(new TeamScheduleJSONDeserialization(StendingsScoresList.this));
				}
	
				// A failing update is logged and skipped, so the remaining ones still run and add
				// to refresh.
				for (DeserializationTemplate deserializator : deserializators) {
					try {
						refresh += deserializator.update();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// doInBackground runs off the UI thread, so the rebuild is posted to it.
				if (refresh > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initView();
						}
					});
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (!isFinishing()) {
				findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
			}
		}
	}
}
