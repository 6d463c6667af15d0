/*
 * Builds a new stock move order: the user picks a source and a destination warehouse, adds items
 * by scanning or typing, then submits. On start it requests the user's warehouses and preselects
 * the first one as the source. Warehouse choices made on the list screen come back through
 * onActivityResult. Item lists arrive as sticky events while the screen is resumed, between
 * onResume and onPause; they are merged into the adapter and deduplicated by batch number.
 * Submitting checks the form, posts the order with its items, opens the detail screen and posts a
 * refresh event; finish asks for confirmation while unsubmitted items remain.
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
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.MoveOrder;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.WareHouse;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.MoveOrderDetailItemView;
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

/**
 * <p>title:新增移库单</p>
 */
@ContentView(R.layout.activity_newmove_order)
public class NewMoveOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected client that serves both the warehouse lookups and the order submission.
     */
    @Inject
    RequestHttpInterface httpClient;
    @InjectView(R.id.manage_order_date)
    RelativeLayout manageOrderDate;
    @InjectView(R.id.manage_move_fromWh)
    RelativeLayout manageFromWh;
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.move_fromWh)
    TextView fromWh;
    @InjectView(R.id.manage_move_toWh)
    RelativeLayout manageToWh;
    @InjectView(R.id.move_toWh)
    TextView toWh;
    @InjectView(R.id.commen)
    EditText commen;
    @InjectView(R.id.manage_scan)
    RelativeLayout manageScan;
    /**
     * Holds the chosen Inventory items; its count drives validation and the confirmation prompt on
     * exit.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.manage_submit)
    Button manageSubmit;
    @InjectView(R.id.manage_cancel)
    Button manageCancel;

    /**
     * Full account loaded in onCreate; its logid keys the warehouse requests.
     */
    private Account user;

    /**
     * Names shown in the picker dialog, filled in the same order as fromWareHouseList, so a dialog
     * position indexes straight into the list.
     */
    private String[] fromWareHouseArray;
    private List<WareHouse> fromWareHouseList;
    private String[] toWareHouseArray;
    private List<WareHouse> toWareHouseList;
    /**
     * Current selections. fromWareHouse must be set before scanning, and both are read by doSubmit
     * to fill the order's warehouse codes.
     */
    private WareHouse fromWareHouse, toWareHouse;
    /**
     * Bill number returned by the server in "message" after a successful submit, passed on to the
     * detail screen.
     */
    private String billNo;
    /**
     * Set only after a successful submit so that finish() closes without asking for confirmation.
     */
    private boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("新增移库单");
        // Looks the account up again by the id of the stored session, giving access to fields such
        // as logid and orgId.
        user = Account.getUserById(this, Account.restore(this).getId());
        initView();
    }

    private void initView() {
        manageOrderDate.setOnClickListener(this);
        manageFromWh.setOnClickListener(this);
        manageScan.setOnClickListener(this);
        manageToWh.setOnClickListener(this);
        manageSubmit.setOnClickListener(this);
        manageCancel.setOnClickListener(this);
        listAdapter.setContentView(new MoveOrderDetailItemView(this));
        listView.setAdapter(listAdapter);
        // Defaults the date text to today; the date picker later writes into this same TextView.
        orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));
        //默认显示第一个仓库名称
        loadWareHouseData(ORDER);

    }

    /**
     * Type codes for loadWareHouseData: ORDER only fills the list and preselects, while FROM_WH
     * also opens the source picker once data arrives.
     */
    private static final int ORDER = 0;
    private static final int FROM_WH = 1;

    /**
     * Requests the user's warehouses, rebuilds the parallel name array and object list, and sets
     * the first entry as source. Because the request is asynchronous, any follow-up dialog must
     * run inside the callback.
     */
    private void loadWareHouseData(final int type){
        ProgressBarUtils.showLoading();
        httpClient.getWarehouseByUserId(user.getLogid(), null, new BaseResponseHandler(WareHouse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> list) {
                ProgressBarUtils.dismissLoading();
                // A null or empty response leaves the earlier arrays, selection and label
                // untouched.
                if (list != null && list.size() > 0){
                    fromWareHouseArray = new String[list.size()];
                    fromWareHouseList = new ArrayList<WareHouse>();
                    for (int index = 0; index < list.size(); index++){
                        WareHouse wh = (WareHouse) list.get(index);
                        fromWareHouseArray[index] = wh.getWarehouseName();
                        fromWareHouseList.add(wh);
                    }

                    // The first warehouse replaces any source chosen earlier, so a late response
                    // can overwrite the user's pick.
                    fromWareHouse = fromWareHouseList.get(0);
                    fromWh.setText(fromWareHouse.getWarehouseName());
                    if (type == FROM_WH){
                        openFromWhDialog();
                    }
                }
            }
        });
    }


    /**
     * Like loadWareHouseData, but it fills the destination arrays from the full warehouse list and
     * always opens the destination picker when the list is not empty.
     */
    private void loadAllWareHouseData() {
        ProgressBarUtils.showLoading();
        httpClient.getAllWarehouseByUserId(user.getLogid(), null, new BaseResponseHandler(WareHouse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> list) {
                ProgressBarUtils.dismissLoading();
                if (list != null && list.size() > 0) {
                    toWareHouseArray = new String[list.size()];
                    toWareHouseList = new ArrayList<WareHouse>();
                    for (int index = 0; index < list.size(); index++) {
                        WareHouse wh = (WareHouse) list.get(index);
                        toWareHouseArray[index] = wh.getWarehouseName();
                        toWareHouseList.add(wh);
                    }
                     openToWhDialog();
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manage_submit:
                // The form is checked here, and doSubmit checks it again before building the
                // order.
                if(checkData()){
                    doSubmit();
                }
                break;
            case R.id.manage_cancel:
                onBackPressed();
                break;
            case R.id.manage_order_date:
                DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(this, orderDate, "yyyy-MM-dd");
                orderDateTimePicKDialog.show();
                break;
            case R.id.manage_scan:
                // The scanner needs the source warehouse code, so scanning is refused until a
                // source exists.
                if (fromWareHouse != null) {
                    Intent intent = new Intent(this, ScanForOrderActivity.class);
                    intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                    intent.putExtra("orderType", OrderType.order_category_move);
                    intent.putExtra("warehouseCode", fromWareHouse.getWarehouseCode());
                    // When camera permission is missing, the code asks for it and returns without
                    // starting the scanner; the user has to tap scan again after granting it.
                    if (ActivityCompat.checkSelfPermission(NewMoveOrderActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                        return;
                    }
                    startActivity(intent);

                } else {
                    UIHelper.showMessage("选择移出仓库");
                }

                break;
            case R.id.manage_move_fromWh:
                Bundle fromBundle = new Bundle();
                fromBundle.putInt("warehouseType", 1); //1为移出仓库，2为移入仓库
                // Request code 1 pairs with the source branch in onActivityResult, which also
                // expects result code 1.
                startActivityForResult(this, WarehouseListActivity.class, 1, fromBundle);
                break;
            case R.id.manage_move_toWh:
                Bundle toBundle = new Bundle();
                toBundle.putInt("warehouseType", 2);
                startActivityForResult(this, WarehouseListActivity.class, 2, toBundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must match, so a return with any other result,
        // such as a cancel, leaves the selection unchanged. A null warehouse extra also keeps the
        // previous choice.
        if (requestCode == 1 && resultCode == 1) {
            if (data.getExtras() != null) {
                Bundle extras = data.getExtras();
                fromWareHouse = (WareHouse) extras.getSerializable("warehouse");
                if (fromWareHouse != null) {
                    fromWh.setText(fromWareHouse.getWarehouseName());
                }
            }
        }
        if (requestCode == 2 && resultCode == 2) {
            if (data.getExtras() != null) {
                Bundle extras = data.getExtras();
                toWareHouse = (WareHouse) extras.getSerializable("warehouse");
                if (toWareHouse != null) {
                    toWh.setText(toWareHouse.getWarehouseName());
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The listener receives its dialog through setListDialog before any click, so onItemClick can
     * dismiss it. The clicked position maps to fromWareHouseList because the array and the list
     * share one order.
     */
    private void openFromWhDialog(){
        UIHelper.showListDialog("选择移出仓库", fromWareHouseArray, new ListItemClickListener() {
            private Dialog dialog;

            @Override
            public void setListDialog(Dialog listDialog) {
                this.dialog = listDialog;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                fromWareHouse = fromWareHouseList.get(position);
                fromWh.setText(fromWareHouse.getWarehouseName());
            }
        });
    }

    /**
     * Same pattern as the source picker, indexing into toWareHouseList.
     */
    private void openToWhDialog(){
        UIHelper.showListDialog("选择移入仓库", toWareHouseArray, new ListItemClickListener() {
            private Dialog toWhDialog;

            @Override
            public void setListDialog(Dialog listDialog) {
                this.toWhDialog = listDialog;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                toWhDialog.dismiss();
                toWareHouse = toWareHouseList.get(position);
                toWh.setText(toWareHouse.getWarehouseName());
            }
        });
    }

    /**
     * Checks the labels shown on screen rather than the WareHouse fields, in a fixed order, and
     * shows only the first error. The source label is usually filled at start, so an empty
     * destination label or an empty item list is the usual failure.
     */
    public boolean checkData() {
        boolean validated = false;

        if (StringUtils.isEmpty(fromWh.getText().toString())) {
            UIHelper.showError("请选择移出仓库");
        } else if (StringUtils.isEmpty(toWh.getText().toString())) {
            UIHelper.showError("请选择移入仓库");
        } else if (listAdapter.getCount() <= 0) {
            UIHelper.showError("请选择商品");
        } else {
            validated = true;
        }
        return validated;
    }

    /**
     * Appends the scanned items and always deduplicates the whole list, then refreshes the list
     * height so a ListView nested in the layout shows every row.
     */
    public void onEventMainThread(FinishScanCode event){
        if (event != null) {
            List<Inventory> list = (List<Inventory>) event.getProductList();
            if (list != null && list.size() > 0) {
                listAdapter.addList(list);
                // Example: with batches A and B already present and B and C scanned, the result is
                // A, B and C, where the B entry is the one added first.
                List<Inventory> newList = removeDupliById(listAdapter.getList());
                listAdapter.initAdapter(newList);
                listAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
            }
        }
        // Removing the sticky event stops registerSticky from delivering the same items again on
        // the next onResume.
        EventUtils.removeSticky(event);
    }

    /**
     * Same as the scan handler, except that deduplication runs only when the list holds more than
     * one item.
     */
    public void onEventMainThread(FinishInputCode event){
        if (event != null) {
            List<Inventory> list = (List<Inventory>) event.getProductList();
            if (list != null && list.size() > 0) {
                listAdapter.addList(list);
                if (listAdapter.getList().size() > 1) {
                    List<Inventory> newList = removeDupliById(listAdapter.getList());
                    listAdapter.initAdapter(newList);
                }
                listAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
            }
        }
        EventUtils.removeSticky(event);
    }

    /**
     * 按批次号去重
     */
    private List<Inventory> removeDupliById(List<Inventory> list) {
        // Items whose batch numbers compare equal count as one. A TreeSet keeps the element added
        // first and ignores later equals, so existing rows win over new ones. The returned list is
        // sorted in the natural order of batch numbers.
        Set<Inventory> set = new TreeSet<Inventory>(new Comparator<Inventory>() {
            @Override
            public int compare(Inventory o1, Inventory o2) {
                return (o1.getBatchno().compareTo(o2.getBatchno()));
            }
        });
        set.addAll(list);
        return new ArrayList<Inventory>(set);
    }

    @Override
    protected void onResume() {
        // Registering in onResume means events posted while the scanner or input screen was in
        // front are delivered when this screen returns.
        super.onResume();
        //注册EventBus
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering while paused keeps events sticky until this screen is resumed.
        EventUtils.unregister(this);
    }

    /**
     * Builds the MoveOrder from the freshly loaded account and the current selections, with the
     * order type fixed to "1". The department code is the orgId as a decimal string; for example,
     * orgId 12 gives "12".
     */
    private void doSubmit() {
        if(checkData()) {

            Account userObj = Account.getUserById(this, user.getId());
            MoveOrder moveOrderObj = new MoveOrder();
            moveOrderObj.setDocPerson(userObj.getUserName());
            moveOrderObj.setCommen(commen.getText().toString());
            moveOrderObj.setDeptCode(Integer.toString(userObj.getOrgId().intValue()));
            moveOrderObj.setEmpCode(userObj.getId());
            moveOrderObj.setFromWh(fromWareHouse.getWarehouseCode());
            moveOrderObj.setToWh(toWareHouse.getWarehouseCode());
            moveOrderObj.setOrderType("1");
            ProgressBarUtils.showLoading();

            List<Inventory> productList = new ArrayList<Inventory>();
            // Copies the adapter's untyped items into a typed list for the request.
            for(Object obj : listAdapter.getList()){
                Inventory inv = (Inventory) obj;
                productList.add(inv);
            }

            httpClient.addMoveOrder(userObj.getUserName(), moveOrderObj, productList, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseObj) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // Success requires flag equal to 1. In that case "message" carries the new
                        // bill number, and any other flag shows a failure message. A JSONException
                        // is only printed, but the loading indicator has already been dismissed.
                        if (responseObj != null && responseObj.getInt("flag") == 1) {
                            billNo = responseObj.getString("message");
                            UIHelper.showMessage("订单提交成功");
                            // Set before finish() so the overridden finish skips the confirmation
                            // dialog.
                            isCompleted = true;
                            BaseCompatActivity.startActivity(NewMoveOrderActivity.this, MoveOrderDetailActivity.class, new BasicNameValuePair("billNo", billNo));
                            // Posted sticky so that a list screen which registers later still
                            // receives the refresh.
                            EventUtils.postSticky(new RefreshListView());
                            NewMoveOrderActivity.this.finish();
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

    @Override
    public void finish() {
        // While items exist and nothing has been submitted, closing waits for the user's
        // confirmation; without it, the screen stays open. Confirming calls super.finish()
        // directly so this check is not run again.
        if (listAdapter.getCount() > 0 && !isCompleted) {
            UIHelper.openDeleteDoalog(this, "已经添加商品，是否确定要取消？",
                    new DialogClickListener() {
                        private Dialog dialog;

                        @Override
                        public void setDialog(Dialog dialog) {
                            this.dialog = dialog;
                        }

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            NewMoveOrderActivity.super.finish();
                        }
                    });
        } else {
            super.finish();
        }
    }


}
