/*
 * Offers three ways to share one item: Facebook, Twitter or email. onCreate collects subject,
 * picture, link and message texts from the intent extras and builds a three-row menu from a
 * MatrixCursor. onItemClick uses the row id to build the next intent: Facebook and Twitter go to
 * ShareDetail with the matching text, and email goes to the system send action.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.untils.LocalyticsHelper;
import com.peldenix.dmf.untils.facebook.FacebookHelper;

public class ShareMenu extends BaseActivity implements AdapterView.OnItemClickListener {

	
	public static final long shareEvents = 1;
	
	/**
	 * Per-channel message texts filled in onCreate. A text left empty is not passed on to the next
	 * screen.
	 */
	private String TekstTw = "";
	private String TekstFb = "";
	private String TekstEm = "";
	private String Subject = "";
	private String Picture = "";
	private String Link = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.share_big_menu);
		showMenu();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(ShareDetail.MSG_SUBJECT)){
				Subject = extras.getString(ShareDetail.MSG_SUBJECT);
			}
			if (extras.containsKey(ShareDetail.MSG_PICTURE)){
				Picture = extras.getString(ShareDetail.MSG_PICTURE);
			}
			// MSG_TEXT seeds all three texts first, and then each channel-specific key overrides
			// its own. For example, MSG_TEXT "A" with MSG_TEXT_TW "B" gives Twitter "B", while
			// Facebook and email keep "A".
			if (extras.containsKey(ShareDetail.MSG_TEXT)){
				TekstEm = TekstFb = TekstTw = extras.getString(ShareDetail.MSG_TEXT);
			}
			if (extras.containsKey(ShareDetail.MSG_TEXT_EM)){
				TekstEm = extras.getString(ShareDetail.MSG_TEXT_EM);
			}
			if (extras.containsKey(ShareDetail.MSG_TEXT_TW)){
				TekstTw = extras.getString(ShareDetail.MSG_TEXT_TW);
			}
			if (extras.containsKey(ShareDetail.MSG_TEXT_FB)){
				TekstFb = extras.getString(ShareDetail.MSG_TEXT_FB);
			}
			if (extras.containsKey(ShareDetail.MSG_LINK)){
				Link = extras.getString(ShareDetail.MSG_LINK);
			}
			
		}

		ListView optionsList = (ListView) findViewById(R.id.optionsList);
		if (optionsList != null) {
			// SimpleCursorAdapter takes the "_id" column as the item id, so the values 1, 2 and 3
			// below are the ids onItemClick switches on.
			String[] from=new String[] {"_id", "icon", "text"};

			MatrixCursor mc=new MatrixCursor(from);

			// The icon column holds drawable resource ids, which are bound to R.id.icon.
			Object[] row=new Object[] {1, R.drawable.fb_ico,
										"SHARE WITH FACEBOOK"};
			mc.addRow(row);
			row=new Object[] {2, R.drawable.twitter_ico,
										"POST ON TWITTER"};
			mc.addRow(row);
			row=new Object[] {3, R.drawable.mail_ico,
										"EMAIL STORY"};
			mc.addRow(row);

			// Columns are paired with views by position, and the _id column is paired with -1
			// rather than a view id.
			int[] to=new int[] {-1, R.id.icon, R.id.text};

			SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this,
			R.layout.share_row, mc, from, to);
	

			optionsList.setAdapter(menuItems);
			optionsList.setOnItemClickListener(this);
		}
		
	}

	protected void initListView(){
		
		((ListView) findViewById(R.id.listView)).setAdapter(new EventListAdapter(this));
		
    }

	@Override
	public void buttonClickHandler(View button) {
		switch (button.getId()) {
		case R.id.backButton:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> viewList, View view, int position, long id) {
		Intent intent = null;
		// The id comes from the cursor's _id column, not from the list position.
		switch((int)id) {
			case 1:
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
				// Only non-empty fields go into the intent, so ShareDetail keeps its own empty
				// defaults for the rest.
				if (Picture.length() > 0)
				intent.putExtra(ShareDetail.MSG_PICTURE, Picture);
				if (Subject.length() > 0)
				intent.putExtra(ShareDetail.MSG_SUBJECT, Subject);
				if (TekstFb.length() > 0)
				intent.putExtra(ShareDetail.MSG_TEXT, TekstFb);
				if (Link.length() > 0)
				intent.putExtra(ShareDetail.MSG_LINK, Link);
				break;
			case 2:
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
				if (TekstTw.length() > 0)
				intent.putExtra(ShareDetail.MSG_TEXT, TekstTw);
				
				break;
			case 3:
				// No chooser is used, and the intent carries only the body text. The email share
				// event is recorded before the send screen starts, whether or not the user then
				// sends.
				intent =  new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/html");
				if (TekstEm.length() > 0)
				intent.putExtra(android.content.Intent.EXTRA_TEXT, TekstEm);
				LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_EMAIL_SHARE);
				break;
		}
		// intent stays null for any id other than 1 to 3, and then nothing starts.
		if(intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is passed to FacebookHelper.authorizeCallback.
		FacebookHelper.getInstance(this).authorizeCallback(requestCode, resultCode, data);
	}

}
