/*
 * Records analytics events through one shared LocalyticsSession and sends them to the server.
 * getInstance builds the helper on first use, opens the session and uploads at once. Each track
 * method tags one event, with optional string attributes, and adds one to a pending counter.
 * uploadBundle uploads only once that counter reaches 30 and then resets it, while upload and
 * close send whatever is queued. The public static strings are the event names and the attribute
 * key that callers pass to the track methods.
 */
package com.peldenix.dmf.untils;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.Hashtable;

public final class LocalyticsHelper{

	/**
	 * The one shared helper; it stays null until the first getInstance call creates it.
	 */
	private static LocalyticsHelper instance = null;
	private LocalyticsSession session = null;
	private String appKey;
	private static final String TAG = "LocalyticsHelper";
	/**
	 * Threshold for uploadBundle: with 29 pending events it does nothing, and at 30 it uploads.
	 */
	private static final int UPLOAD_MIN_EVENTS = 30;
	/**
	 * Events tagged since uploadBundle last uploaded; upload and close leave this count unchanged.
	 */
	private int toUploadEvents = 0;
	
	//Ads
	public static String EVENT_AD_VIEW = "Ad View";
	public static String EVENT_AD_CLICK = "Ad Click";
	public static String EVENT_AD_CLOSE = "Ad Close";
	
	// AD attributes
	public static String KEY_AD_NAME = "Ad Name";
	
	//Screens Info
	// Boxscore Screen
	public static String EVENT_BOX_SCORE_SCREEN = "boxscore.screen";
	
	//Matchup Screen
	public static String EVENT_MATCH_UP_SCREEN = "matchup.screen";
	
	//Game Stats Screen
	public static String EVENT_GAME_STATS_SCREEN = "game.stats.screen";
	
	//Game Media Screen
		public static String EVENT_ALL_MEDIA_SCREEN = "all.media.screen";
	
	//News Screen
	public static String EVENT_NEWS_SCREEN = "news.screen";
	
	//News Detail Screen
	public static String EVENT_NEWS_DETAIL_SCREEN = "news.detail.screen";
	
	//Videos Screen
	public static String EVENT_VIDEO_SCREEN = "video.screen";
	
	//Video Detail Screen
	public static String EVENT_VIDEO_DETAIL_SCREEN = "video.detail.screen";
	
	//Photos Screen
	public static String EVENT_PHOTO_SCREEN = "photos.screen";
	
	//Photos Gallery Screen
	public static String EVENT_PHOTO_GALLERY_SCREEN = "photos.gallery.screen";
	
	//Photos Detail Screen
	public static String EVENT_PHOTO_DETAIL_SCREEN = "photos.detail.screen";
	
	//Promotions Screen
	public static String EVENT_PROMOTION_SCREEN = "promotions.screen";
	
	//Promotion Detail Screen
	public static String EVENT_PROMOTION_DETAIL_SCREEN = "promotions.detail.screen";
	
	//Players Screen
	public static String EVENT_PLAYER_SCREEN = "players.screen";
	
	//Player Detail Screen
	public static String EVENT_PLAYER_DETAIL_SCREEN = "players.detail.screen";
	
	//Arena Nav Screen
	public static String EVENT_ARENA_NAV_SCREEN = "arena.nav.screen";
	
	//Arena Intro Screen
	public static String EVENT_ARENA_INTRO_SCREEN = "arena.intro.screen";
	
	//Honda center events Screen
	public static String EVENT_HONDA_CENTER_EVENTS_SCREEN = "hondaCenter.events.screen";
	
	//Honda center events detail Screen
	public static String EVENT_HONDA_CENTER_EVENTS_DETAIL_SCREEN = "hondaCenter.events.detail.screen";
	
	//Schedule Screen
	public static String EVENT_SHEDULE_EVENT = "schedule.screen";
	
	
	//Call event
	public static String EVENT_CALL_EVENT = "call.event";
	
	//Tickets Screen
	public static String EVENT_TICKETS_SCREEN = "tickets.screen";
	
	//Fan Zone Screen
	public static String EVENT_FAN_ZONE_SCREEN = "fanZone.screen";
	
	//More Screen
	public static String EVENT_MORE_SCREEN = "more.screen";
	
	//Wallpaper Screen
	public static String EVENT_WALLPAPER_SCREEN = "wallpaper.screen";
	
	// Facebook Share Screen
	public static String EVENT_FACEBOOK_SHARE = "facebook.share";
	
	
	// Twitter Share Screen
	public static String EVENT_TWITTER_SHARE = "twitter.share";
	
	
	// Email Share Screen
	public static String EVENT_EMAIL_SHARE = "email.share";
	
	
	// Power Players Screen
	public static String EVENT_POWER_PLAYER_MAIN = "powerPlayers.main";
	
	// Power Players List Screen
	public static String EVENT_POWER_PLAYER_LIST = "powerPlayers.list";
	
	// Power Players Detail Screen
	public static String EVENT_POWER_PLAYER_DETAIL = "powerPlayers.detail";
	
	// Sound Screen
	public static String EVENT_SOUND_SCREEN = "sound.screen";
	
	// Social Screen
	public static String EVENT_SOCIAL_SCREEN = "social.screen";
	
	public static String EVENT_SCORES_SCREEN = "scores.screen";
	
	public static String EVENT_STENDINGS_SCREEN = "standings.screen";
	
	
	
	
	
	/**
	 * Private, so getInstance is the only way to obtain a helper.
	 */
	private LocalyticsHelper(){
		
	}
	
	/**
	 * Only the first call uses its context; later calls return the existing helper and ignore
	 * theirs. init must run before upload, because upload skips its work while session is still
	 * null.
	 */
	public static LocalyticsHelper getInstance(Context context){
		if(instance == null){
			instance = new LocalyticsHelper();
			instance.init(context);
			instance.upload();
			
		}
		return instance;
	}
	
	/**
	 * The key is set first because the session constructor reads appKey. Calling init again
	 * replaces the session with a newly opened one.
	 */
	public void init(Context context){
		setApplicationKey("YOUR_LOCALYTICS_APP_KEY");
		session = new LocalyticsSession(context,appKey);
		session.open();
		Log.i(TAG, "open");
	}
	
	public void setApplicationKey(String localyticsAppKey){
		this.appKey = localyticsAppKey;
	}
	
	/**
	 * Ignores a null ad name; it calls the session without checking it, so init must already have
	 * run.
	 */
	public void trackClick(String adName){
		if(adName != null){
			Log.d(TAG,EVENT_AD_CLICK + " " +KEY_AD_NAME + " : " + adName );
			Hashtable<String, String> values = new Hashtable<String, String>();
			values.put(KEY_AD_NAME, adName);
			session.tagEvent(EVENT_AD_CLICK,values);
			toUploadEvents++;
		}
	}
	
	public void trackClose(String adName){
		if(adName != null){
			Log.d(TAG,EVENT_AD_CLOSE + " " +KEY_AD_NAME + " : " + adName );
			Hashtable<String, String> values = new Hashtable<String, String>();
			values.put(KEY_AD_NAME, adName);
			session.tagEvent(EVENT_AD_CLOSE,values);
			toUploadEvents++;
		}
	}
	
	/**
	 * Unlike the click and close trackers, this one also skips the event when no session exists.
	 */
	public void trackView(String adName){
		if(adName != null && session != null){
			Log.d(TAG,EVENT_AD_VIEW + " " +KEY_AD_NAME + " : " + adName );
			Hashtable<String, String> values = new Hashtable<String, String>();
			values.put(KEY_AD_NAME, adName);
			session.tagEvent(EVENT_AD_VIEW,values);
			toUploadEvents++;
		}
	}
	
	/**
	 * The attribute table is built only for a non-null key and a non-empty value; otherwise the
	 * event is tagged with null attributes, so ("news.screen", "id", "") records a bare event. The
	 * log line prints key and value either way.
	 */
	public void trackScreen(String nameScreen,String key,String value){
		if(session != null){
			Log.d(TAG,nameScreen + " " +key+ " : " + value );
			Hashtable<String, String> values = null;
			if(key != null && value != null && value.length() > 0){
				values = new Hashtable<String, String>();
				values.put(key, value);
			}
			session.tagEvent(nameScreen,values);
			toUploadEvents++;
		}
	}
	
	/**
	 * values is dereferenced for the log line, so a null table throws NullPointerException before
	 * anything is tagged.
	 */
	public void trackScreen(String nameScreen,Hashtable<String, String> values){
		if(session != null){
			Log.d(TAG,nameScreen + " " + values.toString() );
			session.tagEvent(nameScreen,values);
			toUploadEvents++;
		}
	}
	
	public void trackScreen(String nameScreen){
		if(session != null){
			Log.d(TAG,nameScreen );
			session.tagEvent(nameScreen, null);
			toUploadEvents++;
		}
		
	}
	
	/**
	 * Uploads on every call and leaves the pending counter as it is.
	 */
	public void upload(){
		if(session != null){
			session.upload();
			Log.d(TAG,"upload" );
		}
	}
	
	/**
	 * For example, after 30 tracked ad or screen events this uploads and sets the counter back to
	 * 0; below 30 it returns without uploading.
	 */
	public void uploadBundle(){
		if(session != null && toUploadEvents>=UPLOAD_MIN_EVENTS){
			session.upload();
			Log.d(TAG,"uploadBundle" );
			toUploadEvents = 0;
		}
	}
	
	/**
	 * The session is closed before the final upload, so the upload runs after the session has been
	 * closed.
	 */
	public void close(){
		if(session != null){
			session.close();
			session.upload();
		}
	}
	
}
