/*
 * Runs on a background thread: it refreshes the home screen data and then replaces the given
 * activity with the home screen chosen by the stored home_screen_type option.
 */
package com.peldenix.dmf.components;

import android.app.Activity;
import android.content.Intent;

import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.activities.HomeList;
import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.persistence.OptionsDbHelper;

class UpdaterHome implements Runnable {
	private BaseActivity activity;
	public UpdaterHome(BaseActivity activity){
		this.activity = activity;
	}
	public void run(){
        try
        {
            HomenScreeJSONDeserialization homeScreen = new HomenScreeJSONDeserialization(activity);
            homeScreen.update();
         }catch(Exception e){
        	 e.printStackTrace();
         }
        // The value match_up_content, in any letter case, opens LiveInGame with a timestamp extra;
        // any other value opens HomeScreen; no value opens HomeList. Each is started with initPage
        // true.
        String key = OptionsDbHelper.getInstance(activity).getValue("home_screen_type");
        if(key != null)
        	if(key.equalsIgnoreCase("match_up_content"))
        		activity.startActivity(new Intent(activity, LiveInGame.class).putExtra("show_home_match_up", System.currentTimeMillis()).putExtra("initPage", true));
        	else
        		activity.startActivity(new Intent(activity, HomeScreen.class).putExtra("initPage", true));
        else
    		activity.startActivity(new Intent(activity, HomeList.class).putExtra("initPage", true));
        
        // Sets a result carrying newhome for the activity's caller, then finishes the activity so
        // the new home screen replaces it.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("newhome",Activity.RESULT_OK));
		activity.finish();
    }
}
