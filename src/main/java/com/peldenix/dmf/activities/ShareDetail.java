/*
 * Lets the user review and edit a message before posting it to Facebook or Twitter. onCreate reads
 * the operation name and message from the intent extras into the title and the shareContent text
 * view, and for Facebook it also keeps subject, picture and link. share builds a Bundle from the
 * current text and, for Facebook, the non-empty extra fields. It then posts through the matching
 * helper, logging in first when needed, and finishes once the post is handed over.
 * onActivityResult forwards every result to FacebookHelper.authorizeCallback.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.untils.LocalyticsHelper;
import com.peldenix.dmf.untils.facebook.FacebookHelper;
import com.peldenix.dmf.untils.twitter.TwitterHelper;

public class ShareDetail extends Activity {

	/**
	 * These are the extra keys read from the launching intent; ShareMenu uses the same constants
	 * when it builds that intent.
	 */
	public static String OPERATION = "Operation";
	public static String OP_FACEBOOK = "Facebook";
	public static String OP_TWITTER = "Twitter";
	
	public static String MSG_TEXT = "Tekst";
	public static String MSG_TEXT_TW = "Tekst.TW";
	public static String MSG_TEXT_FB = "Tekst.FB";
	public static String MSG_TEXT_EM = "Tekst.EM";
	public static String MSG_SUBJECT = "Subject";
	public static String MSG_PICTURE = "Picture";
	public static String MSG_LINK = "Link";
	
	/**
	 * Stays empty when the intent has no OPERATION extra, and then share matches neither branch
	 * and posts nothing.
	 */
	private String operation = "";
	private TextView shareContent = null;
	private String Picture = "";
	private String Subject = "";
	private String Link = "";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.share_detail);
		shareContent = (TextView) findViewById(R.id.shareContent);

		// Read the data from the Intent

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey(OPERATION)){
				TextView text = (TextView) findViewById(R.id.submitName);
	            operation = extras.getString(OPERATION);
	            text.setText(operation);
			}
			if (extras.containsKey(MSG_TEXT)){
				shareContent = (TextView) findViewById(R.id.shareContent);
				shareContent.setText(extras.getString(MSG_TEXT));
				
			}
			// Only the Facebook operation keeps subject, picture and link; for Twitter they stay
			// empty.
			if (operation.contentEquals(OP_FACEBOOK)){
				if (extras.containsKey(MSG_TEXT)){
					shareContent = (TextView) findViewById(R.id.shareContent);
					shareContent.setText(extras.getString(MSG_TEXT));
				}
				if (extras.containsKey(MSG_SUBJECT)){
					 Subject = extras.getString(MSG_SUBJECT);
				}
				if (extras.containsKey(MSG_PICTURE)){
					Picture = extras.getString(MSG_PICTURE);
				}
				if (extras.containsKey(MSG_LINK)){
					Link = extras.getString(MSG_LINK);
				}
			}
				
		}

	}

	public void buttonClickHandler(View button) {
		switch (button.getId()) {
		case R.id.backButton:
			finish();
			break;

		case R.id.submitButton:
			share();
			break;
		}
	}


	private void share(){
		final Bundle parameters = new Bundle();
		// shareContent is looked up in onCreate, so the text as edited is always the message.
		if (shareContent != null){
			parameters.putString("message",shareContent.getText().toString());
		}
	    if (operation.contentEquals(OP_FACEBOOK)){
	    	final FacebookHelper fbh = FacebookHelper
					.getInstance(ShareDetail.this);
		    // Empty values are left out of the bundle; picture, subject and link go under the
		    // picture, caption and link keys.
		    if (Picture != null && Picture.length() > 0) parameters.putString("picture", Picture);
		    if (Subject != null && Subject.length() > 0) parameters.putString("caption", Subject);
		    if (Link != null && Link.length() > 0) parameters.putString("link", Link);
			Log.i("Send to facebook", parameters.toString());
			// When not logged in, sharing runs inside the login handler, which shares, records the
			// share event and finishes on any message it receives. The path for a user already
			// logged in shares and finishes without recording an event.
			if(!fbh.isLoged()) {
				fbh.login(ShareDetail.this, new Handler() {
	
					@Override
					public void handleMessage(Message msg) {
						
						fbh.share(parameters);
						
						LocalyticsHelper.getInstance(ShareDetail.this).trackScreen(LocalyticsHelper.EVENT_FACEBOOK_SHARE);
						finish();
					}
				});
			} else {
				fbh.share(parameters);
			    finish();
			}
	    }else
	    if (operation.contentEquals(OP_TWITTER)){
	    	final TwitterHelper th = TwitterHelper
	    				.getInstance(ShareDetail.this);
	    	// Twitter receives only the message text from the bundle.
	    	if(!th.isLoged()) {
	    	    
	    		th.login(ShareDetail.this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						th.share(parameters);
						LocalyticsHelper.getInstance(ShareDetail.this).trackScreen(LocalyticsHelper.EVENT_TWITTER_SHARE);
						finish();
					}
				});
			} else {
				th.share(parameters);
				finish();
			}
	    }
	    
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result is forwarded, whatever its request code.
		FacebookHelper.getInstance(this).authorizeCallback(requestCode, resultCode, data);
	}

}
