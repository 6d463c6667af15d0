/*
 * Shows customers as RentCustItemView rows and marks the row whose account equals the account of
 * the stored selected customer. The selection is read in each getView, so setting it and redrawing
 * moves the mark.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.view.RentCustItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

public class RentCustListAdapter extends BaseListViewAdapter{

	private Customer customerSelected;

	public View getView(int position, View convertView, ViewGroup parent) {
		RentCustItemView itemView;
		if (convertView == null) {
			itemView = new RentCustItemView(context);
		} else {
			itemView = (RentCustItemView) convertView;
		}
		// Matching is by account, not by object identity, so a copy of the chosen customer still
		// marks its row.
		if (getCustomerSelected() != null&&((Customer)getItem(position)).getAccount().equals(getCustomerSelected().getAccount())) {
			itemView.bindSelected(getItem(position));
		} else {
			itemView.bind(getItem(position));
		}
        return itemView;	
	}

	public Customer getCustomerSelected() {
		return customerSelected;
	}

	public void setCustomerSelected(Customer customerSelected) {
		this.customerSelected = customerSelected;
	}

}
