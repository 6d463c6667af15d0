/*
 * Shows product categories as ProductCategoryItemView rows and marks the row whose category id
 * equals that of the category stored through setCategorySelected. The check runs in each getView,
 * so changing the selection takes effect the next time rows are drawn.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.model.ProductCategory;
import com.team.android.cwdc.view.ProductCategoryItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;

public class ProductCateoryAdapter extends BaseListViewAdapter {
	
	private ProductCategory categorySelected;

	public View getView(int position, View convertView, ViewGroup parent) {
		ProductCategoryItemView itemView;
		if (convertView == null) {
			itemView = new ProductCategoryItemView(context);
		} else {
			itemView = (ProductCategoryItemView) convertView;
		}
		// Items are read as ProductCategory and matched by equal ids; with no selection every row
		// takes the plain bind.
		if (getCategorySelected() != null&&((ProductCategory)getItem(position)).getComCatId().equals(getCategorySelected().getComCatId())) {
			itemView.bindSelected(getItem(position));
		} else {
			itemView.bind(getItem(position));
		}
        return itemView;
	}
	
	public ProductCategory getCategorySelected() {
		return categorySelected;
	}

	public void setCategorySelected(ProductCategory categorySelected) {
		this.categorySelected = categorySelected;
	}

}
