/*
 * Browses wallpapers: a vertical strip of thumbnails built from the wallpaper database, a large
 * preview of the selected item, and a confirm dialog that sets it as the device wallpaper. Each
 * resume and each refresh runs Updater to sync the feed in the background, after which initView
 * rebuilds tab, vtab and the strip at matching indices and selects the first item. onClick reads a
 * view's integer tag as an index into tab, so the tags and both lists must stay aligned; posId and
 * wallItem hold the selection used by the up/down buttons, sharing and setWallPaper. Images
 * missing from disk show a placeholder, are queued on the Downloader and are reloaded from disk on
 * the UI thread when a callback arrives.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.WallpaperJSONDeserialization;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.WallpaperEntity;
import com.peldenix.dmf.entities.builder.WallpaperBuilder;
import com.peldenix.dmf.persistence.WallpaperDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Wallpaper extends BaseActivity implements View.OnClickListener {

    /**
     * Entities in strip order; index i matches vtab index i and the tag on the i-th frame and
     * image.
     */
    private ArrayList<WallpaperEntity> tab;
    /**
     * Thumbnail ImageViews in strip order, used by the up/down buttons to pass a tagged view to
     * onClick.
     */
    private ArrayList<View> vtab;
    private WallpaperEntity wallItem;
    /**
     * Index of the selected entity in tab; set from a view tag in onClick.
     */
    private int posId;
    /**
     * Static, so it is worked out once per process and then reused by every later instance.
     */
    public static int wallpaper_width = 0;

	/**
	 * The last selected view, whose highlight onClick resets before marking the new one.
	 */
	private View lastBackGround;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.wallpaper);

        // Thumbnail width is picked once from the screen width
        if(wallpaper_width < 1) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // 240, 320 and 480 map to 60, 80 and 120, a quarter of the width like the default
            // branch; e.g. a 720-pixel screen gives 180.
            switch (display.getWidth()) {
                case 240:
                    wallpaper_width = 60;
                    break;
                case 320:
                    wallpaper_width = 80;
                    break;
                case 480:
                    wallpaper_width = 120;
                    break;
                default:
                    wallpaper_width = display.getWidth() / 4;
            }
        }

        showMenu();
        createDropMenu();
        AdActivity.drawAd(this, "Wallpaper");
        LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_WALLPAPER_SCREEN);

        // Both lists start empty and are filled only once Updater finishes and calls initView.
        tab = new ArrayList<WallpaperEntity>();
        vtab = new ArrayList<View>();


    }

    @Override
    protected void onResume() {
        // Runs on every resume; initView clears the lists and the strip first, so repeated runs do
        // not duplicate items.
        new Updater().execute();
        super.onResume();
    }


    private void initView() {


        tab.clear();
        vtab.clear();

        WallpaperDbHelper wallpaperDb = WallpaperDbHelper.getInstance(this);
        final Cursor wallpaperCursor = wallpaperDb.findAll();
        wallpaperCursor.moveToFirst();
        final LinearLayout wallpaperLL = (LinearLayout) findViewById(R.id.wallpaperLL);


        ViewGroup.LayoutParams layoutParams = wallpaperLL.getLayoutParams();
        // Before layout this width is 0, so the cached wallpaper_width is used.
        int width = findViewById(R.id.buttonWpUp).getWidth();

        if(width < 1)
            width = wallpaper_width;
        // The strip is forced to the width of the up button, or to wallpaper_width before layout,
        // so thumbnails line up under it.
        layoutParams.width = width;

        wallpaperLL.removeAllViews();


        View imgStart = null;
        wallpaperLL.getWidth();
        int bmh = 0;
        int bmw = 0;


        // With no stored wallpapers the strip stays empty, imgStart stays null and nothing gets
        // selected.
        if (wallpaperCursor.moveToFirst()) {
            do {

                WallpaperEntity wallItem = WallpaperBuilder.build(wallpaperCursor);

                FrameLayout frame = new FrameLayout(this);
                frame.setPadding(1,1,1,1);
                frame.setOnClickListener(this);
                // The tag is tab.size() before the add, which is the index this entity receives;
                // e.g. the third row gets tag 2 and onClick reads tab.get(2).
                frame.setTag(tab.size());
                frame.setBackgroundColor(getResources().getColor(R.color.WallPaperFrame));

                final ImageView img = new ImageView(this);
                img.setTag(tab.size());

                tab.add(wallItem);
                vtab.add(img);

                // Default is a square thumbnail; when the bitmap is already on disk its own width
                // and height set the ratio instead.
                bmw = width;
                bmh = bmw;

                if (img != null) {
                    Bitmap previewBitmap = IO.getBitmapFromPath(this, wallItem.getThumbResource().getPath());
                    if (previewBitmap != null) {
                        img.setImageBitmap(previewBitmap);
                        bmw = previewBitmap.getWidth();
                        bmh = previewBitmap.getHeight();
                    } else {
                        img.setImageResource(R.drawable.default_thumbnail);

                        final String filePath = wallItem.getThumbResource().getPath();
                        // Downloads are queued at high priority and only take effect after
                        // kick(). Both callbacks reload the file from disk on the UI thread, since
                        // the queued file can complete or already exist.
                        Downloader.getInstance(getApplicationContext()).queueFile(wallItem.getThumbResource().getUrl(), "thumbs", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
                            @Override
                            public void onError(Download download) {

                            }

                            @Override
                            public void onSucesss(Download download) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);

                                        if (previewBitmap != null) {
                                            img.setImageBitmap(previewBitmap);

                                            // The height follows the bitmap's ratio at the set
                                            // width, e.g. width 118 with a 100×150 bitmap gives
                                            // height 177.
                                            img.getLayoutParams().height = img.getLayoutParams().width * previewBitmap.getHeight() / previewBitmap.getWidth();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void notInQueue() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);

                                        if (previewBitmap != null) {
                                            img.setImageBitmap(previewBitmap);

                                            img.getLayoutParams().height = img.getLayoutParams().width * previewBitmap.getHeight() / previewBitmap.getWidth();
                                        }
                                    }
                                });

                            }
                        });

                        // The queued download from above does not begin until the Downloader is
                        // kicked.
                        Downloader.getInstance(getApplicationContext()).kick();

                    }
                }



                // Image size is width minus the 2-pixel padding, height scaled by bmh/bmw; e.g.
                // width 120 with a 200×300 bitmap gives 118×177, or 118×118 when no bitmap was
                // found.
                frame.addView(img, new FrameLayout.LayoutParams(width-2,(int) ((double)(width-2) * bmh / bmw)));
                LinearLayout.LayoutParams framellp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                framellp.setMargins(0, 3, 0, 3);
                wallpaperLL.addView(frame,framellp);

                // Keeps the first frame so it can be selected once the strip is built.
                if (imgStart == null)
                    imgStart = frame;


            } while (wallpaperCursor.moveToNext());

        }

        wallpaperCursor.close();
        // The old highlighted view was removed with the strip, so it is dropped before selecting
        // the first new frame.
        lastBackGround = null;
        if (imgStart != null)
        {
            onClick(imgStart);
        }
    }

    @Override
    public void onClick(View v) {


        if(lastBackGround != null)
            lastBackGround.setBackgroundColor(getResources().getColor(R.color.WallPaperFrame));
        // The tag is an Integer index set in initView; frames and images both carry it, so either
        // can be passed here.
        posId = (Integer) v.getTag();
        wallItem = tab.get(posId);
        final ImageView img = (ImageView) findViewById(R.id.imageWallpaper);
        if (img != null) {
            // The large preview uses the featured image, downloaded into a separate "featured"
            // folder from the thumbnails.
            Bitmap previewBitmap = IO.getBitmapFromPath(this, wallItem.getFeaturedResource().getPath());
            if (previewBitmap != null) {
                img.setImageBitmap(previewBitmap);
            } else {
                img.setImageResource(R.drawable.default_thumbnail);

                final String filePath = wallItem.getFeaturedResource().getPath();
                Downloader.getInstance(getApplicationContext()).queueFile(wallItem.getFeaturedResource().getUrl(), "featured", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
                    @Override
                    public void onError(Download download) {

                    }

                    @Override
                    public void onSucesss(Download download) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);

                                // Unlike the thumbnail callbacks, these only swap the bitmap; the
                                // preview's layout size is left unchanged.
                                if (newsPhotoBitmap != null)
                                    img.setImageBitmap(newsPhotoBitmap);
                            }
                        });
                    }

                    @Override
                    public void notInQueue() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);

                                if (newsPhotoBitmap != null)
                                    img.setImageBitmap(newsPhotoBitmap);
                            }
                        });

                    }
                });

                Downloader.getInstance(getApplicationContext()).kick();
            }
        }

        // Remembered so the next selection can restore this view's normal frame colour.
        lastBackGround = v;
        v.setBackgroundColor(getResources().getColor(R.color.WallPaperFrameSelected));
    }

    private void setWallPaper() {

        WallpaperManager wallpaper = WallpaperManager.getInstance(this);
        // Reads the entity through posId, which onClick sets together with wallItem.
        WallpaperEntity wallItem = tab.get(posId);
        Bitmap previewBitmap = IO.getBitmapFromPath(this, wallItem.getFeaturedResource().getPath());
        // If the featured image has not been downloaded yet, nothing is set and no message is
        // shown.
        if (previewBitmap != null) {
            try {
                wallpaper.setBitmap(previewBitmap);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Wallpaper set!", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Wallpaper not set", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void setWallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through Yes, which sets the wallpaper, or No.
        builder.setMessage("Hitting OK here will change your current Wallpaper settings.")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                setWallPaper();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    public void buttonClickHandler(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.exportButton:
                showDropMenu();
                break;
            case R.id.refreshButton:
                new Updater().execute();
                break;

            case R.id.shareFaceBook:
            case R.id.postTweeter:
            case R.id.emailStory:

                // wallItem is set only once an item has been selected, so sharing before initView
                // selects one finds null and nothing is shared.
                String message = "Check out my new " + getResources().getString(R.string.team_name) + " wallpaper";
                if (wallItem != null)
                    shareCreation(view.getId(), message, message, wallItem.getFeaturedResource());

                hideDropMenu();
                break;

            case R.id.imageWallpaper:
                // Opening the dialog only with a non-empty list keeps tab.get(posId) in
                // setWallPaper from running on an empty list.
                if (!tab.isEmpty())
                    setWallDialog();
                break;

            case R.id.buttonWpUp:
                // E.g. posId 2 becomes 1, and onClick then sets posId again from that view's tag,
                // which is also 1.
                if (posId > 0)
                    onClick(vtab.get(--posId));
                break;
            case R.id.buttonWpDown:
                // Stops at the last index, tab.size() - 1.
                if (posId + 1 < tab.size())
                    onClick(vtab.get(++posId));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a "menu" extra is handed to the caller, and this screen
        // closes with it.
        if (resultCode == RESULT_OK) {
            if(data.hasExtra("menu")){
                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    /**
     * Sync task; unlike the ticket screen's task it ignores the update count and always rebuilds.
     */
    private class Updater extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "SoundMix.Updater";

        @Override
        public void onPreExecute() {
            findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i(TAG, "doInBackground");

            // Offline or after a failed update, the strip is still rebuilt from whatever the
            // database already holds.
            if(isOnline()){
                try {
                    WallpaperJSONDeserialization wallpaperDeserializator = new WallpaperJSONDeserialization(Wallpaper.this);
                    wallpaperDeserializator.update();

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
            // Runs on the UI thread, so initView can rebuild views directly, and it selects the
            // first wallpaper again.
            initView();
        }

    }



}
