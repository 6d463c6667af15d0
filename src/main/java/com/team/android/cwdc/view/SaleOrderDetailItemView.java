/*
 * Fills one sale product row from either a SaleOrderDetail or an Inventory record with name,
 * specification, barcode, taxed unit price and an amount line. Both kinds hide the unit line after
 * filling it, and any other object leaves the row unchanged.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class SaleOrderDetailItemView extends LinearLayoutView {

	public SaleOrderDetailItemView(Context context) {
		super(context, R.layout.view_sale_product_item);
	}

	public LinearLayoutView build(Context context) {
		return new SaleOrderDetailItemView(context);
	}

	@InjectView(R.id.product_name)
	TextView productName;
	@InjectView(R.id.product_barcode)
	TextView productBarcode;
	@InjectView(R.id.product_specification)
	TextView productSpecification;
	@InjectView(R.id.product_priceTaxed)
	TextView productPriceTaxed;
	@InjectView(R.id.product_unit)
	TextView productUnit;
	@InjectView(R.id.product_amountTaxed)
	TextView productAmountTaxed;

	public void bind(Object obj) {

		// For an order detail the amount line uses the line's own taxed amount, which is separate
		// from the unit price.
		if (obj != null && obj instanceof SaleOrderDetail) {

			SaleOrderDetail data = (SaleOrderDetail) obj;
			productName.setText((StringUtils.friendlyShowValue(data.getComName())));
			productSpecification.setText(StringUtils.friendlyShowValue(data
					.getSpecification()));
			productBarcode.setText("条码："
					+ StringUtils.friendlyShowValue(data.getBatchNo()));
			productPriceTaxed.setText("单价：" + "￥"
					+ StringUtils.friendlyShowValue(Float.valueOf(data.getPriceTaxed())));
			productUnit.setText("单位："+ StringUtils.friendlyShowValue(data.getUnit()));
			productAmountTaxed.setText("金额：" + "￥"
					+ StringUtils.friendlyShowValue(Float.valueOf(data.getAmountTaxed())));

			// This view is hidden in both branches, so the unit text is not shown in this layout.
			productUnit.setVisibility(View.GONE);
		}

		else if (obj != null && obj instanceof Inventory) {

			Inventory data = (Inventory) obj;
			productName.setText((StringUtils.friendlyShowValue(data.getComName())));
			productSpecification.setText(StringUtils.friendlyShowValue(data
					.getSpecification()));
			productBarcode.setText("条码："
					+ StringUtils.friendlyShowValue(data.getBatchno()));
			productPriceTaxed.setText("单价：" + "￥"
					+ StringUtils.friendlyShowValue(Float.valueOf(data.getPriceTaxed())));
			productUnit.setText("单位：" + StringUtils.friendlyShowValue(data.getUnit()));
			productAmountTaxed.setText("金额：" + "￥"
					+ StringUtils.friendlyShowValue(Float.valueOf(data.getPriceTaxed())));

			productUnit.setVisibility(View.GONE);
		}
	}
}
