/*
 * Shows one rent-out order in full, lets the user attach and manage photos for it, and opens
 * printing for it. onCreate takes the bill number from a serialized RentOrder extra or a plain
 * string extra, then loadDetails fetches the order by that number. On success initView fills the
 * header fields, the detail rows and the three totals, and initHListView sets up two horizontal
 * strips. One strip holds local media that FileUploadActivity uploads through the hooks overridden
 * here, each tagged with the bill number; the other shows files already stored on the server for
 * the same bill. The print buttons pass the order and a print type to PrinterSettingActivity.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.ImageHListAdapter;
import com.team.android.cwdc.adapter.MediaHListAdapter;
import com.team.android.cwdc.model.FileManage;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.RentOrder;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.RentOrderDetailItemView;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.ListItemClickListener;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.hlistview.AdapterView;
import com.lorvatro.android.base.hlistview.HListView;
import com.lorvatro.android.base.http.BaseAsynHttpClient;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.MediaInfo;
import com.lorvatro.android.base.ui.FileUploadActivity;
import com.lorvatro.android.base.ui.PhotoViewActivity;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_rent_out_order_confirm)
public class RentOutOrderConfirmActivity extends FileUploadActivity implements View.OnClickListener{


    @InjectView(R.id.order_billno)
    TextView orderBillNo;
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.customer_contact)
    TextView customerContact;
    @InjectView(R.id.order_telphone)
    TextView orderTelphone;
    @InjectView(R.id.rent_out_date)
    TextView rentOutDate;
    @InjectView(R.id.rent_out_reason)
    TextView rentOutReason;
    @InjectView(R.id.rent_order_wh)
    TextView rentOrderWh;
    @InjectView(R.id.order_empname)
    TextView empName;
    @InjectView(R.id.commen)
    TextView commen;
    @InjectView(R.id.list_view)
    ListView listView;

    /**
     * Adapter for the detail rows; its row view is set in initView, and its list is what
     * computeTotalAmount sums.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;
    @InjectView(R.id.deposit_sum)
    TextView depositSum;
    @InjectView(R.id.rent_amount)
    TextView rentAmount;
    @InjectView(R.id.rent_damages)
    TextView rentDamages;

    @InjectView(R.id.hListView)
    HListView hListView;
    /**
     * Local attachment items shown in hListView; upload status changes come back through
     * updateFileListItemView and removals through deleteFile.
     */
    @Inject
    MediaHListAdapter hListViewAdapter;
    /**
     * Holds download URLs for files already stored for this bill; tapping one opens the full set
     * in the photo viewer.
     */
    @Inject
    ImageHListAdapter imageHListAdapter;
    @Inject
    RequestHttpInterface httpClient;

    @InjectView(R.id.manage_print)
    Button managePrint;
    @InjectView(R.id.manage_print_nomoney)
    Button managePrintNomoney;
    @InjectView(R.id.manage_print_group)
    Button managePrintGroup;
    @InjectView(R.id.manage_print_group_nomoney)
    Button managePrintGroupNomoney;
    private Account user;
    private String billNo;
    /**
     * The order returned by the server; it stays null until loadDetails succeeds with at least one
     * result.
     */
    private RentOrder order;
    /**
     * The order passed in by the caller, if any; used to find the bill number and as the print
     * payload for the two group buttons.
     */
    private RentOrder detail;
    @InjectView(R.id.photos)
    LinearLayout photos;
    @InjectView(R.id.hListView_photo)
    HListView hListViewPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("退租单详情");
        user = Account.restore(this);
        // getExtras() must return non-null, so the caller has to add at least one extra; when
        // "detail" is absent the "billNo" string extra is used instead.
        detail = (RentOrder)getIntent().getExtras().getSerializable("detail");
        if(detail != null){
            billNo = detail.getBillNo();
        }else{
            billNo = getIntent().getStringExtra("billNo");
        }
        managePrint.setOnClickListener(this);
        managePrintGroup.setOnClickListener(this);
        managePrintNomoney.setOnClickListener(this);
        managePrintGroupNomoney.setOnClickListener(this);
        // Listeners are attached before the load starts, so a plain print button pressed before
        // the response arrives sends a null order.
        loadDetails();
    }


    private void loadDetails(){
        ProgressBarUtils.showLoading();
        httpClient.getRentOrderByBillNo(billNo, new BaseResponseHandler(RentOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> data) {
                // With an empty result the fields stay blank and neither media strip is set up.
                ProgressBarUtils.dismissLoading();
                if (data != null && data.size() > 0) {
                    RentOrder rentOrder = (RentOrder) data.get(0);
                    // Kept so onClick can print the server's copy of the order.
                    order = rentOrder;
                    initView(rentOrder);
                    initHListView();
                }
            }
        });
    }

    private void initView(RentOrder rentOrder){
        orderBillNo.setText(StringUtils.friendlyShowValue(rentOrder.getBillNo()));
        orderDate.setText(StringUtils.getShortDateStrFormat(rentOrder.getOrderDate()));
        custreceAccount.setText(StringUtils.friendlyShowValue(rentOrder.getCustName()));
        customerContact.setText(StringUtils.friendlyShowValue(rentOrder.getCustReceiver()));
        orderTelphone.setText(StringUtils.friendlyShowValue(rentOrder.getTelephone()));
        rentOutDate.setText(StringUtils.getShortDateStrFormat(rentOrder.getReturnDate()));
        rentOutReason.setText(StringUtils.friendlyShowValue(rentOrder.getReturnReason()));
        rentOrderWh.setText(StringUtils.friendlyShowValue(rentOrder.getReturnWHName()));
        empName.setText(StringUtils.friendlyShowValue(rentOrder.getEmpName()));
        commen.setText(StringUtils.friendlyShowValue(rentOrder.getCommen()));

        List<RentOrderDetail> details = rentOrder.getRentOrderDetails();
        // The row view is created with the rent-out category so each row renders as a rent-out
        // detail line.
        listAdapter.setContentView(new RentOrderDetailItemView(this,OrderType.order_category_rent_out));
        listView.setAdapter(listAdapter);
        listAdapter.initAdapter(details);
        listAdapter.notifyDataSetChanged();
        // Sizes the list to the height of all its rows so every detail line is shown at once.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
        // Runs after initAdapter so the sums see the rows just loaded.
        computeTotalAmount();
    }

    private void computeTotalAmount(){
        // Three running float totals over the adapter's rows; an empty list leaves all three at 0.
        float yajinSum = 0,zujinSum = 0,damagesAmt=0;
        for (Object obj : listAdapter.getList()) {
            RentOrderDetail detail = (RentOrderDetail) obj;
            // Settle price feeds the deposit total, pre-paid amount the rent total, and damages
            // the damages total.
            yajinSum+=detail.getSettlePrice();
            zujinSum+=detail.getPrePayAmt();
            damagesAmt+=detail.getDamages();
        }
        // Concatenating a float always prints a decimal part: rows with settle prices 100 and 50
        // show "150.0", and no rows show "0.0".
        depositSum.setText(""+yajinSum);
        rentAmount.setText(""+zujinSum);
        rentDamages.setText(""+damagesAmt);
    }

    @Override
    public void onClick(View v) {
        // Each button pair differs only in orderType, 1 or 21. The plain buttons send the loaded
        // order and the group buttons send the intent's detail, or the loaded order when the
        // screen got only a bill number.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.manage_print:
                bundle.putInt("orderType",OrderType.order_category_rent);
                bundle.putSerializable("order", order);
                startActivity(this, PrinterSettingActivity.class, bundle);
                break;
            case R.id.manage_print_nomoney:
                bundle.putInt("orderType", OrderType.order_category_rent_print);
                bundle.putSerializable("order", order);
                startActivity(this, PrinterSettingActivity.class, bundle);
                break;
            case R.id.manage_print_group_nomoney:
                bundle.putInt("orderType", OrderType.order_category_rent_print);
                bundle.putSerializable("order", detail != null ? detail : order);
                startActivity(this, PrinterSettingActivity.class, bundle);
                break;
            case R.id.manage_print_group:
                bundle.putInt("orderType", OrderType.order_category_rent);
                bundle.putSerializable("order", detail != null ? detail : order);
                startActivity(this, PrinterSettingActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void initHListView(){
        hListView.setHeaderDividersEnabled(true);
        hListView.setFooterDividersEnabled(true);
        hListViewAdapter.initAdapter();
        hListViewAdapter.addDefaultItem();
        hListView.setAdapter(hListViewAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaInfo multimediaBean = hListViewAdapter.getItem(position);
                // photoUpload picks the action from the item's file type: type 0 asks for a file
                // source, type 1 opens the local image.
                photoUpload(multimediaBean);
            }});
        hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MediaInfo multimediaBean = hListViewAdapter.getItem(position);

                hListViewItemLongClicked(view,position,multimediaBean);
                // Returning true consumes the long press so no click is delivered for it.
                return true;
            }});

        // 加载已经上传的图片
        photos.setVisibility(View.GONE);
        // The photo strip and its container stay hidden until at least one stored file is found.
        hListViewPhoto.setVisibility(View.GONE);
        hListViewPhoto.setHeaderDividersEnabled(true);
        hListViewPhoto.setFooterDividersEnabled(true);
        imageHListAdapter.initAdapter();

        hListViewPhoto.setAdapter(imageHListAdapter);

        hListViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> imags = imageHListAdapter.getList();
                // The adapter's list must be an ArrayList for this cast; the viewer opens at the
                // tapped position within the full list.
                UIHelper.startImageActivity(RentOutOrderConfirmActivity.this, PhotoViewActivity.class, "",
                        true, (ArrayList<String>) imags, position);
            }});

        // Queries by the same source key "StoreOutZL" and bill number that setFileAttribute writes
        // onto uploads, so files uploaded from this screen appear here on a later load.
        httpClient.getFileByCondition("StoreOutZL", billNo, new BaseResponseHandler(FileManage.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> data) {
                if(data != null && data.size() > 0){
                    for(Object obj : data){
                        FileManage manage = (FileManage)obj;
                        // Each stored file becomes a download URL built from its sequence id and
                        // resolved through getAbsoluteUrl.
                        String absoluteUrl = BaseAsynHttpClient.getAbsoluteUrl(getApplicationContext(),
                                "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id=" + manage.getSeqId());

                        imageHListAdapter.addObject(absoluteUrl);
                    }
                    // The strip is shown only when URLs were actually added; a null or empty
                    // response leaves it hidden.
                    if(imageHListAdapter.getCount()>0){
                        photos.setVisibility(View.VISIBLE);
                        hListViewPhoto.setVisibility(View.VISIBLE);
                        imageHListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void photoUpload(MediaInfo multimediaBean) {
        // For type 0 the user picks a source: list position 0 picks an existing image, any other
        // position takes a photo, and the dialog closes after either.
        if (multimediaBean.getFileType() == 0) {
            UIHelper.showListDialog("选择文件来源", new String[]{"从文件选择图片","从相机拍摄照片"}, new ListItemClickListener(){
                private Dialog dialog;

                @Override
                public void setListDialog(Dialog dialog) {
                    // Keeps the dialog passed in through setListDialog so onItemClick can close
                    // it.
                    this.dialog = dialog;
                }

                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        pickImage();
                    } else {
                        takePicture();
                    }
                    dialog.dismiss();
                }
            });
        }

        // Type 1 items open in an image viewer through ACTION_VIEW, only while the local file
        // still exists.
        if (1 == multimediaBean.getFileType()) {
            File mediaFile = new File(multimediaBean.getFilePath());
            if (multimediaBean.getFileType() == 0 || mediaFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mediaFile), "image/*");
                startActivity(intent);
            }
        }
    }


    @Override
    public void deleteFile(View view, int position, MediaInfo multimediaBean) {
        // Upload status picks the action: 1 blocks deletion while uploading, 2 removes the item
        // from the strip only, 3 asks the server to delete the uploaded copy first; any other
        // status does nothing.
        switch (multimediaBean.getUploadStatus()) {
            case 1:
                UIHelper.showMessage("文件正在上传中，请稍后再执行操作");
                break;
            case 2:
                hListViewAdapter.removeItem(position);
                hListViewAdapter.notifyDataSetChanged();
                break;
            case 3:
                doDelete(multimediaBean.getUploadedId(), position);
                break;
        }
    }

    /**
     *执行删除动作
     * @param id 要删除文件的id
     * @param position item的位置
     */
    private void doDelete(String id, final int position) {
        ProgressBarUtils.showLoading();
        // With an empty id no request is sent and the loading indicator is closed at once.
        if(!StringUtils.isEmpty(id)) {
            httpClient.deleteFileById(id, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // The item is removed only when the response has flag 1; any other flag
                        // shows an error and keeps it, and a missing flag raises JSONException,
                        // which is only logged.
                        if (data != null && data.getInt("flag") == 1) {
                            hListViewAdapter.removeItem(position);
                            hListViewAdapter.notifyDataSetChanged();

                        } else {
                            UIHelper.showError("删除失败，请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ProgressBarUtils.dismissLoading();
        }
    }

    @Override
    public MediaInfo setFileAttribute(MediaInfo multimediaBean) {
        // Tags each outgoing file with the user's login id and the bill number under source
        // "StoreOutZL", the same pair initHListView reads back.
        multimediaBean.setUid(user.getLogid());
        multimediaBean.setHandleType(0);
        multimediaBean.setSource(billNo);
        multimediaBean.setFileSource("StoreOutZL");
        return multimediaBean;
    }

    @Override
    public void addFileToListView(MediaInfo multimediaBean) {
        if (multimediaBean != null) {
            // A null item is ignored, so the strip is not refreshed for it.
            hListViewAdapter.addObject(multimediaBean);
            hListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateFileListItemView(MediaInfo multimediabean) {
        int itemCount = hListViewAdapter.getCount();
        for (int i = 0; i< itemCount; i++) {
            MediaInfo item = (MediaInfo)hListViewAdapter.getItem(i);
            // Items are matched by file name and only the first match is updated, so with two
            // items of the same name the second keeps its old status; no match changes nothing.
            if (item.getFileName().equals(multimediabean.getFileName())) {
                hListViewAdapter.changeUploadStatus(i,multimediabean.getUploadStatus());
                hListViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void hListViewItemLongClicked(final View view, final int position, final MediaInfo multimediaBean) {
        // Only items with a file type above 0 get the menu, so type 0 entries ignore long presses.
        if (multimediaBean.getFileType() > 0) {
            final Dialog dialog = new Dialog(this, R.style.dialogStyle);
            dialog.setContentView(R.layout.frame_dialog_mediamenu);
            TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
            TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);
            // Upload is offered only for status 2, the status deleteFile removes without a server
            // call; delete is offered for every status.
            if(multimediaBean.getUploadStatus() != 2) {
                upload.setVisibility(View.GONE);
            }else {
                upload.setVisibility(View.VISIBLE);
            }
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    uploadFile(view, position, multimediaBean);
                    dialog.dismiss();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    deleteFile(view, position, multimediaBean);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
