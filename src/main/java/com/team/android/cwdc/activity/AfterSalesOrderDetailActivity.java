/*
 * Shows one after-sales change order, fetched by bill number, and the photos attached to it.
 * onCreate takes the bill number from a serialized "detail" extra or, failing that, from a
 * "billNo" string extra, then calls loadDetails. When the detail request succeeds, initView fills
 * the text fields from the first returned order. initHListView then runs, so the photo request
 * always follows a successful detail load. The photo strip stays hidden unless the file request
 * returns at least one file.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.ImageHListAdapter;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.FileManage;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.hlistview.AdapterView;
import com.lorvatro.android.base.hlistview.HListView;
import com.lorvatro.android.base.http.BaseAsynHttpClient;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.PhotoViewActivity;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_aftersale_order_detail)
public class AfterSalesOrderDetailActivity extends BaseActivity {
    @InjectView(R.id.order_billno)
    TextView orderBillNo;
    @InjectView(R.id.order_date)
    TextView orderDate;// 发起时间
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.customer_contact)
    TextView customerContact;//客方联系人
    @InjectView(R.id.order_telphone)
    TextView orderTelphone;
    @InjectView(R.id.order_empname)
    TextView empName;
    @InjectView(R.id.order_old_billNo)
    TextView oldBillNo;//原订单编号
    @InjectView(R.id.order_old_comName)
    TextView oldComName;
    @InjectView(R.id.order_old_batchNo)
    TextView oldBatchNo;
    @InjectView(R.id.order_old_specification)
    TextView oldSpecification;
    @InjectView(R.id.order_new_comName)
    TextView newComName;
    @InjectView(R.id.order_new_batchNo)
    TextView newBatchNo;
    @InjectView(R.id.order_new_specification)
    TextView newSpecification;

    @InjectView(R.id.order_change_returndate)
    TextView returndate;//退货日期
    @InjectView(R.id.order_change_appPerson)
    TextView appPerson;//申请人
    @InjectView(R.id.order_change_appDate)
    TextView appDate;//申请日期
    @InjectView(R.id.order_change_applyreson)
    TextView applyreson;//申请原因
    @InjectView(R.id.order_change_applymark)
    TextView applymark;//申请备注
    @InjectView(R.id.order_change_repStep)
    TextView repStep;//维修步骤
    @InjectView(R.id.order_change_repDate)
    TextView repDate;//维修日期
    @InjectView(R.id.order_change_repResult)
    TextView repResult;//维修结果
    @InjectView(R.id.order_change_deptremark)
    TextView deptremark;//部门备注
    @InjectView(R.id.order_change_advice)
    TextView advice;

    @Inject
    BaseLinearLayoutAdapter listAdapter;
    @Inject
    RequestHttpInterface httpClient;
    @Inject
    ImageHListAdapter imageHListAdapter;// 图片列表展示Adapter

    @InjectView(R.id.photos)
    LinearLayout photos;
    @InjectView(R.id.hListView_photo)
    HListView hListViewPhoto;
    /**
     * Restored in onCreate but not read by any method shown here.
     */
    private Account user;
    /**
     * Set only from the server response; initView reads the fetched order, not the intent's copy.
     */
    private ChangeOrder order;
    private String billNo;
    /**
     * Read only to get its bill number; the fields shown on screen come from the fresh server copy
     * in order.
     */
    private ChangeOrder detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("售后详情");
        user = Account.restore(this);
        // The serialized "detail" extra wins over the plain "billNo" extra when both are present.
        // getExtras() must be non-null here, so the intent has to carry at least one extra.
        detail = (ChangeOrder) getIntent().getExtras().getSerializable("detail");
        if (detail != null) {
            billNo= detail.getBillNo();
        } else {
            billNo = getIntent().getStringExtra("billNo");
        }
        // billNo must be set before this call, because both network requests read the field.
        loadDetails();
    }
    private void loadDetails() {
        ProgressBarUtils.showLoading();
        // The handler is built with ChangeOrder.class, so the items in responseBody are cast to
        // ChangeOrder. Only the first item is used.
        httpClient.getChangeOrderByBillNo(billNo, new BaseResponseHandler(ChangeOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> responseBody) {

                // The loading indicator is dismissed on every success, even when the list is
                // empty.
                ProgressBarUtils.dismissLoading();
                // On a null or empty response the loading indicator still closes, but the fields
                // keep their layout defaults and no photo request is made.
                if (responseBody != null && responseBody.size() > 0) {
                    order = (ChangeOrder) responseBody.get(0);
                    initView(order);
                    initHListView();
                }
            }
        });
    }
    /**
     * The parameter shadows the detail field. Date fields go through getShortDateStrFormat and
     * every other value goes through friendlyShowValue, which keeps raw nulls away from the views.
     */
    private void initView(ChangeOrder detail) {

        orderBillNo.setText(StringUtils.friendlyShowValue(detail.getBillNo()));
        orderDate.setText(StringUtils.getShortDateStrFormat(detail.getOrderDate()));
        custreceAccount.setText(StringUtils.friendlyShowValue(detail.getCustName()));
        customerContact.setText(StringUtils.friendlyShowValue(detail.getCustReceiver()));
        orderTelphone.setText(StringUtils.friendlyShowValue(detail.getInstructions()));
        empName.setText(StringUtils.friendlyShowValue(detail.getEmpName()));
        oldBillNo.setText(StringUtils.friendlyShowValue(detail.getOldBillNo()));
        oldComName.setText(StringUtils.friendlyShowValue(detail.getOldComName()));
        oldBatchNo.setText(StringUtils.friendlyShowValue(detail.getOldBatchNo()));
        oldSpecification.setText(StringUtils.friendlyShowValue(detail.getOldSpec()));
        newComName.setText(StringUtils.friendlyShowValue(detail.getComName()));
        newBatchNo.setText(StringUtils.friendlyShowValue(detail.getNewBatchNo()));
        newSpecification.setText(StringUtils.friendlyShowValue(detail.getSpecification()));
        returndate.setText(StringUtils.getShortDateStrFormat(detail.getReturnDate()));
        appPerson.setText(StringUtils.friendlyShowValue(detail.getAppPerson()));
        appDate.setText(StringUtils.getShortDateStrFormat(detail.getAppDate()));
        applyreson.setText(StringUtils.friendlyShowValue(detail.getApplyReason()));
        applymark.setText(StringUtils.friendlyShowValue(detail.getApplyRemark()));
        repStep.setText(StringUtils.friendlyShowValue(detail.getRepStep()));
        repDate.setText(StringUtils.getShortDateStrFormat(detail.getRepDate()));
        repResult.setText(StringUtils.friendlyShowValue(detail.getRepResult()));
        deptremark.setText(StringUtils.friendlyShowValue(detail.getDeptRemark()));
        advice.setText(StringUtils.friendlyShowValue(detail.getAdvice()));


    }
    /**
     * 初始化图片列表，并获取图片路径
     */
    private void initHListView() {
        // Both the container and the list start hidden, so an order with no photos shows no empty
        // strip.
        photos.setVisibility(View.GONE);
        hListViewPhoto.setVisibility(View.GONE);
        hListViewPhoto.setHeaderDividersEnabled(true);
        hListViewPhoto.setFooterDividersEnabled(true);
        // The adapter is initialised before it is attached and before any URL is added to it.
        imageHListAdapter.initAdapter();
        hListViewPhoto.setAdapter(imageHListAdapter);
        hListViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast on the next line needs getList to return an ArrayList. The full list
                // goes to the viewer along with the tapped index, so the viewer opens at that
                // photo and the user can page through the others.
                List<String> imags = imageHListAdapter.getList();
                UIHelper.startImageActivity(AfterSalesOrderDetailActivity.this, PhotoViewActivity.class, "", true, (ArrayList<String>) imags, position);
            }
        });
        // Files are looked up by a fixed "StoreOutChange" category together with this order's bill
        // number.
        httpClient.getFileByCondition("StoreOutChange",billNo, new BaseResponseHandler(FileManage.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> responseBody) {
                if (responseBody != null && responseBody.size() > 0) {
                    for (Object obj : responseBody) {
                        FileManage file = (FileManage) obj;
                        // Each file's sequence id becomes the id parameter of a download action.
                        // getAbsoluteUrl then resolves that address against the application
                        // context before it is handed to the adapter.
                        String url = "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id=" + file.getSeqId();
                        String relUrl = BaseAsynHttpClient.getAbsoluteUrl(getApplicationContext(), url);
                        imageHListAdapter.addObject(relUrl);
                    }
                    // The strip is revealed, and the adapter told to redraw, only when the adapter
                    // actually holds URLs after the loop.
                    if (imageHListAdapter.getCount() > 0){
                        photos.setVisibility(View.VISIBLE);
                        hListViewPhoto.setVisibility(View.VISIBLE);
                        imageHListAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

}
