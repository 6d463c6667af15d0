/*
 * Lets the user build a rent-out order by choosing a customer and dates, then adding items that
 * arrive as sticky events from the scan and code-input screens. Incoming items are merged into the
 * injected list adapter. That adapter is the one source for validation, the displayed totals and
 * the detail rows that are submitted. Submitting builds a RentOrder from the reloaded account and
 * the chosen customer and posts it through the injected HTTP interface. On acceptance it opens a
 * confirmation screen with the returned bill number. The overridden finish asks before discarding
 * rows that were never submitted.
 */
package com.team.android.cwdc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.event.FinishScanCode;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.RentOrder;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.RentOrderDetailItemView;
import com.team.android.scan.utils.Constant;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.DialogClickListener;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.BaseCompatActivity;
import com.lorvatro.android.base.ui.view.DateTimePickerDialog;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_newrentout_order)
public class NewRentOutOrderActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.manage_order_date)
    RelativeLayout manageOrderDate;

    @InjectView(R.id.order_date)
    TextView orderDate;

    @InjectView(R.id.custrece_commen)
    EditText commen;

    @InjectView(R.id.manage_custrece_account)
    RelativeLayout manageCustreceAccount;

    /**
     * Besides showing the chosen customer, this text is what checkData tests to decide whether a
     * customer has been selected.
     */
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;

    /**
     * The field is named returnReason but bound to rent_out_reason; doSubmit sends its text
     * through RentOrder.setReturnReason.
     */
    @InjectView(R.id.rent_out_reason)
    EditText returnReason;

    @InjectView(R.id.manage_scan)
    RelativeLayout manageScan;

    @InjectView(R.id.manage_rent_out_date)
    RelativeLayout manageRentOutDate;

    /**
     * On submit, this text becomes the order's return date and overwrites the return date of every
     * detail row.
     */
    @InjectView(R.id.rent_out_date)
    TextView rentOutDate;

    @InjectView(R.id.list_view)
    ListView listView;

    @InjectView(R.id.deposit_sum)
    TextView depositSum;

    @InjectView(R.id.rent_amount)
    TextView rentAmount;

    @InjectView(R.id.rent_damages)
    TextView rentDamages;

    @InjectView(R.id.manage_submit)
    Button manageSubmit;

    @InjectView(R.id.manage_cancel)
    Button manageCancel;

    @Inject
    RequestHttpInterface httpClient;

    /**
     * Holds the RentOrderDetail rows as plain objects, which is why every reader casts each entry
     * back to RentOrderDetail.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;

    /**
     * Stays null until RentCustomerActivity returns a customer; scanning is refused while it is
     * null, and doSubmit reads its account and name.
     */
    private Customer customer;

    private Account user;

    /**
     * Set only from the "id" of an accepted submit response; deleteRentOrder sends nothing while
     * it is empty.
     */
    private String billNo;

    /**
     * Set true after an accepted submit so the finish override closes without the discard prompt.
     */
    private boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("新退租单");
        // Only the restored account's id is used later; doSubmit reloads the full account by that
        // id.
        user = Account.restore(this);
        initView();
    }

    private void initView() {
        manageOrderDate.setOnClickListener(this);
        manageCustreceAccount.setOnClickListener(this);
        manageScan.setOnClickListener(this);
        manageRentOutDate.setOnClickListener(this);
        manageSubmit.setOnClickListener(this);
        manageCancel.setOnClickListener(this);
        listAdapter.setContentView(new RentOrderDetailItemView(this,
                2));
        listView.setAdapter(listAdapter);
        // Both dates default to today in short form; the pickers overwrite the TextView text, and
        // doSubmit sends that text as it stands.
        orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));
        rentOutDate.setText(StringUtils.getShortDateStrFormat(new Date()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_submit:
                // doSubmit runs checkData again itself, so it is guarded even if it is called from
                // elsewhere.
                if (checkData()) {
                    doSubmit();
                }
                break;
            case R.id.manage_cancel:
                this.onBackPressed();
                break;
            case R.id.manage_order_date:
                DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(
                        this, orderDate, "yyyy-MM-dd");
                orderDateTimePicKDialog.show();
                break;
            case R.id.manage_custrece_account:
                // Passing the current customer lets the picker show the existing choice; request
                // code 0 is the one onActivityResult checks.
                if (customer != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    this.startActivityForResult(this,
                            RentCustomerActivity.class, 0, bundle);
                } else {
                    this.startActivityForResult(this,
                            RentCustomerActivity.class,
                            0);
                }
                break;
            case R.id.manage_scan:
                // The customer's account is passed to the scan screen together with the rent-out
                // order type, so scanning is blocked until a customer exists.
                if (customer != null) {
                    Intent intent = new Intent(this, ScanForOrderActivity.class);
                    intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                    intent.putExtra("orderType", OrderType.order_category_rent_out);
                    intent.putExtra("custAccount", customer.getAccount());
                    // Without camera permission this only requests it with request code 1. The
                    // scan screen is not opened in that case.
                    if (ActivityCompat
                            .checkSelfPermission(
                                    this,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The permission request is made on the activity AppManager reports as
                        // current, not necessarily this one.
                        ActivityCompat.requestPermissions(
                                AppManager.getAppManager().currentActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    UIHelper.showError("请先选择客户信息");
                }

                break;
            case R.id.manage_rent_out_date:
                DateTimePickerDialog rentDateTimePicKDialog = new DateTimePickerDialog(
                        this, rentOutDate, "yyyy-MM-dd");
                rentDateTimePicKDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 1 is handled; any other result, or extras without a
        // customer, leaves the previous customer and label unchanged.
        if (requestCode == 0 && resultCode == 1) {
            if (data.getExtras() != null) {
                customer = (Customer) data.getExtras().getSerializable("customer");
                if (customer != null) {
                    custreceAccount.setText(customer.getMyName());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when a customer name is shown and the adapter has at least one row; for
     * example, a customer with no items shows the second error and returns false.
     */
    public boolean checkData() {
        boolean flag = false;
        if (StringUtils.isEmpty(custreceAccount.getText().toString())) {
            UIHelper.showError("请选择客户");
        } else if (listAdapter.getCount() <= 0) {
            UIHelper.showError("请选择商品");
        } else {
            flag = true;
        }
        return flag;
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(FinishScanCode event) {
        if (event != null) {
            List<RentOrderDetail> list = (List<RentOrderDetail>) event
                    .getProductList();
            refreshListView(list);
        }
        // The sticky event is removed even when it is null or empty, so a later sticky
        // registration does not hand the same product list back to be added again.
        EventUtils.removeSticky(event);
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(FinishInputCode event) {
        // Manually entered codes take the same merge path as scanned ones.
        if (event != null) {
            List<RentOrderDetail> list = (List<RentOrderDetail>) event
                    .getProductList();
            refreshListView(list);
        }
        EventUtils.removeSticky(event);
    }

    private void refreshListView(List<RentOrderDetail> list) {
        // A null or empty list changes nothing, so the totals are not recomputed either.
        if (list != null && list.size() > 0) {
            listAdapter.addList(list);
            // Rows are appended and then deduplicated, and the adapter is reset to the result. If
            // batches A and B are present and B and C arrive, A,B,B,C becomes A,B,C, and the
            // earlier B row is kept.
            List<RentOrderDetail> result = removeDupliById(listAdapter.getList());
            listAdapter.initAdapter(result);
            listAdapter.notifyDataSetChanged();
            // The list height is recalculated after the contents change so that every row is
            // shown.
            ListViewUtils.setListViewHeightBasedOnChildren(listView);
            computeTotalAmount();
        }
    }

    /**
     * Deposit, rent and damages are summed over every row and shown by float-to-string
     * concatenation; for example, settle prices 12.5 and 3.0 display as "15.5".
     */
    private void computeTotalAmount() {
        float depositTotal = 0.0f;
        float rentAmountSum = 0.0f;
        float damageSum = 0.0f;
        for (Object obj : listAdapter.getList()) {
            RentOrderDetail rentOrderDetail = (RentOrderDetail) obj;
            depositTotal = depositTotal + rentOrderDetail.getSettlePrice();
            rentAmountSum = rentAmountSum + rentOrderDetail.getPrePayAmt();
            damageSum = damageSum + rentOrderDetail.getDamages();
        }
        depositSum.setText(depositTotal + "");
        rentAmount.setText(rentAmountSum + "");
        rentDamages.setText(damageSum + "");
    }

    // Keeps one entry per batch number
    private List<RentOrderDetail> removeDupliById(List<RentOrderDetail> list) {
        // The comparator treats rows with equal batch numbers as equal, so TreeSet rejects later
        // duplicates and returns the rows sorted by batch number; a null batch number makes
        // compareTo throw a NullPointerException.
        Set<RentOrderDetail> set = new TreeSet<RentOrderDetail>(
                new Comparator<RentOrderDetail>() {
                    @Override
                    public int compare(RentOrderDetail o1, RentOrderDetail o2) {
                        return o1.getBatchNo().compareTo(o2.getBatchNo());
                    }
                });
        set.addAll(list);
        return new ArrayList<RentOrderDetail>(set);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering with the sticky variant on resume lets events posted while this screen was
        // paused still reach the handlers; unregistering on pause stops delivery while it is
        // hidden.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    private void doSubmit() {
        if (checkData()) {
            // The account is looked up again by the stored id so that the name, org id, id and
            // logid sent are the stored values; the org id is sent as its integer string, for
            // example 12 becomes "12".
            Account account = Account.getUserById(this, user.getId());
            RentOrder rentOrder = new RentOrder();
            rentOrder.setRealEmpName(account.getUserName());
            rentOrder.setDocPerson(account.getUserName());
            rentOrder.setCommen(commen.getText().toString());
            rentOrder.setReturnReason(returnReason.getText().toString());
            rentOrder.setReturnDateString(rentOutDate.getText().toString());
            rentOrder.setDeptCode(Integer.toString(account.getOrgId().intValue()));
            rentOrder.setEmpCode(account.getId());
            rentOrder.setUid(account.getLogid());
            rentOrder.setCustAccount(customer.getAccount());
            rentOrder.setCustName(customer.getMyName());
            // The loading indicator is dismissed when the order is accepted or refused or the
            // request fails, and inside deleteRentOrder's success callback.
            ProgressBarUtils.showLoading();
            List<RentOrderDetail> rentOrderDetailList = new ArrayList<RentOrderDetail>();
            // The adapter's own row objects are changed in place: both dates are formatted to
            // short strings and the return date is set, and the same objects are then sent.
            for (Object obj : listAdapter.getList()) {
                RentOrderDetail rentOrderDetail = (RentOrderDetail) obj;
                rentOrderDetail.setStartDateString(StringUtils
                        .getShortDateStrFormat(rentOrderDetail.getStartDate()));
                rentOrderDetail.setValidityString(StringUtils
                        .getShortDateStrFormat(rentOrderDetail.getValidity()));
                rentOrderDetail.setReturnDateString(rentOutDate.getText()
                        .toString());
                rentOrderDetailList.add(rentOrderDetail);
            }
            httpClient.addRentOutOrder(account.getUserName(), rentOrder,
                    rentOrderDetailList, new BaseResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            try {
                                if (response != null
                                        && response.getInt("flag") == 1) {
                                    ProgressBarUtils.dismissLoading();
                                    billNo = response.getString("id");
                                    // The flag must be set before finish at 347; otherwise the
                                    // override would see rows in the adapter and show the discard
                                    // prompt.
                                    isCompleted = true;
                                    UIHelper.showMessage("订单提交成功");
                                    BaseCompatActivity.startActivity(NewRentOutOrderActivity.this,
                                            RentOutOrderConfirmActivity.class,
                                            new BasicNameValuePair("billNo", billNo));
                                    // A sticky RefreshListView is posted so a subscriber that
                                    // registers later still receives it.
                                    EventUtils.postSticky(new RefreshListView());
                                    finish();
                                } else {
                                    // Any response whose flag is not 1 counts as refused; the
                                    // indicator is dismissed and deletion is attempted with the
                                    // current billNo.
                                    ProgressBarUtils.dismissLoading();
                                    UIHelper.showError("订单提交失败");
                                    deleteRentOrder();
                                }
                            } catch (JSONException e) {
                                // A response without a readable "flag" or "id" is only logged,
                                // with no message shown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable) {
                            // The base handler's failure behaviour runs first, then deletion is
                            // attempted.
                            super.onFailure(statusCode, headers, throwable);
                            deleteRentOrder();
                        }
                    });
        }

    }

    private void deleteRentOrder() {
        // An empty billNo means no server order is known, so no request is made.
        if (!StringUtils.isEmpty(billNo)) {
            httpClient.deleteRentOrder(billNo, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    // The indicator is dismissed on any successful delete response, and the
                    // message appears only when the flag is 1; a failed delete request is left to
                    // the base handler.
                    ProgressBarUtils.dismissLoading();
                    if (response != null) {
                        try {
                            if (response.getInt("flag") == 1) {
                                UIHelper.showMessage("订单提交失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // The prompt appears only when rows exist and no submit was accepted. Cancel reaches this
        // through onBackPressed, which by default calls finish.
        if (listAdapter.getCount() > 0 && !isCompleted) {
            UIHelper.openDeleteDoalog(this, "已经添加商品，是否确定要取消？",
                    new DialogClickListener() {
                        // The library passes in the dialog through setDialog, and onClick keeps it
                        // so it can dismiss the dialog before finishing.
                        private Dialog dialog;

                        @Override
                        public void setDialog(Dialog dialog) {
                            this.dialog = dialog;
                        }

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Calling the superclass finish directly skips this override, so
                            // confirming cannot reopen the prompt.
                            NewRentOutOrderActivity.super.finish();
                        }
                    });
        } else {
            super.finish();
        }
    }
}
