/*
 * Fills one product row from a MoveOrderDetail, an Inventory or a MoveApplyOrderDetail. Each type
 * writes the name and the specification, then puts a value into productBarcode and its label into
 * productQuantity. The first two types show a batch number under the barcode label. The
 * apply-order detail uses the same two views to show quantity plus unit under the quantity label.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.team.android.cwdc.model.MoveOrderDetail;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class MoveOrderDetailItemView extends LinearLayoutView {

	@InjectView(R.id.product_barcode)
	TextView productBarcode;
	@InjectView(R.id.product_name)
	TextView productName;
	@InjectView(R.id.product_quantity)
	TextView productQuantity;
	@InjectView(R.id.product_specification)
	TextView productSpecification;

	public MoveOrderDetailItemView(Context context) {
		super(context, R.layout.view_move_product_item);

	}

	@Override
	  public LinearLayoutView build(Context context) {
	    // The view keeps no state of its own, so build only needs a fresh instance.
	    return new MoveOrderDetailItemView(context);
	  }
	
	@Override
	public void bind(Object arg) {
		
    	if (arg!=null&&arg instanceof MoveOrderDetail) {
    		MoveOrderDetail product = (MoveOrderDetail) arg;
    		
    		productName.setText(StringUtils.friendlyShowValue(product.getComName()));
    		productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
    		productBarcode.setText(StringUtils.friendlyShowValue(product.getBatchNo()));
    		productQuantity.setText("条码：");
		}
    	if (arg!=null&&arg instanceof Inventory) {
    		Inventory product = (Inventory) arg;
    		
    		productName.setText(StringUtils.friendlyShowValue(product.getComName()));
    		productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
    		// Inventory's getter is spelled getBatchno, unlike the getBatchNo of MoveOrderDetail.
    		productBarcode.setText(StringUtils.friendlyShowValue(product.getBatchno()));
    		productQuantity.setText("条码：");
		}
    	if (arg!=null&&arg instanceof MoveApplyOrderDetail) {
    		MoveApplyOrderDetail product = (MoveApplyOrderDetail) arg;
    		
    		productName.setText(StringUtils.friendlyShowValue(product.getComName()));
    		productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
    		// Quantity text and unit text are joined directly, with no separator.
    		productBarcode.setText(StringUtils.friendlyShowValue(product.getQuantity())+StringUtils.friendlyShowValue(product.getUnit()));
    		productQuantity.setText("数量：");
		}
	}

}
