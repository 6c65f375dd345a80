/*
 * Stores eight on/off alert choices in the app's default SharedPreferences and shows them as
 * toggle buttons. The static helpers work without an activity: initPrefeences switches every key
 * in ALERTS on, and alertsAvailable reports whether at least one is on. When the screen opens,
 * onCreate loads the preferences and then setState copies each stored value into its toggle. Each
 * toggle tap writes the button's new checked state back under its key through set.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.peldenix.dmf.client.android.sabres.R;

public class Preferences extends BaseActivity {
	
	public static final String GameAboutToStart =  "GameAboutToStart";
	public static final String GoalInGameScore =  "GoalInGameScore";
	public static final String EndOfPeriodScore =  "EndOfPeriodScore";
	public static final String EndOfGameScore =  "EndOfGameScore";
	public static final String TeamAlertNews = "TeamAlertNews";
	public static final String TeamAlertTicketPromo = "TeamAlertTicketPromo";
	public static final String TeamAlertGameDayDiscounts = "TeamAlertGameDayDiscounts";
	public static final String TeamAlertFanSpecials = "TeamAlertFanSpecials";
	/**
	 * Both static helpers loop over this array, so a key added here is turned on by initPrefeences
	 * and counted by alertsAvailable. Its toggle still needs its own lines in setState and
	 * buttonClickHandler.
	 */
	public static final String[] ALERTS = new String[]{GameAboutToStart, GoalInGameScore, EndOfPeriodScore, EndOfGameScore
		, TeamAlertNews, TeamAlertTicketPromo, TeamAlertGameDayDiscounts, TeamAlertFanSpecials };
	
	/**
	 * Overwrites all eight keys with true in one edit, including any the user had turned off;
	 * commit writes them synchronously before returning.
	 */
	public static void initPrefeences(Context context){
		Log.e("Preferences", "initPrefeences");
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edits =  prefs.edit();
		for(String alert : ALERTS){
			edits.putBoolean(alert, true);
		}
		edits.commit();
	}
	
	/**
	 * Returns true as soon as one key reads true, and keys never stored count as false. For
	 * example, with only TeamAlertNews stored true, the loop reads four false values, stops at the
	 * fifth and returns true; with nothing stored it returns false.
	 */
	public static boolean alertsAvailable(Context context){
		Log.e("Preferences", "alertsAvailable");
		boolean result = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		for(String alert : ALERTS){
			result = prefs.getBoolean(alert, false); 
			if(result){
				break;
			}
		}
		return result;
	}
	
	/**
	 * Set in onCreate from the application context; setState and set both read it, so neither may
	 * run before onCreate.
	 */
	private SharedPreferences prefs;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.preference);
        showMenu();
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Runs after setContentView, so the toggles can be found in the layout.
        setState();
    }

	
	/**
	 * Each toggle is checked only when its key is stored and true, so a key never written shows as
	 * off. The null checks let a layout that lacks some of these buttons still load.
	 */
	private void setState() {		
		ToggleButton gameAboutToStart  = (ToggleButton) findViewById(R.id.gameAboutToStart);
		
		if(gameAboutToStart != null){
			gameAboutToStart.setChecked(prefs.contains(GameAboutToStart) && prefs.getBoolean(GameAboutToStart, false));
		}

		ToggleButton scoringPlayers  = (ToggleButton) findViewById(R.id.scoringPlayers);
		
		if(scoringPlayers != null){
			scoringPlayers.setChecked(prefs.contains(GoalInGameScore) && prefs.getBoolean(GoalInGameScore, false));
		}
		
		ToggleButton endOfPeriod = (ToggleButton) findViewById(R.id.endOfPeriod);
		
		if(endOfPeriod != null){
			endOfPeriod.setChecked(prefs.contains(EndOfPeriodScore) && prefs.getBoolean(EndOfPeriodScore, false));
		}
		
		ToggleButton endOfGame  = (ToggleButton) findViewById(R.id.endOfGame);
		
		if(endOfGame != null){
			endOfGame.setChecked(prefs.contains(EndOfGameScore) && prefs.getBoolean(EndOfGameScore, false));
		}
		
		
		ToggleButton breakingTeamNews  = (ToggleButton) findViewById(R.id.breakingTeamNews);
		
		if(breakingTeamNews != null){
			breakingTeamNews.setChecked(prefs.contains(TeamAlertNews) && prefs.getBoolean(TeamAlertNews, false));
		}
		
		ToggleButton ticketPromotions  = (ToggleButton) findViewById(R.id.ticketPromotions);
		
		if(ticketPromotions != null){
			ticketPromotions.setChecked(prefs.contains(TeamAlertTicketPromo) && prefs.getBoolean(TeamAlertTicketPromo, false));
		}
		
		ToggleButton gameDayDiscunis  = (ToggleButton) findViewById(R.id.gameDayDiscunis);
		
		if(gameDayDiscunis != null){
			gameDayDiscunis.setChecked(prefs.contains(TeamAlertGameDayDiscounts) && prefs.getBoolean(TeamAlertGameDayDiscounts, false));
		}
		
		ToggleButton fanSpecials  = (ToggleButton) findViewById(R.id.fanSpecials);
		
		if(fanSpecials != null){
			fanSpecials.setChecked(prefs.contains(TeamAlertFanSpecials) && prefs.getBoolean(TeamAlertFanSpecials, false));
		}
	}
	
	
	@Override
	public void buttonClickHandler(View button) {
		// Back closes the screen, and each toggle id saves that toggle under its own key; other
		// ids fall through unchanged. The ToggleButton cast relies on these ids being toggles in
		// the layout.
		switch (button.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.gameAboutToStart:
			set(GameAboutToStart, (ToggleButton) button);
			break;

		case R.id.scoringPlayers:
			set(GoalInGameScore, (ToggleButton) button);
			break;
			
		case R.id.endOfPeriod:
			set(EndOfPeriodScore, (ToggleButton) button);
			break;
		case R.id.endOfGame:
			set(EndOfGameScore, (ToggleButton) button);
			break;
			
		case R.id.breakingTeamNews:
			set(TeamAlertNews, (ToggleButton) button);
			break;
			
		case R.id.ticketPromotions:
			set(TeamAlertTicketPromo, (ToggleButton) button);
			break;
		case R.id.gameDayDiscunis:
			set(TeamAlertGameDayDiscounts, (ToggleButton) button);
			break;
		case R.id.fanSpecials:
			set(TeamAlertFanSpecials, (ToggleButton) button);
			break;
		
		}		
		
	}
	
	/**
	 * Called after the tap, so isChecked already gives the new state. The put follows the remove
	 * in the same edit, so the key ends up holding that value, and commit writes it synchronously.
	 */
	private void set(String preference, ToggleButton toggle){
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(preference);
		editor.putBoolean(preference, toggle.isChecked());
		editor.commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that returns OK with a "menu" extra has its result handed to this screen's
		// caller, and this screen closes as well, so the result keeps moving back down the stack.
		if(resultCode == RESULT_OK && data.hasExtra("menu")){
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
