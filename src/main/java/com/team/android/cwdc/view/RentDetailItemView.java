/*
 * Shows one product line of a rent order from a RentOrderDetail, with its price fields chosen by
 * the order type given to the constructor. Type "1" shows the deposit per unit, the pre-rented
 * days and the daily rent. Type "2" uses the same views for the deposit amount, the rent amount
 * and the damages, and it hides the damages view. build carries the type over to new instances.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.RentOrderDetail;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class RentDetailItemView extends LinearLayoutView {

    @InjectView(R.id.product_name)
    TextView productName;
    @InjectView(R.id.product_priceTaxed)
    TextView productPriceTaxed;
    @InjectView(R.id.product_specification)
    TextView productSpecification;
    @InjectView(R.id.product_sum)
    TextView productSum;
    @InjectView(R.id.product_prePayDay)
    TextView productPrePayDay;
    @InjectView(R.id.product_settlePrice)
    TextView productSettlePrice;
    /**
     * Null with the one-argument constructor; bind then writes nothing, since only "1" and "2" are
     * handled.
     */
    private String orderType;

    public RentDetailItemView(Context context) {
        super(context, R.layout.view_rent_detail_item);
    }

    public RentDetailItemView(Context context, String orderType) {
        super(context, R.layout.view_rent_detail_item);
        this.orderType = orderType;
    }


    @Override
    public LinearLayoutView build(Context context) {
        // Passing orderType on keeps copies showing the same fields.
        return new RentDetailItemView(context, orderType);
    }

    @Override
    public void bind(Object arg) {
        // Cast without a check, so the argument must be a non-null RentOrderDetail.
        RentOrderDetail product = (RentOrderDetail) arg;
        if ("1".equals(orderType)) {
            productName.setText(StringUtils.friendlyShowValue(product.getComName()));
            // Built from the label, "￥", the settle price, "/" and the unit, so it reads as a
            // deposit per unit.
            productSettlePrice.setText("押金：￥" + StringUtils.friendlyShowValue(product.getSettlePrice()) + "/" + StringUtils.friendlyShowValue(product.getUnit()));
            // The day count from getPrePayDay is followed by the day character.
            productPrePayDay.setText("预租：" + StringUtils.friendlyShowValue(product.getPrePayDay()) + "天");
            productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
            productPriceTaxed.setText("日租金：￥" + StringUtils.friendlyShowValue(product.getPriceTaxed()));
            productSum.setText("数量：" + StringUtils.friendlyShowValue(product.getQuantity()) + StringUtils.friendlyShowValue(product.getUnit()));
        } else if ("2".equals(orderType)) {
            productName.setText(StringUtils.friendlyShowValue(product.getComName()));
            // The same view as for type "1", but showing the total deposit amount with no unit.
            productSettlePrice.setText("押金：￥" + StringUtils.friendlyShowValue(product.getSettleAmt()));
            // Here productPrePayDay holds the rent amount rather than a day count.
            productPrePayDay.setText("租金：￥" + StringUtils.friendlyShowValue(product.getPrePayAmt()));
            productSpecification.setText(StringUtils.friendlyShowValue(product.getSpecification()));
            productPriceTaxed.setText("损补：￥" + StringUtils.friendlyShowValue(product.getDamages()));
            // The damages text is written, but the view is hidden right after, so it is not seen.
            productPriceTaxed.setVisibility(View.GONE);
            // Both types end with the same quantity line of label, quantity and unit.
            productSum.setText("数量：" + StringUtils.friendlyShowValue(product.getQuantity()) + StringUtils.friendlyShowValue(product.getUnit()));
        }


    }

}
