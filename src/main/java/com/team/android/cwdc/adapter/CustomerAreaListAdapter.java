/*
 * Shows area or customer categories as CustomerAreaItemView rows and marks the one row whose id
 * matches the chosen category. The selection is stored here through the setters and is compared
 * again in each getView call, so a caller changes the highlight by setting a selection and then
 * redrawing the list.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.model.AreaCategory;
import com.team.android.cwdc.model.CustCategory;
import com.team.android.cwdc.view.CustomerAreaItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

public class CustomerAreaListAdapter extends BaseListViewAdapter{
	
	private AreaCategory areaCategorySelected;
	private CustCategory custCategorySelected;

	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerAreaItemView itemView;
		if (convertView == null) {
			itemView = new CustomerAreaItemView(context);
		} else {
			itemView = (CustomerAreaItemView) convertView;
		}
		// The area selection is checked first: when it is set, each item is read as an
		// AreaCategory; otherwise, if a customer category is set, each item is read as a
		// CustCategory. Rows match by equal ids, e.g. a selected id "A2" highlights only the row
		// whose id equals "A2".
		if (getAreaCategorySelected() != null&&((AreaCategory)getItem(position)).getAreaCatID().equals(getAreaCategorySelected().getAreaCatID())) {
			itemView.bindSelected(getItem(position));
		} else if (getCustCategorySelected() != null&&((CustCategory)getItem(position)).getCustCatID().equals(getCustCategorySelected().getCustCatID())) {
			itemView.bindSelected(getItem(position));
		} else {
			itemView.bind(getItem(position));
		}
        return itemView;	
	}

	public AreaCategory getAreaCategorySelected() {
		return areaCategorySelected;
	}

	public void setAreaCategorySelected(AreaCategory areaCategorySelected) {
		this.areaCategorySelected = areaCategorySelected;
	}

	public CustCategory getCustCategorySelected() {
		return custCategorySelected;
	}

	public void setCustCategorySelected(CustCategory custCategorySelected) {
		this.custCategorySelected = custCategorySelected;
	}
	
}
