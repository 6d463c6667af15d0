/*
 * Screen for creating a warehouse move order, with a source and target warehouse, optional
 * shipping type and urgency, receiver details and product lines. The target warehouse is defaulted
 * from the user's warehouses at start. Both warehouses can be picked in WarehouseListActivity and
 * come back through onActivityResult. Shipping type and urgency options are fetched on first tap,
 * cached in name arrays with matching object lists, and then offered in list dialogs. Product
 * lines arrive as sticky RefreshSelectList events while the screen is resumed. Submitting
 * validates, posts the order, opens its detail screen and finishes. finish asks for confirmation
 * while unsent lines remain.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.event.RefreshSelectList;
import com.team.android.cwdc.model.MoveApplyOrder;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.team.android.cwdc.model.TypeTable;
import com.team.android.cwdc.model.WareHouse;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.MoveOrderDetailItemView;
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
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 新增移库单界面
 */
@ContentView(R.layout.activity_newmoveapply_order)
public class NewMoveApplyOrderActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tapping this row opens CommodityActivity; the products chosen there come back as a
     * RefreshSelectList event rather than as an activity result.
     */
    @InjectView(R.id.manage_scan)
    RelativeLayout manageScan;

    @InjectView(R.id.manage_move_toWh)
    RelativeLayout manageToWh;
    @InjectView(R.id.move_toWh)
    TextView toWh;
    /**
     * Target warehouse. loadWareHouseData sets it to the first returned entry, the dialog or the
     * result of request code 1 may replace it, and doSubmit sends its code as the target.
     */
    private WareHouse toWareHouse;

    @InjectView(R.id.manage_move_fromWh)
    RelativeLayout manageFromWh;
    @InjectView(R.id.move_fromWh)
    TextView fromWh;
    /**
     * Source warehouse. It starts null and is set only by openFromWhDialog or by the result of
     * request code 2; checkData checks the fromWh text, not this field.
     */
    private WareHouse fromWareHouse;

    @InjectView(R.id.manage_order_date)
    RelativeLayout manageOrderDate;
    @InjectView(R.id.order_date)
    TextView orderDate;

    @InjectView(R.id.manage_move_shippingtype)
    RelativeLayout manageShippingtype;
    @InjectView(R.id.move_shippingtype)
    TextView shippingTypeView;
    /**
     * Set only when an item is picked in the shipping type dialog; doSubmit reads it only when
     * shippingTypeView shows text.
     */
    private TypeTable shippingType;

    @InjectView(R.id.manage_move_emergency)
    RelativeLayout manageEmergency;
    @InjectView(R.id.move_emergency)
    TextView emergencyView;
    /**
     * Set only when an item is picked in the urgency dialog; doSubmit reads it only when
     * emergencyView shows text.
     */
    private TypeTable emergency;

    @InjectView(R.id.commen)
    EditText commen;
    @InjectView(R.id.manage_submit)
    Button manageSubmit;

    @InjectView(R.id.manage_cancel)
    Button manageCancel;

    @Inject
    RequestHttpInterface httpClient;
    /**
     * Account resolved in onCreate from the stored account id; its log id scopes the warehouse
     * queries.
     */
    private Account user;

    /**
     * Holds the MoveApplyOrderDetail rows; its count drives both the product check in checkData
     * and the confirmation in finish.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;

    @InjectView(R.id.list_view)
    ListView listView;

    @InjectView(R.id.order_custReceiver)
    EditText custReceiver;
    @InjectView(R.id.order_receiveTel)
    EditText receiveTel;
    @InjectView(R.id.order_address)
    EditText address;


    /**
     * Each name array is filled in the same loop as its list, so index i in the array and in the
     * list is the same record; the dialogs rely on this to map a clicked position back to an
     * object.
     */
    private String[] toWareHouseArray;
    private List<WareHouse> toWareHouseList;

    private String[] fromWareHouseArray;
    private List<WareHouse> fromWareHouseList;

    private String[] shippingTypeArray;
    private List<TypeTable> shippingTypeList;

    private String[] emergencyArray;
    private List<TypeTable> emergencyList;

    /**
     * Bill number returned by a successful submit, passed to MoveApplyOrderDetailActivity.
     */
    private String billNo;


    /**
     * Set just before the activity finishes itself after a successful submit, so finish does not
     * ask for confirmation while the adapter still has rows.
     */
    private boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("新增移库单");
        // The user must be resolved before initView, which reads the user name and log id.
        user = Account.getUserById(this,Account.restore(this).getId());
        initView();
    }

    private void initView(){
        manageOrderDate.setOnClickListener(this);
        manageFromWh.setOnClickListener(this);
        manageScan.setOnClickListener(this);
        manageToWh.setOnClickListener(this);
        manageSubmit.setOnClickListener(this);
        manageCancel.setOnClickListener(this);
        manageShippingtype.setOnClickListener(this);
        manageEmergency.setOnClickListener(this);

        // Each row of the product list is drawn with MoveOrderDetailItemView.
        listAdapter.setContentView(new MoveOrderDetailItemView(this));
        listView.setAdapter(listAdapter);
        // Defaults the order date to today; the date picker in onClick overwrites this text.
        orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));

        // Prefills the editable receiver field; doSubmit sends whatever text it holds at submit
        // time.
        custReceiver.setText(user.getUserName());
        // Type 0 only sets a default target warehouse without opening the dialog.
        loadWareHouseData(0);
    }

    /**
     * Fetches the warehouses tied to the user's log id and rebuilds the target name array and
     * list. When type is 1 it also opens the target dialog after loading.
     */
    private void loadWareHouseData(final int type){
        ProgressBarUtils.showLoading();
        httpClient.getWarehouseByUserId(user.getLogid(), null,new BaseResponseHandler(WareHouse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> result) {
                ProgressBarUtils.dismissLoading();
                // A null or empty result leaves the cached arrays and the shown target unchanged,
                // though the loading indicator is still dismissed.
                if(result!=null&&result.size()>0) {
                    toWareHouseArray = new String[result.size()];
                    toWareHouseList = new ArrayList<>();
                    WareHouse warehouse;
                    for (int i=0;i<result.size();i++){
                        warehouse = (WareHouse) result.get(i);
                        toWareHouseArray[i] = warehouse.getWarehouseName();
                        toWareHouseList.add(warehouse);
                    }
                    // The first warehouse returned becomes the default target, e.g. results [A, B]
                    // show A until the user picks again.
                    toWareHouse = toWareHouseList.get(0);
                    toWh.setText(toWareHouse.getWarehouseName());
                    if(type==1){
                        openToWhDialog();
                    }
                }
            }
        });
    }

    /**
     * Same pattern as loadWareHouseData, but it queries every warehouse for the user, fills the
     * source arrays and always opens the source dialog after a non-empty result.
     */
    private void loadAllWareHouseData(){
        ProgressBarUtils.showLoading();
        httpClient.getAllWarehouseByUserId(user.getLogid(), null,new BaseResponseHandler(WareHouse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> result) {
                ProgressBarUtils.dismissLoading();
                if(result!=null&&result.size()>0) {
                    fromWareHouseArray = new String[result.size()];
                    fromWareHouseList = new ArrayList<>();
                    WareHouse warehouse;
                    for (int i=0;i<result.size();i++){
                        warehouse = (WareHouse) result.get(i);
                        fromWareHouseArray[i] = warehouse.getWarehouseName();
                        fromWareHouseList.add(warehouse);
                    }
                    openFromWhDialog();
                }
            }
        });
    }

    /**
     * Fetches the shipping type options, caches their names and objects, and opens the dialog once
     * they arrive. onClick reuses the cache on later taps, so the request runs only until a
     * non-empty list is stored.
     */
    private void loadShippingTypeData(){
        ProgressBarUtils.showLoading();
        httpClient.getDataByParams("http://203.0.113.10:8080/cwld/moveApplyOrderAction/getShippingTypeList.action",null,new BaseResponseHandler(TypeTable.class){
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> result) {
                ProgressBarUtils.dismissLoading();
                if(result!=null&&result.size()>0) {
                    shippingTypeArray = new String[result.size()];
                    shippingTypeList = new ArrayList<>();
                    TypeTable object;
                    for (int i=0;i<result.size();i++){
                        object = (TypeTable) result.get(i);
                        shippingTypeArray[i] = object.getTypeName();
                        shippingTypeList.add(object);
                    }
                    openShippingTypeDialog();
                }
            }
        });
    }

    /**
     * Same flow as loadShippingTypeData, applied to the urgency options and the emergency arrays.
     */
    private void loadEmergencyData(){
        ProgressBarUtils.showLoading();
        httpClient.getDataByParams("http://203.0.113.10:8080/cwld/moveApplyOrderAction/getEmergencyList.action",null,new BaseResponseHandler(TypeTable.class){
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> result) {
                ProgressBarUtils.dismissLoading();
                if(result!=null&&result.size()>0) {
                    emergencyArray = new String[result.size()];
                    emergencyList = new ArrayList<>();
                    TypeTable object;
                    for (int i=0;i<result.size();i++){
                        object = (TypeTable) result.get(i);
                        emergencyArray[i] = object.getTypeName();
                        emergencyList.add(object);
                    }
                    openEmergencyDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.manage_order_date:
                // The picker writes the chosen date straight into orderDate in yyyy-MM-dd form;
                // nothing else stores the date.
                DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(
                        this, orderDate,"yyyy-MM-dd");
                orderDateTimePicKDialog.show();
                break;
            case R.id.manage_scan:
                startActivity(this,CommodityActivity.class);
                break;
            case R.id.manage_move_fromWh:
                Bundle fromBundle = new Bundle();
                // Source selection uses warehouseType 2 and request code 2; onActivityResult
                // accepts the reply only when the result code also equals 2.
                fromBundle.putInt("warehouseType",2);
                startActivityForResult(this,WarehouseListActivity.class,2,fromBundle);
                break;
            case R.id.manage_move_toWh:
                Bundle toBundle = new Bundle();
                // Target selection uses warehouseType 1 and request code 1, matched the same way
                // in onActivityResult.
                toBundle.putInt("warehouseType",1);
                startActivityForResult(this,WarehouseListActivity.class,1,toBundle);
                break;
            case R.id.manage_submit:
                // checkData shows the first failing reason itself, so a failed check here needs no
                // further message.
                if(checkData()){
                    doSubmit();
                }
                break;
            case R.id.manage_cancel:
                onBackPressed();
                break;
            case R.id.manage_move_shippingtype:
                // The first tap loads the options from the server and then opens the dialog; later
                // taps open the cached list at once.
                if(shippingTypeArray!=null&&shippingTypeArray.length>0){
                    openShippingTypeDialog();
                }else{
                    loadShippingTypeData();
                }
                break;
            case R.id.manage_move_emergency:
                if(emergencyArray!=null&&emergencyArray.length>0){
                    openEmergencyDialog();
                }else{
                    loadEmergencyData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs fromWareHouseArray and fromWareHouseList to be filled first, because a clicked
     * position is looked up directly in the list.
     */
    private void openFromWhDialog(){
        UIHelper.showListDialog("选择移出仓库",fromWareHouseArray, new ListItemClickListener() {
            private Dialog dialog;

            @Override
            public void setListDialog(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                fromWareHouse = fromWareHouseList.get(position);
                fromWh.setText(fromWareHouse.getWarehouseName());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts a source warehouse only when both request and result code are 2 and extras
        // exist. A missing "warehouse" extra sets the field to null but leaves the old text shown.
        if(requestCode == 2&&resultCode==2&&data.getExtras()!=null){
            fromWareHouse = (WareHouse) data.getExtras().getSerializable("warehouse");
            if(fromWareHouse!=null)
                fromWh.setText(fromWareHouse.getWarehouseName());
        }

        // The same check for the target warehouse uses code 1; other codes fall through to the
        // superclass untouched.
        if(requestCode == 1&&resultCode==1&&data.getExtras()!=null){
            toWareHouse = (WareHouse) data.getExtras().getSerializable("warehouse");
            if(toWareHouse!=null)
                toWh.setText(toWareHouse.getWarehouseName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openToWhDialog(){
        UIHelper.showListDialog("选择移入仓库", toWareHouseArray, new ListItemClickListener() {
            private Dialog dialog;

            @Override
            public void setListDialog(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                // The position indexes toWareHouseList because it was built in step with
                // toWareHouseArray.
                toWareHouse = toWareHouseList.get(position);
                toWh.setText(toWareHouse.getWarehouseName());
            }
        });
    }

    private void openShippingTypeDialog(){
        UIHelper.showListDialog("选择配送方式", shippingTypeArray, new ListItemClickListener() {
            private Dialog dialog;

            @Override
            public void setListDialog(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                shippingType = shippingTypeList.get(position);
                shippingTypeView.setText(shippingType.getTypeName());
            }
        });
    }

    private void openEmergencyDialog(){
        UIHelper.showListDialog("选择紧急程度", emergencyArray, new ListItemClickListener() {
            private Dialog dialog;

            @Override
            public void setListDialog(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                emergency = emergencyList.get(position);
                emergencyView.setText(emergency.getTypeName());
            }
        });
    }

    /**
     * Checks the source text, the target text and then the product count, stopping at the first
     * failure and showing its message. For example, with both warehouses shown but no products,
     * only the product prompt appears and false is returned.
     */
    public boolean checkData(){
        boolean flag = false;
        if(StringUtils.isEmpty(fromWh.getText().toString())){
            UIHelper.showError("请选择移出仓库");
        }  else if(StringUtils.isEmpty(toWh.getText().toString())){
            UIHelper.showError("请选择移入仓库");
        }
        else if(listAdapter.getCount()<=0){
            UIHelper.showError("请选择商品");
        }
        else{
            flag = true;
        }
        return flag;
    }

    /**
     * New products are appended to the rows already in the adapter, not replacing them. After that
     * the list view is resized to fit its rows.
     */
    public void onEventMainThread(RefreshSelectList event) {
        if (event != null) {
            List<MoveApplyOrderDetail> products = event.getProducts();
            if (products != null&&products.size()>0) {
                listAdapter.addList(products);
                listAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(listView);
            }
        }
        // Removing the sticky event keeps the next registerSticky in onResume from delivering the
        // same products again.
        EventUtils.removeSticky(event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume with sticky delivery hands over a RefreshSelectList posted while
        // CommodityActivity was in front, as soon as this screen returns.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause keeps events from reaching the screen while it is hidden;
        // sticky ones wait until the next onResume.
        EventUtils.unregister(this);
    }

    private void doSubmit() {
        if(checkData()) {
            // Reads the account again by id for the user name, organisation id and employee id
            // sent with the order.
            Account account = Account.getUserById(this, user.getId());
            MoveApplyOrder moveApplyOrder = new MoveApplyOrder();
            moveApplyOrder.setDocPerson(account.getUserName());
            moveApplyOrder.setCommen(commen.getText().toString());
            // The organisation id is sent as decimal text, e.g. 12 becomes "12".
            moveApplyOrder.setDeptCode(Integer.toString(account.getOrgId().intValue()));
            moveApplyOrder.setEmpCode(account.getId());
            // This default receiver is overwritten a few lines below with the text of the receiver
            // field.
            moveApplyOrder.setCustReceiver(account.getUserName());
            moveApplyOrder.setFromWH(fromWareHouse.getWarehouseCode());
            moveApplyOrder.setToWH(toWareHouse.getWarehouseCode());
            // Shipping type and urgency are optional; each code is sent only when its label shows
            // a picked value.
            if(!StringUtils.isEmpty(shippingTypeView.getText().toString())){
                moveApplyOrder.setShippingType(shippingType.getTypeCode());
            }
            if(!StringUtils.isEmpty(emergencyView.getText().toString())){
                moveApplyOrder.setEmergency(emergency.getTypeCode());
            }
            moveApplyOrder.setCustReceiver(custReceiver.getText().toString());
            moveApplyOrder.setReceiveTel(receiveTel.getText().toString());
            moveApplyOrder.setReceiveAddress(address.getText().toString());
            ProgressBarUtils.showLoading();
            List<MoveApplyOrderDetail> details = new ArrayList<>();
            MoveApplyOrderDetail detail;
            // Copies the adapter rows into a typed list; each row must be a MoveApplyOrderDetail
            // or the cast throws.
            for(Object object:listAdapter.getList()){
                detail = (MoveApplyOrderDetail) object;
                details.add(detail);
            }
            httpClient.addMoveApplyOrder(account.getUserName(), moveApplyOrder,details,new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // A flag of 1 means success, and the response's "message" then carries the
                        // new bill number. Any other flag shows a failure, and a JSON parse error
                        // is only printed; loading has already been dismissed in both cases.
                        if (response != null && response.getInt("flag") == 1) {
                            billNo = response.getString("message");
                            UIHelper.showMessage("订单提交成功");
                            // Must be set before finish is called below, or finish would show the
                            // discard confirmation for an order that was already sent.
                            isCompleted = true;
                            BaseCompatActivity.startActivity(NewMoveApplyOrderActivity.this, MoveApplyOrderDetailActivity.class, new BasicNameValuePair("billNo", billNo));
                            // Posted sticky so a list screen that registers later still receives
                            // the refresh.
                            EventUtils.postSticky(new RefreshListView());
                            NewMoveApplyOrderActivity.this.finish();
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
        // While rows exist and no submit has succeeded, finishing is held back behind a
        // confirmation dialog. Closing the dialog without confirming leaves the activity open.
        if(listAdapter.getCount()>0&&!isCompleted){
            UIHelper.openDeleteDoalog(this, "已经添加商品，是否确定要取消？", new DialogClickListener() {
                private Dialog dialog;
                @Override
                public void setDialog(Dialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Calls the superclass finish directly so the confirmed close does not run
                    // this guard again.
                    NewMoveApplyOrderActivity.super.finish();
                }
            });
        }else{
            super.finish();
        }
    }
}
