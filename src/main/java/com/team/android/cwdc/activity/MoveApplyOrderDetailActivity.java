/*
 * Shows one move-apply order read-only. onCreate works out a bill number, either from a serialized
 * MoveApplyOrder passed under the "detail" extra or, when that is absent, from the "billNo" string
 * extra. loadDetails then asks the server for the order with that number. Its success callback
 * passes the first returned order to initView, which fills the header text views and the line-item
 * list. A loading indicator is shown before the request and dismissed in the success callback; a
 * null or empty response leaves every view unfilled.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.model.MoveApplyOrder;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.MoveOrderDetailItemView;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_move_apply_order_detail)
public class MoveApplyOrderDetailActivity extends BaseActivity {

    @InjectView(R.id.order_empname)
    TextView empName;
    @InjectView(R.id.order_billno)
    TextView orderBillNo;
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.move_fromWh)
    TextView moveFromWh;
    @InjectView(R.id.move_toWh)
    TextView moveToWh;
    @InjectView(R.id.move_shippingtype)
    TextView shippingTypeView;
    @InjectView(R.id.move_emergency)
    TextView emergencyView;
    @InjectView(R.id.order_custReceiver)
    TextView custReceiver;
    @InjectView(R.id.order_receiveTel)
    TextView receiveTel;
    @InjectView(R.id.order_address)
    TextView address;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.commen)
    TextView commen;

    @Inject
    BaseLinearLayoutAdapter listAdapter;
    @Inject
    RequestHttpInterface httpClient;

    private Account user;
    /**
     * Holds the order from the latest successful load; it is assigned in the callback just before
     * the views are filled.
     */
    private MoveApplyOrder order;
    private String billNo;
    private MoveApplyOrder detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("移库申请单详情");
        user = Account.restore(this);
        // Only the bill number is taken from the passed order, so the screen always shows the data
        // the server returns rather than the data that came with the intent.
        detail = (MoveApplyOrder) getIntent().getExtras().getSerializable("detail");
        if (detail != null) {
            billNo = detail.getBillNo();
        } else {
            billNo = getIntent().getStringExtra("billNo");
        }
        loadDetails();
    }

    private void loadDetails() {
        ProgressBarUtils.showLoading();
        // The handler is built with MoveApplyOrder.class, which matches the cast applied to the
        // first element of the response list below.
        httpClient.getMoveApplyOrderByBillNo(billNo, new BaseResponseHandler(MoveApplyOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> responseBody) {
                ProgressBarUtils.dismissLoading();
                // The indicator is dismissed before this check, so an empty list hides the spinner
                // and simply shows nothing.
                if (responseBody != null && responseBody.size() > 0) {
                    MoveApplyOrder moveOrder = (MoveApplyOrder) responseBody.get(0);
                    order = moveOrder;
                    initView(moveOrder);
                }
            }
        });
    }

    private void initView(MoveApplyOrder moveOrder) {
        orderBillNo.setText(StringUtils.friendlyShowValue(moveOrder.getBillNo()));
        // The order date is the one field sent through the short-date formatter; every other text
        // field goes through friendlyShowValue.
        orderDate.setText(StringUtils.getShortDateStrFormat(moveOrder.getOrderDate()));
        moveFromWh.setText(StringUtils.friendlyShowValue(moveOrder.getFromWHName()));
        moveToWh.setText(StringUtils.friendlyShowValue(moveOrder.getToWHName()));
        empName.setText(StringUtils.friendlyShowValue(moveOrder.getEmpName()));
        shippingTypeView.setText(StringUtils.friendlyShowValue(moveOrder.getShippingTypeName()));
        emergencyView.setText(StringUtils.friendlyShowValue(moveOrder.getEmergencyName()));
        custReceiver.setText(StringUtils.friendlyShowValue(moveOrder.getCustReceiver()));
        receiveTel.setText(StringUtils.friendlyShowValue(moveOrder.getReceiveTel()));
        address.setText(StringUtils.friendlyShowValue(moveOrder.getReceiveAddress()));
        List<MoveApplyOrderDetail> details = moveOrder.getOrderDetails();
        // The row view is set and the adapter is attached before the details are loaded into it
        // and the change is signalled.
        listAdapter.setContentView(new MoveOrderDetailItemView(this));
        listView.setAdapter(listAdapter);
        listAdapter.initAdapter(details);
        listAdapter.notifyDataSetChanged();
        // Runs only after the data has been loaded and notified, so the height it derives from the
        // children matches the current rows.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
        commen.setText(StringUtils.friendlyShowValue(moveOrder.getCommen()));
    }
}
