/*
 * Shows one warehouse as a list entry with its name. bind gives the normal look, and bindSelected
 * gives the selected look with the selected colour and the selected_content image.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.WareHouse;
import com.lorvatro.android.base.ui.view.ListContentView;

import roboguice.inject.InjectView;

public class WarehouseItemView extends ListContentView {

	@InjectView(R.id.nav)
	ImageView navImage;

	@InjectView(R.id.item_title)
	TextView itemTitle;

	private Context context;

	public WarehouseItemView(Context context) {
		super(context, R.layout.view_product_category_item);
		this.context = context;
	}

	public ListContentView build(Context context) {
		return new WarehouseItemView(context);
	}

	/**
	 * Clearing the image means a reused view last bound by bindSelected loses its selected image.
	 * Objects that are not a WareHouse are ignored.
	 */
	public void bind(Object obj) {

		if (obj != null && obj instanceof WareHouse) {

			WareHouse data = (WareHouse) obj;
			itemTitle.setText(data.getWarehouseName());
			itemTitle
					.setTextColor(getResources().getColor(R.color.list_item_title));
			navImage.setImageDrawable(null);
		}

	}

	/**
	 * Uses the same title as bind but with the selected colour and the selected_content image.
	 */
	public void bindSelected(Object obj) {
		if (obj != null && obj instanceof WareHouse) {

			WareHouse data = (WareHouse) obj;
			itemTitle.setText(data.getWarehouseName());
			itemTitle.setTextColor(getResources()
					.getColor(R.color.list_item_selected));
			navImage.setImageResource(R.drawable.selected_content);
		}
	}

}
