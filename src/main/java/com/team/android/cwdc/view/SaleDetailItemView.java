/*
 * Fills a compact sale detail row with the product name, the quantity followed by its unit, the
 * specification and the taxed unit price. Objects that are not a SaleOrderDetail leave the row
 * unchanged.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class SaleDetailItemView extends LinearLayoutView {

	public SaleDetailItemView(Context context) {
		super(context, R.layout.view_sale_detail_item);
	}

	public LinearLayoutView build(Context context) {
		return new SaleDetailItemView(context);
	}

	@InjectView(R.id.product_name)
	TextView productName;
	@InjectView(R.id.product_sum)
	TextView productSum;
	@InjectView(R.id.product_barcode)
	TextView productBarcode;
	@InjectView(R.id.product_price)
	TextView productPrice;

	public void bind(Object obj) {
		if (obj != null && obj instanceof SaleOrderDetail) {
			SaleOrderDetail data = (SaleOrderDetail) obj;
			productName.setText((StringUtils.friendlyShowValue(data.getComName())));
			// Quantity and unit are joined with no separator, so quantity 3 with unit "box" gives
			// "数量：3box".
			productSum.setText("数量："
					+ StringUtils.friendlyShowValue(Integer.valueOf(data.getQuantity()))
					+ StringUtils.friendlyShowValue(data.getUnit()));
			// The product_barcode view here shows the specification, not a batch number.
			productBarcode.setText(StringUtils.friendlyShowValue(data.getSpecification()));
			productPrice.setText("单价："
					+ "￥"
					+ StringUtils.friendlyShowValue(Float.valueOf(data.getPriceTaxed())));
		}
	}
}
