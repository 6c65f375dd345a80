/*
 * Shows a ticket screen whose list switches between a home-games schedule and an events table, and
 * opens a detail screen for a tapped row. dataType holds the active table: changeTable sets it,
 * disables the tab button for that table and rebuilds the list through onCreateList, which drops
 * the previous header helper before binding a new adapter and header. Updater fetches the events
 * feed and then the schedule feed in the background, and back on the UI thread rebuilds the list
 * when its counter ends above zero. Detail screens are started for a result so that an OK result
 * with a "menu" extra can close this screen too.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.activities.adapters.PromotionsListAdapter;
import com.peldenix.dmf.activities.adapters.TeamScheduleAdapter;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.EventsJSONDeserialization;
import com.peldenix.dmf.deserialization.TeamScheduleJSONDeserialization;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class Tickets extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * The two values dataType can take; onCreateList and onItemClick branch on them and do nothing
     * for any other value.
     */
    private static final int TYPE_HOME_GAMES = 1;
    private static final int TYPE_PROMOTION_CENTER = 2;

    /**
     * Set only by changeTable; onItemClick relies on it to know which entity type each row's tag
     * holds.
     */
    private int dataType;
    /**
     * Header helper for the current list; replaced on every rebuild and cleared first by
     * onCreateList.
     */
    private ShowHeaderForList headerList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tickets_list);
        showMenu();
        AdActivity.drawAd(this, "Tickets");

        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);

        // The list is built from whatever the adapter already has before the fetch starts;
        // Updater(1) starts its counter at 1, so the list is rebuilt after the fetch even when
        // both feeds report 0 updates.
        changeTable(TYPE_HOME_GAMES);

        new Updater(1).execute();
    }

    @Override
    public void buttonClickHandler(View view) {
        switch (view.getId()) {
            case R.id.refreshButton:
                // The refresh button passes 0, so onPostExecute rebuilds the list only when a feed
                // brought new data.
                new Updater(0).execute();
                break;
            case R.id.hondaCenterButton:
                changeTable(TYPE_PROMOTION_CENTER);
                break;
            case R.id.homeGamesButton:
                changeTable(TYPE_HOME_GAMES);
                break;
            default:
                break;
        }
    }

    private void changeTable(int newSet) {
        this.dataType = newSet;
        // The button for the active table is disabled and the other enabled, e.g. choosing
        // TYPE_PROMOTION_CENTER enables homeGamesButton and disables hondaCenterButton.
        findViewById(R.id.homeGamesButton).setEnabled(this.dataType != TYPE_HOME_GAMES);
        findViewById(R.id.hondaCenterButton).setEnabled(this.dataType != TYPE_PROMOTION_CENTER);

        onCreateList();
    }

    private void onCreateList() {

        // Each rebuild makes a new header helper, so the old one is cleared and released before
        // the new adapter is bound.
        if (headerList != null) {
            headerList.clearHeader();
            headerList = null;
        }

        if (this.dataType == TYPE_HOME_GAMES) {
            LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_TICKETS_SCREEN);
            this.onCreateHomeGames();
        } else if (this.dataType == TYPE_PROMOTION_CENTER) {
            LocalyticsHelper.getInstance(this).trackScreen(LocalyticsHelper.EVENT_HONDA_CENTER_EVENTS_SCREEN);
            this.onCreateHondaCenter();
        }


    }

    private void onCreateHomeGames(){

        // A fresh adapter is made on every rebuild, which is how a finished Updater makes newly
        // stored rows appear.
        TeamScheduleAdapter adapter = new TeamScheduleAdapter(this);

        ListView list = (ListView) findViewById(R.id.listView);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        headerList = new ShowHeaderForList(R.layout.home_list_header, R.id.header,list, adapter, (FrameLayout)  findViewById(R.id.listFrame));

    }

    private void onCreateHondaCenter(){

        EventListAdapter adapter = new EventListAdapter(this);

        ListView list = (ListView) findViewById(R.id.listView);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        headerList = new ShowHeaderForList(R.layout.home_list_header, R.id.header,list,adapter, (FrameLayout) findViewById(R.id.listFrame));

    }

    private void onCreatePromotions(){

        PromotionsListAdapter adapter = new PromotionsListAdapter(this, null);

            ListView list = (ListView) findViewById(R.id.listView);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        headerList = new ShowHeaderForList(R.layout.home_list_header, R.id.header,list, adapter, (FrameLayout) findViewById(R.id.listFrame));

    }

    public void onItemClick(AdapterView<?> viewList, View view, int position, long id) {

        if (this.dataType == TYPE_HOME_GAMES) {

            // Each row carries its entity in the view tag; a row with a null tag starts nothing.
            TeamScheduleEntity entities = (TeamScheduleEntity) view.getTag();

            if (entities != null) {
                Intent i = new Intent(Tickets.this, TicketDetail.class).putExtra("gameId", entities.getId())
                        .putExtra("url", entities.getPrimaryTicketURL())
                        .putExtra("phone", entities.getTicketPhoneNumber())
                        .putExtra("time", entities.getTime())
                        .putExtra("arena", entities.getArena())
                        .putExtra("radiotv", entities.getRadio() + " " + entities.getTv())
                        .putExtra("year", entities.getYear())
                        .putExtra("month", entities.getMonth())
                        .putExtra("day", entities.getDay());
                // The detail screen gets home and away sides, not "our team" and "opponent": for a
                // HOME game this team fills the home fields, otherwise the opponent's id and
                // nickname go into homeTeamId and homeTeamName.
                if (entities.getHomeAway().contentEquals("HOME")) {
                    i.putExtra("homeTeamId", entities.getTeamId())
                            .putExtra("awayTeamId", entities.getOpposingTeamId())
                            .putExtra("homeTeamName", entities.getTeamNickName())
                            .putExtra("awayTeamName", entities.getOpposingTeamNickName());
                } else {
                    i.putExtra("homeTeamId", entities.getOpposingTeamId())
                            .putExtra("awayTeamId", entities.getTeamId())
                            .putExtra("homeTeamName", entities.getOpposingTeamNickName())
                            .putExtra("awayTeamName", entities.getTeamNickName());
                }
                // Request code 1 is not checked in onActivityResult; only the result code and
                // extras matter there.
                startActivityForResult(i, 1);
            }
        } else if (this.dataType == TYPE_PROMOTION_CENTER){

            EventEntity entities = (EventEntity) view.getTag();

            if(entities != null){
                Intent i = new Intent(Tickets.this, EventDetail.class).putExtra("eventId", entities.getId());
                startActivityForResult(i, 1);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns RESULT_OK with a "menu" extra is passed up as-is
        // and this screen closes too. Without that extra the result is dropped.
        if (resultCode == RESULT_OK) {
            if(data.hasExtra("menu")){
                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    /**
     * Fetch task; refresh starts at the constructor value and gains each feed's update count.
     */
    private class Updater extends AsyncTask<Void, Void, Void>{
        private static final String TAG = "PlayerList.Updater";

        private int refresh;

        private Updater(int refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onPreExecute() {

            findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);

        }
        @Override
        protected Void doInBackground(Void... params) {

            Log.i(TAG, "doInBackground");

            // When offline no feed is read, so refresh keeps its constructor value and decides
            // alone whether the list is rebuilt.
            if(isOnline()){
                try {
                    EventsJSONDeserialization eventDeserializator = new EventsJSONDeserialization(Tickets.this);
                    // The events feed runs first; if it throws, the schedule update is skipped and
                    // only the counts added so far remain.
                    refresh += eventDeserializator.update();

                    TeamScheduleJSONDeserialization teamScheduleDeserializator = new TeamScheduleJSONDeserialization(Tickets.this);
                    refresh += teamScheduleDeserializator.update();


                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // Worked example: the refresh button passes 0, events adds 0 and schedule adds 3,
            // giving 3 and a rebuild; if both add 0 the current list stays.
            if(this.refresh > 0)
                onCreateList();

            // The progress bar shown in onPreExecute is hidden whether or not the fetch succeeded.
            findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
        }

    }
}
