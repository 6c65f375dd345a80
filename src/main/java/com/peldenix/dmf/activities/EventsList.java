/*
 * Shows stored arena events in a list with month headers, then refreshes the events feed in the
 * background and rebuilds the list only when the update reports changes. onCreateList builds a
 * fresh EventListAdapter and a ShowHeaderForList bound to the same list and frame. Tapping an
 * event row opens EventDetail by id. A "menu" result from that child is passed up and closes this
 * screen.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.EventsJSONDeserialization;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

/**
 * Upcoming arena events under month headers, the events half of Tickets on its own.
 */
public class EventsList extends BaseActivity implements AdapterView.OnItemClickListener {

	private ShowHeaderForList headerList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.events_list);
		showMenu();
		LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_HONDA_CENTER_EVENTS_SCREEN);

		((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
		onCreateList();
		new Updater().execute();
	}

	private void onCreateList() {
		// On the first build headerList is still null. On a rebuild, the previous helper's header
		// is cleared before a new helper takes over the list.
		if (headerList != null) {
			headerList.clearHeader();
		}
		EventListAdapter adapter = new EventListAdapter(this);
		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(adapter);
		// The helper gets both the list and its adapter, so a new pair is made on each rebuild
		// instead of swapping only the adapter.
		headerList = new ShowHeaderForList(R.layout.home_list_header, R.id.header, list, adapter, (FrameLayout) findViewById(R.id.frameLayout1));
	}

	@Override
	public void buttonClickHandler(View view) {
		if (view.getId() == R.id.menuButton) {
			finish();
		}
	}

	public void onItemClick(AdapterView<?> viewList, View view, int position, long id) {
		EventEntity event = (EventEntity) view.getTag();
		// Month headers carry id -1 and open nothing.
		if (event != null && event.getId() >= 0) {
			startActivityForResult(new Intent(this, EventDetail.class).putExtra("eventId", event.getId()), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "EventsList.Updater";
		/**
		 * Sum of what update returns. It stays 0 when offline or when update throws, so
		 * onPostExecute keeps the current list. For example, an update returning 3 gives refresh 3
		 * and a rebuild.
		 */
		private int refresh = 0;

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isOnline()) {
				try {
					refresh += new EventsJSONDeserialization(EventsList.this).update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (refresh > 0)
				onCreateList();
			// The progress bar is hidden whether or not the list was rebuilt.
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
