/*
 * Shows a share menu as an overlay on an activity's window. The first constructMenu call inflates
 * it, and later calls only make it visible again. A touch anywhere on the full-screen layout hides
 * it, and startActivitis maps a share button id to a screen and hides the menu. All three methods
 * share the one inflated view in menuObject, so hide and startActivitis do nothing before
 * constructMenu has run.
 */
package com.peldenix.dmf.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.peldenix.dmf.client.android.sabres.R;

public class DropMenu {
	/**
	 * Null until constructMenu first runs, then reused so the overlay is added to the window only
	 * once.
	 */
	View menuObject;
	public DropMenu(){
	}
	
	public void constructMenu(Activity activity){
		
		if(menuObject != null){
			menuObject.setVisibility(View.VISIBLE);
		}else{
			menuObject = activity.getLayoutInflater().inflate(
					R.layout.share_menu, null); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			activity.getWindow().addContentView(menuObject, params);
		}
		
		// Falls back to the menu view itself when the activity has no allScreenLayout, so a touch
		// on the menu closes it.
		LinearLayout allScreen=(LinearLayout) activity.findViewById(R.id.allScreenLayout);
		if(allScreen == null){
			allScreen=(LinearLayout) menuObject;
		}
		if(allScreen != null)
	        allScreen.setOnTouchListener(new View.OnTouchListener() {
	        	View menuView = menuObject;
	        	public boolean onTouch(View v, MotionEvent event) {
	        		menuView.setVisibility(View.GONE);
	            	// Returning false leaves the touch event unconsumed, so the view's normal
	            	// handling still runs.
	            	return false;
	            }
	        });
		else
			activity.findViewById(R.id.shareFaceBook)
		      .setOnClickListener(new android.widget.Button.OnClickListener(){
				public void onClick(View v) {
				}
			});
	}
	
	public void hide(){
		if(menuObject != null){
			menuObject.setVisibility(View.GONE);
		}
	}
	
	public void startActivitis(int id, Activity activity, Bundle bundle){
		if(menuObject != null)
			switch(id){
				case R.id.shareFaceBook:{
					
					activity.startActivityForResult(new Intent(activity, com.peldenix.dmf.activities.CommingSoon.class), 0);
					menuObject.setVisibility(View.GONE);
					break;
				}
				case R.id.postTweeter:{
					activity.startActivityForResult(new Intent(activity, com.peldenix.dmf.activities.CommingSoon.class), 0);
					menuObject.setVisibility(View.GONE);
					break;
				}
				case R.id.emailStory:{
					activity.startActivityForResult(new Intent(activity, com.peldenix.dmf.activities.CommingSoon.class), 0);
					menuObject.setVisibility(View.GONE);
					break;
				}
			}
	}
}
