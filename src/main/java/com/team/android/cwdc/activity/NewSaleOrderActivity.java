/*
 * Builds a new sale order on one screen. The user picks a customer on a customer screen that
 * returns a result, adds inventory items through scan or manual-input screens that answer with
 * sticky events, and may enter a discount. Each list change or discount edit reruns
 * computeTotalAmount, which fills the total, the paid amount and a per-category summary header.
 * Submitting takes two requests: addSaleOrder creates the order and returns its bill number, then
 * a non-cancelable dialog either confirms it with the paid cash through updateSaleOrder or removes
 * it through deleteSaleOrder. finish is overridden to ask before discarding added items unless the
 * order was confirmed.
 */
package com.team.android.cwdc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.team.android.cwdc.model.SaleOrder;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.SaleOrderDetailItemView;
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

/**
 * The adapter's list of Inventory items is the single store of chosen goods, read by validation,
 * totals and submission alike.
 */
@ContentView(R.layout.activity_newsale_order)
public class NewSaleOrderActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.custrece_commen)
    EditText custreceCommen;
    @InjectView(R.id.manage_custrece_account)
    RelativeLayout manageCustreceAccount;
    @InjectView(R.id.manage_scan)
    RelativeLayout manageScan;
    @InjectView(R.id.list_header)
    TextView listHeader;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.total_sum)
    TextView totalSum;
    @InjectView(R.id.discounted_price)
    EditText discountedPrice;
    @InjectView(R.id.paid_amount)
    EditText paidAmount;
    @InjectView(R.id.manage_submit)
    Button manageSubmit;
    @InjectView(R.id.manage_cancel)
    Button manageCancel;

    /**
     * Issues the add, update and delete requests; each handler's onSuccess treats an integer
     * "flag" of 1 in the JSON reply as success.
     */
    @Inject
    RequestHttpInterface httpClient;
    /**
     * Holds the chosen items as plain objects; every reader casts them to Inventory, so only
     * Inventory lists may be added.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;

    /**
     * Restored in onCreate; only its id is used, to load the full stored account at submit time.
     */
    private Account user;
    /**
     * Null until the customer screen returns one; the scan row refuses to open while it is null.
     */
    private Customer customer;
    /**
     * Set only after the server confirms the order, so the finish override then closes without
     * asking.
     */
    private boolean isCompleted = false;
    /**
     * Optional extra from the launching intent; when it is empty, a confirmed order posts a sticky
     * RefreshListView.
     */
    private String flag;
    /**
     * Bill number returned by addSaleOrder; updateOrder and deleteOrder both address the order by
     * it.
     */
    private String billNo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // super.onCreate applies the @ContentView layout and injects the annotated views, so
        // initView can use them afterwards.
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("新销售出库单");
        user = Account.restore(this);
        if (getIntent().getExtras() != null) {
            flag = getIntent().getExtras().getString("flag");
        }
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        manageCustreceAccount.setOnClickListener(this);
        manageScan.setOnClickListener(this);
        manageSubmit.setOnClickListener(this);
        manageCancel.setOnClickListener(this);
        // Each list row is drawn by SaleOrderDetailItemView.
        listAdapter.setContentView(new SaleOrderDetailItemView(NewSaleOrderActivity.this));
        listView.setAdapter(listAdapter);
        // The order date starts as today in the short date format.
        orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));

        discountedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the paid amount follows the discount as it is typed; a
                // hand-edited paid amount is overwritten the next time this runs.
                computeTotalAmount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_submit://提交
                if (checkData()) {
                    doSubmit();
                }
                break;
            case R.id.manage_cancel://取消
                onBackPressed();
                break;
            case R.id.manage_order_date://订单日期
                DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(
                        this, orderDate, "yyyy-MM-dd");
                orderDateTimePicKDialog.show();
                break;
            case R.id.manage_custrece_account://客户信息
                // The current customer, if any, goes along under "customer"; both paths use
                // request code 0, which onActivityResult matches.
                if (customer != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    startActivityForResult(this, RentCustomerActivity.class,
                            0, bundle);
                } else {
                    startActivityForResult(this, RentCustomerActivity.class,
                            0);
                }
                break;
            case R.id.manage_scan://扫码添加商品
                if (customer != null) {
                    Intent intent = new Intent(this, ScanForOrderActivity.class);
                    // The scan screen receives barcode mode, the sale order type and the
                    // customer's account.
                    intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                    intent.putExtra("orderType", OrderType.order_category_sale);
                    intent.putExtra("custAccount", customer.getAccount());
                    // Without camera permission only the request is made; the scan screen opens on
                    // a later tap once permission is granted.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    UIHelper.showError("请先选择客户信息");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the customer picker and result code 1 is the only result taken as a
        // chosen customer; any other result keeps the previous customer.
        if (requestCode == 0 && resultCode == 1) {
            if (data.getExtras() != null) {
                customer = (Customer) data.getExtras().getSerializable("customer");
                if (customer != null) {
                    // checkData treats this label's text as proof that a customer was chosen.
                    custreceAccount.setText(customer.getMyName());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 填写表单判空
     */
    public boolean checkData() {
        // Checks the customer first, then the items, showing only the first failing message; true
        // only when both hold.
        boolean validated = false;
        if (StringUtils.isEmpty(custreceAccount.getText().toString())) {
            UIHelper.showError("请选择客户");
        } else if (listAdapter.getCount() <= 0) {
            UIHelper.showError("请选择商品");
        } else {
            validated = true;
        }
        return validated;
    }

    /**
     * 扫码完成接收消息
     */
    public void onEventMainThread(FinishScanCode event) {
        if (event != null) {
            @SuppressWarnings("unchecked")
            List<Inventory> inventoryList = (List<Inventory>) event.getProductList();
            // A null or empty product list changes nothing, but the event is still removed below.
            if (inventoryList != null && inventoryList.size() > 0) {
                // New items are appended, then the whole list is deduplicated by batch number and
                // reloaded. Example: list [B2] plus scanned [B1, B2] gives [B1, B2], one row per
                // batch. The list height is then resized to its rows and the totals recomputed.
                listAdapter.addList(inventoryList);
                List<Inventory> list = removeDupliById(listAdapter.getList());
                listAdapter.initAdapter(list);
                listAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
                computeTotalAmount();
            }
        }
        // Removing the sticky event keeps it from being delivered again when onResume next
        // registers for sticky events.
        EventUtils.removeSticky(event);
    }

    /**
     * 输入完成接收消息
     */
    public void onEventMainThread(FinishInputCode event) {
        if (event != null) {
            @SuppressWarnings("unchecked")
            List<Inventory> inventoryList = (List<Inventory>) event.getProductList();
            // Same merge as for scanned items, applied to items typed in by hand.
            if (inventoryList != null && inventoryList.size() > 0) {
                listAdapter.addList(inventoryList);
                List<Inventory> list = removeDupliById(listAdapter.getList());
                listAdapter.initAdapter(list);
                listAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
                computeTotalAmount();
            }
        }
        EventUtils.removeSticky(event);
    }

    /**
     * 计算统计金额
     */
    private void computeTotalAmount() {
        // Sums getPriceTaxed over all items and groups the items by category id for the header
        // text.
        float totalAmount = 0;
        Map<String, List<ProductCategory>> categoryMap = new HashMap<String, List<ProductCategory>>();
        for (Object object : listAdapter.getList()) {
            Inventory inventory = (Inventory) object;
            totalAmount += inventory.getPriceTaxed();
            String comCatId = inventory.getComCatId();
            // A ProductCategory per item is kept only so the header can count items per category
            // and show the first one's name.
            ProductCategory productCategory = new ProductCategory();
            productCategory.setComCatId(comCatId);
            productCategory.setComCatName(inventory.getComCatName());
            if (categoryMap.containsKey(comCatId)) {
                categoryMap.get(comCatId).add(productCategory);
            } else {
                List<ProductCategory> productCategoryList = new ArrayList<>();
                productCategoryList.add(productCategory);
                categoryMap.put(comCatId, productCategoryList);
            }
        }
        // Shown in float string form, e.g. 100.0.
        totalSum.setText(totalAmount + "");

        // Empty text, or a number only begun such as ".", means no discount.
        if (StringUtils.hasDigit(discountedPrice.getText().toString())) {
            // Example: total 100.0 and discount 15 give a paid amount of 85.0; a discount above
            // the total gives a negative amount.
            totalAmount = totalAmount - Float.parseFloat(discountedPrice.getText().toString());
        }
        paidAmount.setText(totalAmount + "");

        // Example: two items of category X and one of Y build 已选择：X2个，Y1个， and the trim turns the
        // last separator into 。. Category order follows HashMap iteration, so it is not fixed.
        if (listAdapter.getCount() > 0) {
            String selectedProductInfo = "已选择：";
            for (Map.Entry<String, List<ProductCategory>> entry : categoryMap.entrySet()) {
                List<ProductCategory> selectCategorys = entry.getValue();
                selectedProductInfo += (selectCategorys.get(0).getComCatName() + selectCategorys.size());
                selectedProductInfo += "个，";
            }
            // lastIndexOf finds a separator here because a non-empty list yields at least one
            // category entry.
            selectedProductInfo = selectedProductInfo.substring(0, selectedProductInfo.lastIndexOf("，"));
            selectedProductInfo += "。";
            listHeader.setText(selectedProductInfo);
        } else {
            listHeader.setText("未选择商品。");
        }
    }

    /**
     * 去除重复数据
     */
    private List<Inventory> removeDupliById(List<Inventory> list) {
        // The TreeSet treats items with equal batch numbers as one and keeps the first one added,
        // so the earlier entry in the passed list wins; the result comes back sorted by batch
        // number, not in the old order.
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
        // Sticky registration delivers lists posted while the scan or input screen covered this
        // one and it was paused.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are handled only while this screen is in the foreground.
        EventUtils.unregister(this);
    }

    /**
     * 提交
     */
    private void doSubmit() {
        if (checkData()) {
            // Loads the stored account by the restored user's id for its name, login id and org
            // id.
            Account account = Account.getUserById(this, user.getId());
            SaleOrder order = new SaleOrder();
            order.setRealEmpName(account.getUserName());
            order.setDocPerson(account.getUserName());//经办人
            order.setUid(account.getLogid());
            order.setCommen(custreceCommen.getText().toString());
            if (StringUtils.hasDigit(discountedPrice.getText().toString())) {
                order.setDiscountedAmt(Float.parseFloat(discountedPrice.getText().toString()));
            }
            if (StringUtils.hasDigit(paidAmount.getText().toString())) {
                // The paid amount is sent as cash at creation and may still be changed in the
                // confirm dialog.
                order.setCash(Float.parseFloat(paidAmount.getText().toString()));
            }
            order.setDeptCode(Integer.toString(account.getOrgId()));
            order.setEmpCode(account.getId());
            order.setCustAccount(customer.getAccount());
            order.setCustName(customer.getMyName());
            order.setCustempcode(customer.getManager());
            order.setTelephone(customer.getTelephone());
            order.setCustReceiver(customer.getContact());
            // The registered address fills both the address and the receive address.
            order.setAddress(customer.getRegAddress());
            order.setReceiveAddress(customer.getRegAddress());
            ProgressBarUtils.showLoading();
            // Copies the adapter's items into a typed list for the request.
            List<Inventory> inventoryList = new ArrayList<>();
            for (Object object : listAdapter.getList()) {
                Inventory inventory = (Inventory) object;
                inventoryList.add(inventory);
            }
            httpClient.addSaleOrder(account.getUserName(), order, inventoryList, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // On flag 1 the message carries the new bill number; any other reply,
                        // including null, shows a failure message. A JSON error only prints its
                        // trace, with the loading indicator already dismissed and no dialog shown.
                        if (response != null && response.getInt("flag") == 1) {
                            billNo = response.getString("message");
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
     * 订单确认其他费用页面dialog
     */
    private void openOrderConfirmDialog() {
        // Shows the bill number and copies of the total and paid amount; the paid amount can be
        // edited before confirming.
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        dialog.setContentView(R.layout.layout_order_confirm);
        TextView orderNo = (TextView) dialog.findViewById(R.id.order_billno);
        final TextView totalSumView = (TextView) dialog.findViewById(R.id.total_sum);
        final EditText paidAmountView = (EditText) dialog.findViewById(R.id.paid_amount);
        orderNo.setText(billNo);
        totalSumView.setText(totalSum.getText());
        paidAmountView.setText(paidAmount.getText());
        Button submit = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        submit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty paid amount is sent as 0.
                if (StringUtils.isEmpty(paidAmountView.getText().toString())) {
                    paidAmountView.setText("0");
                }
                updateOrder(paidAmountView.getText().toString(), dialog);
            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(dialog);
            }
        });

        // Not cancelable, so back or outside touches cannot close it; the order must be confirmed
        // or deleted through the buttons.
        dialog.setCancelable(false);
        // Opens the keyboard with the dialog and resizes the window so the editable paid amount
        // field stays in view.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * 订单确认回调
     */
    private void updateOrder(String cash, final Dialog dialog) {
        ProgressBarUtils.showLoading();
        // Confirms the order addressed by billNo with the given cash.
        httpClient.updateSaleOrder(billNo, cash, "0", new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ProgressBarUtils.dismissLoading();
                if (response != null) {
                    try {
                        // Only flag 1 dismisses; otherwise the dialog stays open without the
                        // loading indicator, so the user can retry or delete.
                        if (response.getInt("flag") == 1) {
                            dialog.dismiss();
                            // Must be set before finish so the override does not ask about
                            // discarding items.
                            isCompleted = true;
                            UIHelper.showMessage("订单提交成功");
                            // Opens the confirmation screen for this bill number before this
                            // screen finishes.
                            BaseCompatActivity.startActivity(NewSaleOrderActivity.this, SaleOrderConfirmActivity.class, new BasicNameValuePair("billNo", billNo));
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
     * 取消订单回调
     */
    private void deleteOrder(final Dialog dialog) {
        // Shows no loading indicator. On flag 1 the dialog closes but the screen keeps its items,
        // so submitting again creates a new order and replaces billNo.
        httpClient.deleteSaleOrder(billNo, new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response != null) {
                        if (response.getInt("flag") == 1) {
                            dialog.dismiss();
                            UIHelper.showMessage("订单已经取消");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 页面关闭提示
     */
    @Override
    public void finish() {
        // With items present and no confirmed order, asks before closing; the helper supplies its
        // dialog through setDialog, which onClick needs to dismiss it.
        if (listAdapter.getCount() > 0 && !isCompleted) {
            UIHelper.openDeleteDoalog(NewSaleOrderActivity.this, "已经添加商品，是否确定要取消？", new DialogClickListener() {
                private Dialog dialog;

                @Override
                public void setDialog(Dialog dlg) {
                    dialog = dlg;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Calls the superclass finish directly, since calling finish here would ask
                    // the question again.
                    NewSaleOrderActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }
    }

}
