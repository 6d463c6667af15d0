/*
 * Shows items as MoveOrderItemView rows built with the two-argument constructor, passing 1, and
 * reuses recycled views as they are.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.view.MoveOrderItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

/**
 * To be confirmed List's Adapter
 * 
 */
public class TobeConfirmedAdapter extends BaseListViewAdapter {

	public View getView(int position, View convertView, ViewGroup parent) {
		MoveOrderItemView listItemView;
		if (convertView == null) {
			// Only new views get the extra argument; a recycled view keeps the setting it was
			// created with.
			listItemView = new MoveOrderItemView(context, 1);
		} else {
			listItemView = (MoveOrderItemView) convertView;
		}
		listItemView.bind(getItem(position));
        return listItemView;
	}

}
