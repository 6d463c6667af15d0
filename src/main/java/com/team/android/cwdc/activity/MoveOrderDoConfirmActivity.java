/*
 * Lets the user confirm receipt of a move order. It resolves a bill number from the "detail" or
 * "billNo" extra, loads that order, and fills its header fields and line list. The submit button
 * calls confirmOrder, which sends the bill number with a fixed remark and the current user's name.
 * A response flag of 1 shows a success message, posts sticky refresh events for the
 * to-be-confirmed and confirmed lists, and closes the screen. Any other flag shows an error.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshConfirmedList;
import com.team.android.cwdc.event.RefreshTobeList;
import com.team.android.cwdc.model.MoveOrder;
import com.team.android.cwdc.model.MoveOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.MoveOrderDetailItemView;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_move_order_doconfrim)
public class MoveOrderDoConfirmActivity extends BaseActivity {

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
    @InjectView(R.id.confirm_opinion)
    EditText opinion;
    @InjectView(R.id.manage_submit)
    Button manageSubmit;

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
        setTitle("移库确认");
        // The restored account supplies the user name that confirmOrder sends as the confirming
        // person.
        user = Account.restore(this);
        detail = (MoveOrder) getIntent().getExtras().getSerializable("detail");
        if (detail != null) {
            billNo = detail.getBillNo();
        } else {
            billNo = getIntent().getStringExtra("billNo");
        }
        // confirmOrder uses only billNo and user, both set above, so a tap does not depend on
        // loadDetails having finished.
        manageSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder();
            }
        });
        loadDetails();
    }

    private void loadDetails() {
        ProgressBarUtils.showLoading();
        httpClient.getMoveOrderByBillNo(billNo, new BaseResponseHandler(MoveOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> responseBody) {
                ProgressBarUtils.dismissLoading();
                // A null or empty response leaves the fields blank, but the submit button stays
                // usable because it needs only the bill number.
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
        listAdapter.setContentView(new MoveOrderDetailItemView(this));
        listView.setAdapter(listAdapter);
        listAdapter.initAdapter(details);
        listAdapter.notifyDataSetChanged();
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
        commen.setText(StringUtils.friendlyShowValue(moveOrder.getCommen()));
    }

    private void confirmOrder() {
        // The remark sent with the confirmation is this fixed string; nothing typed on the screen
        // is read here.
        String reqWhRemark = "确认收货";
        String reqWhPerson = user.getUserName();
        ProgressBarUtils.showLoading();
        // This handler is built without a response class, and the reply is read as a JSONObject.
        httpClient.confirmMoveOrderData(billNo, reqWhRemark, reqWhPerson, new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ProgressBarUtils.dismissLoading();
                try {
                    // Only a flag of exactly 1 counts as success; a null response or any other
                    // value shows the error. A missing or non-numeric flag throws JSONException,
                    // which is caught below, and in that case neither message appears.
                    if (response != null && response.getInt("flag") == 1) {
                        UIHelper.showMessage("移库确认成功");
                        // Both tab lists are told to refresh. Sticky posts stay available to
                        // subscribers that register after this point.
                        EventUtils.postSticky(new RefreshTobeList());
                        EventUtils.postSticky(new RefreshConfirmedList());
                        // Finishing comes after the events are posted, so the screen the user
                        // returns to can pick up the refresh.
                        MoveOrderDoConfirmActivity.this.finish();
                    } else {
                        UIHelper.showError("移库确认失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
