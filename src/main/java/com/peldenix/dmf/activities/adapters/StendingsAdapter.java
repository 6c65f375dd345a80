/*
 * Loads team standings from the team database, grouped either by conference or by division, into
 * one list where header entries (id -1) sit before their groups. Each position is then rendered as
 * a header or as a stats row. The constructor chooses the grouping from stendingsType, fixes
 * count, and finds teampos, the 1-based index of the team with id 7. getView uses teampos to
 * stripe rows and gives that team's row its own frame. Views are built once per position and
 * returned from tabView on later calls.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.TeamEntity;
import com.peldenix.dmf.entities.builder.TeamsBuilder;
import com.peldenix.dmf.persistence.TeamsDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

public class StendingsAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * Cache of built row views keyed by position; it is filled in getView and never cleared.
     */
    protected TreeMap<Integer, View> tabView;
    private TeamsDbHelper teamsDb;
    private int stendingsType;

    /**
     * Division display orders: the Ducks/Stars arrays share one order and the Briuns/Sabres arrays
     * share another, and loadDivision uses sortSabres.
     */
    private static String[] sortDucks = { "Pacific", "Northwest", "Central", "Northeast", "Atlantic", "Southeast" };
    private static String[] sortStars = sortDucks;
    private static String[] sortBriuns = { "Northeast", "Atlantic", "Southeast", "Pacific", "Northwest", "Central" };
    private static String[] sortSabres = sortBriuns;

    private ArrayList<TeamEntity> teams;
    private int count;
    /**
     * The 1-based position in teams of the team with id 7, or 0 if it is absent; it offsets the
     * row striping.
     */
    private int teampos;

    public StendingsAdapter(Context context, int stendingsType) {
        mInflater = LayoutInflater.from(context);
        this.stendingsType = stendingsType;
        tabView = new TreeMap<Integer, View>();
        teamsDb = TeamsDbHelper.getInstance(context);

        teams = new ArrayList<TeamEntity>();

        // Type 0 loads by conference; any other value loads by division.
        if (stendingsType == 0)
            loadConference();
        else
            loadDivision();

        // count includes the header entries, so getCount covers both headers and teams.
        count = teams.size();
        teampos = 0;

        // If several entries had id 7, the last one wins.
        for (int i = 0; i < teams.size(); i++)
            if (teams.get(i).get_id() == 7)
                teampos = i + 1;

    }

    public TeamEntity getTeams(int id) {
        return teams.get(id);
    }

    /**
     * For a position within teams, returns that entry's conference (type 0) or division,
     * upper-cased. Headers set both fields to their own text, so a header returns its title.
     * Out-of-range positions give an empty string.
     */
    public String getHeader(int id) {
        return (teams != null && (teams.size() - 1) >= id) ? (stendingsType == 0 ? teams.get(id).getConference()
                                                                .toUpperCase() : teams.get(id).getDivision().toUpperCase()) : "";
    }

    private void loadConference() {
        // Eastern entries come first, and each conference is preceded by its header. The list
        // reads EASTERN, the eastern teams, WESTERN, then the western teams, each group in cursor
        // order.
        loadConference("eastern", "EASTERN");
        loadConference("western", "WESTERN");
    }

    private void loadConference(String conference, String header) {
        TeamEntity standing;
        Cursor cursor = teamsDb.findAll(conference);

        if (cursor.moveToFirst()) {
            // The header is added only when the cursor has at least one row, so an empty
            // conference leaves no header.
            addHeader(header);
            do {
                standing = TeamsBuilder.build(cursor);

                // Rows that the builder turns into null are skipped.
                if (standing != null)
                    teams.add(standing);
            } while (cursor.moveToNext());
        }

        cursor.close();

    }

    private void loadDivision() {
        Cursor allCursor = teamsDb.findAllSortDivision(null);

        int count = allCursor.getCount();
        if (count > 0) {
            if (allCursor.moveToFirst()) {
                TeamEntity standing;

                do {
                    standing = TeamsBuilder.build(allCursor);

                    if (standing != null)
                        teams.add(standing);
                } while (allCursor.moveToNext());
            }
        }

        allCursor.close();

        // Division mode appends the headers afterwards and then sorts the whole list, rather than
        // inserting headers while reading.
        sortTeams(sortSabres);
    }

    /**
     * Appends one header per division name, then sorts headers and teams together: by the
     * division's index in sort, then by rank, then by team name. A header has its division set to
     * its own name and rank 0, so it lands at the front of its division, ahead of any team with a
     * positive rank. With sortSabres the list starts with the Northeast header and the Northeast
     * teams by rank, followed by the Atlantic header.
     */
    private void sortTeams(final String[] sort) {
        for (int i = 0; i < sort.length; i++) {
            addHeader(sort[i]);
        }

        Collections.sort(teams, new Comparator<TeamEntity>() {
            public int compare(TeamEntity t1, TeamEntity t2) {
                // 10 is above every index of the six-entry arrays, so divisions not found in sort
                // follow all listed ones.
                int nt1 = 10, nt2 = 10;
                int i = -1;

                for (i = 0; i < sort.length; i++) {
                    if (t1.getDivision().equalsIgnoreCase(sort[i])) {
                        nt1 = i;
                    }
                }

                for (i = 0; i < sort.length; i++) {
                    if (t2.getDivision().equalsIgnoreCase(sort[i])) {
                        nt2 = i;
                    }
                }

                if (nt1 != nt2) {
                    return nt1 >= nt2 ? 1 : -1;
                }

                if (t1.getRank() != t2.getRank()) {
                    return t1.getRank() >= t2.getRank() ? 1 : -1;
                }

                return t1.getTeamName().compareTo(t2.getTeamName());
            }
        });
    }

    private void addHeader(String text) {
        TeamEntity header = new TeamEntity();
        header.set_id(-1);
        header.setTeamName(text);
        header.setRank(0);
        // Points are set here, but headers are recognised only by id -1.
        header.setPoints(10000);
        header.setDivision(text);
        header.setConference(text);
        teams.add(header);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * No position is selectable, whether header or team.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // A cached view is returned as built and convertView is ignored, so each position keeps
        // its own view.
        if (tabView.containsKey(position)) {
            view = tabView.get(position);
        } else {
            TeamEntity standing = teams.get(position);

            if (standing.get_id() < 0) {
                view = mInflater.inflate(R.layout.standings_header, null);
                TextView txt = (TextView) view.findViewById(R.id.col_name);
                // Headers show teamName, which addHeader set to the header text, upper-cased here.
                txt.setText(standing.getTeamName().toUpperCase());
            } else {

                view = mInflater.inflate(R.layout.standings_row, null);

                LinearLayout col_layout = (LinearLayout) view.findViewById(R.id.col_layout);
                TextView col_lp = (TextView) view.findViewById(R.id.col_id);
                TextView col_name = (TextView) view.findViewById(R.id.col_name);
                TextView col_gp = (TextView) view.findViewById(R.id.col_gp);
                TextView col_wlot = (TextView) view.findViewById(R.id.col_wlot);
                TextView col_pts = (TextView) view.findViewById(R.id.col_pts);
                TextView col_gf = (TextView) view.findViewById(R.id.col_gf);
                TextView col_ga = (TextView) view.findViewById(R.id.col_ga);
                TextView col_home = (TextView) view.findViewById(R.id.col_home);
                TextView col_awey = (TextView) view.findViewById(R.id.col_away);
                TextView col_l10 = (TextView) view.findViewById(R.id.col_l10);
                TextView col_stk = (TextView) view.findViewById(R.id.col_stk);

                if (standing != null) {
                    col_lp.setText(Integer.toString(standing.getRank()));
                    col_name.setText(standing.getNickName());
                    col_gp.setText(Integer.toString(standing.getGamesPlayed()));
                    // The record reads wins, losses, overtime losses, for example "40 -30 -12".
                    col_wlot.setText(standing.getOverallRecordWins() + " -"
                        + standing.getOverallRecordLosses() + " -"
                        + standing.getOverallRecordOvertimeLosses());
                    col_pts.setText(Integer.toString(standing.getPoints()));
                    col_gf.setText(Integer.toString(standing.getGoals()));
                    col_ga.setText(Integer.toString(standing.getGoalsAgainst()));
                    // These four columns are filled only if the row layout contains them; the
                    // earlier columns are used without a check.
                    if (col_home != null)
                        col_home.setText(Integer.toString(standing.getHomeRecordWins()));
                    if (col_awey != null)
                        col_awey.setText(Integer.toString(standing.getRoadRecordWins()));
                    if (col_l10 != null)
                        col_l10.setText(standing.getL10());
                    if (col_stk != null)
                        col_stk.setText(standing.getStk());

                    // Striping depends on teampos + position. With teampos 3, position 0 has an
                    // odd sum and gets the black frame and light points cell, while position 1
                    // gets the gray frame. Headers occupy positions too, so they shift the stripe
                    // pattern.
                    if ((teampos + position) % 2 > 0) {
                        if (col_layout != null)
                            col_layout.setBackgroundResource(R.drawable.standings_black_frame);
                        if (col_pts != null)
                            col_pts.setBackgroundResource(R.color.TeamColorLight);
                    } else {
                        if (col_layout != null)
                            col_layout.setBackgroundResource(R.drawable.standings_gray_frame);
                    }

                    // This is set after the stripe background, so the team with id 7 always shows
                    // the team frame.
                    if (standing.get_id() == 7)
                        if (col_layout != null)
                            col_layout.setBackgroundResource(R.drawable.standings_team_frame);

                }
            }
            tabView.put(position, view);
        }

        return view;
    }
}
