package com.lorvatro.android.base.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter that also supplies header views. Consecutive positions that return the same header id
 * are grouped under one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Make a view to hold each header.
	 * 
	 * @param position
	 *            The position of the header for which a view is needed
	 * @param convertView
	 *            The recycled header view, must not be modified unless its null
	 * @param parent
	 * @return
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get a header id for a given position. All items under the same header
	 * must have the same header id. (Not to be confused with row id).
	 * 
	 * @param position
	 *            position for which the header is requested
	 * @return id for the given position
	 */
	long getHeaderId(int position);

}
