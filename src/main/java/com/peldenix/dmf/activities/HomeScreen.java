/*
 * Shows one home item, chosen either by extras on the starting intent or by options read from
 * OptionsDbHelper: a news story, a video with a row of tiles for all videos, or a promotion.
 * onCreate works out thumbnail sizes once per process and builds the drop menu. It then calls
 * createInitHomeScreen or one of the item loaders directly; the loaders without an id read it from
 * options and fall back to HomeList when it cannot be parsed. Each loader sets its own layout,
 * reads the entity from a database cursor and fills the views. Images not yet on disk are queued
 * with Downloader, whose callbacks reload the file on the UI thread. The fields newsEntity,
 * videoEntity, promoItem and dataType keep what was shown, and the click handlers and
 * shareCreation read them later for navigation and sharing.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.entities.builder.PromotionBuilder;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.persistence.PromotionsDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

/**
 * 
 * Home screen
 * 
 * Shows the configured home content: a news story, a video with a gallery
 * of other videos, or a promotion. Missing images are queued for download
 * and displayed when they arrive.
 *
 */
public class HomeScreen extends BaseActivity {
	// The news story to be displayed on the screen
	NewsEntity newsEntity = null;
	/**
	 * The video shown in the big field; it is replaced when a gallery tile is clicked, and is read
	 * by videoClickHandler and shareCreation.
	 */
	VideoEntity videoEntity = null;
	/**
	 * Set only by onCreatePromotion(long) when its cursor has a row; the call and more buttons do
	 * nothing while it is null.
	 */
	PromotionEntity promoItem = null;
	/**
	 * Content type string, such as "news_content", taken from options or set by the intent branch
	 * in onCreate; mediaButton uses it to pick which list screen to open.
	 */
	String dataType;

	private OptionsDbHelper optionsDb;
	/**
	 * Shared by every gallery tile and created anew on each setVideoGallery call.
	 */
	private View.OnClickListener onClickListener;
	long videoId;
	int state = 0;
	
	// Screen size dependent dimensions, computed once
	private static int screen_width=0;
	/**
	 * Size in pixels of the thumbnail image inside a gallery tile, set in onCreate.
	 */
	public static int tumbs_video_width;
	public static int tumbs_video_height;
	/**
	 * Top padding of each gallery tile, above its thumbnail.
	 */
	public static int tumbs_video_pading_top;
	/**
	 * Outer size of each gallery tile, passed as its LinearLayout parameters.
	 */
	private static int menu_video_width;
	private static int menu_video_height;

	private static final String TAG = "HomeScreen";
	
	public static final String MORE = "more";

	public static final String LIVE = "live";
	
	/**
	 * True when the screen was opened for one specific item by id; mediaButton then only closes
	 * the screen instead of opening a list.
	 */
	boolean fromMedia ;
	
	/**
	 * The gallery tile currently disabled to mark the selected video; it is enabled again when
	 * another tile is clicked.
	 */
	private View onLastClickView = null;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lock screen orientation to portrait
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		optionsDb = OptionsDbHelper.getInstance(this);
		
		// The sizes are computed once per process and kept in statics, because screen_width stays
		// set after the first pass. A width other than 480, 240 or 320 scales the 480 sizes.
		if (screen_width < 1) {
			WindowManager w = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			// Get screen dimensions
			screen_width = d.getWidth();
			// set video tools size 
			switch (screen_width) {
				case 480:
					tumbs_video_width = 110;
					tumbs_video_height = 73;
					tumbs_video_pading_top = 14;
					menu_video_width = 115;
					menu_video_height = 113;
					break;
				case 240:
					tumbs_video_width = 53;
					tumbs_video_height = 35;
					tumbs_video_pading_top = 8;
					menu_video_width = 57;
					menu_video_height = 57;
					break;
				case 320:
					tumbs_video_width = 72;
					tumbs_video_height = 48;
					tumbs_video_pading_top = 10;
					menu_video_width = 76;
					menu_video_height = 75;
					break;
				default:
					// Integer division truncates; for a width of 600 the tile thumbnail is
					// 600*110/480 = 137 by 600*73/480 = 91, with padding 17 and an outer tile of
					// 143 by 141.
					tumbs_video_width = screen_width * 110 / 480;
					tumbs_video_height = screen_width * 73 / 480;
					tumbs_video_pading_top = screen_width * 14 / 480;
					menu_video_width = screen_width * 115 / 480;
					menu_video_height = screen_width * 113 / 480;
					break;
			}
		}
		// create drop menu
		this.createDropMenu();
		// getExtras can return null, so every branch below checks bundle first.
		Bundle bundle = getIntent().getExtras();

		// Set back to false by each branch that shows the configured home content instead of a
		// single item.
		fromMedia = true;
		// The order of checks sets precedence: notification, then initPage, then idNews, idVideo
		// and idPromo; an intent that carries both idNews and idVideo shows the news story.
		if (bundle != null && bundle.containsKey("notification")) {
			fromMedia = false;
			this.createInitHomeScreen();
		} else if (bundle != null && bundle.containsKey("initPage")) {
				fromMedia = false;
				// mediaButton and onActivityResult check isInitPage before finishing, so marking
				// the page here keeps this screen open in those paths.
				this.setInitPage(true);
				this.createInitHomeScreen();
		} else if (bundle != null && bundle.containsKey("idNews")) {
				// idNews and idVideo are read with getInt and widened to long, while idPromo is
				// read with getLong, so senders must store each extra with the matching type.
				this.onCreateNews(bundle.getInt("idNews"));
				((Button) this.findViewById(R.id.mediaButton))
						.setBackgroundResource(R.drawable.button_news_back);
				this.dataType = "news_content";
		} else if (bundle != null && bundle.containsKey("idVideo")) {
				this.onCreateVideos(bundle.getInt("idVideo"));
				((Button) this.findViewById(R.id.mediaButton))
						.setBackgroundResource(R.drawable.button_videos_back);
				this.dataType = "video_content";
		} else if (bundle != null && bundle.containsKey("idPromo")) {
				this.onCreatePromotion(bundle.getLong("idPromo"));
				((Button) this.findViewById(R.id.mediaButton))
						.setBackgroundResource(R.drawable.button_promos_back);
				this.dataType = "promotion_content";
		} else {
			fromMedia = false;
			this.createInitHomeScreen();
		}
		// Applied after any branch, so a backButton extra overrides the back button background
		// chosen above.
		if (bundle != null && bundle.containsKey("backButton")) {
			((Button) this.findViewById(R.id.mediaButton))
					.setBackgroundResource(bundle.getInt("backButton"));
		}
	}
	
	/**
	 * Chooses what to show from the "home_screen_type" option; a missing or unknown value opens
	 * HomeList and closes this screen.
	 */
	private void createInitHomeScreen() {

		this.dataType = optionsDb.getValue("home_screen_type");

		if (this.dataType == null) {
			startActivity(new Intent(HomeScreen.this, HomeList.class));
			finish();
		} else if (this.dataType.equalsIgnoreCase("match_up_content")) {
			// The current time goes along as the "show_home_match_up" extra, together with
			// initPage.
			startActivity(new Intent(HomeScreen.this, LiveInGame.class)
					.putExtra("show_home_match_up",
							System.currentTimeMillis()).putExtra("initPage",
							true));
			finish();
		} else if (this.dataType.equals("news_content")) {
			this.onCreateNews();
		} else if (this.dataType.equals("video_content")) {
			this.onCreateVideos();
		} else if (this.dataType.equals("promotion_content")) {

			this.dataType = "promotion_content";
			this.onCreatePromotion();
			// onCreatePromotion may already have finished the activity because of a bad id, and in
			// that case the button is left alone.
			if (!isFinishing())
				((Button) this.findViewById(R.id.mediaButton))
					.setBackgroundResource(R.drawable.button_promos_back);
		} else {
			startActivity(new Intent(HomeScreen.this, HomeList.class));
			finish();
		}
	}
	
	private void onCreateNews() {
		try {
			// A missing or non-numeric option makes parseLong throw. The error is logged and the
			// user is sent to HomeList, as for an unknown home screen type.
			long newsId = Long.parseLong(optionsDb.getValue("news_content"));
			this.onCreateNews(newsId);
		}catch (NumberFormatException nfe) {
			Log.e("HomeScreen", "The specified value for the home screen news story is not valid");
			nfe.printStackTrace();
			startActivity(new Intent(HomeScreen.this, HomeList.class));
			finish();
		} catch (Exception e) {
			Log.e("HomeScreen", "nieznany wyjatek");
			e.printStackTrace();
		}
		
	}

	/**
	 * Loads the story by id and fills the news layout; the layout is set first so that showMenu
	 * and the view lookups below find their views.
	 */
	private void onCreateNews(long newsId) {
		this.setContentView(R.layout.home_news);
		
		showMenu();
		NewsStoryDbHelper newsDb = NewsStoryDbHelper.getInstance(this);
		
		try {
			// The id is compared as quoted text; for id 42 the clause is story_id = '42'.
			Cursor newsCursor = newsDb.findAllWhere("story_id" + 
								" = '"+ newsId +"'");
			
			// When there is no matching row, the cursor is closed and an exception is thrown and
			// caught below, so newsEntity is not set and the views stay empty.
			if(newsCursor.getCount() <= 0)
			{
				newsCursor.close();
				throw new Exception("News story not found in the database");
			}

			newsCursor.moveToFirst();
			this.newsEntity = NewsStoriesBuilder.build(newsCursor);
			newsCursor.close();
			
		}catch (NumberFormatException nfe) {
			Log.e("HomeScreen", "The specified value for the home screen news story is not valid");
			nfe.printStackTrace();
		} catch (Exception e) {
			Log.e("HomeScreen",e.getMessage());
			e.printStackTrace();
		}

		if (this.newsEntity != null) {
			
			// The screen view is recorded together with the story's category.
			LocalyticsHelper.getInstance(this).trackScreen(
					LocalyticsHelper.EVENT_NEWS_DETAIL_SCREEN,
					"category",
					newsEntity.getCategory());
			
			final ImageView photographImage = (ImageView) this.findViewById(R.id.ImageView_NewsStoryImage);
			final TextView titleTextView = (TextView) this.findViewById(R.id.TextView_NewsStoryTitle);
			final TextView dateTextView = (TextView) this.findViewById(R.id.TextView_NewsStoryDate);
			final TextView subTitleTextView = (TextView) this.findViewById(R.id.TextView_NewsStorySubTitle);
			final TextView storyTextView = (TextView) this.findViewById(R.id.TextView_NewsStoryText);
			storyTextView.setLinkTextColor(this.getResources().getColor(R.color.HomeTextLinkColor));
				
			// Downloading image
			try {
				// A story without a featured resource makes this line throw NullPointerException,
				// which is caught below; the image is then skipped, but the text is still filled
				// in.
				final String filePath = this.newsEntity.getFeaturedResource().getPath();
				// A null bitmap means the file is not on disk yet, so it is queued for download.
				Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
					if (newsPhotoBitmap != null) {
							photographImage.setImageBitmap(newsPhotoBitmap);
					} else {
							// Queue download operation with the service
							Downloader.getInstance(getApplicationContext()).queueFile(
									this.newsEntity.getFeaturedResource().getUrl(),
									"featured", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
										@Override
										public void onError(final Download dwd) {
										}

										@Override
										public void onSucesss( Download dwd) {
											// The callback reloads the bitmap from filePath and
											// posts the update through runOnUiThread, because
											// Android views may only be changed on the UI thread;
											// onError leaves the image empty.
											HomeScreen.this.runOnUiThread(new Runnable() {
												public void run() {
													Bitmap newsPhotoBitmap = IO.getBitmapFromPath(
															getApplicationContext(),
															filePath);
													if (newsPhotoBitmap != null) {
														photographImage.setImageBitmap(newsPhotoBitmap);
													}
												}
											});
										}

										@Override
										public void notInQueue() {

											// Does the same reload as onSucesss, so the image
											// appears if the file is present at that point.
											HomeScreen.this
													.runOnUiThread(new Runnable() {
														public void run() {
															Bitmap newsPhotoBitmap = IO
																	.getBitmapFromPath(
																			getApplicationContext(),
																			filePath);
															if (newsPhotoBitmap != null) {
																photographImage
																		.setImageBitmap(newsPhotoBitmap);
															}
														}
													});
										}
									});
							
							// kick follows queueFile here and in the other queueing paths of this
							// class.
							Downloader.getInstance(getApplicationContext()).kick();
							
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
				
				// Downloading image ends
			
			titleTextView.setText("News", TextView.BufferType.SPANNABLE);
			// The views are filled crosswise: the date view shows the subtitle and the subtitle
			// view shows the title, while the title view gets the fixed text "News".
			dateTextView.setText(Html.fromHtml(this.newsEntity.getSubtitle()), TextView.BufferType.SPANNABLE);
			subTitleTextView.setText(Html.fromHtml(this.newsEntity.getTitle()), TextView.BufferType.SPANNABLE);
			// Html.fromHtml turns the stored markup into spans, and the SPANNABLE buffer keeps
			// them, links included.
			storyTextView.setText(Html.fromHtml(this.newsEntity.getStoryText()), TextView.BufferType.SPANNABLE);
			storyTextView.setLinkTextColor(this.getResources().getColor(R.color.stories_head_color));

		}		
	}
	
/**
 * Same flow as onCreateNews(), but reads the "video_content" option.
 */
private void onCreateVideos() {
		
		try {
			long videoId = Long.parseLong(optionsDb.getValue("video_content"));
			this.onCreateVideos(videoId);
		}catch (NumberFormatException nfe) {
			Log.e("HomeScreen", "The specified value for the home screen video story is not valid");
			nfe.printStackTrace();
			startActivity(new Intent(HomeScreen.this, HomeList.class));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Fills the big field first and then builds the gallery; videoId tells the gallery which tile
	 * to mark as the current one.
	 */
	private void onCreateVideos(long videoId) {
		Log.i( "onCreateVideos", "videoId : "+ videoId );
		this.setContentView(R.layout.home_videos);		
		showMenu();
		this.setVideoFromId(videoId);
		setVideoGallery(videoId);
	}
	
	// Set video to show on big field
	private void setVideoFromId(long videoId) {
		// Videos are looked up through NewsStoryDbHelper by story_id, with the same query form
		// used for news.
		NewsStoryDbHelper videoDb = NewsStoryDbHelper.getInstance(this);
		try {
			Cursor videoCursor = videoDb.findAllWhere("story_id" + 
								" = '"+ videoId +"'");
			
			if(videoCursor.getCount() <= 0)
			{
				videoCursor.close();
				// On a missing row videoEntity keeps its earlier value, which is null on first
				// load, and setVideoFromVideoEntity then fills no content.
				throw new Exception("No video promotion found in the database");
			}

			videoCursor.moveToFirst();
			this.videoEntity = VideoStoriesBuilder.build(videoCursor);
			videoCursor.close();
			
		}catch (NumberFormatException nfe) {
			Log.e("HomeScreen", "The specified value for the home screen video preview is not valid");
			nfe.printStackTrace();
		} catch (Exception e) {
			Log.e("HomeScreen",e.getMessage());
			e.printStackTrace();
		}
		
		// Runs even after a failed lookup; it fills the views only when videoEntity is not null.
		setVideoFromVideoEntity();
	}
		
	// Set video on big field from videoEntity
	private void setVideoFromVideoEntity(){
		// The preview picture is set as the background drawable of this FrameLayout rather than as
		// an image.
		final FrameLayout videoStoryImage = (FrameLayout) this.findViewById(R.id.videoStoryImage);
		final TextView titleTextView = (TextView) this.findViewById(R.id.TextView_VideoStoryTitle);
		final TextView storyTextView = (TextView) this.findViewById(R.id.TextView_VideoStoryText);
		storyTextView.setLinkTextColor(this.getResources().getColor(R.color.stories_head_color));

		// The featured image is preferred. The thumbnail is used only when the featured resource
		// or its path is null, and a featured path that is not yet on disk is downloaded instead
		// of falling back.
		if (this.videoEntity != null) {
			// First - try to set featuredResource
			if (this.videoEntity.getFeaturedResource() != null
					&& this.videoEntity.getFeaturedResource().getPath() != null) {
				Log.i("Get Path", this.videoEntity.getFeaturedResource()
						.getPath());
				Bitmap previevBitmap = IO.getBitmapFromPath(
						getApplicationContext(), this.videoEntity
								.getFeaturedResource().getPath());
				if (previevBitmap != null) {
					videoStoryImage
							.setBackgroundDrawable(new BitmapDrawable(
									previevBitmap));
				} else {
					// Held in a final local so the anonymous callbacks can capture it.
					final String filePath = this.videoEntity.getFeaturedResource().getPath();
					Downloader.getInstance(getApplicationContext()).queueFile(
							videoEntity.getFeaturedResource().getUrl(), 
							"featured", 
							Downloader.HIGH_PRIORITY,
							new Downloader.OnDownloadFinish() {
								@Override
								public void onError(final Download dwd) {
								}

								@Override
								public void onSucesss( Download dwd) {
									HomeScreen.this.runOnUiThread(new Runnable() {
										public void run() {
											Bitmap previevBitmap = IO.getBitmapFromPath(
													getApplicationContext(),
													filePath);
											if (previevBitmap != null) {
												videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previevBitmap));
											}
										}
									});
								}

								@Override
								public void notInQueue() {

									HomeScreen.this.runOnUiThread(new Runnable() {
										public void run() {
											Bitmap previevBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
											if (previevBitmap != null) {
												videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previevBitmap));
											}
										}
									});
								}
							});

						Downloader.getInstance(getApplicationContext())
							.kick();
				}
			} else if (this.videoEntity.getThumbResource() != null
					&& this.videoEntity.getThumbResource().getPath() != null) {
				Log.i("Get Path", this.videoEntity.getThumbResource().getPath());
				Bitmap previevBitmap = IO.getBitmapFromPath(getApplicationContext(), this.videoEntity.getThumbResource().getPath());
				if (previevBitmap != null) {
					videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previevBitmap));
				} else {
					// The thumbnail fallback is queued under the "featured" category at high
					// priority, like the featured image.
					final String filePath = this.videoEntity.getThumbResource().getPath();
					Downloader.getInstance(getApplicationContext()).queueFile(
							videoEntity.getThumbResource().getUrl(), 
							"featured", 
							Downloader.HIGH_PRIORITY,
							new Downloader.OnDownloadFinish() {
								@Override
								public void onError(final Download dwd) {
								}

								@Override
								public void onSucesss( Download dwd) {
									HomeScreen.this.runOnUiThread(new Runnable() {
										public void run() {
											Bitmap previevBitmap = IO.getBitmapFromPath(
													getApplicationContext(),
													filePath);

											if (previevBitmap != null) {
													videoStoryImage
												.setBackgroundDrawable(new BitmapDrawable(
														previevBitmap));
											}
										}
									});
								}

								@Override
								public void notInQueue() {

									HomeScreen.this.runOnUiThread(new Runnable() {
										public void run() {
											Bitmap previevBitmap = IO.getBitmapFromPath(
													getApplicationContext(),
													filePath);

											if (previevBitmap != null) {
												videoStoryImage
														.setBackgroundDrawable(new BitmapDrawable(
																previevBitmap));
											}
										}
									});
								}
							});

						Downloader.getInstance(getApplicationContext())
								.kick();

				}

			}

			// Title and text are set whenever an entity is present, even when it has no image
			// path.
			titleTextView.setText(Html.fromHtml(this.videoEntity.getTitle()),
					TextView.BufferType.SPANNABLE);
			storyTextView.setText(Html.fromHtml(this.videoEntity.getStoryText()),
					TextView.BufferType.SPANNABLE);
	
		}
	}

	/**
	 * Adds one clickable tile for each row returned by findAll("video") to layoutVideoGallery,
	 * tagging each tile with its VideoEntity.
	 */
	private void setVideoGallery(long videoId) {
		// Each queued thumbnail gets a slightly lower priority than the previous one
		int downloadPriority = Downloader.HIGH_PRIORITY;
		
		// A click puts the tile's video into the big field, enables the previously selected tile
		// again and disables this one, so the current video's tile shows its disabled state.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the VideoEntity stored on the tile when it was built.
				videoEntity = (VideoEntity) v.getTag();
				if (videoEntity != null) {
					// Set video story to big field
					setVideoFromVideoEntity();
				}
				if (onLastClickView != null) {
					onLastClickView.setEnabled(true);
				}
				v.setEnabled(false);
				onLastClickView = v;
			}

		};

		NewsStoryDbHelper videoDb = NewsStoryDbHelper.getInstance(this);
		Cursor videoCursor = videoDb.findAll("video");
		videoCursor.moveToFirst();

		// Create table with available videos
		LinearLayout ll = (LinearLayout) findViewById(R.id.layoutVideoGallery);
		// With an empty cursor no tiles are added, but the cursor is still closed and kick still
		// runs.
		if (videoCursor.moveToFirst()) {
			do {

				VideoEntity videoItem = VideoStoriesBuilder.build(videoCursor);

				FrameLayout newll = new FrameLayout(this);
				newll.setPadding(2, tumbs_video_pading_top, 2, 0);

				LinearLayout.LayoutParams newllp = new LinearLayout.LayoutParams(menu_video_width, menu_video_height);

				final ImageView img = new ImageView(this);

				// filePath is captured by the callbacks below, so it must stay effectively final.
				String filePath = videoItem.getThumbResource().getPath();
				if (img != null) {
						Bitmap newsPhotoBitmap = IO.getBitmapFromPath(this,
								filePath);

						if (newsPhotoBitmap != null) {
							img.setImageBitmap(newsPhotoBitmap);
						} else {
							// The app icon stays in the tile until the download finishes.
							img.setImageResource(R.drawable.icon);
							// The pre-decrement gives the first missing thumbnail HIGH_PRIORITY
							// minus 1 and the second HIGH_PRIORITY minus 2; thumbnails already on
							// disk do not use up a step.
							Downloader.getInstance(getApplicationContext())
									.queueFile(
											videoItem.getThumbResource().getUrl(),
											"thumbs", (--downloadPriority),
											new Downloader.OnDownloadFinish() {
												@Override
												public void onError(
														final Download dwd) {
												}

												@Override
												public void onSucesss(
														 Download dwd) {
													HomeScreen.this
															.runOnUiThread(new Runnable() {
																public void run() {
																	Bitmap newsPhotoBitmap = IO
																			.getBitmapFromPath(
																					getApplicationContext(),
																					filePath);
																	if (newsPhotoBitmap != null) {
																		img.setImageBitmap(newsPhotoBitmap);
																	}
																}
															});
												}

												@Override
												public void notInQueue() {

													HomeScreen.this
															.runOnUiThread(new Runnable() {
																public void run() {
																	Bitmap newsPhotoBitmap = IO
																			.getBitmapFromPath(
																					getApplicationContext(),
																					filePath);
																	if (newsPhotoBitmap != null) {
																		img.setImageBitmap(newsPhotoBitmap);
																	}
																}
															});
												}
											});
						}
				}
				// Inside the tile the thumbnail is pinned to the top at the computed size, and a
				// one-line title is pinned to the bottom.
				FrameLayout.LayoutParams imgllp = new FrameLayout.LayoutParams(tumbs_video_width, tumbs_video_height, Gravity.TOP);
				newll.addView(img, imgllp);
				
				TextView title = new TextView(this);
				title.setText(videoItem.getTitle());
				title.setLines(1);
				FrameLayout.LayoutParams titlellp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
				newll.addView(title, titlellp);

				newll.setOnClickListener(onClickListener);
				newll.setTag(videoItem);
				newll.setBackgroundResource(R.drawable.button_under_video);

				ll.addView(newll, newllp);
				// The tile of the video already shown starts disabled and is recorded, so the
				// first click on another tile enables it again.
				if (videoId == videoItem.getStoryID()) {
					onLastClickView = newll;
					newll.setEnabled(false);
				}

			} while (videoCursor.moveToNext());

		}
		videoCursor.close();

		// One kick after the loop starts all thumbnails queued for the gallery.
		Downloader.getInstance(getApplicationContext()).kick();

	}
	
	/**
	 * Same flow as onCreateNews(), but reads the "promotion_content" option.
	 */
	private void onCreatePromotion() {
		try {
			long promoId = Long.parseLong(optionsDb.getValue("promotion_content"));
			onCreatePromotion(promoId);
		} catch (NumberFormatException nfe) {
			Log.e("HomeScreen",
					"The specified value for the home screen video story is not valid");
			nfe.printStackTrace();
			startActivity(new Intent(HomeScreen.this, HomeList.class));
			finish();
		} catch (Exception e1) {
			Log.e("HomeScreen", e1.getMessage());
			e1.printStackTrace();
		}
	}
	
/**
 * Loads the promotion by id. When the cursor is empty, promoItem stays null and the promo layout
 * is shown without content.
 */
private void onCreatePromotion(long promoId) {
		
		this.setContentView(R.layout.home_promo);
		showMenu();
		PromotionsDbHelper promoDb = PromotionsDbHelper.getInstance(this);
		Cursor cursor = promoDb.getById(promoId);
		
		if (cursor.moveToFirst())
			this.promoItem = PromotionBuilder.build(cursor);
		cursor.close();

		if (this.promoItem != null) {
			// The screen view is recorded together with the promotion's category.
			LocalyticsHelper.getInstance(this).trackScreen(
					LocalyticsHelper.EVENT_PROMOTION_DETAIL_SCREEN,
					"category",
					promoItem.getCategory());
				ImageView promoImage = (ImageView) this.findViewById(R.id.PromotionImage);
				TextView promoTitle = (TextView) this.findViewById(R.id.PromotionTitle);
				TextView promoValidThru = (TextView) this.findViewById(R.id.PromotionValidThru);
				TextView promoTextWhat = (TextView) this.findViewById(R.id.PromotionTextWhat);
				TextView promoTextWhere = (TextView) this.findViewById(R.id.PromotionTextWhere);
				TextView promoDetails = (TextView) this.findViewById(R.id.PromotionsDetails);

				promoTitle.setText(this.promoItem.getName());
				promoValidThru.setText("Valid thru: "+ this.promoItem.getFormattedDate());
				promoTextWhat.setText(Html.fromHtml(this.promoItem.getOfferDescription()));
				promoTextWhere.setText(Html.fromHtml(this.promoItem.getLocation()));
				promoDetails.setText(Html.fromHtml(this.promoItem.getOfferDescription()), TextView.BufferType.SPANNABLE);
				
				// filePath and promoImage are captured by the anonymous callbacks, so they must
				// stay effectively final; assigning either again would not compile.
				String filePath;
				// Downloading image
				try {
					// A promotion without a preview image makes this throw NullPointerException,
					// which is caught below, so only the image is skipped.
					filePath = this.promoItem.getPreviewImage().getPath();
					Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
					if (newsPhotoBitmap == null) {
						// Queue download operation with the service
						Downloader.getInstance(getApplicationContext()).queueFile(
								this.promoItem.getPreviewImage().getUrl(),
								"featured", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
									@Override
									public void onError(final Download dwd) {
									}

									@Override
									public void onSucesss( Download dwd) {
										HomeScreen.this.runOnUiThread(new Runnable() {
											public void run() {
												Bitmap newsPhotoBitmap = IO.getBitmapFromPath( getApplicationContext(), filePath);
												if (newsPhotoBitmap != null) {
													promoImage.setImageBitmap(newsPhotoBitmap);
												}
											}
										});
									}

									@Override
									public void notInQueue() {

										HomeScreen.this
												.runOnUiThread(new Runnable() {
													public void run() {
														Bitmap newsPhotoBitmap = IO
																.getBitmapFromPath(
																		getApplicationContext(),
																		filePath);
														if (newsPhotoBitmap != null) {
															promoImage
																	.setImageBitmap(newsPhotoBitmap);
														}
													}
												});
									}
								});

						Downloader.getInstance(getApplicationContext()).kick();


					} else {
						promoImage.setImageBitmap(newsPhotoBitmap);

					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Downloading image ends

		}
	}
	
	/**
	 * Does nothing while videoEntity is null, as when the video lookup failed.
	 */
	public void videoClickHandler(View view) {
		// The player receives the story id of the video currently in the big field.
		if (videoEntity != null)
			startActivity(new Intent(HomeScreen.this, VideoPlayer.class).putExtra("videoId",videoEntity.getStoryID()));
	}
	
	@Override
	public void buttonClickHandler(View view) {
		switch( view.getId() )
		{
		case R.id.buttonCall:
			// Requires a phone number; ACTION_DIAL opens the dialer with the number filled in and
			// does not place the call.
			if (promoItem != null && promoItem.getPhone() != null) {

				// Make track of action
				LocalyticsHelper.getInstance(this).trackScreen(
						LocalyticsHelper.EVENT_CALL_EVENT);
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + promoItem.getPhone())));
			}
			break;
		case R.id.buttonMore:
			if (this.promoItem != null && this.promoItem.getLink() != null) {
					// Request code 1 routes the result back to onActivityResult.
					startActivityForResult(
					new Intent(HomeScreen.this, Internet.class)
					.putExtra("page", this.promoItem.getLink()),1);				
			}
			break;
		case R.id.mediaButton:
			// Only the configured home content opens a list: the promotions list for promotion
			// content, otherwise HomeList with dataType, using a slide animation.
			if (!fromMedia) {
				if (this.dataType != null
						&& this.dataType.contentEquals("promotion_content"))
					startActivityForResult(new Intent(HomeScreen.this, PromotionsList.class),1);
				else
					startActivityForResult(new Intent(HomeScreen.this, HomeList.class).putExtra(
							"dataType", this.dataType),1);
				overridePendingTransition(R.anim.anim_left_start,
						R.anim.anim_hide);
			}
			// Screens opened for a single item close here, and so do non-initial home screens
			// after opening their list.
			if (!isInitPage()) {
				finish();
			}
			break;
		case R.id.exportButton:
			showDropMenu();
			break;
		case R.id.shareFaceBook:
		case R.id.postTweeter:
		case R.id.emailStory:
			// The drop menu is hidden after the share intent has been started.
			shareCreation(view.getId());
				this.hideDropMenu();
				break;
		}
	}
	
	/**
	 * Builds a share intent for the shown item. The extra keys default to ShareDetail's keys, and
	 * the email case switches subject and text to the standard Intent keys while keeping the
	 * picture and link keys.
	 */
	private void shareCreation(int buttonId) {
		String MSG_SUBJECT = ShareDetail.MSG_SUBJECT;
		String MSG_TEXT = ShareDetail.MSG_TEXT;
		String MSG_PICTURE = ShareDetail.MSG_PICTURE;
		String MSG_LINK = ShareDetail.MSG_LINK;

		Intent intent = null;

		// An id not listed here leaves intent null, so nothing is started.
		switch (buttonId) {
		case R.id.shareFaceBook:
			intent = new Intent(this, ShareDetail.class);
			intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);

			break;
		case R.id.postTweeter:
			intent = new Intent(this, ShareDetail.class);
			intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
			break;
		case R.id.emailStory:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");

			MSG_TEXT = android.content.Intent.EXTRA_TEXT;
			MSG_SUBJECT = android.content.Intent.EXTRA_SUBJECT;

			break;

		}
		if (intent != null) {
			// The item fields are checked in this order and the first non-null one fills the
			// intent; a video adds its thumbnail as the picture and its featured URL as the link.
			if (this.newsEntity != null) {
				intent.putExtra(MSG_SUBJECT, this.newsEntity.getTitle());
				switch (buttonId) {
				case R.id.shareFaceBook:
				case R.id.postTweeter:
					intent.putExtra(MSG_TEXT, this.newsEntity.getTitle() + " "
							+ this.newsEntity.getUrl());
					break;
				case R.id.emailStory:
					intent.putExtra(MSG_TEXT, "Check this out! "
							+ this.newsEntity.getTitle());
					break;
				}
				intent.putExtra(MSG_PICTURE, this.newsEntity
						.getFeaturedResource().getUrl());
			} else if (videoEntity != null) {
				intent.putExtra(MSG_SUBJECT, this.videoEntity.getTitle());
				intent.putExtra(MSG_TEXT, "Check this out! "
						+ this.videoEntity.getTitle());
				intent.putExtra(MSG_PICTURE, this.videoEntity
						.getThumbResource().getUrl());
				intent.putExtra(MSG_LINK, this.videoEntity
						.getFeaturedResource().getUrl());
			} else if (promoItem != null) { // promotion
				intent.putExtra(MSG_SUBJECT, this.promoItem.getName());
				switch (buttonId) {
				case R.id.shareFaceBook:
				case R.id.postTweeter:
					intent.putExtra(MSG_TEXT, this.promoItem.getName() + " "
							+ this.promoItem.getLink());
					break;
				case R.id.emailStory:
					intent.putExtra(MSG_TEXT, "Check this out! "
							+ this.promoItem.getName());
					break;
				}
			}
			// When none of the three items is set, the intent is still started but without content
			// extras.
			startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK && data.hasExtra("menu")){
			if (!isInitPage()) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

}
