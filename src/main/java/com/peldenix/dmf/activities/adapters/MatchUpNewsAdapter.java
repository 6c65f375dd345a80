/*
 * Lists Twitter entities, each row showing a subtitle above story text in which web addresses
 * become clickable spans. Rows alternate between two backgrounds by position. clickify is public
 * and static, so it can link any TextView without an adapter instance.
 */
package com.peldenix.dmf.activities.adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.entities.TwitterEntity;

import java.util.ArrayList;

public class MatchUpNewsAdapter extends BaseAdapter {

	protected BaseActivity context;
	protected LayoutInflater mInflater;
	protected ArrayList<TwitterEntity> twitterStoryList = null;

	public MatchUpNewsAdapter(BaseActivity context,
			ArrayList<TwitterEntity> twitter) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		twitterStoryList = twitter;
	}

	public int getCount() {
		// A null list counts as empty.
		return twitterStoryList == null ? 0 : twitterStoryList.size();
	}

	public Object getItem(int pos) {
		return twitterStoryList == null || pos < 0 || twitterStoryList.size() <= pos ? null
				: twitterStoryList.get(pos);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.twitter_item, null);
		}

		// Even positions get MUWhatToWatch1 and odd ones MUWhatToWatch2; it is set on each bind
		// because a recycled view keeps its old background.
		convertView
				.setBackgroundResource(position % 2 == 0 ? R.drawable.MUWhatToWatch1
						: R.drawable.MUWhatToWatch2);

		TextView storyDate = (TextView) convertView
				.findViewById(R.id.storyDate);
		storyDate.setText(twitterStoryList.get(position).getSubtitle());

		TextView storyText = (TextView) convertView
				.findViewById(R.id.storyText);
		clickify(context, storyText, twitterStoryList.get(position)
				.getStoryText());
		storyText.setLinkTextColor(context.getResources().getColor(
				R.color.HomeTextLinkColor));

		return convertView;
	}

	public static void clickify(BaseActivity context, TextView view,
			String intext) {
		final SpannableString text = SpannableString.valueOf(intext);
		String string = text.toString();
		int start = 0;
		for (int pos = string.indexOf("http", start); pos >= 0; pos = string
				.indexOf("http", start)) {

			int end = string.indexOf(" ", pos);
			if (end < 0) {
				end = string.length();
			}
			final ClickSpan span = new ClickSpan(context, string.substring(pos,
					end));
			text.setSpan(span, pos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			start = end;
		}
		view.setText(text);

		final MovementMethod m = view.getMovementMethod();
		// LinkMovementMethod routes touches to the clickable spans; it is set only when the view
		// does not already use one.
		if ((m == null) || !(m instanceof LinkMovementMethod)) {
			view.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

}
