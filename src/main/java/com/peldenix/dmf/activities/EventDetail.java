/*
 * Shows one calendar event, loaded from the local events database by the eventId extra, with its
 * name, reformatted date and advertisement image. Without a positive id or a matching row, the
 * screen closes at once. Buttons go back, dial the event's phone, open its link or a ticket page
 * in the Internet screen, or open ShareMenu with prepared texts. A "menu" result from those
 * screens is passed up and closes this one.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.persistence.EventsDbHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class EventDetail extends BaseActivity {

	/**
	 * Stays null until a row is found. The button handlers read it.
	 */
	EventEntity scheduleEntity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.event_detail);
		showMenu();
		// get activity parameters

		long eventId = 0;
		Bundle parameters = getIntent().getExtras();
		if (parameters != null) {
			if (parameters.containsKey("eventId")) {
				eventId = parameters.getLong("eventId");
			}
		}

		// An id of 0 or below, including a missing extra, skips the lookup.
		if (eventId > 0) {
			EventsDbHelper eventsDb = EventsDbHelper.getInstance(this);
			Cursor evtCursor = eventsDb.getById(eventId);
			// Only the first row is used. The cursor is closed whether or not a row was found.
			if (evtCursor.moveToFirst()) {
				scheduleEntity = CalendarEventBuilder
						.buildEventEntity(evtCursor);
			}
			evtCursor.close();
		}

		// populate UI with values from EventEntity
		if (scheduleEntity != null) {

			LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_HONDA_CENTER_EVENTS_DETAIL_SCREEN);
			TextView textName = (TextView) findViewById(R.id.TextView_EventTitle);
			TextView eventDate = (TextView) findViewById(R.id.TextView_EventDate);
			ImageView preview = (ImageView) findViewById(R.id.ImageView_Image);
			textName.setText(scheduleEntity.getName());
			eventDate.setText(DateManager.recodingFormatedDate(scheduleEntity.getFormattedDate()));
			if (preview!=null){
				Bitmap bmPreview=  IO.getBitmapFromPath(this, scheduleEntity.getAdvertisementPath());
				if (bmPreview!=null){
					preview.setImageBitmap(bmPreview);
				}
				
			}
		} else {

			// With no event to show, the screen closes without displaying anything.
			finish();
		}
	}

	protected void initListView() {
		ListView listView = (ListView) findViewById(R.id.listView);
		EventListAdapter eventListAdapter = new EventListAdapter(this);
		listView.setAdapter(eventListAdapter);
	}

	@Override
	public void buttonClickHandler(View v) {


			switch (v.getId()) {
			case R.id.eventsButton:
				finish();
				break;
			case R.id.buttonCall:
				if (scheduleEntity!=null && scheduleEntity.getPhone()!=null){
					LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_CALL_EVENT);
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ scheduleEntity.getPhone())));
					
				}
		    	break;
			case R.id.buttonBuy:
				// Every screen started from here uses request code 1, and onActivityResult doesn't
				// check the code.
				startActivityForResult(new Intent(this, Internet.class)
						.putExtra("page",
								"http:////www.ticketmaster.com//"), 1);
				break;
			case R.id.buttonMore:	
				if (scheduleEntity!=null && scheduleEntity.getLink()!=null){
					startActivityForResult(	
						new Intent(this, Internet.class)
							.putExtra("page", scheduleEntity.getLink()),1);
					
				}
				break;
			case R.id.buttonShare:
				// Builds a text for each channel. The Facebook text reads "Upcoming at the <arena>
				// M/DD/YYYY [time] <name> <link>", with the day padded to two digits (7 becomes
				// 07) and the time, when present, between single spaces. The Twitter text leaves
				// out the date and time.
				startActivityForResult(new Intent(this, ShareMenu.class)
				.putExtra("shareType", ShareMenu.shareEvents)
				.putExtra("eventId", scheduleEntity.getId())
				.putExtra(ShareDetail.MSG_TEXT, "Check this out! "+scheduleEntity.getName())
				.putExtra(ShareDetail.MSG_TEXT_EM, "Check this out! "+scheduleEntity.getName())
				.putExtra(ShareDetail.MSG_TEXT_FB, 
						"Upcoming at the "+getString(R.string.arena_name)+" "
						+ String.format("%d/%02d/%d", scheduleEntity.getMonth(),scheduleEntity.getDay(),scheduleEntity.getYear())
						+ ((scheduleEntity.getTime()!=null)?(" " +scheduleEntity.getTime()+" "):" ")
						+scheduleEntity.getName() +" "+ scheduleEntity.getLink())
				.putExtra(ShareDetail.MSG_TEXT_TW, "Upcoming at the "+getString(R.string.arena_name)+" "
						+scheduleEntity.getName() +" "+ scheduleEntity.getLink())
				
				, 1);
				break;
			default:
				// do nothing
			}


	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started from here that finishes with RESULT_OK and a "menu" extra makes this
		// screen pass the same data up and close.
		if (resultCode==RESULT_OK && data.hasExtra("menu")){
			setResult(RESULT_OK, data);
			finish();
		}
		
	}

}
