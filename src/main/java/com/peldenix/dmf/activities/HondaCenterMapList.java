/*
 * Builds a pickable list of arena locations from two resource arrays and returns the chosen one to
 * the caller as an activity result. onCreate first turns arena_coords into a section and a scaled
 * position for each point id. It then turns arena_points triples into list rows, keeping each
 * row's point string under its row id. onItemClick looks the chosen row's point ids up in those
 * maps, so both maps must be filled before any click. Results from child screens that carry a
 * "menu" extra are passed straight up.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.HashMap;

public class HondaCenterMapList extends BaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Point id to its position as fractions of the background width and height, filled in
     * onCreate.
     */
    private HashMap<Integer, Pair<Float, Float>> mapCoords;
    /**
     * Row id (the cursor's _id, starting at 1) to that row's comma-separated string of point ids.
     */
    private HashMap<Long, String> mapPoints;
    /**
     * Point id to its section number; onItemClick uses the first point's section to choose the
     * kind of result.
     */
    private HashMap<Integer, Integer> mapSection;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.honda_center_map_list);
        this.showMenu();


		AdActivity.drawAd(this, "ArenaNav");
        
        // Parse config
        mapCoords = new HashMap<Integer, Pair<Float, Float>>();
        mapPoints = new HashMap<Long, String>();
        mapSection = new HashMap<Integer, Integer>();
        String[] tabPoints = getResources().getStringArray(R.array.arena_points);
        int tabCoords[] = getResources().getIntArray(
                R.array.arena_coords);
        // First tuple, size of background
        if (tabCoords.length > 4)
        {
            // The first two ints are the background width and height.
            int w = tabCoords[0];
            int h = tabCoords[1];

            // After the two size values, each record is four ints: id, section, x, y. i points at
            // y and the record starts at i - 3, so a length of 10 reads indices 2-5 and 6-9, and a
            // trailing partial record is skipped. A repeated id overwrites the earlier record.
            for (int i = 5; i < tabCoords.length; i += 4)
            {
                int id = tabCoords[i - 3];
                int section = tabCoords[i - 2];
                int x = tabCoords[i - 1];
                int y = tabCoords[i];
                mapSection.put(id, section);
                // The float division keeps fractions: x = 300 on a 600-wide background gives 0.5,
                // so a position holds at any drawn size.
                mapCoords.put(id, new Pair<Float, Float>((float) x / w, (float) y / h));
            }
        }
        
        ListView optionsList = (ListView) findViewById(R.id.optionsList);
        if (optionsList != null)
        {
            // CursorAdapter needs an "_id" column, and its value becomes the id passed to
            // onItemClick; mapping it to -1 keeps it out of the row views.
            String[] columnText = { "_id", "title", "subTitle" };
            int[] columnId = { -1, R.id.textTitle, R.id.textSubTitle };
            MatrixCursor mc = new MatrixCursor(columnText);
            if (tabPoints != null)
            {
                int id = 1;
                // Entries come in triples of name, point string and subtitle; ids count 1, 2, 3 in
                // triple order, and entries past the last full triple are dropped.
                for (int i = 2; i < tabPoints.length; i += 3, id++)
                {
                    String name = tabPoints[i - 2];
                    String points = tabPoints[i - 1];
                    String what = tabPoints[i];
                    // The point string is not shown in the row; it is kept in mapPoints under the
                    // same id for onItemClick.
                    mc.addRow(new Object[] {id, name, what});
                    mapPoints.put((long) id, points);
                }
            }
            SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this,
                    R.layout.honda_center_row, mc, columnText, columnId);
            optionsList.setAdapter(menuItems);
            optionsList.setOnItemClickListener(this);
            
            LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_ARENA_NAV_SCREEN);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Points is a comma-separated list of coordinate ids
        Intent result = new Intent();
        // "pos" is the 1-based row id, not the list position.
        result.putExtra("pos", (int) id);
        result.putExtra("points", mapPoints.get(id));
        // Each entry must be a bare integer, since Integer.parseInt throws on text or spaces such
        // as in "7, 9".
        String arr[] = mapPoints.get(id).split(",");
        // If the first point's section is below 1, only that section is returned; otherwise the
        // caller gets a coordinate table.
        if (arr.length > 0 && mapSection.containsKey(Integer.parseInt(arr[0]))
                && mapSection.get(Integer.parseInt(arr[0])) < 1)
            result.putExtra("section", mapSection.get(Integer.parseInt(arr[0])));
        else
        {
            // Two floats per point, in order: "7,9", with 7 at (0.5, 0.25) and 9 unknown, gives
            // {0.5, 0.25, -1, -1}, so -1 marks an id with no coordinates.
            float table[] = new float[arr.length * 2];
            for (int i = 0; i < arr.length; i++)
            {
                Pair<Float, Float> p = mapCoords.get(Integer.parseInt(arr[i]));
                if (p != null)
                {
                    table[i * 2] = p.first.floatValue();
                    table[i * 2 + 1] = p.second.floatValue();
                }
                else
                {
                    table[i * 2] = -1;
                    table[i * 2 + 1] = -1;
                }
            }
            result.putExtra("table", table);
        }
        if (result != null)
        {
            // Returns RESULT_OK with the chosen location and closes the list.
            this.setResult(RESULT_OK, result);
            finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finished with a "menu" extra makes this screen close too, handing the same
        // data to its own caller.
        if (resultCode == RESULT_OK && data.hasExtra("menu"))
        {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }
}
