/*
 * Shows each item as a MoveOrderItemView, creating one only when the list offers no recycled view
 * and otherwise reusing it.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.view.MoveOrderItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

/**
 * MoveOrder List's Adapter
 * 
 */
public class MoveOrderListAdapter extends BaseListViewAdapter {

	public View getView(int position, View convertView, ViewGroup parent) {
		MoveOrderItemView listItemView;
		if (convertView == null) {
			listItemView = new MoveOrderItemView(context);
		} else {
			listItemView = (MoveOrderItemView) convertView;
		}
		// Binding overwrites everything the recycled view showed, so a view can move between rows.
		listItemView.bind(getItem(position));
        return listItemView;
	}

}
