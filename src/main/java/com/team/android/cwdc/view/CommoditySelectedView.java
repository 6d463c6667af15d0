/*
 * Shows a chosen product with a checkbox in place of the select button, reusing
 * CommodityItemView's layout and adding the quantity with its unit. The adapter has to call the
 * three-argument bind, which records the row position and sets the checkbox. A checkbox tap then
 * reports the new state and that position to checkedListener, which must be assigned before any
 * tap.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class CommoditySelectedView extends ListContentView implements View.OnClickListener {
    @InjectView(R.id.product_name)
    TextView productName;
    @InjectView(R.id.product_specification)
    TextView productSpecification;
    @InjectView(R.id.product_sum)
    TextView productSum;
    @InjectView(R.id.product_unit)
    TextView productUnit;
    @InjectView(R.id.product_select)
    Button productSelect;
    @InjectView(R.id.checkBox)
    CheckBox checkBox;

    /**
     * Position of the item last bound, reported with each checkbox tap so the listener can map the
     * tap back to its data.
     */
    private int position;
    /**
     * Assigned by the owner; onClick calls it directly.
     */
    public OnItemCheckedListener checkedListener;

    public CommoditySelectedView(Context context) {
        super(context, R.layout.view_commodity_item);
    }

    @Override
    public ListContentView build(Context context) {
        return new CommoditySelectedView(context);
    }

    @Override
    public void bind(Object object) {

    }

    /**
     * The checked state comes from the caller, not from the item, so the caller's record decides
     * what a rebound row shows. The button and checkbox visibility are set even when the object is
     * not a MoveApplyOrderDetail.
     */
    public void bind(Object object, boolean checked, int position) {
        productSelect.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);
        if (object != null && object instanceof MoveApplyOrderDetail) {
            final MoveApplyOrderDetail product = (MoveApplyOrderDetail) object;
            productName.setText(StringUtils.friendlyShowValue(product.getComName()));
            productSpecification.setText("规格：" + StringUtils.friendlyShowValue(product.getSpecification()));
            productSum.setText("厂商：" + StringUtils.friendlyShowValue(product.getOrigin()));
            productUnit.setText("数量：" + StringUtils.friendlyShowValue(product.getQuantity()) + StringUtils.friendlyShowValue(product.getUnit()));
        }
        // A click listener is used, not a checked-change listener, so the setChecked call above
        // does not trigger the callback.
        this.checkBox.setOnClickListener(this);
        this.position = position;
    }


    public interface OnItemCheckedListener {
        void onCheckedChange(boolean checked, int position);
    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs the CheckBox has already toggled, so isChecked returns the new
        // state.
        boolean check = checkBox.isChecked();
        checkedListener.onCheckedChange(check, position);
    }
}
