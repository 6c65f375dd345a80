/*
 * Builds a month-by-month event list. Every event is loaded from the events database once, twelve
 * month header rows (id -1) are mixed in, and the combined list is sorted by date so each header
 * lands just before its month's events. Headers left with no events below them are pruned, first
 * inside sortListByDate and then at the tail in the constructor. A parallel list records, for each
 * row, the name of the header above it, and headerName serves it. Rows are inflated once per
 * position and cached, so convertView recycling is never used.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.EventsDbHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class EventListAdapter extends BaseAdapter implements HeaderNameInterface {
    protected LayoutInflater mInflater;
    /**
     * Events and header rows in display order; any row with a negative id is treated as a header.
     */
    protected ArrayList<EventEntity> showTables;
    protected Activity activity;
    /**
     * Position-to-row cache filled by getView; a cached row is returned as is and never rebound,
     * so it keeps the data it was first built with.
     */
    protected TreeMap<Integer, View> tabView;
    /**
     * Same length as showTables after construction: entry i is the name of the closest header at
     * or above row i, or an empty string for events sorted before the first header.
     */
    private ArrayList<String> teamHeaders;

    public EventListAdapter(Activity context) {
        this.activity = context;
        mInflater = LayoutInflater.from(context);
        showTables = new ArrayList<>();
        tabView = new TreeMap<>();
        EventsDbHelper eventsDb = EventsDbHelper.getInstance(context);
        Cursor cursor = eventsDb.findAll();

        // Each cursor row becomes one EventEntity; an empty cursor leaves the list empty, and the
        // cursor is closed right after either way.
        if (cursor.moveToFirst()) {
            do {
                EventEntity scheduleEntity = CalendarEventBuilder.buildEventEntity(cursor);
                showTables.add(scheduleEntity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Date d = new Date();
        Calendar c = Calendar.getInstance();
        // Date(year, month, day) takes the year minus 1900 and a 0-based month, matching what
        // getYear and getMonth return. Starting on day 1 keeps the month additions below from
        // clipping to a shorter month's last day.
        c.setTime(new Date(d.getYear(), d.getMonth(), 1));
        addHeader("THIS MONTH", c.getTime());
        c.add(Calendar.MONTH, 1);
        addHeader("NEXT MONTH", c.getTime());
        // Ten more headers follow the two named ones, each titled by its full US month name in
        // capitals, e.g. "MARCH", giving twelve consecutive months starting with the current one.
        for (int i = 0; i < 10; i++) {
            c.add(Calendar.MONTH, 1);
            addHeader(String.format(Locale.US, "%tB", c).toUpperCase(), c.getTime());
        }
        // The sort must run after every header is added, since both the ordering and the pruning
        // inside it rely on headers sitting among the events.
        sortListByDate();
        // The pruning in sortListByDate never removes the last header, so one left at the end,
        // e.g. when no event falls in the final month, is dropped here.
        while (showTables.size() > 0 && showTables.get(showTables.size() - 1).getId() < 0) {
            showTables.remove(showTables.size() - 1);
        }
        teamHeaders = new ArrayList<>();
        String header = "";
        // A header row takes its own name, so rows [THIS MONTH, event, event, MAY, event] map to
        // [THIS MONTH, THIS MONTH, THIS MONTH, MAY, MAY].
        for (int i = 0; i < showTables.size(); i++) {
            if (showTables.get(i).getId() < 0) {
                header = showTables.get(i).getName();
            }
            teamHeaders.add(header);
        }
    }

    @Override
    public String headerName(int section) {
        // Out-of-range sections give an empty string instead of an exception.
        return section >= 0 && section < teamHeaders.size() ? teamHeaders.get(section) : "";
    }

    protected void sortListByDate() {
        // Orders by year, then month, then day, then id. Headers carry id -1 and the 1st of their
        // month, so a header comes before any event on that day whose id is above -1.
        Collections.sort(showTables, new Comparator<EventEntity>() {

            @Override
            public int compare(EventEntity object1, EventEntity object2) {
                if (object1.getYear() != object2.getYear()) {
                    return object1.getYear() > object2.getYear() ? 1 : -1;
                } else if (object1.getMonth() != object2.getMonth()) {
                    return object1.getMonth() > object2.getMonth() ? 1 : -1;
                } else if (object1.getDay() != object2.getDay()) {
                    return object1.getDay() > object2.getDay() ? 1 : -1;
                } else if (object1.getId() != object2.getId()) {
                    return object1.getId() > object2.getId() ? 1 : -1;
                }
                return 0;
            }
        });
        // Drop month headers that have no events below them
        if (showTables.size() > 1) {
            // h is the index of the last header kept so far, or -1 when the list does not start
            // with a header.
            int h = showTables.get(0).getId() < 0 ? 0 : -1;
            int i = 1;
            while (i < showTables.size()) {
                if (showTables.get(i).getId() < 0) {
                    // A gap between the previous header and this one means the previous header has
                    // events, so it stays. Otherwise it is removed and i is not advanced: the
                    // current header shifts down into h, and the next row shifts into i. E.g. [H1,
                    // H2, E, H3] drops H1, keeps H2, and leaves H3 last. With h at -1 the test
                    // always holds because i starts at 1.
                    if (h + 1 < i) {
                        h = i++;
                    } else {
                        showTables.remove(h);
                    }
                } else {
                    i++;
                }
            }
        }
    }

    protected void addHeader(String headTextToAdd, Date dateToSet) {

        if (showTables != null) {
            EventEntity eventHead = new EventEntity();
            // Id -1 is what isEnabled, getView, the pruning and the header-name pass use to
            // recognise a header.
            eventHead.setId(-1);
            eventHead.setName(headTextToAdd);
            // Converted back to a full year and a month from 1 to 12 so the comparator can compare
            // headers directly with events; the constructor always passes the 1st, so the day is
            // 1.
            eventHead.setYear(dateToSet.getYear() + 1900);
            eventHead.setMonth(dateToSet.getMonth() + 1);
            eventHead.setDay(dateToSet.getDate());
            showTables.add(eventHead);
        }
    }

    @Override
    public int getCount() {
        return showTables.size();
    }

    @Override
    public Object getItem(int position) {
        // The row's entity is reachable only through the tag that getView sets on each view.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Month headers (id -1) are not clickable.
        return showTables.get(position).getId() >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cached rows skip all binding, including the thumbnail lookup below.
        if (tabView.containsKey(position)) {
            return tabView.get(position);
        }
        final EventEntity entities = showTables.get(position);
        if (entities != null) {
            if (entities.getId() < 0) {
                convertView = mInflater.inflate(R.layout.home_list_header, null);
                ((TextView) convertView.findViewById(R.id.header)).setText(entities.getName());
                convertView.setTag(entities);
            } else {
                convertView = mInflater.inflate(R.layout.event_list_row, null);
                if (entities.getName() != null) {
                    ((TextView) convertView.findViewById(R.id.textTitle)).setText(entities.getName());
                } else {
                    ((TextView) convertView.findViewById(R.id.textTitle)).setText("");
                }
                // The subtitle is the formatted date passed through
                // DateManager.recodingFormatedDate, or empty when there is none.
                if (entities.getFormattedDate() != null) {
                    ((TextView) convertView.findViewById(R.id.textSubTitle)).setText(DateManager.recodingFormatedDate(entities.getFormattedDate()));
                } else {
                    ((TextView) convertView.findViewById(R.id.textSubTitle)).setText("");
                }
                final ImageView thumbImageView = (ImageView) convertView.findViewById(R.id.msgImage);
                if (thumbImageView != null) {
                    // The stored advertisement file is tried first; a download is attempted only
                    // when it yields no bitmap.
                    Bitmap b = IO.getBitmapFromPath(mInflater.getContext(), entities.getAdvertisementPath());
                    if (b != null) {
                        thumbImageView.setImageBitmap(b);
                    } else {
                        // After a download the image is read from "featured/" plus the URL's file
                        // name, not from the advertisement path.
                        final String path = entities.getAdvertisementUrl() != null
                                ? "featured/" + IO.getFileName(entities.getAdvertisementUrl()) : null;
                        if (entities.getAdvertisementUrl() != null
                                && entities.getAdvertisementUrl().length() > 0) {
                            String dirpath = "featured";
                            // Success and notInQueue both switch to the UI thread, reload the
                            // file, and fall back to the centred default thumbnail if it still
                            // fails to decode. thumbImageView belongs to this position's cached
                            // row, so a late result still lands on the right row.
                            Downloader.getInstance(activity).queueFile(entities.getAdvertisementUrl(), dirpath, Downloader.HIGH_PRIORITY,
                                            new Downloader.OnDownloadFinish() {

                                                @Override
                                                public void onSucesss(Download d) {
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Bitmap bmp = IO.getBitmapFromPath(activity, path);
                                                            if (bmp != null)
                                                                thumbImageView.setImageBitmap(bmp);
                                                            else {
                                                                thumbImageView.setImageResource(R.drawable.default_thumbnail);
                                                                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(Download d) {
                                                }

                                                @Override
                                                public void notInQueue() {
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Bitmap bmp = IO.getBitmapFromPath(activity, path);
                                                            if (bmp != null)
                                                                thumbImageView.setImageBitmap(bmp);
                                                            else {
                                                                thumbImageView.setImageResource(R.drawable.default_thumbnail);
                                                                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                            Downloader.getInstance(activity).kick();
                        } else {
                            // A missing or empty URL shows the default thumbnail at once.
                            thumbImageView.setImageResource(R.drawable.default_thumbnail);
                            thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    }
                }
                convertView.setTag(entities);
            }
        }
        // Header and event rows are both cached.
        tabView.put(position, convertView);
        return convertView;
    }

}
