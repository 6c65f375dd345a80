/*
 * Shows promotions in one of four categories, chosen by tab buttons, and refreshes them from the
 * network in the background. lastListShowId records the chosen tab, and updateList rebuilds the
 * list adapter for it; the disabled button marks the active tab. Updater runs
 * PromotionJSONHelper.update off the main thread. It calls updateList again when it was started as
 * a forced refresh or when update reports changes. The updated flag keeps the empty-category
 * message hidden until the first update attempt has finished.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.PromotionsListAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.PromotionJSONHelper;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class PromotionsList extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Id of the active tab button, starting as the tickets tab; updateList maps it to a category
	 * name.
	 */
	private int lastListShowId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.promotions_list);
		showMenu();
		AdActivity.drawAd(this, "Promotions");

		((ListView)findViewById(R.id.listView)).setOnItemClickListener(this);

		lastListShowId = R.id.ticketsButton;
		findViewById(R.id.ticketsButton).setEnabled(false);

		LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_PROMOTION_SCREEN);
		
		// Cleared before the first updateList, so the empty-category message stays hidden while
		// data loads.
		updated = false;
		updateList();
		
		// Started with 1, so the list is rebuilt after the first download even when update reports
		// no changes.
		new Updater(1).execute();
	}

	@Override
	public void buttonClickHandler(View button) {
		// The refresh button starts a non-forced update. Any other button id is treated as a tab:
		// all four tabs are re-enabled, then the tapped one is disabled and remembered.
		if(button.getId() == R.id.refreshButton) {
			new Updater(0).execute();
		} else{
			findViewById(R.id.ticketsButton).setEnabled(true);
			findViewById(R.id.storesButton).setEnabled(true);
			findViewById(R.id.foodButton).setEnabled(true);
			findViewById(R.id.sponsorsButton).setEnabled(true);

			button.setEnabled(false);
			lastListShowId = button.getId();
			updateList();
		}
	}

	private void updateList() {
		ListView list = (ListView)findViewById(R.id.listView);
		
		// An id that matches no tab leaves the current adapter in place.
		switch (lastListShowId) {
		case R.id.ticketsButton:
			list.setAdapter(new PromotionsListAdapter(this, "Tickets"));
			break;
		case R.id.storesButton:
			list.setAdapter(new PromotionsListAdapter(this, "Stores"));
			break;
		case R.id.foodButton:
			list.setAdapter(new PromotionsListAdapter(this, "Food"));
			break;
		case R.id.sponsorsButton:
			list.setAdapter(new PromotionsListAdapter(this, "Sponsors"));
			break;
		default:
			break;
		}

		// Before any update has finished, an empty list may only mean the data is not loaded yet,
		// so the message stays hidden. Afterwards it shows when the adapter has zero rows.
		if(!updated){
			findViewById(R.id.textNoCategory).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.textNoCategory).setVisibility(list.getAdapter().getCount() <= 0 ? View.VISIBLE : View.INVISIBLE);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int backButton = R.drawable.button_promos_back;
		PromotionEntity promotion = ((PromotionEntity)view.getTag());
		// Rows whose tag holds no promotion are ignored.
		if(promotion != null) {
			// HomeScreen receives the promotion id and a back-button drawable, with request code
			// 1.
			startActivityForResult(new Intent(this, HomeScreen.class).putExtra("idPromo", promotion.getId()).putExtra("backButton", backButton), 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result carrying "menu" is handed to this screen's caller, and this screen
		// finishes.
		if(resultCode == RESULT_OK && data.hasExtra("menu")){
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * refresh starts as the constructor argument and the count returned by update is added to it,
	 * so it is positive when the task is forced (1) or when the download reports changes. For
	 * example, Updater(0) with update returning 2 gives 2 and the list is redrawn; returning 0
	 * leaves the list as it is.
	 */
	private class Updater extends AsyncTask<Void, Void, Void>{
		private static final String TAG = "PromotionsList.Updater";
		private int refresh;
		
		private Updater(int refresh){
			this.refresh = refresh;
		}
		
        @Override
        public void onPreExecute(){
        	findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
        }
        
		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");
			// When offline, or when update throws, refresh keeps its start value, and the task
			// still reaches onPostExecute, which hides the progress bar.
			if(isOnline()){
				try {
					PromotionJSONHelper promoDeserializator = new PromotionJSONHelper(PromotionsList.this);
					refresh += promoDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			}
			return null;
		}
		
	    @Override
	    public void onPostExecute(Void result) {
	    	// Set even when the download failed, so from now on an empty category shows the
	    	// message.
	    	updated = true;
	    	if(refresh > 0) {
	    		updateList();
	    	}
	    	findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
	    }
	
	}

	private boolean updated;
}
