/*
 * Builds the fan zone menu from six fixed rows in an in-memory MatrixCursor shown by a
 * SimpleCursorAdapter, and opens a screen for the tapped row. Each child is started for a result
 * so a "menu" reply can be passed to this screen's caller. The photo gallery row first reads the
 * first stored photo story and sends its id, title, photos and link as extras.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.LocalyticsHelper;

/**
 * Fan zone menu; row ids pick the target screen.
 */
public class FanZoneMenu extends BaseActivity implements AdapterView.OnItemClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.fan_zone_menu);
        this.showMenu();

        ListView optionsList = (ListView) findViewById(R.id.optionsList);
        // Without that list in the layout no rows are built, but the screen is still tracked.
        if (optionsList != null)
        {
            // SimpleCursorAdapter needs the "_id" column, which also becomes the id passed to
            // onItemClick. Mapping it to view id -1 matches no view, so it is not displayed.
            String[] columnText = { "_id", "title", "subTitle" };
            int[] columnId = { -1, R.id.textTitle, R.id.textSubTitle };
            MatrixCursor mc = new MatrixCursor(columnText);
            // Row ids 1 to 6 match the cases in onItemClick. For example, the fourth row carries
            // id 4 and opens SoundMix.
            mc.addRow(new Object[] {1, getString(R.string.fzm_title_1), getString(R.string.fzm_sub_title_1)});
            mc.addRow(new Object[] {2, getString(R.string.fzm_title_2), getString(R.string.fzm_sub_title_2)});
            mc.addRow(new Object[] {3, getString(R.string.fzm_title_3), getString(R.string.fzm_sub_title_3)});
            mc.addRow(new Object[] {4, getString(R.string.fzm_title_4), getString(R.string.fzm_sub_title_4)});
            mc.addRow(new Object[] {5, getString(R.string.fzm_title_5), getString(R.string.fzm_sub_title_5)});
            mc.addRow(new Object[] {6, getString(R.string.fzm_title_6), getString(R.string.fzm_sub_title_6)});
            // Each cursor column in columnText fills the view at the same index of columnId inside
            // a more_row layout.
            SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this, R.layout.more_row, mc, columnText, columnId);
            optionsList.setAdapter(menuItems);
            optionsList.setOnItemClickListener(this);
        }

        LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_FAN_ZONE_SCREEN);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Switches on the row's "_id" value, not its position. An id outside 1 to 6 opens
        // CommingSoon, though none of the six rows built here produce one.
        switch ((int) id)
        {
            case 1:
                startActivityForResult(new Intent(this, FFUserLogin.class), 1);
                break;
            case 2:
                startActivityForResult(newestPhotoGallery(), 1);
                break;
            case 3:
                startActivityForResult(new Intent(this, Wallpaper.class), 1);
                break;
            case 4:
                startActivityForResult(new Intent(this, SoundMix.class), 1);
                break;
            case 5:
                startActivityForResult(new Intent(this, PowerPlayer.class), 1);
                break;
            case 6:
                startActivityForResult(new Intent(this, SocialSetings.class), 1);
                break;
            default:
                startActivityForResult(new Intent(this,
                        CommingSoon.class), 1);
                break;
        }
    }

    /**
     * The gallery of the newest stored photo story, with the extras the media list gives it.
     */
    private Intent newestPhotoGallery()
    {
        Intent intent = new Intent(this, PhotoGallery.class);
        // Only the first row of the PHOTO_NEWS stories is used.
        Cursor cursor = NewsStoryDbHelper.getInstance(this).findAll(NewsStoryDbHelper.PHOTO_NEWS);
        // With no stored photo story the gallery starts with no extras.
        if (cursor.moveToFirst())
        {
            PhotoStoryEntity story = PhotoStoryBuilder.build(cursor);
            intent.putExtra("idPhotoGallery", story.getStoryID())
                    .putExtra("titlePhotoGallery", story.getTitle())
                    .putExtra("photographsl", story.getPhotographsl())
                    .putExtra("link", story.getUrl());
        }
        // Closed on both paths, after the story has been built from the current row.
        cursor.close();
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.hasExtra("menu"))
        {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }
}
