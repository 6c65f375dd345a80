/*
 * Shows a swipeable gallery of photos with a photo counter, a sliding description panel, a timed
 * slideshow and share actions. onCreate builds the photos from an intent string and selects the
 * one whose id matches the static idPhoto. Only after that does it attach the selection listener,
 * which keeps photo, idPhoto, the counter and the description in step with the gallery. The
 * slideshow is a chain of one-shot one-second timers: each tick runs showImage(2) on the UI
 * thread, which moves ahead and schedules the next tick until the last photo. A non-null timer
 * means a slideshow is running, and the back, share, destroy and menu-result paths stop it first.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.GalleryAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoDetail extends BaseActivity
{
    /**
     * Static, so it outlives one activity instance and a recreated instance can reselect the photo
     * the user was on.
     */
    private static long idPhoto = -1; // Old value to check the click
    /**
     * Holds the last initTimer extra seen; a recreated activity gets the same intent and value, so
     * the intent's idPhoto is skipped and the remembered photo wins.
     */
    private static long initTimer = 0; // Value to verify if want start the detail from gallery activity
    private Gallery gallery;
    /**
     * Non-null only while the slideshow runs; the play button uses this to choose between play and
     * stop.
     */
    private Timer timer;
    /**
     * Number of photos in the adapter, shown as the second number in "3 OF 10".
     */
    private long count;
    /**
     * Cached pixel height of the description frame, used as the slide distance; 0 means measure
     * again on the next show or hide.
     */
    private int textHeight;
    /**
     * The photo now shown; it stays null until a photo is matched or selected, and shareCreation
     * does nothing while it is null.
     */
    private PhotographEntity photo;
    private TextView description;
    private TextView photoCount;
    /**
     * Display rotation at creation. ROTATION_0 shows the menu and makes a gallery tap toggle the
     * description; any other rotation makes a tap toggle the top and media bars.
     */
    private int orientation;
    private String titleOfGallery ="";
    private String link ="";
    /**
     * Photo data string handed to PhotoStoryBuilder.buildPhotograph.
     */
    private String photographsl;
    
    /**
     * Resetting to -1 means the next instance's search reselects no photo from an earlier gallery,
     * unless a photo has id -1.
     */
    public static void init()
    {
        idPhoto = -1;
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The screen follows the sensor, so a rotation can recreate the activity; the static
        // idPhoto carries the current photo across.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getOrientation returns the display rotation, one of the Surface.ROTATION_ values.
        orientation = display.getOrientation();
        
        setContentView(R.layout.photo_detail_screen);
        if (orientation == Surface.ROTATION_0)
             this.showMenu();
        createDropMenu();
        
        
        Log.i("PhotoDetail", "onCreate");
        Bundle extras = getIntent().getExtras();
        long idPhotoGallery = 0;
        if (extras != null)
        {
            if (extras.containsKey("initTimer"))
            {
                long t = extras.getLong("initTimer");
                // The intent's idPhoto is taken only when initTimer differs from the last value
                // seen. Example: opened with initTimer 5 and idPhoto 42, the user scrolls to photo
                // 43, and a recreation with initTimer 5 again leaves idPhoto at 43.
                if (extras.containsKey("idPhoto") && initTimer != t)
                    idPhoto = extras.getLong("idPhoto");
                initTimer = t;
            }
            if (extras.containsKey("idPhotoGallery"))
                idPhotoGallery = extras.getLong("idPhotoGallery");
            
            if (extras.containsKey("titleOfGallery"))
                titleOfGallery = extras.getString("titleOfGallery");
            
            if (extras.containsKey("photographsl"))
                photographsl = extras.getString("photographsl");
            
            if (extras.containsKey("link"))
                link = extras.getString("link");
            else photographsl = "[]";
        }
        
        Log.i("PhotoDetail", "init idPhoto " + idPhoto + "  idPhotoGallery " + idPhotoGallery);
        gallery = (Gallery) findViewById(R.id.gallery);
        description = (TextView) findViewById(R.id.TextView_PhotoDescription);
        photoCount = (TextView) findViewById(R.id.photoCount);
        textHeight = 0;
        
        if (description != null)
        {
            description.setOnTouchListener(new View.OnTouchListener()
            {
                float currentXPosition = 0;
                float currentYPosition = 0;
                
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    boolean consume = true;
                    int action = event.getAction();
                    // A tap is a down and an up less than 10 pixels apart, counted as |dx| + |dy|:
                    // down at (100, 200) and up at (104, 203) gives 7, a tap. A longer move
                    // returns false and is left to other handlers.
                    if (action == MotionEvent.ACTION_DOWN)
                    {
                        currentXPosition = event.getX();
                        currentYPosition = event.getY();
                    }
                    else if (action == MotionEvent.ACTION_UP)
                    {
                        if (Math.abs(currentXPosition - event.getX())
                                + Math.abs(currentYPosition - event.getY()) < 10)
                        {
                            showHideDescription();
                            return (consume);
                        }
                    }
                    return (false);
                }
            });
        }
        
        if (gallery != null)
        {
            gallery.setOnTouchListener(new View.OnTouchListener()
            {
                float currentXPosition = 0;
                float currentYPosition = 0;
                
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Only taps are consumed; returning false otherwise lets the gallery still
                    // handle drags and flings.
                    boolean consume = true;
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN)
                    {
                        currentXPosition = event.getX();
                        currentYPosition = event.getY();
                    }
                    else if (action == MotionEvent.ACTION_UP)
                    {
                        if (Math.abs(currentXPosition - event.getX())
                                + Math.abs(currentYPosition - event.getY()) < 10)
                        {
                            // In the natural rotation a tap toggles the description; in any other
                            // rotation it toggles the bars instead.
                            if (orientation == Surface.ROTATION_0)
                            {
                                showHideDescription();
                                return (consume);
                            }
                            View topBar = findViewById(R.id.topBar);
                            View mediaBar = findViewById(R.id.mediaBar);
                            if (mediaBar != null)
                            {
                                // The two bars toggle together, but mediaBar's visibility decides
                                // the direction, so a missing topBar does not stop the toggle.
                                if (mediaBar.getVisibility() == View.VISIBLE)
                                {
                                    mediaBar.setVisibility(View.INVISIBLE);
                                    if (topBar != null)
                                        topBar.setVisibility(View.INVISIBLE);
                                    return (consume);
                                }
                                mediaBar.setVisibility(View.VISIBLE);
                                if (topBar != null)
                                    topBar.setVisibility(View.VISIBLE);
                                return (consume);
                            }
                            return (consume);
                        }
                    }
                    return (false);
                }
            });
        }
        
        // bind the data
        gallery.setAnimationDuration(1000);
        // The selection listener is cleared while the adapter and first selection are set; the
        // real one is attached after the search below.
        gallery.setOnItemSelectedListener(null);
        ArrayList<PhotographEntity> photos = PhotoStoryBuilder.buildPhotograph(photographsl, 0);
        GalleryAdapter adapter = new GalleryAdapter(this, photos);
        // count feeds both the initial counter text and the text set on each later selection.
        count = adapter.getCount();
        gallery.setAdapter(adapter);
        int id = 0, j = photos.size();
        // Linear search for the remembered photo; with no match, for example idPhoto -1 after
        // init, no selection, counter or description is set here.
        for (; id < j; id++)
        {
            long currentId = photos.get(id).getId();
            if (currentId == idPhoto) // Verify if exist the initial picture
            {
                gallery.setSelection(id);
                // Positions are 0-based, so index 2 of 10 photos shows "3 OF 10".
                if (photoCount != null)
                    photoCount.setText((id + 1) + " OF " + count);
                // Change attribute to the current picture
                idPhoto = currentId;
                photo = photos.get(id);
                // The description text is filled only while the TextView is visible.
                if (photo != null && description != null && description.getVisibility() == View.VISIBLE)
                {
                    if (photo.getDescription() == null)
                        description.setText("");
                    else
                        description.setText(photo.getDescription());
                }
                break;
            }
        }
        // set listener to catch the scroll
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                if (view != null)
                {
                    // The selected view's tag must hold its PhotographEntity, since any other type
                    // makes the cast throw.
                    photo = (PhotographEntity) view.getTag();
                    if (photo != null && description != null && description.getVisibility() == View.VISIBLE)
                    {
                        if (photo.getDescription() == null)
                            description.setText(""); // No show the last description
                        else
                            description.setText(photo.getDescription());
                        // New text can change the panel's height, so the cached height is dropped
                        // and showHideDescription measures again.
                        textHeight = 0;
                    }
                }
                if (photoCount != null)
                    photoCount.setText((position + 1) + " OF " + count);
                // Recording the id here lets a recreated activity return to this photo.
                if (photo != null)
                    idPhoto = photo.getId();
                
                // A screen view is tracked on every selection, including each slideshow step.
                LocalyticsHelper.getInstance(PhotoDetail.this).trackScreen(LocalyticsHelper.EVENT_PHOTO_DETAIL_SCREEN);
            }
            
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }
    
    private void showHideDescription()
    {
        final View view = findViewById(R.id.Frame_PhotoDescription);
        // The height is measured only when nothing is cached, and on the hide path it is read
        // while the panel is still laid out.
        if (textHeight < 1)
            textHeight = view.getHeight(); // Get The height of the description
        if (view.getVisibility() == View.VISIBLE)
        {
            // TranslateAnimation takes pixel offsets: with textHeight 120 the panel slides 120
            // pixels down over 400 ms, and it is set GONE only in onAnimationEnd so the slide is
            // seen first.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, textHeight);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation animation)
                {
                }
                
                public void onAnimationRepeat(Animation animation)
                {
                }
                
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }
            });
            anim.setDuration(400);
            // AccelerateInterpolator with factor 1 starts slow and speeds up.
            anim.setInterpolator(new AccelerateInterpolator(1));
            view.startAnimation(anim);
        }
        else
        {
            // The panel is made visible before the slide-in starts, then rises from textHeight
            // back to 0.
            view.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(0, 0, textHeight, 0);
            anim.setDuration(400);
            anim.setInterpolator(new AccelerateInterpolator(1));
            view.startAnimation(anim);
        }
    }
    
    @Override
    public void buttonClickHandler(View view)
    {
        switch (view.getId())
        {
            // Leaving, or opening the share menu, stops the slideshow first so no tick fires
            // behind it.
            case R.id.mediaButton:
                stopTimerFoto();
                finish();
                break;
            case R.id.exportButton:
                stopTimerFoto();
                showDropMenu();
                break;
            case R.id.previous:
                showImage(-1);
                break;
            case R.id.play:
                // timer doubles as the play state: non-null stops, null starts.
                if (timer != null)
                {
                    stopTimerFoto();
                }
                else
                {
                    playTimerFoto();
                }
                break;
            case R.id.next:
                showImage(1);
                break;
            case R.id.shareFaceBook:
            case R.id.postTweeter:
            case R.id.emailStory:
                // Each share action closes the drop menu after starting its intent.
                shareCreation(view.getId());
                hideDropMenu();
                break;
        }
    }
    
    /** Play a timer to controller the gallery */
    protected void playTimerFoto()
    {
        // The button shows the pause icon while playing; stopTimerFoto and showImage switch it
        // back.
        findViewById(R.id.play).setBackgroundResource(R.drawable.ph_pause);
        timer = new Timer();
        // One-shot task after 1000 ms; a new Timer is made for each tick and showImage(2)
        // schedules the next, giving one step per second.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Timer runs its task on a background thread, so the gallery is touched only
                // through runOnUiThread.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        showImage(2);
                    }
                });
            }
        }, 1000);
    }
    /** Stop a timer, to controller the gallery */
    protected void stopTimerFoto()
    {
        if (timer != null)
        {
            // cancel drops any pending tick, and clearing timer marks the slideshow as stopped for
            // the play button.
            findViewById(R.id.play).setBackgroundResource(R.drawable.ph_play);
            timer.cancel();
            timer = null;
        }
    }
    
    /** Change the image view, next or previous */
    protected void showImage(int direction)
    {
        // Any positive value moves forward, anything else moves back; the first and last photos
        // are limits. The current timer is cancelled: a tick has already run, and a tap on next or
        // previous stops the slideshow.
        if (timer != null)
            timer.cancel();
        // Example: on photo 3 of 5 (position 2), direction 1 selects position 3 and direction -1
        // selects position 1; at either end nothing moves.
        if (direction > 0)
        {
            if (gallery.getSelectedItemPosition() < gallery.getCount() - 1)
                gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
        }
        else if (gallery.getSelectedItemPosition() > 0)
        {
            gallery.setSelection(gallery.getSelectedItemPosition() - 1, true);
        }
        // Only a slideshow tick (direction 2) continues, and only while a later photo exists: with
        // 5 photos, a tick that reaches position 4 ends the show and resets the play icon.
        if (direction == 2 && gallery.getSelectedItemPosition() < gallery.getCount() - 1)
        {
            playTimerFoto();
        }
        else
        {
            findViewById(R.id.play).setBackgroundResource(R.drawable.ph_play);
            timer = null;
        }
    }
    
    /** Creates a new activity to shared the photo */
    private void shareCreation(int id)
    {
        if (photo != null)
        {
            Intent intent = null;
            switch (id)
            {
                // Facebook gets the description as text and the featured image's URL as both
                // picture and link.
                case R.id.shareFaceBook:
                    intent = new Intent(this, ShareDetail.class);
                    intent.putExtra(ShareDetail.MSG_TEXT, photo.getDescription());
                    intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
                    intent.putExtra(ShareDetail.MSG_PICTURE, photo.getFeatured().getUrl());
                    intent.putExtra(ShareDetail.MSG_LINK, photo.getFeatured().getUrl());
                    break;
                case R.id.postTweeter:
                    intent = new Intent(this, ShareDetail.class);
                    // Twitter gets only text built from the gallery title and link, which default
                    // to empty strings.
                    intent.putExtra(ShareDetail.MSG_TEXT, "Image from " + titleOfGallery + " "+link );
                    intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
                    break;
                case R.id.emailStory:
                    // Email attaches the featured image as a file from the directory that
                    // IO.createDir returns, with the gallery title as the subject and in the body.
                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(IO.createDir(this, "", null), photo.getFeatured().getPath())));
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out! "+titleOfGallery);
                    intent.putExtra(Intent.EXTRA_SUBJECT, titleOfGallery);
                    break;
                default:
                    break;
            }
            if (intent != null)
            {
                // Each share case puts extras, so getExtras is non-null for any intent that
                // reaches here.
                Log.i("Send:", intent.getExtras().toString());
                startActivity(intent);
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Stopping the timer here keeps a pending tick from moving the gallery of a destroyed
        // screen.
        stopTimerFoto();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.hasExtra("menu"))
        {
            this.setResult(RESULT_OK, data);
            // The slideshow is stopped before finishing so no tick outlives the screen.
            stopTimerFoto();
            finish();
        }
    }
}
