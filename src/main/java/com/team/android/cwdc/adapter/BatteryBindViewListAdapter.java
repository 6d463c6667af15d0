/*
 * Shows each item as a BatteryBindViewItemView, creating a new view only when no recycled one is
 * offered and otherwise casting and rebinding the recycled view.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.view.BatteryBindViewItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

public class BatteryBindViewListAdapter extends BaseListViewAdapter {
	
	public View getView(int position, View convertView, ViewGroup parent) {
		BatteryBindViewItemView itemView;
		if (convertView == null) {
			itemView = new BatteryBindViewItemView(context);
		} else {
			itemView = (BatteryBindViewItemView) convertView;
		}		
		// bind gets both the item and its position, which overwrites whatever row the recycled
		// view showed before.
		itemView.bind(getItem(position),position);
        return itemView;
	}

}
