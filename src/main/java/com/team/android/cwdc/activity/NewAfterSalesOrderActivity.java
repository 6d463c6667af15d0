/*
 * Collects one after-sales return request and submits it as a change order. On create it restores
 * the logged-in account, fills in today's date and asks the server for the user's warehouses,
 * taking the first one as the default return warehouse. Products arrive as sticky scan or
 * manual-entry events while the screen is resumed; refreshListView checks that they all belong to
 * one customer, merges them into the adapter and removes duplicates by batch number. Submitting
 * validates the form and sends the customer, the warehouse and the single product; on success it
 * opens the order detail and posts a refresh event, and finish asks for confirmation while unsent
 * products remain.
 */
package com.team.android.cwdc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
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
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.WareHouse;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.RentOrderDetailItemView;
import com.team.android.scan.utils.Constant;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.DialogClickListener;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ListItemClickListener;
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

@ContentView(R.layout.activity_newaftersales_order)
public class NewAfterSalesOrderActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.manage_order_date)
    RelativeLayout manageOrderDate;//订单日期
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.manage_custrece_account)
    RelativeLayout manageCustreceAccount;//客户账号
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.manage_scan)
    RelativeLayout manageScan;
    @InjectView(R.id.return_warehouse)
    TextView returnWarehouseText;//退货仓库
    @InjectView(R.id.return_warehouse_layout)
    RelativeLayout returnWarehouseLayout;//选择退货仓库
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.apply_reason)
    EditText applyReason;//申请原因
    @InjectView(R.id.commen)
    EditText commen;//申请备注
    @InjectView(R.id.manage_submit)
    Button manageSubmit;
    @InjectView(R.id.manage_cancel)
    Button manageCancel;

    @Inject
    BaseLinearLayoutAdapter listAdapter;
    @Inject RequestHttpInterface httpClient;

    /**
     * Set either by the first accepted batch of products in refreshListView or by a customer
     * result in onActivityResult; once it is set, later products must carry the same account.
     */
    private Customer customer;//客户
    private Account user;
    /**
     * Full account record looked up by the restored user's id; its login id, name, org id and id
     * feed the warehouse queries and the submitted order.
     */
    private Account account;
    private WareHouse returnWareHouse;//退货仓库
    /**
     * Names shown in the choice dialog; returnWareHouseList holds the matching objects at the same
     * index, so a tapped position selects the matching warehouse.
     */
    private String[] returnWareHouseArray;
    private List<WareHouse> returnWareHouseList;
    /**
     * Holds the "message" value from a successful submit response, which is passed on as the bill
     * number to the detail screen.
     */
    private String billNo;//新增订单的编号
    /**
     * Becomes true only after a successful submit, which lets finish close without the discard
     * prompt.
     */
    private boolean isCompleted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBar();
        setTitle("售后申请");
        this.user = Account.restore(this);
        // Account.restore must return a user here, because getId is called on it directly.
        account = Account.getUserById(this, user.getId());
        initView();
    }

    private void initView() {
        manageOrderDate.setOnClickListener(this);
        manageCustreceAccount.setOnClickListener(this);
        manageScan.setOnClickListener(this);
        returnWarehouseLayout.setOnClickListener(this);//退货仓库
        manageSubmit.setOnClickListener(this);
        manageCancel.setOnClickListener(this);

        listAdapter.setContentView(new RentOrderDetailItemView(this,3));
        listView.setAdapter(listAdapter);

        orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));

        loadWareHouseData();//加载默认退货仓库
    }

    /**
     * 加载默认退货仓库数据
     */
    private void loadWareHouseData() {
        ProgressBarUtils.showLoading();
        // A null or empty list leaves returnWareHouse null, which checkData later rejects with the
        // return-warehouse message.
        httpClient.getWarehouseByUserId(account.getLogid(), null, new BaseResponseHandler(WareHouse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> list) {
                ProgressBarUtils.dismissLoading();
                if (list != null && list.size() > 0) {//默认取第一个仓库作为默认仓库
                    //将默认仓库设为退回仓库
                    returnWareHouse = (WareHouse) list.get(0);
                    returnWarehouseText.setText(returnWareHouse.getWarehouseName());
                }
            }
        });
    }

    /**
     * 加载所有的仓库列表
     */
    private void loadAllWareHouseData() {
        ProgressBarUtils.showLoading();
        httpClient.getAllWarehouseByUserId(account.getLogid(), null, new BaseResponseHandler(WareHouse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> list) {
                ProgressBarUtils.dismissLoading();
                if (list != null && list.size() > 0) {//将获取的仓库数据显示在listDialog中
                    // Both collections are rebuilt together on each load, so they stay in step
                    // index by index; an empty response rebuilds neither and opens no dialog.
                    returnWareHouseArray = new String[list.size()];
                    returnWareHouseList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        WareHouse object = (WareHouse) list.get(i);
                        returnWareHouseArray[i] = object.getWarehouseName();
                        returnWareHouseList.add(object);
                    }
                    openReturnWhDialog();
                }
            }
        });
    }

    /**
     * 打开选择退货仓库dialog
     */
    private void openReturnWhDialog(){
        UIHelper.showListDialog("选择退回仓库", returnWareHouseArray, new ListItemClickListener() {
            // setListDialog hands the dialog over before any click, so onItemClick can close it
            // before applying the choice.
            private Dialog dialog;

            @Override
            public void setListDialog(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                returnWareHouse = returnWareHouseList.get(position);
                returnWarehouseText.setText(returnWareHouse.getWarehouseName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.manage_submit://提交
                if(checkData()){
                    doSubmit();
                }
                break;
            case R.id.manage_cancel://取消
                // With the default back handling this reaches the overridden finish, which shows
                // the discard prompt when products are listed.
                onBackPressed();
                break;
            case R.id.manage_order_date://订单日期
                // The picker is given orderDate and the yyyy-MM-dd pattern, the same short date
                // format that initView writes into that view.
                DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(this, orderDate, "yyyy-MM-dd");
                orderDateTimePicKDialog.show();
                break;
            case R.id.manage_custrece_account://客户账号
                // Tapping the customer row opens no chooser; it only shows a hint while no
                // customer is set, because the customer is taken from scanned products.
                if (customer == null) {
                    UIHelper.showError("请选择退回商品");
                }
                break;
            case R.id.manage_scan://扫描
                Intent intent = new Intent(this, ScanForOrderActivity.class);
                intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                intent.putExtra("orderType", OrderType.order_category_after_sale);
                // 6.0后需要动态申请相机权限
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            1);
                    break;
                }
                startActivity(intent);
                break;
            case R.id.return_warehouse_layout:
                Bundle bundle = new Bundle();
                // Request code 2 pairs with the check in onActivityResult, which accepts the pick
                // only when both the request code and the result code are 2.
                bundle.putInt("warehouseType", 2);
                startActivityForResult(this, WarehouseListActivity.class,2, bundle);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks for extras before reading them; request 0 with result 1 carries a
        // Serializable under "customer", and request 2 with result 2 carries one under
        // "warehouse".
        if (requestCode == 0 && resultCode == 1 && data.getExtras() != null) {//选择客户
            customer = (Customer) data.getExtras().getSerializable("customer");
            if (customer != null) {
                custreceAccount.setText(customer.getMyName());
            }
        }
        if (requestCode == 2 && resultCode == 2 && data.getExtras() != null) {//选择退回仓库
            returnWareHouse = (WareHouse) data.getExtras().getSerializable("warehouse");
            if(returnWareHouse!=null){
                returnWarehouseText.setText(returnWareHouse.getWarehouseName());
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查数据
     */
    public boolean checkData() {
        // The checks run in order and stop at the first failure, showing only that message; for
        // example, with a customer and two products listed, the one-product error shows and the
        // reason is never checked.
        boolean flag = false;
        if (StringUtils.isEmpty(custreceAccount.getText().toString())) {
            UIHelper.showError("请选择客户");
        } else if (listAdapter.getCount() <= 0) {
            UIHelper.showError("请选择退回商品");
        } else if (listAdapter.getCount() > 1) {
            UIHelper.showError("只能选择一件退回商品");
        }else if (StringUtils.isEmpty(applyReason.getText().toString())) {
            UIHelper.showError("请输入申请原因");
        } else if (returnWareHouse == null) {
            UIHelper.showError("请选择退回仓库");
        } else {
            flag = true;
        }
        return flag;
    }

    /*****事件处理区*****/

    /**
     * 主线程接收扫码处理事件
     */
    public void onEventMainThread(FinishScanCode event) {
        if (event != null) {
            // Only the first element's type is tested before the whole list is cast to
            // RentOrderDetail.
            if (event.getProductList().get(0) instanceof RentOrderDetail) {
                List<RentOrderDetail> rentOrderDetailList = (List<RentOrderDetail>) event.getProductList();
                refreshListView(rentOrderDetailList);
            }
        }
        // Removing the sticky event after handling keeps it from being delivered again when
        // onResume registers once more.
        EventUtils.removeSticky(event);
    }

    /**
     * 主线程接收手动录入处理事件
     */
    public void onEventMainThread(FinishInputCode event) {
        if (event != null) {
            if (event.getProductList().get(0) instanceof RentOrderDetail) {
                List<RentOrderDetail> rentOrderDetailList = (List<RentOrderDetail>) event.getProductList();
                refreshListView(rentOrderDetailList);
            }
        }
        EventUtils.removeSticky(event);
    }

    /**
     * 刷新列表，提示有重，并且判断是否属于同一个客户(客户账号)
     */
    private void refreshListView(List<RentOrderDetail> rentOrderDetailList) {
        // With no customer yet, each product builds a Customer, so the field ends up holding the
        // last product's customer, and every built customer is compared with that account.
        // Example: accounts A, A, B leave customer as B, the first A mismatches, the error shows
        // and customer is reset to null, so nothing is added.
        if (rentOrderDetailList != null && rentOrderDetailList.size() > 0) {
            if (customer == null) {//判断客户
                List<Customer> customerList = new ArrayList<>();
                for (RentOrderDetail bean : rentOrderDetailList) {
                    customer = new Customer();
                    customer.setAccount(bean.getCustAccount());
                    customer.setMyName(bean.getCustName());
                    customerList.add(customer);
                }
                for (Customer itemCustomer : customerList) {
                    if (!itemCustomer.getAccount().equals(customer.getAccount())) {
                        UIHelper.showError("所选退回商品中存在多个客户商品，请选择一个客户的商品");
                        customer = null;
                        return;
                    }
                }
            } else {
                // With a customer already set, a single product from another account rejects the
                // whole batch and leaves the current list unchanged.
                for (RentOrderDetail entity : rentOrderDetailList) {
                    if (!entity.getCustAccount().equals(customer.getAccount())) {
                        UIHelper.showError("所选退回商品中存在多个客户商品，请选择一个客户的商品");
                        return;
                    }
                }
            }
            custreceAccount.setText(customer.getMyName());

            listAdapter.addList(rentOrderDetailList);
            // The new batch is appended to the existing rows first, so duplicates across earlier
            // and new scans are caught when the list is rebuilt.
            List<RentOrderDetail> list = removeDupliById(listAdapter.getList());
            listAdapter.initAdapter(list);
            listAdapter.notifyDataSetChanged();
            ListViewUtils.setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * 按批次号去重
     */
    private List<RentOrderDetail> removeDupliById(List<RentOrderDetail> list) {
        // The TreeSet treats products with equal batch numbers as one element and keeps the first
        // one added, so an existing row wins over a new scan with the same batch. The result comes
        // back sorted by batch number rather than in scan order, and a null batch number throws in
        // compareTo.
        Set<RentOrderDetail> set = new TreeSet<>(new Comparator<RentOrderDetail>() {
            @Override
            public int compare(RentOrderDetail o1, RentOrderDetail o2) {
                return o1.getBatchNo().compareTo(o2.getBatchNo());
            }
        });
        set.addAll(list);
        return new ArrayList<>(set);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration also delivers a scan or input result posted while another screen,
        // such as ScanForOrderActivity, was in front.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After unregistering, events posted while the screen is paused wait as sticky events
        // until the next onResume.
        EventUtils.unregister(this);
    }

    /**
     * 提交
     */
    private void doSubmit() {
        // checkData guards the submit again, so a direct call cannot send an incomplete form.
        if(checkData()){
            final ChangeOrder changeOrder = new ChangeOrder();
            // Only the first row is sent; checkData has already required exactly one row.
            final RentOrderDetail rentOrderDetail = (RentOrderDetail) listAdapter.getItem(0);

            changeOrder.setDocPerson(account.getUserName());//操作用户
            changeOrder.setUid(account.getLogid());
            changeOrder.setApplyReason(applyReason.getText().toString());//申请原因
            changeOrder.setApplyRemark(commen.getText().toString());//备注
            changeOrder.setUid(account.getLogid());
            changeOrder.setAppPerson(account.getUserName());
            // The department code is the org id's int value as text; for example, org id 12
            // becomes "12". getOrgId must not return null here.
            changeOrder.setDeptCode(Integer.toString(account.getOrgId().intValue()));
            changeOrder.setEmpCode(account.getId());
            changeOrder.setCustAccount(customer.getAccount());//客户账号
            changeOrder.setCustName(customer.getMyName());//客户名称
            changeOrder.setWhCode(returnWareHouse.getWarehouseCode());//退回仓库
            changeOrder.setWhName(returnWareHouse.getWarehouseName());//退回仓库名称

            ProgressBarUtils.showLoading();
            httpClient.addChangeOrder(changeOrder, rentOrderDetail, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // Success is signalled by "flag" equal to 1 in the JSON body, and then the
                        // "message" field carries the new bill number.
                        if (response != null && response.getInt("flag") == 1) {
                            billNo =  response.getString("message");
                            // This is set before finish runs, so the overridden finish closes at
                            // once instead of prompting.
                            isCompleted = true;//该参数用于标识订单已经提交成功
                            UIHelper.showMessage("订单提交成功");
                            //打开订单详情
                            BaseCompatActivity.startActivity(NewAfterSalesOrderActivity.this, AfterSalesOrderDetailActivity.class, new BasicNameValuePair("billNo", billNo));
                            // The event is posted sticky, so a list screen that registers later
                            // still receives it and reloads.
                            EventUtils.postSticky(new RefreshListView());
                            finish();
                        } else {
                            UIHelper.showError("订单提交失败");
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

    /**
     * 回退更改单
     *
     */
    private void deleteChangeOrder() {
        // Runs only when a bill number is known. It then shows the failure message only if the
        // delete itself reports flag 1.
        if (!StringUtils.isEmpty(billNo)) {
            httpClient.deleteChangeOrder(billNo, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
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
        // The prompt shows only while products are listed and the order is unsent; confirming
        // calls the superclass finish directly, so this check does not run again.
        if (listAdapter.getCount() > 0 && !isCompleted) {
            UIHelper.openDeleteDoalog(this, "已经添加商品，是否确定要取消？", new DialogClickListener() {
                private Dialog dialog;

                @Override
                public void setDialog(Dialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    NewAfterSalesOrderActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }
    }
}
