/*
 * Shows FAQ titles from stored entries. Each resume runs a feed update and only afterwards sets a
 * fresh FAQListAdapter. The list therefore fills once the first update attempt has finished. A
 * tapped row's tag gives the FAQ whose title and answer fill a dialog. Back closes the screen, and
 * a "menu" result from a child is passed up.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.FAQListAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.FAQJSONDeserialization;
import com.peldenix.dmf.entities.FAQEntity;

/**
 * Lists the FAQ titles stored from the FAQ feed, refreshing the feed on every resume; a row opens
 * its answer.
 */
public class FAQList extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.faq_list);
		showMenu();

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// Returning from another screen also re-fetches. On first creation the list has no adapter
		// until onPostExecute runs, so it stays empty until then.
		new Updater().execute();
		super.onResume();
	}

	/**
	 * The adapter gives no items or ids, so the row's tag holds its FAQ.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FAQEntity faq = (FAQEntity) view.getTag();
		View detail = getLayoutInflater().inflate(R.layout.faq_detail, null);
		((TextView) detail.findViewById(R.id.faqTitle)).setText(faq.getTitle());
		((TextView) detail.findViewById(R.id.faqDescription)).setText(faq.getDescription());
		// The OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(this).setView(detail).setPositiveButton("OK", null).show();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "FAQList.Updater";

		@Override
		protected Void doInBackground(Void... params) {
			if (isOnline()) {
				try {
					// The count that update returns is not used; the adapter is rebuilt from
					// storage whatever the update did.
					new FAQJSONDeserialization(FAQList.this).update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			return null;
		}

		/**
		 * Runs also offline or after a failed update, so the list shows what is stored.
		 */
		@Override
		public void onPostExecute(Void result) {
			listView.setAdapter(new FAQListAdapter(FAQList.this));
		}
	}
}
