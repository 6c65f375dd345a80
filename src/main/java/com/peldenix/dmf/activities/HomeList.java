/*
 * Shows one scrollable list of media items in one of four modes: all media, news, videos or
 * photos. Every mode change goes through changeTable, which stores the mode in dataType, disables
 * that mode's button, draws an ad, records a screen view and installs a fresh adapter. The refresh
 * button starts an Updater task that pulls new data in the background and rebuilds the list only
 * if the same mode is still on screen. Tapping a row opens a detail screen chosen by the row's
 * entity type, and a "menu" result from a detail screen is passed up the activity stack.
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

import com.peldenix.dmf.activities.adapters.HomeListAllMediaAdapter;
import com.peldenix.dmf.activities.adapters.HomeListNewsAdapter;
import com.peldenix.dmf.activities.adapters.HomeListPhotosAdapter;
import com.peldenix.dmf.activities.adapters.HomeListVideoAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.NewsStoriesJSONDeserialization;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;
import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class HomeList extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Mode codes held in dataType; they are also handed to Updater as its refreshType and compared
	 * there, so each must stay distinct.
	 */
	private static final int TYPE_MEDIA = 1;
	private static final int TYPE_NEWS = 2;
	private static final int TYPE_VIDEOS = 3;
	private static final int TYPE_PHOTOS = 4;
	/**
	 * Mode now on screen; onItemClick reads it to pick the back-button image, and Updater reads it
	 * to decide whether to rebuild the list.
	 */
	private int dataType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_list);
		showMenu();
		((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
		
		// Extras may be absent when the screen is launched without them, hence the null checks.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("initPage"))
			setInitPage(true);

		// Only "news_content" and "video_content" select a specific mode; any other value, or no
		// dataType extra at all, opens all media, so the photo mode cannot be chosen from the
		// launching intent.
		if (extras != null && extras.containsKey("dataType")) {
			String inType = extras.getString("dataType");
			if (inType.contentEquals("news_content")) {
				changeTable(TYPE_NEWS);
			} else if (inType.contentEquals("video_content")) {
				changeTable(TYPE_VIDEOS);
			} else {
				changeTable(TYPE_MEDIA);
			}
		} else {
			changeTable(TYPE_MEDIA);
		}
	}

	/**
	 * Click handler for the mode and refresh buttons, chosen by view id; a refresh always reloads
	 * the mode shown at the moment the button is pressed.
	 */
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.allMediaButton:
			changeTable(HomeList.TYPE_MEDIA);
			break;
		case R.id.newsButton:
			changeTable(HomeList.TYPE_NEWS);
			break;
		case R.id.videoButton:
			changeTable(HomeList.TYPE_VIDEOS);
			break;
		case R.id.photoButton:
			changeTable(HomeList.TYPE_PHOTOS);
			break;
		case R.id.refreshButton:
			(new Updater(this.dataType)).execute();
			break;
		}
	}

	/**
	 * dataType is assigned first because every step after it reads the field. The button for the
	 * new mode is disabled, so pressing it again cannot reload the same mode. Example:
	 * changeTable(TYPE_VIDEOS) disables only the video button, draws the "VideoStory" ad and calls
	 * onCreateVideo. A value outside the four codes leaves every button enabled and loads no list.
	 */
	private void changeTable(int newSet) {
		dataType = newSet;
		findViewById(R.id.allMediaButton).setEnabled(dataType != TYPE_MEDIA);
		findViewById(R.id.newsButton).setEnabled(dataType != TYPE_NEWS);
		findViewById(R.id.videoButton).setEnabled(dataType != TYPE_VIDEOS);
		findViewById(R.id.photoButton).setEnabled(dataType != TYPE_PHOTOS);
		if (dataType == TYPE_MEDIA) {
			AdActivity.drawAd(this, "MediaAll");
			onCreateAllMedia();
		} else if (dataType == TYPE_NEWS) {
			AdActivity.drawAd(this, "NewsStory");
			onCreateNews();
		} else if (dataType == TYPE_VIDEOS) {
			AdActivity.drawAd(this, "VideoStory");
			onCreateVideo();
		} else if (dataType == TYPE_PHOTOS) {
			AdActivity.drawAd(this, "PhotoStory");
			onCreatePhoto();
		}
	}

	private void onCreateAllMedia() {
		onAllMediaUpdate();

		LocalyticsHelper.getInstance(this).trackScreen(
				LocalyticsHelper.EVENT_ALL_MEDIA_SCREEN);
	}

	/**
	 * Installs a newly created adapter on each call instead of keeping the old one; the other
	 * three ...Update methods follow the same steps with their own adapter class, and Updater
	 * calls them to show refreshed data.
	 */
	private void onAllMediaUpdate() {
		HomeListAllMediaAdapter adapter = new HomeListAllMediaAdapter(this);
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		adapter.notifyDataSetChanged();
	}

	private void onCreateNews() {
		LocalyticsHelper.getInstance(this).trackScreen(
				LocalyticsHelper.EVENT_NEWS_SCREEN);

		onNewsUpdate();
	}

	private void onNewsUpdate() {
		HomeListNewsAdapter adapter = new HomeListNewsAdapter(this);
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		adapter.notifyDataSetChanged();
	}

	private void onCreateVideo() {
		LocalyticsHelper.getInstance(this).trackScreen(
				LocalyticsHelper.EVENT_VIDEO_SCREEN);

		onVideoUpdate();
	}

	private void onVideoUpdate() {
		HomeListVideoAdapter adapter = new HomeListVideoAdapter(this);
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		adapter.notifyDataSetChanged();
	}

	private void onCreatePhoto() {
		LocalyticsHelper.getInstance(this).trackScreen(
				LocalyticsHelper.EVENT_PHOTO_SCREEN);

		onPhotoUpdate();
	}

	private void onPhotoUpdate() {
		HomeListPhotosAdapter adapter = new HomeListPhotosAdapter(this);
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Picks the back-button drawable from the current mode, with all media as the default, and
	 * forwards it to the news and photo screens; the video player receives only the video id.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int backButton;
		switch (dataType) {
		case TYPE_NEWS:
			backButton = R.drawable.button_news_back;
			break;
		case TYPE_VIDEOS:
			backButton = R.drawable.button_videos_back;
			break;
		case TYPE_PHOTOS:
			backButton = R.drawable.button_photos_back;
			break;
		default:
			backButton = R.drawable.button_all_media_back;
		}

		// Each row view must carry its ListViewInterface entity as its tag, and the casts below
		// depend on getEntitiesType matching the concrete entity class. Rows whose type matches no
		// case are ignored.
		ListViewInterface entity = (ListViewInterface) view.getTag();
		// entity types: 1 = news, 2 = video, 3 = photo story
		switch (entity.getEntitiesType()) {
		case ListViewInterface.ENTITIES_NEWS:
			// Request codes 1, 2 and 3 tell the three detail screens apart, although
			// onActivityResult here does not look at requestCode.
			startActivityForResult(new Intent(this, HomeScreen.class).putExtra(
					"idNews", ((NewsEntity) entity).getStoryID()).putExtra(
					"backButton", backButton), 1);
			break;
		case ListViewInterface.ENTITIES_VIDEO:
			startActivityForResult(new Intent(this, VideoPlayer.class).putExtra(
					"videoId", ((VideoEntity) entity).getStoryID()), 2);
			break;
		case ListViewInterface.ENTITIES_PHOTO:
			startActivityForResult(new Intent(this, PhotoGallery.class).putExtra(
					"idPhotoGallery", ((PhotoStoryEntity) entity).getStoryID())
					.putExtra("titlePhotoGallery",
							((PhotoStoryEntity) entity).getTitle()).putExtra(
							"photographsl",
							((PhotoStoryEntity) entity).getPhotographsl()).putExtra(
							"link", ((PhotoStoryEntity) entity).getUrl()).putExtra(
							"backButton", backButton), 3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns OK with a "menu" extra makes this screen pass that result up and
		// close as well, unless this is the first screen.
		if (resultCode == RESULT_OK && data.hasExtra("menu") && !isInitPage()) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Background refresh for one mode, fixed at construction, so switching modes while it runs
	 * does not change what gets fetched.
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {

		private static final String TAG = "HomeList.Updater";
		private int refreshType;

		private Updater(int refreshType) {
			this.refreshType = refreshType;
			Log.i(TAG, "Updater");
		}

		@Override
		public void onPreExecute() {
			Log.i(TAG, "onPreExecute");
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");

			// When offline nothing is fetched, but onPostExecute still runs, rebuilding the list
			// and hiding the progress bar. TYPE_MEDIA matches all three conditions, so an
			// all-media refresh runs the news, video and photo updates in that order. Each update
			// has its own try, so one failing source does not stop the others.
			if (isOnline()) {
				if (refreshType == TYPE_NEWS || refreshType == TYPE_MEDIA) {
					try {
						NewsStoriesJSONDeserialization newsDeserializator = new NewsStoriesJSONDeserialization(
								HomeList.this);
						newsDeserializator.update();
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
				}
				if (refreshType == TYPE_VIDEOS || refreshType == TYPE_MEDIA) {
					try {
						VideoStoriesJSONDeserialization videoDeserializator = new VideoStoriesJSONDeserialization(
								HomeList.this);
						videoDeserializator.update();
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
				}
				if (refreshType == TYPE_PHOTOS || refreshType == TYPE_MEDIA) {
					try {
						PhotoStoryJSONDeserialization photosDeserializator = new PhotoStoryJSONDeserialization(
								HomeList.this);
						photosDeserializator.update();
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			Log.i(TAG, "onPostExecute");

			// The list is rebuilt only when the refreshed mode is still the one shown. Example:
			// refresh is pressed on news, then the user switches to videos before it ends;
			// refreshType is 2 and dataType is 3, so no adapter is replaced, but the progress bar
			// is still hidden.
			if (refreshType == TYPE_NEWS && dataType == TYPE_NEWS) {
				onNewsUpdate();
			}
			if (refreshType == TYPE_PHOTOS && dataType == TYPE_PHOTOS) {
				onPhotoUpdate();
			}
			if (refreshType == TYPE_MEDIA && dataType == TYPE_MEDIA) {
				onAllMediaUpdate();
			}
			if (refreshType == TYPE_VIDEOS && dataType == TYPE_VIDEOS) {
				onVideoUpdate();
			}
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);

		}
	}

}
