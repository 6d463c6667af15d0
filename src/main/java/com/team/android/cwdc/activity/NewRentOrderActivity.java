/*
 * Builds a new rent order on one screen. The user picks a customer, scans or types products, which
 * arrive through EventUtils events and are merged into listAdapter, and the deposit, prepaid and
 * total figures are worked out again after each merge. Submitting first creates the order on the
 * server, which returns a bill number. A confirm dialog then either updates that order with the
 * paid amount or deletes it. The fields customer, billNo and isCompleted carry state between these
 * steps, and finish() uses isCompleted and the adapter count to decide whether to ask before
 * leaving.
 */
package com.team.android.cwdc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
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
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.ProductCategory;
import com.team.android.cwdc.model.RentOrder;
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
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_newrent_order)
public class NewRentOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the order's Inventory rows; the totals, the header text, validation, the submitted
     * item list and the leave prompt in finish() all read from this adapter.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;

    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.rent_date)
    TextView rentDate;
    @InjectView(R.id.manage_submit)
    Button manageSubmit;
    @InjectView(R.id.manage_cancel)
    Button manageCancel;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.deposit_sum)
    TextView depositSum;
    @InjectView(R.id.prepaid_sum)
    TextView prepaidSum;
    @InjectView(R.id.total_sum)
    TextView totalSum;
    @InjectView(R.id.paid_amount)
    EditText paidAmount;
    @InjectView(R.id.list_header)
    TextView listHeader;
    @InjectView(R.id.custrece_commen)
    EditText custreceCommen;
    @InjectView(R.id.manage_custrece_account)
    RelativeLayout manageCustreceAccount;
    @InjectView(R.id.manage_scan)
    RelativeLayout manageScan;
    @InjectView(R.id.manage_rent_date)
    RelativeLayout manageRentDate;
    @InjectView(R.id.manage_order_date)
    RelativeLayout manageOrderDate;

    @Inject
    RequestHttpInterface httpClient;

    /**
     * Restored in onCreate; doSubmit only uses its id to load a fresh Account for the name, org
     * and id sent with the order.
     */
    private Account user;
    private Calendar calendar;
    private Customer customer;
    /**
     * Read from the launching intent's "flag" extra; after a successful update a RefreshListView
     * event is posted only when this is empty.
     */
    private String flag;
    /**
     * Set from the "message" field of a successful add response, then shown in the confirm dialog
     * and sent with the update and delete requests.
     */
    private String billNo;

    /**
     * Becomes true only after the server accepts the update, so the finish() called right after it
     * closes the screen without the discard prompt.
     */
    private boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setTitle("新增出租单");
        user = Account.restore(this);
        calendar = Calendar.getInstance();
        // The extras can be absent, in which case flag stays null.
        if (getIntent().getExtras() != null) {
            flag = getIntent().getExtras().getString("flag");
        }
        initView();
    }

    private void initView() {
        manageOrderDate.setOnClickListener(this);
        manageCustreceAccount.setOnClickListener(this);
        manageScan.setOnClickListener(this);
        manageRentDate.setOnClickListener(this);
        manageSubmit.setOnClickListener(this);
        manageCancel.setOnClickListener(this);

        listAdapter.setContentView(new RentOrderDetailItemView(this));
        listView.setAdapter(listAdapter);

        // The order date defaults to today; rent date below defaults to the following day.
        orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));
        // This moves the shared calendar field forward one day, and it stays moved for the life of
        // the activity.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.getTimeInMillis();
        rentDate.setText(StringUtils.getShortDateStrFormat(new Date(calendar.getTimeInMillis())));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;

        switch (v.getId()) {
            case R.id.manage_submit:
                if (checkData()) {
                    doSubmit();
                }
                break;

            case R.id.manage_cancel:
                onBackPressed();
                break;

            case R.id.manage_order_date:
                // The picker is bound to the orderDate view and the yyyy-MM-dd pattern, and
                // doSubmit later sends that view's text as the receive date.
                DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(NewRentOrderActivity.this,
                        orderDate, "yyyy-MM-dd");
                orderDateTimePicKDialog.show();
                break;

            case R.id.manage_custrece_account:
                if (customer != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    // Request code 0 is the one onActivityResult accepts; the current customer is
                    // passed along when one has already been chosen.
                    startActivityForResult(NewRentOrderActivity.this, RentCustomerActivity.class, 0, bundle);
                } else {
                    startActivityForResult(NewRentOrderActivity.this, RentCustomerActivity.class, 0);
                }
                break;

            case R.id.manage_scan:
                // Scanning needs a chosen customer because its account is handed to the scan
                // screen.
                if (customer != null) {
                    intent = new Intent(this, ScanForOrderActivity.class);
                    intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                    intent.putExtra("orderType", OrderType.order_category_rent);
                    intent.putExtra("custAccount", customer.getAccount());

                    // Without the camera permission, this tap only asks for it with request code 1
                    // and does not open the scanner.
                    if (ActivityCompat.checkSelfPermission(NewRentOrderActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    UIHelper.showError("请先选择客户信息");
                }
                break;

            case R.id.manage_rent_date:
                DateTimePickerDialog rentDateTimePicKDialog = new DateTimePickerDialog(NewRentOrderActivity.this,
                        rentDate, "yyyy-MM-dd");
                rentDateTimePicKDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 1 replaces the customer; any other result leaves
        // the current choice untouched.
        if (requestCode == 0 && resultCode == 1 && data.getExtras() != null) {
            customer = (Customer) data.getExtras().getSerializable("customer");

            if (customer != null) {
                // The name written here is the text checkData tests to decide that a customer was
                // chosen.
                custreceAccount.setText(customer.getMyName());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when the customer label is non-empty and the adapter has at least one row,
     * and shows the first failing reason otherwise. doSubmit runs it a second time after onClick
     * has.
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

    /**
     * New scan results are appended and then the whole list is deduplicated by batch number. For
     * example, existing [B2] plus scanned [B1, B2] gives [B2, B1, B2], which becomes [B1, B2] with
     * the original B2 kept.
     */
    public void onEventMainThread(FinishScanCode event) {
        if (event != null) {
            List<Inventory> inventoryList = (List<Inventory>) event.getProductList();
            if (inventoryList != null && inventoryList.size() > 0) {
                listAdapter.addList(inventoryList);

                List<Inventory> list = removeDupliById(listAdapter.getList());
                listAdapter.initAdapter(list);
                listAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
                computeTotalAmount();
            }
        }
        // Removing the sticky event stops it from being delivered again when onResume registers
        // this activity once more.
        EventUtils.removeSticky(event);
    }

    public void onEventMainThread(FinishInputCode event) {
        if (event != null) {
            List<Inventory> inventoryList = (List<Inventory>) event.getProductList();
            if (inventoryList != null && inventoryList.size() > 0) {
                listAdapter.addList(inventoryList);
                // Deduplication is skipped when the merged list holds a single row, since one row
                // cannot repeat a batch number.
                if (listAdapter.getList().size() > 1) {
                    List<Inventory> list = removeDupliById(listAdapter.getList());
                    listAdapter.initAdapter(list);
                }

                listAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
                computeTotalAmount();
            }
        }
        EventUtils.removeSticky(event);
    }

    /**
     * Deposit is the sum of price8, prepaid is the sum of prepayday times price9, and the total is
     * their sum. For example, two items with price8 100, prepayday 3 and price9 5 give deposit
     * 200.0, prepaid 30.0 and total 230.0.
     */
    private void computeTotalAmount() {
        float yajinSum = 0F;
        float yufuzujinSum = 0F;
        float totalAmount = 0F;

        // Groups the rows by category id, so the header can give a count for each category.
        Map<String, List<ProductCategory>> categoryMap = new HashMap<String, List<ProductCategory>>();
        for (Object object : listAdapter.getList()) {
            Inventory inventory = (Inventory) object;
            yajinSum += inventory.getPrice8();
            yufuzujinSum += inventory.getPrepayday() * inventory.getPrice9();
            totalAmount = yajinSum + yufuzujinSum;

            String comCatId = inventory.getComCatId();
            ProductCategory productCategory = new ProductCategory();
            productCategory.setComCatId(comCatId);
            productCategory.setComCatName(inventory.getComCatName());

            // Items with a null category id are counted together under the null key.
            if (categoryMap.containsKey(comCatId)) {
                (categoryMap.get(comCatId)).add(productCategory);
            } else {
                List<ProductCategory> productCategoryList = new ArrayList<ProductCategory>();
                productCategoryList.add(productCategory);
                categoryMap.put(comCatId, productCategoryList);
            }
        }

        depositSum.setText("" + yajinSum);
        prepaidSum.setText("" + yufuzujinSum);
        totalSum.setText("" + totalAmount);
        // The paid field is reset to the new total on every change to the list, which overwrites
        // anything typed there earlier.
        paidAmount.setText("" + totalAmount);

        if (listAdapter.getCount() > 0) {
            String selectedProductInfo = "已选择：";
            // Each group adds its first row's category name, its size and "个，". The last "，" is
            // then cut and "。" appended, e.g. "已选择：A2个，B1个。". Groups appear in HashMap iteration
            // order, not list order.
            for (Map.Entry<String, List<ProductCategory>> entry : categoryMap.entrySet()) {
                List<ProductCategory> selectCategorys = entry.getValue();
                selectedProductInfo += selectCategorys.get(0).getComCatName() + selectCategorys.size();
                selectedProductInfo += "个，";
            }
            selectedProductInfo = selectedProductInfo.substring(0, selectedProductInfo.lastIndexOf("，"));
            selectedProductInfo += "。";
            listHeader.setText(selectedProductInfo);
        } else {
            listHeader.setText("未选择商品。");
        }
    }

    /**
     * A TreeSet ordered by batch number keeps only the first row it meets for each batch number.
     * So rows already in the adapter win over newly added ones, and the result comes back sorted
     * by batchno in String order.
     */
    private List<Inventory> removeDupliById(List<Inventory> list) {
        Set<Inventory> set = new TreeSet<Inventory>(new Comparator<Inventory>() {
            @Override
            public int compare(Inventory o1, Inventory o2) {
                return o1.getBatchno().compareTo(o2.getBatchno());
            }
        });
        set.addAll(list);
        return new ArrayList<Inventory>(set);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration here and removal in onPause keep the event handlers tied to the screen
        // being in the foreground.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventUtils.unregister(this);
    }

    private void doSubmit() {
        if (checkData()) {
            // The account is loaded again by the saved user's id, and its user name, org id and id
            // go into the order.
            Account account = Account.getUserById(this, user.getId());
            RentOrder rentOrder = new RentOrder();

            rentOrder.setReceiveDateString(orderDate.getText().toString());
            rentOrder.setStartDateString(rentDate.getText().toString());
            rentOrder.setDocPerson(account.getUserName());
            rentOrder.setCommen(custreceCommen.getText().toString());
            // When the field is empty, or holds a number only begun such as ".", cash is left unset.
            if (StringUtils.hasDigit(paidAmount.getText().toString())) {
                rentOrder.setCash(Float.parseFloat(paidAmount.getText().toString()));
            }
            // The department code is the numeric org id sent as text.
            rentOrder.setDeptCode(Integer.toString(account.getOrgId()));
            rentOrder.setEmpCode(account.getId());
            rentOrder.setCustAccount(customer.getAccount());
            rentOrder.setCustempcode(customer.getManager());
            rentOrder.setTelephone(customer.getTelephone());
            rentOrder.setCustReceiver(customer.getContact());
            rentOrder.setInstructions(customer.getMobile());
            rentOrder.setReceiveAddress(customer.getRegAddress());
            ProgressBarUtils.showLoading();
            // Copies the adapter's untyped list into a typed Inventory list for the request.
            List<Inventory> inventoryList = new ArrayList<Inventory>();
            for (Object object : listAdapter.getList()) {
                Inventory inventory = (Inventory) object;
                inventoryList.add(inventory);
            }
            httpClient.addRentOrder(account.getUserName(), rentOrder, inventoryList,
                    new BaseResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            ProgressBarUtils.dismissLoading();
                            try {
                                // A flag of 1 means the order was created, and "message" then
                                // carries its bill number. Any other answer leaves billNo
                                // unchanged and shows an error.
                                if ((response != null) && (response.getInt("flag") == 1)) {
                                    NewRentOrderActivity.this.billNo = response.getString("message");
                                    openOrderConfirmDialog();
                                } else {
                                    UIHelper.showError("订单提交失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Shows a dialog holding the bill number, the total and an editable paid amount. The user must
     * either confirm with a paid amount or delete the order just created.
     */
    private void openOrderConfirmDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);

        dialog.setContentView(R.layout.layout_order_confirm);
        TextView orderNo = (TextView) dialog.findViewById(R.id.order_billno);
        // These local views share names with the activity's fields, which is why the activity's
        // own views are reached through NewRentOrderActivity.this.
        TextView totalSum = (TextView) dialog.findViewById(R.id.total_sum);
        final EditText paidAmount = (EditText) dialog.findViewById(R.id.paid_amount);

        orderNo.setText(billNo);
        totalSum.setText(NewRentOrderActivity.this.totalSum.getText());
        paidAmount.setText(NewRentOrderActivity.this.paidAmount.getText());

        Button submit = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An emptied paid field is sent as "0" rather than as an empty string.
                if (StringUtils.isEmpty(paidAmount.getText().toString())) {
                    paidAmount.setText("0");
                }

                updateOrder(paidAmount.getText().toString(), dialog);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteOrder(dialog);
            }
        });
        // Back and outside taps are ignored, so the created order is only left through the update
        // or delete buttons.
        dialog.setCancelable(false);
        // Shows the keyboard at once and resizes the window so the paid amount field stays
        // visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Sends the bill number and paid amount to the server. On a flag of 1 it closes the dialog,
     * marks the order complete, opens RentOrderConfirmActivity with the bill number and closes
     * this screen. Any other flag leaves the dialog open with no message.
     */
    private void updateOrder(String cash, final Dialog dialog) {
        ProgressBarUtils.showLoading();
        httpClient.updateRentOrder(NewRentOrderActivity.this.billNo, cash, "0",
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        ProgressBarUtils.dismissLoading();
                        if (response != null) {
                            try {
                                if (response.getInt("flag") == 1) {
                                    dialog.dismiss();
                                    // This must be set before finish() below, or the override
                                    // would ask whether to discard the items.
                                    isCompleted = true;
                                    UIHelper.showMessage("订单提交成功");
                                    BaseCompatActivity.startActivity(NewRentOrderActivity.this, RentOrderConfirmActivity.class,
                                            new BasicNameValuePair("billNo", NewRentOrderActivity.this.billNo));

                                    if (StringUtils.isEmpty(flag)) {
                                        EventUtils.postSticky(new RefreshListView());
                                    }
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the order created by doSubmit. On success only the dialog closes, and the screen
     * keeps its items, so submitting again creates a new bill.
     */
    private void deleteOrder(final Dialog dialog) {
        httpClient.deleteRentOrder(NewRentOrderActivity.this.billNo,
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if ((response != null) && (response.getInt("flag") == 1)) {
                                dialog.dismiss();
                                UIHelper.showMessage("订单已经取消");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void finish() {
        // Leaving with items in the list and no accepted update asks first. Confirming calls
        // super.finish() directly, so this check does not run again.
        if (listAdapter.getCount() > 0 && !isCompleted) {
            UIHelper.openDeleteDoalog(this, "已经添加商品，是否确定要取消？", new DialogClickListener() {
                private Dialog dialog;

                @Override
                public void setDialog(Dialog dialog) {
                    // The dialog helper passes its dialog in here, and onClick needs it to dismiss
                    // the dialog before closing.
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    NewRentOrderActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }
    }
}
