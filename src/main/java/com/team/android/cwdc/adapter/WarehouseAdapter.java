/*
 * Shows warehouses as WarehouseItemView rows and marks the row whose warehouse code matches the
 * stored selection. The comparison runs in each getView, so a new selection shows on the next
 * redraw.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.model.WareHouse;
import com.team.android.cwdc.view.WarehouseItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

public class WarehouseAdapter extends BaseListViewAdapter{
	
private WareHouse wareHouseSelected;
	
	public View getView(int position, View convertView, ViewGroup parent) {
		WarehouseItemView itemView;
		if (convertView == null) {
			itemView = new WarehouseItemView(context);
		} else {
			itemView = (WarehouseItemView) convertView;
		}
		// Rows match by equal warehouse codes; with no selection every row takes the plain bind.
		if (getWareHouseSelected() != null&&((WareHouse)getItem(position)).getWarehouseCode().equals(getWareHouseSelected().getWarehouseCode())) {
			itemView.bindSelected(getItem(position));
		} else {
			itemView.bind(getItem(position));
		}
        return itemView;
	}

	public WareHouse getWareHouseSelected() {
		return wareHouseSelected;
	}

	public void setWareHouseSelected(WareHouse wareHouseSelected) {
		this.wareHouseSelected = wareHouseSelected;
	}

}
