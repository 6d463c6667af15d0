/*
 * Fills one grouped product line of a customer's batteries: name, quantity, specification, prepaid
 * rental days and the daily taxed price, each passed through friendlyShowValue for display.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.CustBattery;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class BatteryGroupItemView extends LinearLayoutView {

    @InjectView(R.id.product_name)
    TextView productName;

    @InjectView(R.id.product_prePayDay)
    TextView productPrePayDay;

    @InjectView(R.id.product_priceTaxed)
    TextView productPriceTaxed;

    @InjectView(R.id.product_specif)
    TextView productSpecif;

    @InjectView(R.id.product_quantity)
    TextView productQuantity;

    public BatteryGroupItemView(Context context) {
        super(context, R.layout.view_battery_group_item);
    }

    @Override
    public LinearLayoutView build(Context context) {
        return new BatteryGroupItemView(context);
    }

    @Override
    public void bind(Object object) {
        // The object must be a non-null CustBattery, or the cast or the getters throw. The labels
        // get fixed prefixes and units: a prePayDay shown as 30 gives "预租：30天", and a priceTaxed
        // shown as 5 gives "日租金：￥5".
        CustBattery custBattery=(CustBattery)object;
        productName.setText(StringUtils.friendlyShowValue(custBattery.getComName()));
        productQuantity.setText("数量："+StringUtils.friendlyShowValue(custBattery.getQuantity()));
        productSpecif.setText(StringUtils.friendlyShowValue(custBattery.getSpecification()));
        productPrePayDay.setText("预租："+StringUtils.friendlyShowValue(custBattery.getPrePayDay())+"天");
        productPriceTaxed.setText("日租金：￥"+StringUtils.friendlyShowValue(custBattery.getPriceTaxed()));
    }
}
