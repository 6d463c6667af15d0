/*
 * Shows each item as a SaleOrderItemView, building one only when no recycled view is offered and
 * otherwise reusing it.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.view.SaleOrderItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

/**
 * SaleOrder List's Adapter
 * 
 */
public class SaleOrderListAdapter extends BaseListViewAdapter {

	public View getView(int position, View convertView, ViewGroup parent) {
		SaleOrderItemView listItemView;
		if (convertView == null) {
			listItemView = new SaleOrderItemView(context);
		} else {
			listItemView = (SaleOrderItemView) convertView;
		}
		// Rebinding replaces all content, so a recycled view can show any row.
		listItemView.bind(getItem(position));
        return listItemView;
	}

}
