/*
 * Keeps a pinned header above a scrolling list. On each scroll it asks the adapter for the header
 * name of the first visible row and shows that name in an overlay inflated into the given frame.
 * The constructor registers the object as the list's scroll listener, so no other call is needed
 * to start it. The overlay is created lazily and updated in place while names stay non-empty. It
 * is removed when a name is empty or clearHeader is called.
 */
package com.peldenix.dmf.components;

import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.interfaces.HeaderNameInterface;

public class ShowHeaderForList implements AbsListView.OnScrollListener {
	private HeaderNameInterface headerAdapter;
	private FrameLayout frameForHeader;
	private LinearLayout listHeader = null;
	/**
	 * lastId and text belong to this list's header; the constructor sets them to -1 and "".
	 */
	private int lastId;
	private String text;
	private int idHeder;
	private int idHeadName;
	private boolean boldText = false;
	
	/**
	 * idHeder is the layout resource inflated for the header, and idHeadName is the id of the
	 * TextView inside it that shows the name.
	 */
	public ShowHeaderForList(int idHeder, int idHeadName, ListView list, HeaderNameInterface adapter, FrameLayout frame){
		headerAdapter = adapter;
		frameForHeader = frame;
		this.idHeder = idHeder;
		this.idHeadName = idHeadName;
		lastId = -1;
		text = "";
		list.setOnScrollListener(this);
	}
	
	public void clearHeader(){
		if(listHeader != null){
			frameForHeader.removeView(listHeader);
			listHeader = null;
		}
	}
	
	public void setBoldText(boolean b){
		boldText = b;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The adapter is queried only when the first visible row changes, and the views are
		// touched only when the name changes, so scrolling within one row does no work.
		if(lastId != firstVisibleItem){
			String newText = headerAdapter.headerName(firstVisibleItem);
			if(!text.contentEquals(newText)){
				text = newText;
				// An empty name removes the header; a later non-empty name inflates a fresh
				// one.
				if(text != null && !text.contentEquals("")){
					if(listHeader == null){
				        LayoutInflater  mInflater = LayoutInflater.from(view.getContext());
				        listHeader = (LinearLayout)mInflater.inflate(idHeder, null);
		        		
				        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
							(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				        frameForHeader.addView(listHeader, params);
					}
					if(listHeader != null){
				        TextView  txt = (TextView)listHeader.findViewById(idHeadName);
				        if(txt != null){
							// The name is parsed as HTML, so markup in it is rendered rather than
							// shown as text.
							txt.setText(Html.fromHtml(text));
							// Bold is applied but never cleared, so a later setBoldText(false)
							// does not undo an earlier bold header.
							if(boldText)
								txt.setTypeface(Typeface.DEFAULT_BOLD);
				        }
					}
				}else{
					frameForHeader.removeView(listHeader);
					listHeader = null;
				}
			}
			lastId = firstVisibleItem;
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
