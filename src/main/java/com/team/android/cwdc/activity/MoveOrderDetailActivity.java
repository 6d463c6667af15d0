/*
 * Shows one move order read-only. onCreate takes the bill number from the serialized MoveOrder
 * under "detail" or, if that is absent, from the "billNo" extra. loadDetails requests the order by
 * that number, and the success callback passes the first returned order to initView, which fills
 * the header fields and the detail list. The loading indicator shown before the request is
 * dismissed in the success callback. A null or empty response leaves the views blank.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.model.MoveOrder;
import com.team.android.cwdc.model.MoveOrderDetail;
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

@ContentView(R.layout.activity_move_order_detail)
public class MoveOrderDetailActivity extends BaseActivity {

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
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.commen)
    TextView commen;

    @Inject
    BaseLinearLayoutAdapter listAdapter;
    @Inject
    RequestHttpInterface httpClient;

    private Account user;
    private MoveOrder order;
    private String billNo;
    private MoveOrder detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("移库单详情");
        user = Account.restore(this);
        // Only the bill number is read from the passed order; the displayed data always comes from
        // the fresh request.
        detail = (MoveOrder) getIntent().getExtras().getSerializable("detail");
        if (detail != null) {
            billNo = detail.getBillNo();
        } else {
            billNo = getIntent().getStringExtra("billNo");
        }
        loadDetails();
    }

    private void loadDetails() {
        ProgressBarUtils.showLoading();
        // Response elements are parsed as MoveOrder, matching the cast in the callback.
        httpClient.getMoveOrderByBillNo(billNo, new BaseResponseHandler(MoveOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> responseBody) {
                ProgressBarUtils.dismissLoading();
                // Only the first element is used, so any extra orders in the response are ignored.
                if (responseBody != null && responseBody.size() > 0) {
                    MoveOrder moveOrder = (MoveOrder) responseBody.get(0);
                    order = moveOrder;
                    initView(moveOrder);
                }
            }
        });
    }

    private void initView(MoveOrder moveOrder) {
        orderBillNo.setText(StringUtils.friendlyShowValue(moveOrder.getBillNo()));
        orderDate.setText(StringUtils.getShortDateStrFormat(moveOrder.getOrderDate()));
        moveFromWh.setText(StringUtils.friendlyShowValue(moveOrder.getFromWhName()));
        moveToWh.setText(StringUtils.friendlyShowValue(moveOrder.getToWhName()));
        empName.setText(StringUtils.friendlyShowValue(moveOrder.getEmpName()));
        List<MoveOrderDetail> details = moveOrder.getOrderDetails();
        // The row view is set and the adapter is attached before the details are loaded and the
        // change is notified.
        listAdapter.setContentView(new MoveOrderDetailItemView(this));
        listView.setAdapter(listAdapter);
        listAdapter.initAdapter(details);
        listAdapter.notifyDataSetChanged();
        // Runs after the notify call, so the height derived from the children reflects the rows
        // just loaded.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
        commen.setText(StringUtils.friendlyShowValue(moveOrder.getCommen()));
    }

}
