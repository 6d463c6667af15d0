/*
 * Renders one product row of a rent order, filling name, specification, barcode and price lines
 * from either a RentOrderDetail or an Inventory record. The integer order type given at
 * construction decides which lines are filled and which are hidden. build passes that type on to
 * each row it creates, so rows match their prototype. Types 0 and 2 check the object's class
 * before reading it, while types 3 and 4 cast it directly.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.RentOrderDetail;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class RentOrderDetailItemView extends LinearLayoutView {

	@InjectView(R.id.product_name)
	TextView productName;
	@InjectView(R.id.product_barcode)
	TextView productBarcode;
	@InjectView(R.id.product_specification)
	TextView productSpecification;
	@InjectView(R.id.product_settlePrice)
	TextView productSettlePrice;
	@InjectView(R.id.product_priceTaxed)
	TextView productPriceTaxed;
	@InjectView(R.id.product_prePayDay)
	TextView productPrePayDay;

	/**
	 * Chooses the bind branch and is 0 when the one-argument constructor is used; values 0, 2, 3
	 * and 4 have branches, and any other value, such as 1, leaves the row's views as they are.
	 */
	private int orderType;

	public RentOrderDetailItemView(Context context) {
		super(context, R.layout.view_rent_product_item);
	}

	public RentOrderDetailItemView(Context context, int type) {
		super(context, R.layout.view_rent_product_item);
		orderType = type;
	}

	/**
	 * Only a positive type is carried into the new row; with orderType 0 or a negative value the
	 * copy uses the plain constructor and so gets type 0. For example, a type-3 prototype builds
	 * type-3 rows.
	 */
	@Override
	public LinearLayoutView build(Context context) {
		return orderType > 0 ? new RentOrderDetailItemView(context, orderType)
				: new RentOrderDetailItemView(context);
	}

	@Override
	public void bind(Object obj) {
		// Type 0 accepts either record kind. The Inventory branch reads price8 as the deposit and
		// price9 as the daily rent, and prices are boxed with Float.valueOf before
		// friendlyShowValue formats them.
		if (orderType == 0) {
			if (obj != null && obj instanceof RentOrderDetail) {
				RentOrderDetail data = (RentOrderDetail) obj;
				productName.setText((StringUtils.friendlyShowValue(data.getComName())));
				productSpecification.setText(StringUtils.friendlyShowValue(data
						.getSpecification()));
				productSettlePrice.setText("押金："
						+ "￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data
								.getSettlePrice())));
				productPrePayDay.setText("预租："
						+ StringUtils.friendlyShowValue(data.getPrePayDay()) + "天");
				productBarcode.setText("条码："
						+ StringUtils.friendlyShowValue(data.getBatchNo()));
				productPriceTaxed.setText("日租："
						+ "￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getPriceTaxed())));

			} else if (obj != null && obj instanceof Inventory) {
				Inventory data = (Inventory) obj;
				productName.setText(StringUtils.friendlyShowValue(data.getComName()));
				productSpecification.setText(StringUtils.friendlyShowValue(data
						.getSpecification()));
				productSettlePrice.setText("押金："
						+ "￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getPrice8())));
				productPrePayDay.setText("预租："
						+ StringUtils.friendlyShowValue(data.getPrepayday()) + "天");
				productBarcode.setText("条码："
						+ StringUtils.friendlyShowValue(data.getBatchno()));
				productPriceTaxed.setText("日租：" + "￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getPrice9())));
			}
		} else if (2 == orderType) {
			if (obj != null && obj instanceof RentOrderDetail) {
				RentOrderDetail data = (RentOrderDetail) obj;
				productName.setText((StringUtils.friendlyShowValue(data.getComName())));
				productSpecification.setText(StringUtils.friendlyShowValue(data
						.getSpecification()));
				productSettlePrice.setText("押金："
						+ "￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data
								.getSettlePrice())));
				productBarcode.setText("条码："
						+ StringUtils.friendlyShowValue(data.getBatchNo()));
				productPriceTaxed.setText("租金："
						+ "￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getPrePayAmt())));
				productPrePayDay.setText("损补："
						+ "￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getDamages())));
				productPrePayDay.setVisibility(View.GONE);
			}
		} else if (4 == orderType) {
			Inventory data = (Inventory) obj;
			productName.setText((StringUtils.friendlyShowValue(data.getComName())));
			productSpecification.setText(StringUtils.friendlyShowValue(data
					.getSpecification()));
			productSettlePrice.setVisibility(View.GONE);
			productPrePayDay.setVisibility(View.GONE);
			productBarcode.setText("条码："
					+ StringUtils.friendlyShowValue(data.getBatchno()));
			productPriceTaxed.setVisibility(View.GONE);
		} else if (3 == orderType) {

			RentOrderDetail data = (RentOrderDetail) obj;
			productName.setText((StringUtils.friendlyShowValue(data.getComName())));
			productSpecification.setText(StringUtils.friendlyShowValue(data
					.getSpecification()));
			productSettlePrice.setVisibility(View.GONE);
			productPrePayDay.setVisibility(View.GONE);
			productBarcode.setText("条码："
					+ StringUtils.friendlyShowValue(data.getBatchNo()));
			productPriceTaxed.setVisibility(View.GONE);
		}
	}
}
