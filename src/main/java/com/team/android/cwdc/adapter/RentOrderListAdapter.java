/*
 * Shows each item as a RentOrderItemView, building one only when no recycled view is offered and
 * otherwise reusing it.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.view.RentOrderItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

/**
 * RentOrder List's Adapter
 * 
 */
public class RentOrderListAdapter extends BaseListViewAdapter {

	public View getView(int position, View convertView, ViewGroup parent) {
		RentOrderItemView listItemView;
		if (convertView == null) {
			listItemView = new RentOrderItemView(context);
		} else {
			listItemView = (RentOrderItemView) convertView;
		}
		// Rebinding replaces all content, so a recycled view can show any row.
		listItemView.bind(getItem(position));
        return listItemView;
	}

}
