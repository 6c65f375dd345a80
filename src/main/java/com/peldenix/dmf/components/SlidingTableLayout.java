/*
 * Provides a slide-up navigation menu: a table layout whose first row stays visible while the
 * other rows slide in and out with a translate animation. constructMenu overlays an ad layout and
 * the inflated menu onto an activity's window and makes a full-screen touch close the menu.
 * showMenu, hideMenu and toggleMenu find the menu by id and call toggle, and startActivitis turns
 * a button id into the next screen. Menu and header heights are static and computed from the
 * screen width by the first constructed instance, so every instance and the static helpers share
 * them.
 */
package com.peldenix.dmf.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.activities.CommingSoon;
import com.peldenix.dmf.activities.FFUserLogin;
import com.peldenix.dmf.activities.FanZoneMenu;
import com.peldenix.dmf.activities.GameCalendar;
import com.peldenix.dmf.activities.HomeList;
import com.peldenix.dmf.activities.HondaCenterMenu;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.activities.MoreMenu;
import com.peldenix.dmf.activities.PlayerList;
import com.peldenix.dmf.activities.PowerPlayer;
import com.peldenix.dmf.activities.PromotionsList;
import com.peldenix.dmf.activities.SocialSetings;
import com.peldenix.dmf.activities.StendingsScoresList;
import com.peldenix.dmf.activities.Tickets;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class SlidingTableLayout extends TableLayout {	
	/**
	 * Duration of each open or close animation.
	 */
	private static final int speed = 400; // In milliseconds
	/**
	 * Static and set once: fixed for screen widths 240, 320 and 480, scaled from the 480 values
	 * for any other width.
	 */
	private static int menu_height, menu_header_height; 	// In pixel
	/**
	 * Zero means not yet read; the constructor reads the display only while the width is below 1,
	 * so the values are taken once.
	 */
	public static int screen_width = 0, screen_height = 0;
	/**
	 * toggle flips this before starting the animation, so during the animation it already holds
	 * the target state.
	 */
	private boolean isOpen = false;
	
	/**
	 * Shared by both directions and reads isOpen at the end, so closing hides rows 1 and up only
	 * after they have slid out, while opening makes the view with id contentMenuLayout focusable.
	 */
	Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			if(isOpen)
				findViewById(R.id.contentMenuLayout).setFocusable(true);
			else
			    for(int i=1;i < getChildCount();i++)
					getChildAt(i).setVisibility(View.GONE);
		}
		public void onAnimationRepeat(Animation animation) {
			requestLayout();
		}
		public void onAnimationStart(Animation animation) {
			requestLayout();
		}
	};
	
	public SlidingTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(screen_width < 1){
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			screen_width = display.getWidth();
			screen_height = display.getHeight();
			switch(screen_width){
			case 240:
				menu_height = 128;
				menu_header_height = 23;
				break;
			case 320:
				menu_height = 188;
				menu_header_height = 33;
				break;
			case 480:
				menu_height = 285;
				menu_header_height = 50;
				break;
			default:
				// Example: a 720-pixel-wide screen gives 720*285/480 = 427 (integer division drops
				// the .5) and 720*50/480 = 75.
				menu_height = screen_width * 285 / 480;
				menu_header_height = screen_width * 50 / 480;
				break;
			}
		}
	}
	
	public static void constructMenu(final Activity activity){
		
		// The ad layout is the first overlay, with an empty strip of header height appended as its
		// last child.
		LinearLayout adview =(LinearLayout)activity.getLayoutInflater().inflate(
				R.layout.ad_inview_layout, null);
		LinearLayout newll = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				menu_header_height);
		adview.addView(newll, lp);
		LinearLayout.LayoutParams adparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		activity.getWindow().addContentView(adview, adparams);
				
		
		View view = activity.getLayoutInflater().inflate(
				R.layout.menu, null); 
		// initButton wires the show/hide button and starts the menu closed.
		SlidingTableLayout contentLayout = (SlidingTableLayout)view.findViewById(R.id.contentMenuLayout);
		if(contentLayout != null)
			contentLayout.initButton();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Added after the ad overlay, so the menu is drawn above it.
		activity.getWindow().addContentView(view, params);
		// When the activity has a mainLayout, a header-height spacer is appended to it too,
		// reserving room for the closed menu's visible row.
		LinearLayout ll =(LinearLayout)activity.findViewById(R.id.mainLayout);
		if(ll != null){
			LinearLayout newll1 = new LinearLayout(activity);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					menu_header_height);
			ll.addView(newll1, lp1);
		}
		
		LinearLayout allScreen=(LinearLayout) activity.findViewById(R.id.allScreenLayout);
        // Any touch on the screen layout closes the menu; returning false leaves the event
        // unconsumed.
        allScreen.setOnTouchListener(new View.OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
            {	
        		SlidingTableLayout.hideMenu(activity);
            	return false;
            }
         });
		
	}
	
	public static void startActivitis(int id, BaseActivity parent){
		startActivitis(id, parent, null);
	}
	
	/**
	 * The menu is hidden before navigating. Each navigation button maps to one activity and is
	 * ignored when the parent already is that activity, so the current screen's button only closes
	 * the menu. homeButton instead reloads home data on a background thread and leaves intent
	 * null.
	 */
	public static void startActivitis(int id, final BaseActivity parent, Bundle bundle){
		Intent intent = null;
		hideMenu(parent);
		if(id == R.id.closeAdBar){
			FrameLayout adl = (FrameLayout)parent.findViewById(R.id.adBaner);
			adl.setVisibility(View.GONE);
			LocalyticsHelper.getInstance(parent).trackScreen(LocalyticsHelper.EVENT_AD_CLOSE);
		}else
			switch(id){
				case R.id.mediaButton:{
					if(!HomeList.class.isInstance(parent))
						intent = new Intent(parent, HomeList.class);
					break;
				}
				case R.id.homeButton:{
					changeToHome(parent);
					break;
				}
				case R.id.refreshButton:{
					if(!CommingSoon.class.isInstance(parent))
						intent = new Intent(parent, CommingSoon.class);
					break;
				}
				case R.id.liveInGameButton:{
					if(!LiveInGame.class.isInstance(parent))
						intent = new Intent(parent, LiveInGame.class).putExtra("start_tm", System.currentTimeMillis());
					break;
				}
				case R.id.sheduleButton:{
					if(!GameCalendar.class.isInstance(parent))
						intent = new Intent(parent, GameCalendar.class);
					break;
				}
				case R.id.ticketsButton:{
					if(!Tickets.class.isInstance(parent))
						intent = new Intent(parent, Tickets.class);
					break;
				}
				case R.id.playersButton:{
					if(!PlayerList.class.isInstance(parent))
						intent = new Intent(parent, PlayerList.class);
					break;
				}
				case R.id.promotionsButton:{
					if(!PromotionsList.class.isInstance(parent))
						intent = new Intent(parent, PromotionsList.class);
					break;
				}
				case R.id.standingsButton:{
					if(!StendingsScoresList.class.isInstance(parent))
						intent = new Intent(parent, StendingsScoresList.class);
					break;
				}
				case R.id.fanZoneButton:{
					if(!FanZoneMenu.class.isInstance(parent))
						intent = new Intent(parent, FanZoneMenu.class);
					break;
				}
				case R.id.hondaCenterButton:{
					if(!HondaCenterMenu.class.isInstance(parent))
						intent = new Intent(parent, HondaCenterMenu.class);
					break;
				}
				case R.id.moreButton:{
					if(!MoreMenu.class.isInstance(parent))
						intent = new Intent(parent, MoreMenu.class);
					break;
				}
				case R.id.fantasyFive:{
					if(!FFUserLogin.class.isInstance(parent))
						intent = new Intent(parent, FFUserLogin.class);
					break;
				}
				case R.id.socialSetings:{
					if(!SocialSetings.class.isInstance(parent))
						intent = new Intent(parent, SocialSetings.class);
					break;
				}
				case R.id.iceGirls:{
					if(!PowerPlayer.class.isInstance(parent))
						intent = new Intent(parent, PowerPlayer.class);
					break;
				}
			}
		
		// With a target, the bundle's extras are copied in, the parent's result is set to
		// RESULT_OK with a menu extra, and the parent finishes unless it is the initial page, so
		// navigation replaces the current screen.
		if(intent!= null){
			if(bundle != null)
				intent.putExtras(bundle);
			parent.startActivityForResult(intent, 0);
			parent.setResult(Activity.RESULT_OK, new Intent().putExtra("menu",Activity.RESULT_OK));
			if(!parent.isInitPage())
				parent.finish();
		}
	}
	
	/**
	 * showMenu and hideMenu toggle only when the state differs, so repeated calls have no effect;
	 * toggleMenu flips unconditionally.
	 */
	public static void showMenu(Activity parent){
		SlidingTableLayout contentLayout = (SlidingTableLayout)parent.findViewById(R.id.contentMenuLayout);
		if(contentLayout != null && !contentLayout.isOpen)
			contentLayout.toggle();
	}
	
	public static void hideMenu(Activity parent){
		SlidingTableLayout contentLayout = (SlidingTableLayout)parent.findViewById(R.id.contentMenuLayout);
		if(contentLayout != null && contentLayout.isOpen)
			contentLayout.toggle();
	}
	
	
	public static void toggleMenu(Activity parent){
		SlidingTableLayout contentLayout = (SlidingTableLayout)parent.findViewById(R.id.contentMenuLayout);
		if(contentLayout != null)
			contentLayout.toggle();
	}
	/**
	 * Call after inflation. It hides rows 1 and up so the layout matches isOpen being false,
	 * leaving only row 0 shown.
	 */
	public void initButton(){
		
		Log.i("w / h",getMeasuredWidth() + " x " + getMeasuredHeight());
		
		Button slideButton = (Button) findViewById(R.id.show_hide);
		slideButton.setOnClickListener	(new OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
		
		for(int i=1;i < getChildCount();i++)
			getChildAt(i).setVisibility(View.GONE);
	}
	
	public void toggle() {
		TranslateAnimation anim; 
		isOpen = !isOpen;
		
		// Opening makes the rows visible first so they are drawn while they slide.
		if(isOpen){
		    for(int i=1;i < getChildCount();i++)
				getChildAt(i).setVisibility(View.VISIBLE);
			Log.i("w / h",getMeasuredWidth() + " x " + getMeasuredHeight());
		    Log.i("isOpen = 1",getHeight() +" <> " + menu_height);	
			// Starts shifted down by menu_height - menu_header_height, e.g. 285 - 50 = 235 pixels
			// on a 480-wide screen, and slides to its laid-out position; closing covers the same
			// distance in reverse.
			anim = new TranslateAnimation(0.0f, 0.0f, menu_height - menu_header_height,0.0f);
			anim.setAnimationListener(collapseListener);
		}
		else{
			Log.i("w / h",getMeasuredWidth() + " x " + getMeasuredHeight());
	        Log.i("isOpen = 1",getHeight() +" <> " + menu_height);	
			anim = new TranslateAnimation(0.0f, 0.0f,0.0f, menu_height - menu_header_height);
			anim.setAnimationListener(collapseListener);
		}
		anim.setDuration(speed);
		// Factor 1.0 makes the motion start slowly and speed up.
		anim.setInterpolator(new AccelerateInterpolator(1.0f));
		startAnimation(anim);
	}
	
	/**
	 * The progress bar is shown on the UI thread, while UpdaterHome refreshes home data and opens
	 * the home screen on a new thread, so the caller is not blocked.
	 */
	private static void changeToHome(final BaseActivity parent){
		parent.runOnUiThread(new Runnable(){
		public void run() {
			SlidingTableLayout contentLayout = (SlidingTableLayout)parent.findViewById(R.id.contentMenuLayout);
			if(contentLayout != null){
				View v = contentLayout.findViewById(R.id.stats_progressbar);
				if(v != null)
					v.setVisibility(View.VISIBLE);
				}
		}
		});
        Thread th = new Thread( new UpdaterHome(parent));

        th.start();
	}
}
