/*
 * Builds the Android views of a game box score from one GameEntity: a header with logos, records,
 * score and status, then a per-period score table, and status, scoring, penalty, goalie and
 * officials summaries. Each public build method creates a fresh view tree for the caller to place,
 * and private row builders each return one horizontal LinearLayout line using the text sizes and
 * colors set in the constructor. Screen width and logo height are static fields set only inside
 * buildGameTeamView, the first time it sees a width under 1. Every row builder sizes its columns
 * from them, so buildGameTeamView should run before the other builders in the process. Scoring,
 * penalty and goalie lists are read in stored order, and their period headers and alternating row
 * backgrounds follow that order.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.GameEntity;
import com.peldenix.dmf.entities.GameGoaliesEntitiy;
import com.peldenix.dmf.entities.GameOfficialEntity;
import com.peldenix.dmf.entities.GamePenaltiesEntity;
import com.peldenix.dmf.entities.GameScoringEntitiy;

import java.util.Iterator;

public class GameScoreLayoutBuilder {
	private GameEntity gameInfoEntity;
	private Context context;
	/**
	 * Logo height in pixels for the scoring, penalty and goalie rows. It is static, so all
	 * instances share it, and it stays 0 until buildGameTeamView has run once.
	 */
	public  static int box_score_image_size=0;
	/**
	 * Pixel size of the default display, read once per process by buildGameTeamView. Every later
	 * instance reuses it, even if the display changes size, and column widths and paddings divide
	 * it.
	 */
	public static int screen_width,screen_height;

	/**
	 * Both sizes are applied in sp units: textSize to body cells, headerTextSize to section
	 * headers.
	 */
	float textSize;
	float headerTextSize;
	/**
	 * Team ids cast to int, filled by buildGameTeamView and then compared with scoring team ids to
	 * count goals.
	 */
	int homeTeam;
	int awayTeam;
	/**
	 * textColor is used for normal cells and black period headers; textColorSel is used for
	 * labels, times and the orange section headers.
	 */
	int textColor;
	int textColorSel;

	/**
	 * The context must be non-null, because its resources are read here for both colors; the text
	 * sizes are fixed at 12 and 14 sp.
	 */
	public GameScoreLayoutBuilder(final Context ctx, GameEntity gameInfoEntity) {
		super();
		
		this.context = ctx;
		this.gameInfoEntity = gameInfoEntity;
		textSize = 12;
		headerTextSize = 14;
		textColor = context.getResources().getColor(R.color.DefaultColor);
		textColorSel = context.getResources().getColor(R.color.DefaultColorSel);
	}

	// game title, score etc.
	public View buildGameTeamView() {

		// The layout is inflated with no parent, so its root layout params from XML are not
		// applied until the caller adds it to a container.
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.box_score_points, null);		
			
		
		// screen_width is static and starts at 0, so this block runs only on the first call in the
		// process. Later calls keep the first width and logo size.
		if (screen_width < 1) {
Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			screen_width = display.getWidth();
			screen_height = display.getHeight();

			// Widths of 240, 320 and 480 pixels have a set logo height; any other width takes a
			// twelfth of the screen width for the logos in the scoring, penalty and goalie rows.
			switch (screen_width) {
			case 240:
				box_score_image_size = 20;
				break;
			case 320:
				box_score_image_size = 30;
				break;
			case 480:
				box_score_image_size = 40;
				break;

			default:
				box_score_image_size = screen_width / 12;
				break;
			}
		}
		
 ImageView iconHomeView = (ImageView) v.findViewById(R.id.iconHome);

		// The long team id is narrowed to int for the logo lookup and kept in homeTeam for the
		// goal count below.
		int homeTeamIdInt=(int)gameInfoEntity.getHome().getTeamId();
		homeTeam = homeTeamIdInt;
		iconHomeView.setImageResource(Const.getTeamLogo(homeTeamIdInt));

ImageView iconAwayView = (ImageView) v.findViewById(R.id.iconAway);
		int awayTeamIdInt=(int)gameInfoEntity.getAway().getTeamId();
		awayTeam = awayTeamIdInt;
		
		iconAwayView.setImageResource(Const.getTeamLogo(awayTeamIdInt));
		
		TextView team1StatTextView = (TextView) v.findViewById(R.id.statsHome);
		// Shows the record as wins - losses - overtime losses, for example "30 - 20 - 5".
		team1StatTextView.setText(gameInfoEntity.getHome().getOverallRecordWins() 
				+ " - " + gameInfoEntity.getHome().getOverallRecordLosses() 
				+ " - " + gameInfoEntity.getHome().getOverallRecordOvertimeLosses());
		
		TextView team2StatTextView = (TextView) v.findViewById(R.id.statsAway);
		team2StatTextView.setText(gameInfoEntity.getAway().getOverallRecordWins() 
				+ " - " + gameInfoEntity.getAway().getOverallRecordLosses() 
				+ " - " + gameInfoEntity.getAway().getOverallRecordOvertimeLosses());
		
		// The score is counted from the scoring entries, not read from a stored total. An entry
		// whose team matches neither side is skipped. For example, entries for home, away and home
		// give 2 to 1.
		int homeGoals = 0;
		int awayGoals = 0;
		
		for(int scoringIndex=0; scoringIndex < gameInfoEntity.getScoring().size(); scoringIndex++) {
			GameScoringEntitiy scoring = gameInfoEntity.getScoring().get(scoringIndex);
			if (scoring.getTeamId() == homeTeam) homeGoals++;
			if (scoring.getTeamId() == awayTeam) awayGoals++;
		}
		
		TextView homeGameScoreTextView = (TextView) v.findViewById(R.id.pointHome);
		homeGameScoreTextView.setText(Integer.toString(homeGoals));
		
		TextView awayGameScoreTextView = (TextView) v.findViewById(R.id.pointAway);
		awayGameScoreTextView.setText(Integer.toString(awayGoals));
		
		TextView gamePosition = (TextView) v.findViewById(R.id.gamePosition);
		TextView gameTime = (TextView) v.findViewById(R.id.gameTime);
		TextView gameArena = (TextView) v.findViewById(R.id.gameArena);
		
		// The status must be non-null and is matched ignoring case. Any status not named in these
		// branches falls to the last branch, which shows the scheduled date and time.
		if(gameInfoEntity.getGameStatus().equalsIgnoreCase("ENDOFGAME")) {			
			gamePosition.setText("Final");
			gameTime.setVisibility(View.GONE);
		} else if(gameInfoEntity.getGameStatus().equalsIgnoreCase("FINISHED")
				|| gameInfoEntity.getGameStatus().equalsIgnoreCase("OFFICIAL")) {
			// The clock text is set first and then hidden for period 3 or 5, where the label alone
			// tells the state.
			gameTime.setText(gameInfoEntity.getGameTime());
			
			// The period must parse as an integer. This branch has no try block, so a bad value
			// throws. Any number other than 2 to 5 is shown as the end of the 1st period.
			switch (Integer.parseInt(gameInfoEntity.getPeriod()))
			{
			case 2:
				gamePosition.setText(Html.fromHtml("End of 2<small>nd</small>"));
				break;
			case 3:
				gamePosition.setText("End of Game");
				gameTime.setVisibility(View.GONE);
				break;
			case 4:
				gamePosition.setText("End of OT");
				break;
			case 5:
				gamePosition.setText("End of SO");
				gameTime.setVisibility(View.GONE);
				break;
			default:
				gamePosition.setText(Html.fromHtml("End of 1<small>st</small>"));
				break;
			}						
		} else if(gameInfoEntity.getGameStatus().equalsIgnoreCase("INPROGRESS")
				|| gameInfoEntity.getGameStatus().equalsIgnoreCase("READY")) {
			
			// Here a period that fails to parse is caught, and the label reads "Over Time". The
			// clock text is not set in that case, because setText comes after the parse. Parsed
			// values map like this: 5 gives "SO" with the clock hidden, 4 gives "OT", and any
			// other number n gives "Period n", so 6 gives "Period 6".
			try {
				int periodNumber = Integer.parseInt(gameInfoEntity.getPeriod());
				gameTime.setText(gameInfoEntity.getGameTime());	
				
				if (periodNumber == 5) {
					gamePosition.setText("SO");
					gameTime.setVisibility(View.GONE);
				} else if (periodNumber == 4) {
					gamePosition.setText("OT");
				} else {
					gamePosition.setText("Period " + periodNumber);
				}
			}
			catch (Exception e) {
				gamePosition.setText("Over Time");
			}
		} else {
			// For any other status the views are reused: gameTime shows the date and gamePosition
			// shows the start time.
			gameTime.setText(gameInfoEntity.getDate());
			gamePosition.setText(gameInfoEntity.getTime());
		}
				
		// A null or empty arena clears the text.
		if (gameInfoEntity.getArena() != null && gameInfoEntity.getArena().length() > 0) {
			gameArena.setText(gameInfoEntity.getArena());
		} else {
			gameArena.setText("");
		}
				
		return v;
	}
	
	// score by period
	public View buildGameScoreView() {
		// Builds a three-row table: a header row, then the home and away goals per period with a
		// total.
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(0, 5, 0, 0);
		
		// [0] home, [1] away; column 0 holds the total, columns 1..5 the periods
		long[][] goals = new long [2][6];
		
		// Unlike buildGameTeamView, any entry whose team id is not the home id counts for away, so
		// no goal is dropped here.
		long homeTeamId = gameInfoEntity.getHome().getTeamId();
		int period = 0;
		
		for(int i=0;i<gameInfoEntity.getScoring().size();i++)
		{
			final GameScoringEntitiy scoring = gameInfoEntity.getScoring().get(i);
			// Each period must parse to 1 through 5. Any other value indexes outside goals and
			// throws, and 0 would land in the total column.
			int scoringPeriod = Integer.parseInt(scoring.getPeriod());
			
			goals[scoring.getTeamId() == homeTeamId ? 0 : 1][0]++;
			goals[scoring.getTeamId() == homeTeamId ? 0 : 1][scoringPeriod]++;
			
			// Tracks the highest period that had a goal. The OT and SO cells show numbers only
			// when a goal came in period 4 or 5. For example, goals in periods 1 and 4 give period
			// 4, so OT shows counts and SO stays blank. A game that reached overtime with no
			// overtime goal also leaves OT blank.
			if (period < scoringPeriod) period = scoringPeriod; 						
		}
			
		// Column order is 1, 2, 3, OT, SO, total, so the team rows below read goals index 1 to 5
		// first and index 0 last.
		l.addView(buildGameScoreViewRow(R.drawable.bs_header, "Period", 
				new String[]{"1","2","3","OT","SO","T"}), 
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameScoreViewRow(R.drawable.bs_bar2 , gameInfoEntity.getHome().
				getTeamName(), 
				new String[]{Long.toString(goals[0][1]),Long.toString(goals[0][2]),Long.toString(goals[0][3])
				,period>3?Long.toString(goals[0][4]):"",period>4?Long.toString(goals[0][5]):"",Long.toString(goals[0][0])}),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameScoreViewRow(R.drawable.bs_bar1 , gameInfoEntity.getAway().
				getTeamName(), 
				new String[]{Long.toString(goals[1][1]),Long.toString(goals[1][2]),Long.toString(goals[1][3])
				,period>3?Long.toString(goals[1][4]):"",period>4?Long.toString(goals[1][5]):"",Long.toString(goals[1][0])}),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		return l;
	}			

	/**
	 * The team name cell takes the leftover width through weight 1, and the six value cells have
	 * fixed widths. A null teamName leaves out the name cell, and cells past the end of tab stay
	 * empty.
	 */
	private View buildGameScoreViewRow(int bkId, String teamName, String[] tab) {
		LinearLayout l = new LinearLayout(context);
		l.setBackgroundResource(bkId);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
		// Side padding is a sixty-fourth of the screen width, for example 7 px at 480.
		l.setPadding(screen_width/64, 0, screen_width/64, 0);
		
		if (teamName != null)
		{
			TextView text = new TextView(context);
			text.setLines(1);
			text.setText(teamName);
			text.setTextColor(textColor);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			
			l.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1));
		}
		
		for(int i=0;i<6;i++)
		{
			// The width is divided before it is multiplied. At 480 px the three period columns are
			// 480/18 = 26 px each, and the OT, SO and total columns are 52 px.
			int width = screen_width / 18 * (i>2?2:1);
			TextView text = new TextView(context);
			if (tab.length > i) text.setText(tab[i]);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);			
			text.setGravity(Gravity.CENTER);
			text.setTextColor(textColor);
			l.addView(text, new LayoutParams(width, LayoutParams.FILL_PARENT));
		}	
		
		return l;
	}

	/**
	 * black selects a black band with textColor, used for period headers. Otherwise it uses the
	 * orange drawable with textColorSel, used for section titles.
	 */
	private View buildHeaderRow(String headName, boolean black) {
		LinearLayout l = new LinearLayout(context);
		if (black)
			l.setBackgroundColor(Color.BLACK);
		else
			l.setBackgroundResource(R.drawable.orange_header);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
		l.setPadding(screen_width/64, 0, screen_width/64, 0);
		
		if (headName != null)
		{
			TextView text = new TextView(context);
			text.setLines(1);
			// The name is parsed as HTML, so the sup and small tags in period names render as
			// superscript ordinals.
			text.setText(Html.fromHtml(headName));
			if (black) 
				text.setTextColor(textColor);
			else
				text.setTextColor(textColorSel);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
			
			l.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1));
		}
		
		return l;
	}
		
	// Status summary
	public View buildGameStatusSummaryView() {
		// Shows a title band with an arrow image on each side, then four stat rows whose
		// backgrounds alternate in fixed order.
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(0, 20, 0, 0);
		
		LinearLayout l2 = new LinearLayout(context);
		l2.setBackgroundResource(R.drawable.orange_header);
		l2.setGravity(Gravity.CENTER);
		
		ImageView imgl = new ImageView(context);
		imgl.setImageResource(R.drawable.arrow_up);
		LinearLayout.LayoutParams lpimgl = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// Margins are fixed pixels, not scaled by screen width.
		lpimgl.setMargins(20, 0, 20, 0);
				
		l2.addView(imgl, lpimgl);
		
		TextView text = new TextView(context);
		text.setLines(1);
		text.setText("STATUS SUMMARY");
		text.setTextColor(textColorSel);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
		
		l2.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		ImageView imgr = new ImageView(context);
		imgr.setImageResource(R.drawable.arrow_up);
		LinearLayout.LayoutParams lpimgr = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lpimgr.setMargins(20, 0, 20, 0);
		l2.addView(imgr, lpimgr);		
		l.addView(l2, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// In every row the away value is on the left and the home value on the right, with the
		// stat name between them.
		l.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_1, gameInfoEntity.getAway().getTotalShots(), "SHOTS", gameInfoEntity.getHome().getTotalShots()),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_2, gameInfoEntity.getAway().getHits(), "HITS", gameInfoEntity.getHome().getHits()),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_1, gameInfoEntity.getAway().getFaceoff(), "FACEOFFS", gameInfoEntity.getHome().getFaceoff()),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_2, gameInfoEntity.getAway().getPenaltyInfractionMinutes(), "PENALTY MINS", gameInfoEntity.getHome().getPenaltyInfractionMinutes()),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		return l;
	}
	
	/**
	 * Builds three equal-weight cells. The first number is right-aligned and the last is
	 * left-aligned, so both sit against the centered label.
	 */
	private View buildGameStatusSummaryViewRow(int bkId, int firstVal, String name, int lastVal) {
		LinearLayout l = new LinearLayout(context);
		l.setBackgroundResource(bkId);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
		l.setPadding(screen_width/64, 0, screen_width/64, 0);
		
		TextView text = new TextView(context);
		text.setLines(1);
		text.setText(Integer.toString(firstVal));
		text.setTextColor(textColor);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text.setPadding(20, 0, 20, 0);
		
		l.addView(text, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1));
		
		TextView text1 = new TextView(context);
		text1.setLines(1);
		text1.setText(name);
		text1.setTextColor(textColor);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		l.addView(text1, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1));	
		
		TextView text2 = new TextView(context);
		text2.setLines(1);
		text2.setText(Integer.toString(lastVal));
		text2.setTextColor(textColor);
		text2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text2.setPadding(20, 0, 20, 0);
		
		l.addView(text2, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1));
		
		return l;
	}
	
	// Scorring summary
	public View buildGameScorringSummaryView() {
		// Lists goals in stored order, with a black period header before each run of goals from
		// the same period.
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(0, 20, 0, 0);
		
		l.addView(buildHeaderRow("SCORING SUMMARY", false), new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// lastPeriod starts at 0, so the first goal always gets a header unless its period parses
		// to 0. Headers are added each time the period differs from the previous entry, so periods
		// 1, 1, 2 give headers before the first and third rows. A list with the periods out of
		// order would repeat headers.
		int lastPeriod = 0;
		int bkId = R.drawable.scoring_bar1;
		
		for(int i=0;i<gameInfoEntity.getScoring().size();i++) {
			final GameScoringEntitiy scoring = gameInfoEntity.getScoring().get(i);			
			
			if (lastPeriod != Integer.parseInt(scoring.getPeriod())) {
				String headName = "PERIOD";
				lastPeriod = Integer.parseInt(scoring.getPeriod());
				// Periods outside 1 to 5 keep the bare "PERIOD" label.
				switch (lastPeriod)
				{
				case 1:
					headName = "1<sup><small>st</small></sup> " +  headName;
					break;
				case 2:
					headName = "2<sup><small>nd</small></sup> " +  headName;
					break;
				case 3:
					headName = "3<sup><small>rd</small></sup> " +  headName;
					break;
				case 4:
					headName = "Over Time";
					break;
				case 5:
					headName = "Shoot Out";
					break;
				}
								
				l.addView(buildHeaderRow(headName, true), new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));					
			}
			
			// The first assistor is always printed after "ASSISTS:", even when empty. The second
			// is appended only when its name is non-empty, and it must be non-null for the length
			// check.
			String text = scoring.getLastNameScorer()
					+ ", ASSISTS: "		
					+ scoring.getLastNameAssistor();  
			
			if (scoring.getLastNameAssistor2().length() > 0) {
				text += ", " + scoring.getLastNameAssistor2();
			}

			l.addView(buildGameScorringSummaryViewRow(bkId, 
					Const.getTeamLogo((int)scoring.getTeamId()),
					scoring.getElapsedTime(),
					text),
					new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			// Backgrounds alternate per goal row. Period headers do not reset the alternation.
			if (bkId == R.drawable.scoring_bar1) { 
				bkId = R.drawable.scoring_bar2;
			} else {
				bkId = R.drawable.scoring_bar1;
			}
		}	
		
		return l;
	}	
	
	/**
	 * Shared by the scoring and penalty summaries. It builds a logo cell a fifth of the screen
	 * wide and box_score_image_size tall, a time cell of the same width, and a text cell that
	 * takes the rest through weight 1. The text cell is not limited to one line, so long text
	 * wraps.
	 */
	private View buildGameScorringSummaryViewRow(int bkId, int idLogo, String time, String name) {
		LinearLayout l = new LinearLayout(context);
		l.setBackgroundResource(bkId);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
				
		ImageView img = new ImageView(context);
		img.setImageResource(idLogo);
		img.setPadding(12, 2, 12, 2);		
		l.addView(img, new LayoutParams(screen_width / 5, box_score_image_size));
		
		TextView text = new TextView(context);
		text.setLines(1);
		text.setText(time);
		text.setTextColor(textColorSel);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		l.addView(text, new LayoutParams(screen_width / 5, LayoutParams.FILL_PARENT));
		
		TextView text1 = new TextView(context);
		text1.setText(name);
		text1.setTextColor(textColor);
		text1.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text1.setPadding(6, 0, 2, 0);
		l.addView(text1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		
		return l;
	}
	
	// Penalty summary
	public View buildGamePenaltySummaryView() {
		// Follows the same header-per-period and alternating-row pattern as the scoring summary,
		// using the penalty's assessed time and team logo.
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(0, 20, 0, 0);
		
		l.addView(buildHeaderRow("PENALTY SUMMARY", false), new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));			
		
		int lastPeriod = 0;
		int bkId = R.drawable.scoring_bar1;
		
		for(int i=0;i<gameInfoEntity.getPenalties().size();i++) {
			final GamePenaltiesEntity penalty = gameInfoEntity.getPenalties().get(i);
						
			if (lastPeriod != Integer.parseInt(penalty.getPeriod())) {
				String headName = "PERIOD";
				lastPeriod = Integer.parseInt(penalty.getPeriod());
				switch (lastPeriod) {
				case 1:
					headName = "1<sup><small>st</small></sup> " +  headName;
					break;
				case 2:
					headName = "2<sup><small>nd</small></sup> " +  headName;
					break;
				case 3:
					headName = "3<sup><small>rd</small></sup> " +  headName;
					break;
				case 4:
					headName = "Over Time";
					break;
				case 5:
					headName = "Shoot Out";
					break;
				}
								
				l.addView(buildHeaderRow(headName, true), new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));					
			}
			
			// Row text reads last name, category, description, separated by commas.
			l.addView(buildGameScorringSummaryViewRow(bkId, Const.getTeamLogo((int)penalty.getTeamId()),
					penalty.getAssessedTime(), penalty.getLastName()
					+ ", "
					+ penalty.getCategory()
					+ ", " 
					+ penalty.getDescription()),
					new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			if (bkId == R.drawable.scoring_bar1) { 
				bkId = R.drawable.scoring_bar2;
			} else {
				bkId = R.drawable.scoring_bar1;
			}
		}
				
		return l;
	}	
	
	// Goalies summary
	public View buildGameGoaliesSummaryView() {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(0, 20, 0, 0);
		
		l.addView(buildHeaderRow("GOALIES SUMMARY", false), new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));			
		// The column title row passes 0 for the background and logo. The row builder skips setting
		// a background when bkId is 0.
		l.addView(buildGameGoaliesSummaryViewRow(0, 0, new String[]{"GOALIE", "MINS", "S", "GA"}),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// Goalie rows alternate between the two bar drawables, starting with bs_bar1.
		int bkId = R.drawable.bs_bar1;
		
		for(int i=0;i<gameInfoEntity.getGoalies().size();i++) {
			final GameGoaliesEntitiy goalie = gameInfoEntity.getGoalies().get(i);		
				
			l.addView(buildGameGoaliesSummaryViewRow(bkId, 
					Const.getTeamLogo((int)goalie.getTeamId()),
					new String[] {goalie.getLastName(),
					goalie.getToi(),
					Integer.toString(goalie.getSaves()),
					Integer.toString(goalie.getGoalesAgainst())}),
					new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			if (bkId == R.drawable.bs_bar1) { 
				bkId = R.drawable.bs_bar2;
			} else {
				bkId = R.drawable.bs_bar1;
			}
		}				
		
		return l;
	}
	
	/**
	 * tab needs at least four entries: a name cell with weight 1, then three value cells each a
	 * sixth of the screen wide. At 480 px each value cell is 80 px.
	 */
	private View buildGameGoaliesSummaryViewRow(int bkId, int idLogo, String[] tab) {
		LinearLayout l = new LinearLayout(context);
		if (bkId != 0) l.setBackgroundResource(bkId);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
				
		ImageView img = new ImageView(context);
		img.setImageResource(idLogo);
		// CENTER_INSIDE fits the logo within the fixed width and the box_score_image_size height.
		img.setScaleType(ScaleType.CENTER_INSIDE);
		img.setPadding(10, 0, 10, 0);		
		l.addView(img, new LayoutParams(screen_width / 5, box_score_image_size));
		
		TextView text = new TextView(context);
		text.setLines(1);
		text.setText(tab[0]);
		text.setTextColor(textColor);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		l.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1));
		
		for(int i=1;i<4;i++)
		{			
			TextView text1 = new TextView(context);
			text1.setLines(1);
			text1.setText(tab[i]);
			text1.setTextColor(textColor);
			text1.setGravity(Gravity.CENTER);
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text1.setSingleLine();			
			l.addView(text1, new LayoutParams(screen_width/6, LayoutParams.FILL_PARENT));	
		}
		
		return l;
	}
	
	// game summary
	public View buildGameSummaryView() {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(0, 20, 0, 0);
		
		l.addView(buildHeaderRow("GAME SUMMARY", false), new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameSummaryViewRow(R.drawable.gi_bar1, "ARENA:", gameInfoEntity.getArena()),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameSummaryViewRow(R.drawable.gi_bar2, "ATTENDANCE:", Integer.toString(gameInfoEntity.getAttendance())),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// The officials list is walked twice, once per position, to build each comma-separated
		// list. For example, referees A and B give "A, B". A position with no officials gives an
		// empty string.
		Iterator<GameOfficialEntity> it = null;
		GameOfficialEntity official;
		String delim = "";
		String refereesNames = "";
		String linesmansNames = "";
		
		for(it=gameInfoEntity.getOfficials().iterator();it.hasNext();) {
			official = it.next();
			
			// Each official's position must be non-null, because equals is called on it.
			if (official.getPosition().equals(GameOfficialEntity.REFEREE)) {
				refereesNames += delim + official.getName();
				delim = ", ";
			}
		}
		
		// delim is reset so the linesmen list does not start with ", " left over from the referee
		// loop.
		delim = "";
		
		for(it=gameInfoEntity.getOfficials().iterator();it.hasNext();) {
			official = it.next();
			
			if (official.getPosition().equals(GameOfficialEntity.LINESMAN)) {
				linesmansNames += delim + official.getName();
				delim = ", ";
			}
		}		
		
		l.addView(buildGameSummaryViewRow(R.drawable.gi_bar1, "REFEREES:", refereesNames),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		l.addView(buildGameSummaryViewRow(R.drawable.gi_bar2, "LINESMEN:", linesmansNames),
				new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));		
				
		return l;
	}
	
	
	/**
	 * The label cell is fixed at a third of the screen width, and the value fills the rest through
	 * weight 1. A bkId of 0 leaves the row without a background.
	 */
	private View buildGameSummaryViewRow(int bkId, String head, String value) {
		LinearLayout l = new LinearLayout(context);
		if (bkId != 0) l.setBackgroundResource(bkId);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView text = new TextView(context);
		text.setText(head);
		text.setTextColor(textColorSel);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text.setSingleLine();
		text.setPadding(2, 0, 2, 0);
		l.addView(text, new LayoutParams(screen_width / 3, LayoutParams.FILL_PARENT));
		
		TextView text1 = new TextView(context);
		text1.setText(value);
		text1.setTextColor(textColor);
		text1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text1.setPadding(2, 0, 2, 0);
		l.addView(text1, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		
		return l;
	}
}
