/*
 * Keeps a checked flag for each list row in isSelected, a list that runs in parallel with the
 * inherited item list and is indexed by the same position. Every method that adds or removes items
 * adds or removes flags too, so both lists stay the same length. Item views report toggles back
 * through onCheckedChange, and getView reads the stored flag so recycled views show the right
 * state.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.view.CommoditySelectedView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommoditySelectedAdapter extends BaseListViewAdapter implements CommoditySelectedView.OnItemCheckedListener {
	
	/**
	 * New rows start at false, and index i holds the state of item i.
	 */
	private List<Boolean> isSelected;

	public void initAdapter() {
		list.clear();
		isSelected = new ArrayList<Boolean>();
	}
	
	@SuppressWarnings("unchecked")
	public void initAdapter(@SuppressWarnings("rawtypes") List list) {
		this.list.clear();
		isSelected = new ArrayList<Boolean>();
		if ((list != null) && (list.size() > 0)) {
			// The caller's list object becomes the adapter's list rather than being copied, so
			// later changes from either side show in both; null or empty input leaves the list
			// cleared with no flags.
			this.list = list;
			for (int i=0;i<list.size();i++) {
				isSelected.add(false);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void addObject(Object object) {
		this.list.add(object);
		isSelected.add(false);
	}
	
	@SuppressWarnings("unchecked")
	public void addList(@SuppressWarnings("rawtypes") List list) {
		this.list.addAll(list);
		for (int i=0;i<list.size();i++) {
			isSelected.add(false);
		}
	}
	
	/**
	 * Removes the item and its flag at the same index so later rows keep their pairing.
	 */
	public void removeItem(int position) {
		list.remove(position);
		isSelected.remove(position);
	}
	
	/**
	 * Returns the live flag list itself, so callers read the current checks without a copy.
	 */
	public List<Boolean> getIsSelected() {
		return isSelected;
	}
	
	public void onCheckedChange(boolean isChecked, int position) {
		isSelected.set(position, isChecked);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		CommoditySelectedView itemView;
		if (convertView == null) {
			itemView = new CommoditySelectedView(context);
		} else {
			itemView = (CommoditySelectedView) convertView;
		}
		// The listener is set again on every bind because a recycled view may come from any row.
		itemView.checkedListener = this;
		itemView.bind(list.get(position), isSelected.get(position),position);
        return itemView;
	}
	
}
