/*
 * Fills one product row of a move order's detail list from either a MoveOrderDetail or a
 * MoveApplyOrderDetail. It writes the name, the specification and a quantity line built from the
 * quantity and the unit. The order type given to the constructor decides whether a MoveOrderDetail
 * is shown at all, while MoveApplyOrderDetail rows ignore it. build passes that type on to each
 * new instance.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.team.android.cwdc.model.MoveOrderDetail;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class MoveDetailItemView extends LinearLayoutView {

    @InjectView(R.id.product_name)
    TextView productName;
    @InjectView(R.id.product_specification)
    TextView productSpecification;
    @InjectView(R.id.product_sum)
    TextView productSum;
    @InjectView(R.id.product_unit)
    TextView productUnit;
    /**
     * Compared with "1" and "2" in bind; it is null when the one-argument constructor is used.
     */
    private String orderType;

    public MoveDetailItemView(Context context) {
        super(context, R.layout.view_move_detail_item);
    }

    public MoveDetailItemView(Context context, String orderType) {
        super(context, R.layout.view_move_detail_item);
        this.orderType = orderType;
    }

    @Override
    public LinearLayoutView build(Context context) {
        // Passing orderType on matters, because a copy built with the one-argument constructor has
        // a null type and shows nothing for MoveOrderDetail rows.
        return new MoveDetailItemView(context, orderType);
    }

    @Override
    public void bind(Object object) {
        // The unit view is hidden on every bind because the unit is appended to the quantity text
        // instead.
        productUnit.setVisibility(View.GONE);
        if (object != null && object instanceof MoveOrderDetail) {
            MoveOrderDetail product = (MoveOrderDetail) object;
            // Any other orderType, null included, leaves the row's texts as they were from the
            // layout or an earlier bind.
            if ("1".equals(orderType)) {
                productName.setText(StringUtils.friendlyShowValue(product.getComName()));
                productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
                // The quantity line joins the label, the quantity and the unit with no separator.
                productSum.setText("数量：" + StringUtils.friendlyShowValue(product.getQuantity()) + StringUtils.friendlyShowValue(product.getUnit()));
            } else if ("2".equals(orderType)) {
                productName.setText(StringUtils.friendlyShowValue(product.getComName()));
                productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
                productSum.setText("数量：" + StringUtils.friendlyShowValue(product.getQuantity()) + StringUtils.friendlyShowValue(product.getUnit()));
            }
        }
        // Checked separately from the block above, so MoveApplyOrderDetail rows are filled
        // whatever orderType holds.
        if (object != null && object instanceof MoveApplyOrderDetail) {
            MoveApplyOrderDetail product = (MoveApplyOrderDetail) object;
            productName.setText(StringUtils.friendlyShowValue(product.getComName()));
            productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
            productSum.setText("数量：" + StringUtils.friendlyShowValue(product.getQuantity()) + StringUtils.friendlyShowValue(product.getUnit()));
        }
    }
}
