/*
 * Shows each item as a BatteryBindItemView, creating a view only when the list supplies no
 * recycled one and otherwise casting and rebinding the recycled view.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.view.BatteryBindItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

/**
 * Battery bind list adapter
 * 
 */
public class BatteryBindListAdapter  extends BaseListViewAdapter {
	
	public View getView(int position, View convertView, ViewGroup parent) {
		BatteryBindItemView itemView;
		if (convertView == null) {
			itemView = new BatteryBindItemView(context);
		} else {
			itemView = (BatteryBindItemView) convertView;
		}	
		// bind receives the row's position as well as its item, so a recycled view is fully
		// refreshed for the row it now shows.
		itemView.bind(getItem(position),position);
        return itemView;
	}

}
