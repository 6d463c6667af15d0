/*
 * Shows a customer row (name and telephone) with an inner list of that customer's battery details,
 * drawn as BatteryGroupItemView rows. Tapping the header, the details area or any inner item opens
 * BatteryBindViewActivity, passing the customer's account under the key "account". The inner
 * ListView's height is set from its rows with ListViewUtils after each reload. The host context is
 * cast to BaseActivity when a detail screen is opened.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.activity.BatteryBindViewActivity;
import com.team.android.cwdc.model.CustBattery;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * CustBatteryView
 */
public class CustBatteryItemView extends ListContentView {

    private Context context;

    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.order_billno)
    TextView orderBillno;
    @InjectView(R.id.sum_layout)
    LinearLayout sumLayout;
    @InjectView(R.id.prepaid_sum)
    TextView prepaidSum;
    @InjectView(R.id.paid_amount)
    TextView paidAmount;
    @InjectView(R.id.deposit_sum)
    TextView depositSum;
    @InjectView(R.id.total_sum)
    TextView totalSum;
    @InjectView(R.id.details)
    LinearLayout details;
    @InjectView(R.id.topPanel)
    LinearLayout topPanel;

    @InjectView(R.id.list_view)
    ListView listView;

    /**
     * Injected once, then reloaded on every bind with the current customer's details and
     * reattached to listView.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;

    public CustBatteryItemView(Context context) {
        super(context, R.layout.view_cust_battery_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new CustBatteryItemView(context);
    }

    @Override
    public void bind(Object object) {
        if (object != null && object instanceof CustBattery) {
            // The totals section is hidden for every customer row shown here.
            sumLayout.setVisibility(View.GONE);
            // Final so the three listeners below can capture it. Each bind replaces them, so taps
            // always lead to the customer most recently bound.
            final CustBattery custBattery = (CustBattery) object;
            custreceAccount.setText(StringUtils.friendlyShowValue(custBattery.getMyName()));
            orderBillno.setText(StringUtils.friendlyShowValue(custBattery.getTelephone()));
            //设置适配器
            listAdapter.setContentView(new BatteryGroupItemView(context));
            topPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetails(custBattery);
                }
            });
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetails(custBattery);
                }
            });

            // The inner list is filled when details exist. With none, it is emptied, so a recycled
            // row does not keep the previous customer's items.
            if (custBattery.getDetails() != null && custBattery.getDetails().size() > 0) {
                //产品列表
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showDetails(custBattery);
                    }
                });
                listAdapter.initAdapter(custBattery.getDetails());
                listView.setAdapter(listAdapter);
                // Recomputed after each setAdapter, because the needed height depends on the rows
                // the adapter now holds.
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
            } else {
                listAdapter.initAdapter(null);
                listView.setAdapter(listAdapter);
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
            }
        }
    }

    /**
     * Uses BaseActivity's startActivity helper with the account as a name-value pair. A context
     * that is not a BaseActivity makes the cast throw ClassCastException.
     */
    private void showDetails(CustBattery custBattery) {
        ((BaseActivity) context).startActivity((BaseActivity) context, BatteryBindViewActivity.class, new BasicNameValuePair("account", custBattery.getAccount()));
    }
}
