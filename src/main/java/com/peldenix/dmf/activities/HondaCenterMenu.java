/*
 * Shows a fixed three-row arena menu and opens the chosen screen for a result. The row ids 1 to 3
 * set in onCreate are what onItemClick switches on to start the arena map, the parking map or the
 * events list, each with request code 1. When a started screen returns RESULT_OK with a "menu"
 * extra, this screen hands the same data to its own caller and closes.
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

import com.peldenix.dmf.client.android.sabres.R;

public class HondaCenterMenu extends BaseActivity implements AdapterView.OnItemClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.honda_center_menu);
        // Hides the header for this menu; textHead must exist in this layout or the call throws.
        findViewById(R.id.textHead).setVisibility(View.GONE);
        this.showMenu();
        
        ListView optionsList = (ListView) findViewById(R.id.optionsList);
        if (optionsList != null)
        {
            // The cursor adapter requires the _id column, which also supplies the id passed to
            // onItemClick.
            String[] columnText = { "_id", "title", "subTitle" };
            MatrixCursor mc = new MatrixCursor(columnText);
            // Titles are fixed English text, while subtitles come from string resources.
            mc.addRow(new Object[] {1, "ARENA MAP", getString(R.string.menu_arena_map)});
            mc.addRow(new Object[] {2, "PARKING MAP", getString(R.string.menu_parking_map)});
            mc.addRow(new Object[] {3, "UPCOMING EVENTS", getString(R.string.menu_upcoming_events)});
            // The -1 leaves _id unbound, so only the title and subtitle reach the row views.
            SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this,
                    R.layout.honda_center_row, mc, columnText, new int[] { -1, R.id.textTitle,
                            R.id.textSubTitle });
            optionsList.setAdapter(menuItems);
            optionsList.setOnItemClickListener(this);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Switching on the _id value rather than the list position lets the row order change
        // without changing where each row leads.
        switch ((int) id)
        {
            case 1:
                startActivityForResult(new Intent(this, HondaCenterMap.class), 1);
                break;
            case 2:
                startActivityForResult(new Intent(this, HondaCenterParking.class), 1);
                break;
            case 3:
                startActivityForResult(new Intent(this, EventsList.class), 1);
                break;
            default:
                // Any id other than 1 to 3 opens CommingSoon.
                startActivityForResult(new Intent(this,
                        CommingSoon.class), 1);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results carrying "menu" are forwarded; any other result leaves this menu
        // open.
        if (resultCode == RESULT_OK && data.hasExtra("menu"))
        {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }
    
}
