/*
 * Plays one stored video story in landscape, optionally preceded by a pre-roll ad. onCreate starts
 * the ad if one is registered, then loads the VideoEntity for the videoId extra from the story
 * database; the ad's completion or error callback hands over to playVideo. With no ad, playVideo
 * runs straight away, but only when online. The back key and the screen button stop playback,
 * report start, duration and end position to analytics, and close the screen.
 */
package com.peldenix.dmf.activities;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.Hashtable;

public class VideoPlayer extends BaseActivity {

    private static final String TAG = "VideoPlayer";

    /**
     * Stays null when the lookup finds no row, in which case playVideo shows the button but plays
     * nothing.
     */
    private VideoEntity videoEntity = null;
    private VideoView videStoryView = null;
    private Button mediaButton = null;

    private long videoId;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.video_player);

        videStoryView = (VideoView)findViewById(R.id.videoStoryView);

        mediaButton = (Button)findViewById(R.id.mediaButton);

        AdEntity adentity = AdEntityArray.getInstance().getAdEntity("VideoPreRoll");

        // The ad's callbacks arrive after onCreate returns, by which time videoEntity has been
        // loaded below.
        if(adentity != null)
            playAd(adentity);


        Bundle extras = getIntent().getExtras();
        // The id is read with getInt into a long; without the extra it stays 0.
        if (extras != null) {
            if(extras.containsKey("videoId"))
            videoId = extras.getInt("videoId");

        }

        NewsStoryDbHelper videoDb = NewsStoryDbHelper.getInstance(this);

        try {
            Cursor videoCursor = videoDb.findAllWhere("story_id = '"+videoId+"'");

            if (videoCursor.getCount() > 0) {
                videoCursor.moveToFirst();

                videoEntity = VideoStoriesBuilder.build(videoCursor);
                Log.i("Video "+videoId, videoEntity.toString());

                videoCursor.close();
            }else{
                videoCursor.close();
                // A missing row is raised as an exception only so the catch below logs it;
                // execution continues with videoEntity null.
                throw new Exception("No video promotion found in the database");
            }

        } catch (NumberFormatException nfe) {
            Log.e(TAG, "The specified value for the home screen video preview is not valid");
            nfe.printStackTrace();
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }


        // With an ad, the video is started from the ad's callbacks instead; without an ad and
        // offline, nothing plays.
        if(adentity == null)
        if(isOnline())
        playVideo();
    }


    private void playAd(final AdEntity adentity) {

        Log.e(TAG, "playing AD " + adentity.getVideoLiveUrl());
        // Hidden while the ad plays; playVideo makes it visible again.
        mediaButton.setVisibility(View.INVISIBLE);

        videStoryView.setVideoURI(Uri.parse(adentity.getVideoLiveUrl()));

        videStoryView.requestFocus();
        videStoryView.start();
        videStoryView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                LocalyticsHelper.getInstance(VideoPlayer.this).trackView(adentity.getName());

                playVideo();
            }
        });

        videStoryView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so the completion listener does not also
                // fire and playVideo runs once.
                playVideo();
                return true;
            }
        });
    }

    private void playVideo() {
        mediaButton.setVisibility(View.VISIBLE);

        if(videoEntity != null) {
            if(videoEntity.getVideoResource() != null) {

                Log.e(TAG, "playing Video " + videoEntity.getVideoResource().getUrl());

                this.videStoryView.setVideoURI(Uri.parse(videoEntity.getVideoResource().getUrl()));
                this.videStoryView.requestFocus();
                this.videStoryView.start();
                // Replacing the ad's listeners keeps the end of the main video from calling
                // playVideo again.
                this.videStoryView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
                this.videStoryView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false lets the completion listener run, and that listener does
                        // nothing.
                        return false;
                    }
                });

                // Gives the viewer playback controls for the main video only; the ad gets none.
                MediaController m = new MediaController(this);

                videStoryView.setMediaController(m);

                m.findViewById(R.id.mediaButton);

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Playback is stopped and the screen finished, and the key is still passed on to the base
        // handler.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            stopAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void buttonClickHandler(View view) {

        // When nothing is playing the screen closes without sending the playback report.
        if(videStoryView.isPlaying())
            stopAndFinish();
        else
            finish();

    }

    private void stopAndFinish(){

        // Position and duration are in milliseconds, stored as strings, and read before
        // stopPlayback releases the player; the start position is always reported as 0.
        Hashtable<String, String> map = new Hashtable<>();

        map.put("movie.start.playback","0");
        map.put("movie.duration", videStoryView.getDuration()+"");
        map.put("movie.end.playback",videStoryView.getCurrentPosition()+"");

        videStoryView.stopPlayback();
        LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_VIDEO_DETAIL_SCREEN, map);

        finish();
    }

}
