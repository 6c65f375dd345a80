/*
 * Builds a home feed of content rows grouped under date headers, as an abstract list adapter whose
 * subclasses supply getView. Rows arrive through addItem, and setDates must run before
 * addSortHead, which places each row in a date band by its sort value. addHeaders then adds three
 * header entities, and sortListByDate orders everything descending and drops headers with no rows
 * under them. The create methods inflate header and row views, and tabView caches built views by
 * position. Thumbnails missing on disk are queued on the shared Downloader, and its callbacks set
 * them on the UI thread.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.HeaderListEntity;
import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeMap;

public abstract class HomeListViewDefault extends BaseAdapter {
	protected Activity activity;
	protected LayoutInflater mInflater;
	/**
	 * Backs getCount and getItem, and holds both content rows and header entities once addHeaders
	 * has run.
	 */
	protected ArrayList<ListViewInterface> showTables;
	/**
	 * Caches built row views by list position through isView, getView and setView; nothing here
	 * clears it, so an entry stays until setView replaces it.
	 */
	protected TreeMap<Integer, View> tabView;

	/**
	 * Cutoffs in epoch milliseconds, shared by every instance because they are static; they hold
	 * zero until some instance calls setDates.
	 */
	static protected long datesOne;
	static protected long datesSeven;

	HomeListViewDefault(Activity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		showTables = new ArrayList<ListViewInterface>();
		tabView = new TreeMap<Integer, View>();
	}

	/**
	 * The second add subtracts six more days from the calendar that is already one day back, so
	 * datesOne is now minus one day and datesSeven is now minus seven days.
	 */
	protected void setDates() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.DATE, -1);
		datesOne = (c.getTime()).getTime();
		c.add(Calendar.DATE, -6);
		datesSeven = (c.getTime()).getTime();
	}

	/**
	 * Rows newer than datesOne get 5000000+id, rows older than datesSeven get 1000000+id, and the
	 * rest get 3000000+id. For example, a row two days old with id 42 gets 3000042, which falls
	 * between the header values 4000000 and 2000000. A row exactly at datesOne falls to the middle
	 * band. The bands stay apart only while id is below 1000000.
	 */
	protected void addSortHead(ListViewInterface i, long id) {
		long si = i.getSortValue();
		if (si > datesOne) {
			i.setSortHead(5000000 + id);
		} else {
			if (si < datesSeven) {
				i.setSortHead(1000000 + id);
			} else {
				i.setSortHead(3000000 + id);

			}
		}
	}

	/**
	 * The header values 6000000, 4000000 and 2000000 each sit just above one row band, so after
	 * the descending sort each header leads its own rows. The header dates repeat the setDates
	 * offsets but are computed again here.
	 */
	protected void addHeaders() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		addHeader("MOST RECENT", c.getTime(), 6000000);

		c.add(Calendar.DATE, -1);
		addHeader("LAST 7 DAYS", c.getTime(), 4000000);

		c.add(Calendar.DATE, -6);
		addHeader("OLDER POSTS", c.getTime(), 2000000);

		// Headers were appended at the end, so the sort is what moves them into place and removes
		// those left without rows.
		sortListByDate();

	}

	/**
	 * Stamps the header with the current time.
	 */
	protected void addHeader(String headTextToAdd, long sort) {
		addHeader(headTextToAdd, new Date(), sort);
	}

	protected void addHeader(String headTextToAdd, Date dateToSet,
			final long sort) {
		if (showTables != null) {
			HeaderListEntity newsHead = new HeaderListEntity();
			newsHead.setTitle(headTextToAdd);
			newsHead.setLastUpdateTime(dateToSet);
			newsHead.setSortHead(sort);
			showTables.add(newsHead);
		}
	}

	/**
	 * Sorts by sort head in descending order, and equal heads by sort value in descending order,
	 * so the newest row in a band comes first.
	 */
	protected void sortListByDate() {
		Collections.sort(showTables, new Comparator<ListViewInterface>() {
			public int compare(ListViewInterface one, ListViewInterface two) {
				if (one.getSortHead() != two.getSortHead()) {
					return one.getSortHead() >= two.getSortHead() ? -1 : 1;
				} else {
					if (one.getSortValue() == two.getSortValue()) {
						return 0;
					} else {
						return one.getSortValue() >= two.getSortValue() ? -1
								: 1;
					}
				}
			}
		});

		// Drop a header that is directly followed by another header
		if (showTables.size() > 1) {
			// h is the index of the last kept header, or -1 when the list does not start with one.
			// When a header directly follows the one at h, the earlier one is removed and i is not
			// advanced, because the later header has shifted down to index h. Example: [H6, H4,
			// row, H2] loses H6, keeps H4, and then loses the trailing H2 below.
			int h = (showTables.get(0).getEntitiesType() == ListViewInterface.ENTITIES_HEADER) ? 0 : -1;
			for (int i = 1; i < showTables.size();) {
				if (showTables.get(i).getEntitiesType() == ListViewInterface.ENTITIES_HEADER) {
					if ((h + 1) < i) {
						h = i;
						i++;
					} else {
						showTables.remove(h);
					}
				} else {
					i++;
				}
			}
			// A header left last has no rows under it either.
			if (showTables.get(showTables.size() - 1).getEntitiesType() == ListViewInterface.ENTITIES_HEADER)
				showTables.remove(showTables.size() - 1);
		}
	}

	/**
	 * These three helpers read and write the tabView cache by position.
	 */
	protected boolean isView(int position) {
		return tabView.containsKey(position);
	}

	protected View getView(int position) {
		return tabView.get(position);
	}

	protected void setView(int position, View view) {
		tabView.put(position, view);
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report as disabled, so the list does not treat them as clickable.
		ListViewInterface entities = (ListViewInterface) getItem(position);
		if (entities.getEntitiesType() == ListViewInterface.ENTITIES_HEADER)
			return false;
		else
			return true;
	}

	public int getCount() {
		return showTables.size();
	}

	public Object getItem(int position) {
		// A position out of range gives null instead of throwing.
		return (position >= 0 && position < showTables.size()) ? showTables
				.get(position) : null;
	}

	public void addItem(ListViewInterface entities) {
		showTables.add(entities);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the entity as the view's tag, as createBaseRow does for content rows.
	 */
	protected View createHeader(ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_header, null);
		((TextView) convertView.findViewById(R.id.header)).setText(entities
				.getTitle());
		convertView.setTag(entities);
		return convertView;
	}

	protected void createBaseRow(final ListViewInterface entities,
			View convertView) {

		// The title and second line are parsed as HTML; a null value sets empty text.
		if (entities.getTitle() != null) {
			((TextView) convertView.findViewById(R.id.textTitle)).setText(
					Html.fromHtml(entities.getTitle()),
					TextView.BufferType.SPANNABLE);
		} else {
			((TextView) convertView.findViewById(R.id.textTitle)).setText("");
		}

		if (entities.getSecondLine() != null) {
			((TextView) convertView.findViewById(R.id.textSubTitle)).setText(
					Html.fromHtml(entities.getSecondLine()),
					TextView.BufferType.SPANNABLE);
		} else {
			((TextView) convertView.findViewById(R.id.textSubTitle))
					.setText("");
		}

		final ImageView thumbImageView = (ImageView) convertView
				.findViewById(R.id.msgImage);
		// Layouts without msgImage skip the thumbnail.
		if (thumbImageView != null) {
			// The thumbnail is read from local storage at the resource's path first, and a
			// download is queued only when that read returns null.
			final Bitmap previewBitmap = IO.getBitmapFromPath(
					mInflater.getContext(), entities.getThumbResource()
							.getPath());
			if (previewBitmap != null) {
				thumbImageView.setImageBitmap(previewBitmap);
			} else {
				// Both callbacks reload from this local path, not from the Download object.
				final String path = entities.getThumbResource().getPath();
				if (entities.getThumbResource().getUrl() != null
						&& entities.getThumbResource().getUrl().length() > 0) {
					// Photo entities download into featured_gallery, and every other type goes to
					// thumbs.
					String dirpath = "thumbs";
					if (entities.getEntitiesType() == ListViewInterface.ENTITIES_PHOTO) {
						dirpath = "featured_gallery";
					}
					Downloader.getInstance(activity).queueFile(
							entities.getThumbResource().getUrl(), dirpath,
							Downloader.HIGH_PRIORITY,
							new Downloader.OnDownloadFinish() {
								// The view update is posted with runOnUiThread. If the file still
								// does not decode, the app icon is shown centred instead.
								public void onSucesss(Download download) {
									activity.runOnUiThread(new Runnable() {
										public void run() {
											Bitmap bmp = IO.getBitmapFromPath(
													activity, path);
											if (bmp != null) {
												thumbImageView
														.setImageBitmap(bmp);
											} else {
												thumbImageView
														.setImageResource(R.drawable.icon);
												thumbImageView
														.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											}
										}
									});

								}

								// On error nothing changes, so the image view keeps what it showed
								// before.
								public void onError(Download download) {
								}

								// Handled the same way as success: reload from disk, or fall back
								// to the icon.
								public void notInQueue() {
									activity.runOnUiThread(new Runnable() {
										public void run() {
											Bitmap bmp = IO.getBitmapFromPath(
													activity, path);
											if (bmp != null) {
												thumbImageView
														.setImageBitmap(bmp);
											} else {
												thumbImageView
														.setImageResource(R.drawable.icon);
												thumbImageView
														.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											}
										}
									});
								}
							});
					Downloader.getInstance(activity).kick();
				} else {
					// With no url to fetch, the app icon is shown centred at once.
					thumbImageView.setImageResource(R.drawable.icon);
					thumbImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}
		}
		convertView.setTag(entities);
	}

	/**
	 * createNews, createVideo and createPhoto all inflate home_list_row and differ only in which
	 * of photoCount and videoTime is visible and what label they set; news hides both.
	 */
	protected View createNews(final ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_row, null);
		View v = convertView.findViewById(R.id.photoCount);
		if (v != null) {
			v.setVisibility(View.GONE);
		}

		v = convertView.findViewById(R.id.videoTime);
		if (v != null) {
			v.setVisibility(View.GONE);
		}

		createBaseRow(entities, convertView);

		return convertView;
	}

	protected View createVideo(final ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_row, null);
		View v = convertView.findViewById(R.id.photoCount);
		if (v != null) {
			v.setVisibility(View.GONE);
		}

		v = convertView.findViewById(R.id.videoTime);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}

		createBaseRow(entities, convertView);

		// The entity's extra text goes into videoTime, or empty text when it is null.
		TextView txt = (TextView) convertView.findViewById(R.id.videoTime);
		if (txt != null) {
			if (entities.getExtra() != null) {
				txt.setText(entities.getExtra());
			} else {
				txt.setText("");
			}
		}

		txt = (TextView) convertView.findViewById(R.id.storyType);
		if (txt != null) {
			txt.setText("VIDEO");
		}

		return convertView;
	}

	protected View createPhoto(final ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_row, null);
		View v = convertView.findViewById(R.id.photoCount);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}

		v = convertView.findViewById(R.id.videoTime);
		if (v != null) {
			v.setVisibility(View.GONE);
		}

		createBaseRow(entities, convertView);

		// The photo count shows the entity's extra text, or empty text when it is null.
		TextView txt = (TextView) convertView.findViewById(R.id.photoCount);
		if (txt != null) {
			if (entities.getExtra() != null) {
				txt.setText(entities.getExtra());
			} else {
				txt.setText("");
			}
		}

		txt = (TextView) convertView.findViewById(R.id.storyType);
		if (txt != null) {
			txt.setText("PHOTO");
		}

		return convertView;
	}
}
