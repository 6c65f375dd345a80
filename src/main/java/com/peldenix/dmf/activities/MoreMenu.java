/*
 * Builds the "more" menu from string resources, opens the chosen screen for a result and passes
 * "menu" results back to its caller. Rows carry fixed ids 1 to 5 and onItemClick switches on that
 * id. The id 4 row, which opens the arena map, is added only for the "DAL" brand code, and leaving
 * it out shifts none of the other targets. A screen view is tracked each time the menu is created.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class MoreMenu extends BaseActivity implements AdapterView.OnItemClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.more_menu);
        this.showMenu();

        ListView optionsList = (ListView) findViewById(R.id.optionsList);
        if (optionsList != null)
        {
            // CursorAdapter needs an "_id" column, and its value becomes the id argument of
            // onItemClick.
            String[] columnText = { "_id", "title", "subTitle" };
            // The -1 keeps _id out of the row views; title and subtitle fill the two text views.
            int[] columnId = { -1, R.id.textTitle, R.id.textSubTitle };
            MatrixCursor mc = new MatrixCursor(columnText);
            mc.addRow(new Object[] {1, getString(R.string.mm_title_1),
                    getString(R.string.mm_subtitle_1)});
            mc.addRow(new Object[] {2, getString(R.string.mm_title_2),
                    getString(R.string.mm_subtitle_2)});
            mc.addRow(new Object[] {3, getString(R.string.mm_title_3),
                    getString(R.string.mm_subtitle_3)});
            // contentEquals compares the characters exactly, so "dal" does not match. For any
            // other brand only four rows show.
            if (DmfWebServiceConfiguration.DMF_BrandCode.contentEquals("DAL"))
                mc.addRow(new Object[] {4, getString(R.string.mm_title_4),
                        getString(R.string.mm_subtitle_4)});
            // Id 5 stays 5 whether or not row 4 exists: without row 4 the FAQ row sits at position
            // 3 but still opens FAQList.
            mc.addRow(new Object[] {5, getString(R.string.mm_title_5),
                    getString(R.string.mm_subtitle_5)});
            SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this, R.layout.more_row, mc, columnText, columnId);
            optionsList.setAdapter(menuItems);
            optionsList.setOnItemClickListener(this);
        }
        
        // Tracked whether or not the list view exists.
        LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_MORE_SCREEN);        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Because the switch is on the _id value, a missing row 4 only leaves case 4 unreached and
        // redirects no other row.
        switch ((int) id)
        {
            case 1:
                startActivityForResult(new Intent(this, About.class), 1);
                break;
            case 2:
                startActivityForResult(new Intent(this, Preferences.class), 1);
                break;
            case 3:
                startActivityForResult(new Intent(this, FeedbackActivity.class), 1);
                break;
            case 4:
                startActivityForResult(new Intent(this, HondaCenterMap.class), 1);
                break;
            case 5:
                startActivityForResult(new Intent(this, FAQList.class), 1);
                break;
            // Any id outside 1 to 5 opens CommingSoon.
            default:
                startActivityForResult(new Intent(this,
                        CommingSoon.class), 1);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the "menu" result and finishing lets a choice made deeper down reach this
        // menu's caller.
        if (resultCode == RESULT_OK && data.hasExtra("menu"))
        {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }
}
