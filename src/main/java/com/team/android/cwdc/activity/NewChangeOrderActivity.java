/*
 * Builds a change order that swaps one returned rental item for one new item. The user scans or
 * types codes in a separate scanner screen, and the results come back as sticky events while this
 * activity is resumed. Each result is routed by its element type into one of two adapters and
 * deduplicated by batch number. The customer is either taken from the first returned item or
 * passed back through onActivityResult. On submit, validation requires a customer and exactly one
 * item in each list, and the account, customer and both items are sent to the server. A success
 * opens the confirmation screen and posts a refresh event, while a failure goes through
 * deleteChangeOrder; the overridden finish asks before throwing away scanned returned items.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.event.FinishScanCode;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.OrderType;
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

@ContentView(R.layout.activity_newchange_order)
public class NewChangeOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set either by onActivityResult (request 0, result 1) or from the first scanned returned
     * item. It must be present before new items can be scanned and is read on submit.
     */
    private Customer customer;

    @InjectView(R.id.manage_order_date)
    RelativeLayout manageOrderDate;
    @InjectView(R.id.manage_change_date)
    RelativeLayout manageChangeDate;
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.change_date)
    TextView changeDate;

    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.manage_scan)
    RelativeLayout manageScan;
    /**
     * Holds the returned rental details (RentOrderDetail); checkData requires exactly one of them.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;

    @InjectView(R.id.list_view_new)
    ListView listViewNew;
    @InjectView(R.id.manage_scan_new)
    RelativeLayout manageScanNew;
    /**
     * Holds the new items as Inventory entries; checkData also requires exactly one of them.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapterNew;

    @InjectView(R.id.manage_custrece_account)
    RelativeLayout manageCustreceAccount;
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;

    @InjectView(R.id.manage_submit)
    Button manageSubmit;
    @InjectView(R.id.manage_cancel)
    Button manageCancel;

    private Account user;
    /**
     * Bill number read from the "message" field of a successful submit response; deleteChangeOrder
     * does nothing while it is empty.
     */
    private String billNo;
    @Inject
    RequestHttpInterface httpClient;
    /**
     * Becomes true only after a successful submit, so that finish closes the screen without the
     * discard dialog.
     */
    private boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("新增换货单");
        // Only the id of this restored account is used later, by doSubmit, to load the full
        // account.
        user = Account.restore(this);
        initView();
    }

    private void initView() {
        manageOrderDate.setOnClickListener(this);
        manageCustreceAccount.setOnClickListener(this);
        manageScan.setOnClickListener(this);
        manageScanNew.setOnClickListener(this);
        manageChangeDate.setOnClickListener(this);
        manageSubmit.setOnClickListener(this);
        manageCancel.setOnClickListener(this);

        // Each list gets its own item view instance; the two differ only in the integer argument.
        listAdapter.setContentView(new RentOrderDetailItemView(this, 3));
        listView.setAdapter(listAdapter);

        listAdapterNew.setContentView(new RentOrderDetailItemView(this, 4));
        listViewNew.setAdapter(listAdapterNew);

        // Both dates default to today, and the pickers write the chosen date straight into these
        // text views. Only changeDate's text is read at submit.
        orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));
        changeDate.setText(StringUtils.getShortDateStrFormat(new Date()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_submit:
                // checkData runs here and again inside doSubmit, so a failing rule shows its error
                // once and the request is skipped.
                if (checkData()) {
                    doSubmit();
                }
                break;
            case R.id.manage_cancel:
                onBackPressed();
                break;
            case R.id.manage_order_date:
                DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(
                        NewChangeOrderActivity.this, orderDate, "yyyy-MM-dd");
                orderDateTimePicKDialog.show();
                break;
            case R.id.manage_custrece_account:
                // This row only reports a missing customer; when a customer exists the tap does
                // nothing.
                if (customer == null) {
                    UIHelper.showError("请选择退回商品");
                    return;
                }
                break;
            case R.id.manage_scan:
                // Returned-item scan. Without camera permission it requests it with code 1 on the
                // activity AppManager reports as current and returns, so the user has to tap again
                // after granting.
                Intent intent = new Intent(this, ScanForOrderActivity.class);
                intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                intent.putExtra("orderType", OrderType.order_category_rent_change);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(),
                            new String[]{Manifest.permission.CAMERA}, 1);
                    return;
                }
                startActivity(intent);

                break;
            case R.id.manage_scan_new:
                // New items can only be scanned once a customer is known, because its account is
                // passed to the scanner.
                if (customer == null) {
                    UIHelper.showError("请先选择客户信息");
                } else {
                    Intent newItemIntent = new Intent(this, ScanForOrderActivity.class);
                    newItemIntent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                    newItemIntent.putExtra("orderType", OrderType.order_category_rent_new);
                    newItemIntent.putExtra("custAccount", customer.getAccount());

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(),
                                new String[]{Manifest.permission.CAMERA}, 1);
                        return;
                    }
                    startActivity(newItemIntent);
                }
                break;
            case R.id.manage_change_date:
                DateTimePickerDialog changeDateTimePicKDialog = new DateTimePickerDialog(
                        NewChangeOrderActivity.this, changeDate, "yyyy-MM-dd");
                changeDateTimePicKDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only request code 0 with result code 1 and non-null extras, then shows the name
        // of the Serializable "customer" extra.
        if (requestCode == 0 && resultCode == 1 && data.getExtras() != null) {
            customer = (Customer) data.getExtras().getSerializable("customer");
            if (customer != null) {
                custreceAccount.setText(customer.getMyName());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查输入数据
     */
    public boolean checkData() {
        // Rules are checked in order and only the first failure is shown. For example, two
        // returned items and no new item show only the "only one returned item" error. The
        // customer check reads the displayed name, not the customer field.
        if (StringUtils.isEmpty(custreceAccount.getText().toString())) {
            UIHelper.showError("请选择客户");
        } else if (listAdapter.getCount() <= 0) {
            UIHelper.showError("请选择退回商品");
        } else if (listAdapter.getCount() > 1) {
            UIHelper.showError("只能选择一件退回商品");
        } else if (listAdapterNew.getCount() <= 0) {
            UIHelper.showError("请选择新换商品");
        } else if (listAdapterNew.getCount() > 1) {
            UIHelper.showError("只能选择一件新换商品");
        } else {
            //符合条件，返回true
            return true;
        }
        return false;
    }

    /**
     * The type of the first element picks the target: RentOrderDetail goes to the returned list
     * and Inventory goes to the new list. The sticky event is removed afterwards so it is not
     * delivered again on the next registration in onResume.
     */
    public void onEventMainThread(FinishScanCode event) {
        if (event != null) {
            if (event.getProductList().get(0) instanceof RentOrderDetail) {
                List<RentOrderDetail> rentOrderDetailList = (List<RentOrderDetail>) event.getProductList();
                refreshListView(rentOrderDetailList);
            } else if (event.getProductList().get(0) instanceof Inventory) {
                List<Inventory> inventoryList = (List<Inventory>) event.getProductList();
                refreshListViewNew(inventoryList);
            }
        }
        EventUtils.removeSticky(event);

    }

    /**
     * Same routing as for scan results, used for manually entered codes.
     */
    public void onEventMainThread(FinishInputCode event) {
        if (event != null) {
            if (event.getProductList().get(0) instanceof RentOrderDetail) {
                List<RentOrderDetail> rentOrderDetailList = (List<RentOrderDetail>) event.getProductList();
                refreshListView(rentOrderDetailList);
            } else if (event.getProductList().get(0) instanceof Inventory) {
                List<Inventory> inventoryList = (List<Inventory>) event.getProductList();
                refreshListViewNew(inventoryList);
            }
        }
        EventUtils.removeSticky(event);
    }

    private void refreshListView(List<RentOrderDetail> rentOrderDetailList) {
        if (rentOrderDetailList != null && rentOrderDetailList.size() > 0) {
            // Only the first delivered batch fills in the customer when none was chosen; later
            // batches leave it unchanged.
            if (customer == null) {
                customer = new Customer();
                RentOrderDetail rentOrderDetail = rentOrderDetailList.get(0);
                customer.setAccount(rentOrderDetail.getCustAccount());
                customer.setMyName(rentOrderDetail.getCustName());
                custreceAccount.setText(customer.getMyName());
            }

            // Items are appended and then the whole list is rebuilt without duplicates. For
            // example, if the adapter holds batch A and a scan delivers A and B, addList gives A,
            // A, B and deduplication leaves A, B. The list view height is then recomputed from its
            // children.
            listAdapter.addList(rentOrderDetailList);
            //去重
            List<RentOrderDetail> list = removeDupliById(listAdapter.getList());
            //更新界面
            listAdapter.initAdapter(list);
            listAdapter.notifyDataSetChanged();
            ListViewUtils.setListViewHeightBasedOnChildren(listView);

        }
    }

    private void refreshListViewNew(List<Inventory> inventoryList) {
        if (inventoryList != null && inventoryList.size() > 0) {
            listAdapterNew.addList(inventoryList);
            // Deduplication runs only when the new list holds more than one entry; a single entry
            // cannot repeat.
            if (listAdapterNew.getList().size() > 1) {
                //去重
                List<Inventory> list = removeNewDupliById(listAdapterNew.getList());
                //更新界面
                listAdapterNew.initAdapter(list);
            }
            listAdapterNew.notifyDataSetChanged();

            ListViewUtils.setListViewHeightBasedOnChildren(listViewNew);
        }
    }

    /**
     * 去重
     */
    private List<RentOrderDetail> removeDupliById(List<RentOrderDetail> orderDetailList) {
        // The comparator treats items with equal batch numbers as the same element, so the TreeSet
        // keeps the first one added and drops the rest. The result comes back sorted by batch
        // number in ascending order.
        Set<RentOrderDetail> set = new TreeSet<RentOrderDetail>(new Comparator<RentOrderDetail>() {
            @Override
            public int compare(RentOrderDetail o1, RentOrderDetail o2) {
                return o1.getBatchNo().compareTo(o2.getBatchNo());
            }
        });

        set.addAll(orderDetailList);

        return new ArrayList<RentOrderDetail>(set);
    }

    /**
     * 去重
     */
    private List<Inventory> removeNewDupliById(List<Inventory> inventoryList) {
        // Same batch-number deduplication for Inventory, keyed on getBatchno.
        Set<Inventory> set = new TreeSet<Inventory>(new Comparator<Inventory>() {
            @Override
            public int compare(Inventory o1, Inventory o2) {
                return o1.getBatchno().compareTo(o2.getBatchno());
            }
        });

        set.addAll(inventoryList);

        return new ArrayList<Inventory>(set);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration here delivers any scan events posted while the scanner screen was in
        // front as soon as this screen resumes; onPause unregisters.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //注销事件
        EventUtils.unregister(this);
    }


    private void doSubmit() {

        if (checkData()) {
            // The full account is reloaded by the stored user id. Item 0 of each adapter is used
            // because checkData guarantees that each holds exactly one item.
            Account account = Account.getUserById(this, user.getId());
            ChangeOrder changeOrder = new ChangeOrder();
            RentOrderDetail rentOrderDetail = (RentOrderDetail) listAdapter.getItem(0);
            Inventory inventory = (Inventory) listAdapterNew.getItem(0);

            changeOrder.setChangeDateString(changeDate.getText().toString());
            changeOrder.setDocPerson(account.getUserName());
            changeOrder.setUid(account.getLogid());
            changeOrder.setDeptCode(Integer.toString(account.getOrgId()));
            changeOrder.setEmpCode(account.getId());

            changeOrder.setCustAccount(customer.getAccount());
            changeOrder.setCustName(customer.getMyName());

            // The loading indicator is dismissed in onSuccess.
            ProgressBarUtils.showLoading();
            httpClient.addChangeOrder(account.getUserName(), changeOrder, inventory, rentOrderDetail, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // Success means flag equals 1. isCompleted is set before finish is called
                        // so the discard dialog is skipped. The confirmation screen receives
                        // billNo, and a sticky RefreshListView is posted for listeners that
                        // register later.
                        if (response != null && response.getInt("flag") == 1) {
                            billNo = response.getString("message");
                            isCompleted = true;
                            UIHelper.showMessage("订单提交成功");

                            BaseCompatActivity.startActivity(NewChangeOrderActivity.this, ChangeOrderConfirmActivity.class, new BasicNameValuePair("billNo", billNo));
                            EventUtils.postSticky(new RefreshListView());
                            NewChangeOrderActivity.this.finish();
                        } else {
                            UIHelper.showError("订单提交失败");
                            // A response without flag 1, like an HTTP failure below, goes to
                            // deleteChangeOrder.
                            deleteChangeOrder();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                    super.onFailure(statusCode, headers, throwable);
                    deleteChangeOrder();
                }
            });
        }
    }

    private void deleteChangeOrder() {
        // No delete request is sent while billNo is empty.
        if (!StringUtils.isEmpty(billNo)) {
            httpClient.deleteChangeOrder(billNo, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Even a successful delete is reported to the user as a submission
                        // failure.
                        if (response != null && response.getInt("flag") == 1) {
                            UIHelper.showMessage("订单提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Only unfinished work in the returned list triggers the prompt; the new-item list is not
        // checked. The cancel button reaches here through onBackPressed.
        if (listAdapter.getCount() > 0 && !isCompleted) {
            UIHelper.openDeleteDoalog(this, "已经添加商品，是否确定要取消？", new DialogClickListener() {
                // Filled in through setDialog so that the click handler can dismiss the same
                // dialog.
                private Dialog dialog;

                @Override
                public void setDialog(Dialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Calls the base finish directly, skipping this override's check so the prompt
                    // does not reopen.
                    NewChangeOrderActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }
    }
}
