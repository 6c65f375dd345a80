/*
 * Parses the home screen feed. It reads an optional nested view object, sets an update message
 * when the server's Android version differs from the app's, and records in the options store which
 * content block the home screen should show. It also rebuilds the shared ad list from adsMap.
 * Content blocks go to the promotion, news, video and match-up parsers, and the id each returns is
 * saved next to the screen type. Ads flow from deserializeResponse through deserializeAd, which
 * dispatches each entry by adType to a builder that fills an AdEntity, downloads its images into
 * the featured folder and adds it to AdEntityArray.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;

import com.peldenix.dmf.activities.AdActivity;
import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.untils.IO;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomenScreeJSONDeserialization extends DeserializationJSONTemplate{
	
	private static final String KEY_HOME_SCREEN = "homeScreen";
	private static final String TAG = "HomenScreeJSONDeserialization";
	
	private OptionsDbHelper optionsDb;

	public HomenScreeJSONDeserialization(Context context) {
		super(context, KEY_HOME_SCREEN);
		optionsDb = OptionsDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		
		// Clears the previous screen type first, so a response with none of the content blocks
		// below leaves no old type behind.
		optionsDb.remove("home_screen_type");
		
		Log.i ("HomenScreeJSONDeserialization","deserializeResponse");
		// Content sits under a nested view object when the response has one; otherwise the
		// response itself is read as the view.
		JSONObject view = jsonResponse;
		if (jsonResponse.has("view")) {
			view = jsonResponse.getJSONObject("view");
		}
	
			if (view.has("appVersion")){
			
			JSONArray tabJSon = new JSONArray();
			if (view.has("appVersion")) {
				// appVersion may arrive as an array or as a single object. getJSONArray throws on
				// an object, so the fallback wraps it in a one-element array; if both reads fail
				// the array stays empty and the loop does nothing.
				try {
					tabJSon = view.getJSONArray("appVersion");
				} catch (JSONException e) {
					try{
					tabJSon.put(view.getJSONObject("appVersion"));
					} catch (JSONException e1){
						Log.e(TAG,e1.getMessage());
					}
				}
			}
			
			
			for ( int i=0;i<tabJSon.length();i++){
				JSONObject v = tabJSon.getJSONObject(i);
				if (v.has("appType")&&v.getString("appType").equalsIgnoreCase("ANDROID")) {
					if (v.has("version")){
						// Any mismatch, compared ignoring case, counts as an update: server 2.1
						// against app 2.0 sets the message, and so would server 1.9. With no
						// message field, Const.updateVersionMessage keeps its previous value.
						if (!v.getString("version").equalsIgnoreCase(BaseActivity.appVersion)){
							Log.i ("Version from server", v.getString("version")+" <> "+BaseActivity.appVersion);
							if (v.has("message")){
								Const.updateVersionMessage = v.getString("message");
							}
						}
					}
				}
			}
			
			
			
			
		}
		
		
		// The four content blocks are checked in a fixed order and each overwrites
		// home_screen_type, so the last one present wins: a view with both newsStory and matchUp
		// ends as match_up_content. Each block's own id key is still written.
		if (view.has("promotionPreviewContent")) {
			long promotionId = PromotionJSONHelper.processPromotion(mContext,view);
			optionsDb.update("home_screen_type", "promotion_content");
			optionsDb.update("promotion_content", String.valueOf(promotionId));
		}	
		
		if (view.has("newsStory")) {
			Log.i ("HomenScreeJSONDeserialization","newsStory");
			JSONObject newsStory = view.getJSONObject("newsStory");
			NewsStoriesJSONDeserialization newsDeserializator = new NewsStoriesJSONDeserialization(mContext);
			long newsStoryId = newsDeserializator.parseAndSaveNewsStory(newsStory);
			optionsDb.update("home_screen_type", "news_content");
			optionsDb.update("news_content", String.valueOf(newsStoryId));
			
		}
		if (view.has("videoStory")) {
			Log.i ("HomenScreeJSONDeserialization","videoStory");
			JSONObject videoStory = view.getJSONObject("videoStory");
			VideoStoriesJSONDeserialization videoDeserializator = new VideoStoriesJSONDeserialization(mContext);
			long videoStoryId = videoDeserializator.parseAndSaveVideoStory(videoStory);
			optionsDb.update("home_screen_type", "video_content");
			optionsDb.update("video_content", String.valueOf(videoStoryId));
		}
		if (view.has("matchUp")) {
			// Match-up data goes to LiveInGame's static setter rather than to the options store,
			// so only the screen type is recorded here.
			LiveInGame.setMatchUpEntity(MatchUpDeserialization.getMatchUp(view.getJSONObject("matchUp")));
			optionsDb.update("home_screen_type", "match_up_content");
		}
		
		
		if (view.has("adsMap")) {
			try {
				JSONObject adsMap = view.getJSONObject("adsMap");
				// The shared ad list is emptied before refilling, so ads dropped from the feed
				// disappear; a JSON error partway through leaves only the ads parsed so far and
				// skips the frequency setup.
				AdEntityArray.getInstance().clear();
				Iterator<String> iterator = adsMap.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					JSONObject adKey = adsMap.getJSONObject(key);	
					JSONArray adsObj = new JSONArray();
					// Like appVersion, ad may be an array or a single object.
					try{
					adsObj = adKey.getJSONArray("ad");
					}catch(JSONException e){
						adsObj.put(adKey.getJSONObject("ad"));
					}
					deserializeAd(adsObj,key);
				}
				// Frequency is only read when adsMap exists; a missing or non-integer value falls
				// back to 0.
				try{
					int interstitialFrequency = view.getInt("interstitialFrequency");
					AdActivity.initFrequency(interstitialFrequency);
				} catch ( JSONException e){
					AdActivity.initFrequency(0);
				}
			} catch (JSONException e) {
				printJSONException(e);
			}
		}
	}
	
	/**
	 * Dispatches each ad by exact, case-sensitive adType. Entries without adType or with an
	 * unknown type are skipped, and a JSON error in one entry skips only that entry.
	 */
	private void deserializeAd(JSONArray adJSONArray,String serviceKey ) {
		for (int i = 0; i < adJSONArray.length(); i++) {
			try {
				JSONObject adJSON = adJSONArray.getJSONObject(i);
				if (adJSON.has("adType")) {
					String adType = adJSON.getString("adType");

					if (adType.contentEquals("Banner")) {
						deserializeAdBanner(adJSON,  serviceKey);
					}
					if (adType.contentEquals("Interstitial")) {
						deserializeInterstitialAd(adJSON,  serviceKey);
					}
					if (adType.contentEquals("SponsoredSection")) {
						deserializeSponsoredSectionAd(adJSON,  serviceKey);
					}
					if (adType.contentEquals("VideoPreRoll")) {
						deserializeVideoPreRollAd(adJSON,  serviceKey);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a type 1 banner ad. Each field sits in its own try, so a missing field leaves that
	 * property unset while the ad is still added under the service key.
	 */
	private void deserializeAdBanner(JSONObject adJSON,String key) {

		AdEntity ad = new AdEntity();
		ad.addKey(key);
		ad.setType(1);
		ad.setActive(true);
		try {
			ad.set_id(adJSON.getLong("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {

			ad.setUrl(adJSON.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {

			String url = adJSON.getJSONObject("image").getString("url");
			ad.setBannerImage(url);
			// The local path, featured/ plus the name IO.getFileName takes from the URL, is
			// recorded only when the download reports success; otherwise only the remote URL is
			// kept.
			if(ResourcesJSONHelper.downloadFile(url, "featured", mContext)){
				ad.setBannerImagePath("featured/"+IO.getFileName(url));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			ad.setName(adJSON.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		AdEntityArray.getInstance().addAdEntity(key,ad);
	}
	/**
	 * Builds a type 2 interstitial with both a banner and a full-screen image; its id is offset by
	 * 10000, so server id 5 is stored as 10005.
	 */
	private void deserializeInterstitialAd(JSONObject interstitialJSON, String key) {

		AdEntity ad = new AdEntity();
		ad.addKey(key);
		ad.setType(2);
		ad.setActive(true);
		try {
			ad.set_id(interstitialJSON.getLong("id")+10000);
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			ad.setName(interstitialJSON.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			ad.setUrl(interstitialJSON.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			String url = interstitialJSON.getJSONObject("bannerImage").getString("url");
			ad.setBannerImage(url);
			if(ResourcesJSONHelper.downloadFile(url, "featured", mContext)){
				ad.setBannerImagePath("featured/"+IO.getFileName(url));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			String url = interstitialJSON.getJSONObject("fullImage").getString("url");
			ad.setFullImage(url);			
			if(ResourcesJSONHelper.downloadFile(url, "featured", mContext)){
				ad.setFullImagePath("featured/"+IO.getFileName(url));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		
				
		AdEntityArray.getInstance().addAdEntity(key,ad);
	}
	
	/**
	 * Builds a type 4 sponsored section ad, offsetting the id by 20000 and taking its name from
	 * sponsorName. The banner key fills the banner image and the image key fills the full image.
	 */
	private void deserializeSponsoredSectionAd(JSONObject sponsoredJSON, String key) {

		AdEntity ad = new AdEntity();
		ad.addKey(key);
		ad.setType(4);
		ad.setActive(true);
		try {
			ad.set_id(sponsoredJSON.getLong("id")+20000);
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			ad.setName(sponsoredJSON.getString("sponsorName"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			ad.setUrl(sponsoredJSON.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			String url = sponsoredJSON.getJSONObject("banner").getString("url");
			ad.setBannerImage(url);
			if(ResourcesJSONHelper.downloadFile(url, "featured", mContext)){
				ad.setBannerImagePath("featured/"+IO.getFileName(url));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			String url = sponsoredJSON.getJSONObject("image").getString("url");
			ad.setFullImage(url);
			if(ResourcesJSONHelper.downloadFile(url, "featured", mContext)){
				ad.setFullImagePath("featured/"+IO.getFileName(url));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		
		AdEntityArray.getInstance().addAdEntity(key,ad);
	}
	
	/**
	 * Builds a type 3 pre-roll with the same 10000 id offset as interstitials. Video duration and
	 * stream url are read in separate tries, so either can be missing without losing the other.
	 */
	private void deserializeVideoPreRollAd(JSONObject interstitialJSON, String key) {

		AdEntity ad = new AdEntity();
		ad.addKey(key);
		ad.setType(3);
		ad.setActive(true);
		try {
			ad.set_id(interstitialJSON.getLong("id")+10000);
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			ad.setName(interstitialJSON.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			ad.setUrl(interstitialJSON.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try{
			JSONObject video = interstitialJSON.getJSONObject("video");
			try{
				ad.setVideoDuration(video.getInt("duration"));
			} catch (JSONException e) {
				printJSONException(e);
			}
			try{
				ad.setVideoLiveUrl(video.getString("url"));
			} catch (JSONException e) {
				printJSONException(e);
			}
				
		}catch(JSONException e){
			printJSONException(e);
		}
		
		try {
			String url = interstitialJSON.getJSONObject("fullImage").getString("url");
			ad.setFullImage(url);
			if(ResourcesJSONHelper.downloadFile(url, "featured", mContext)){
				ad.setFullImagePath("featured/"+IO.getFileName(url));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
	
			
		
		// Stored under the fixed key VideoPreRoll rather than the service key, although addKey
		// still records the service key on the entity.
		AdEntityArray.getInstance().addAdEntity("VideoPreRoll",ad);
	}

	
}
