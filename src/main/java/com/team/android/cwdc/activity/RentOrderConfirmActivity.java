/*
 * Shows one rent order's header, line items and totals, sends it to printer settings, and manages
 * its attachments. onCreate picks the bill number from a "detail" order extra or a "billNo" extra,
 * then loadDetails fetches the order by that number. On success the response fills the views, sums
 * the line totals and sets up two horizontal lists. One list holds local media handled through the
 * FileUploadActivity callbacks (setFileAttribute, addFileToListView, updateFileListItemView,
 * deleteFile). The other shows images already uploaded under source "StoreOutZL" and this bill
 * number. The four print buttons pass an orderType and an order to PrinterSettingActivity.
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

@ContentView(R.layout.activity_rent_order_confirm)
public class RentOrderConfirmActivity extends FileUploadActivity implements View.OnClickListener {

    @InjectView(R.id.order_billno)
    TextView orderBillNo;
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.order_empname)
    TextView empName;
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.customer_contact)
    TextView customerContact;
    @InjectView(R.id.order_telphone)
    TextView orderTelphone;
    @InjectView(R.id.rent_date)
    TextView rentDate;
    @InjectView(R.id.custrece_commen)
    TextView custreceCommen;
    @InjectView(R.id.paid_amount)
    TextView paidAmount;
    @InjectView(R.id.deposit_sum)
    TextView depositSum;
    @InjectView(R.id.prepaid_sum)
    TextView prepaidSum;
    @InjectView(R.id.total_sum)
    TextView totalSum;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.manage_print)
    Button managePrint;
    @InjectView(R.id.manage_print_group)
    Button managePrintGroup;
    @InjectView(R.id.manage_print_nomoney)
    Button managePrintNomoney;
    @InjectView(R.id.manage_print_group_nomoney)
    Button managePrintGroupNomoney;
    @Inject
    BaseLinearLayoutAdapter listAdapter;

    /**
     * Order loaded from the server by bill number; it stays null until loadDetails succeeds, so
     * the plain print buttons send null if tapped before then.
     */
    private RentOrder order;

    @InjectView(R.id.photos)
    LinearLayout photos;
    @InjectView(R.id.hListView_photo)
    HListView hListViewPhoto;
    @InjectView(R.id.hListView)
    HListView hListView;

    @Inject
    MediaHListAdapter hListViewAdapter;
    @Inject
    ImageHListAdapter imageHListAdapter;
    @Inject
    RequestHttpInterface httpClient;

    /**
     * Order passed in the intent, if any; it is used for the bill number and for the group print
     * buttons.
     */
    private RentOrder detail;
    private String billNo;
    /**
     * Full account for the current user; its logid is stamped on every uploaded file in
     * setFileAttribute.
     */
    private Account user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("出租单详情");
        // The restored account gives only an id; getUserById resolves it to the full account.
        user = Account.getUserById(this, Account.restore(this).getId());

        // getExtras() must not be null. A passed "detail" order wins over the "billNo" extra.
        // detail is also what the two group print buttons send (the loaded order without it).
        detail = (RentOrder) getIntent().getExtras().getSerializable("detail");
        if (detail != null) {
            billNo = detail.getBillNo();
        } else {
            billNo = getIntent().getStringExtra("billNo");
        }

        // All four print buttons share onClick, which tells them apart by view id.
        managePrint.setOnClickListener(this);
        managePrintGroup.setOnClickListener(this);
        managePrintNomoney.setOnClickListener(this);
        managePrintGroupNomoney.setOnClickListener(this);

        loadDetails();
    }

    private void loadDetails() {
        // The indicator is dismissed in onSuccess whether or not the response holds any order.
        ProgressBarUtils.showLoading();
        httpClient.getRentOrderByBillNo(billNo, new BaseResponseHandler(RentOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> infos) {
                ProgressBarUtils.dismissLoading();
                // A null or empty result leaves the header empty and the attachment lists unset,
                // because initHListView runs only from here.
                if (infos != null && infos.size() > 0) {
                    RentOrder rentOrder = (RentOrder) infos.get(0);
                    // The plain print buttons send this server-loaded order. The group print
                    // buttons send the intent's detail instead, when there is one.
                    order = rentOrder;
                    initView(rentOrder);
                    initHListView();
                }
            }
        });
    }

    /**
     * 初始化出租单详情「明细」
     */
    private void initView(RentOrder rentOrder) {
        // Text fields go through friendlyShowValue and dates through getShortDateStrFormat before
        // display.
        orderBillNo.setText(StringUtils.friendlyShowValue(rentOrder.getBillNo()));
        orderDate.setText(StringUtils.getShortDateStrFormat(rentOrder.getReceiveDate()));
        custreceAccount.setText(StringUtils.friendlyShowValue(rentOrder.getCustName()));
        customerContact.setText(StringUtils.friendlyShowValue(rentOrder.getCustReceiver()));
        orderTelphone.setText(StringUtils.friendlyShowValue(rentOrder.getTelephone()));
        rentDate.setText(StringUtils.getShortDateStrFormat(rentOrder.getStartDate()));
        empName.setText(StringUtils.friendlyShowValue(rentOrder.getEmpName()));
        // Cash is boxed with Float.valueOf before friendlyShowValue formats it.
        paidAmount.setText(StringUtils.friendlyShowValue(Float.valueOf(rentOrder.getCash())));
        custreceCommen.setText(StringUtils.friendlyShowValue(rentOrder.getCommen()));

        List<RentOrderDetail> details = rentOrder.getRentOrderDetails();
        // The row view is set and the adapter attached before initAdapter loads the details;
        // notifyDataSetChanged then redraws.
        listAdapter.setContentView(new RentOrderDetailItemView(this));
        listView.setAdapter(listAdapter);
        listAdapter.initAdapter(details);
        listAdapter.notifyDataSetChanged();

        // The list height is recomputed only after the data is set, so it matches the rows just
        // loaded.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);

        // Totals are read back from the adapter's list, so this call must come after initAdapter.
        computeTotalAmount();
    }

    /**
     * 计算 总计金额
     */
    private void computeTotalAmount() {
        float yajinSum = 0.0f;
        float yufuzujinSum = 0.0f;
        float totalAmount = 0.0f;

        // Deposit sums settlePrice and prepaid rent sums prePayAmt over every row. For example,
        // rows (100, 20) and (50, 30) give deposit 150.0, prepaid 50.0 and total 200.0. With no
        // rows all three stay 0.0.
        for (Object item : listAdapter.getList()) {
            RentOrderDetail itemDetail = (RentOrderDetail) item;
            yajinSum += itemDetail.getSettlePrice();
            yufuzujinSum += itemDetail.getPrePayAmt();
            totalAmount = yajinSum + yufuzujinSum;
        }

        // Concatenating with "" prints the float's default form, such as "150.0".
        depositSum.setText("" + yajinSum);
        prepaidSum.setText("" + yufuzujinSum);
        totalSum.setText("" + totalAmount);
    }

    @Override
    public void onClick(View view) {
        // A fresh Bundle per click. The "nomoney" buttons use order_category_rent_print; the
        // others use order_category_rent.
        Bundle params = new Bundle();
        switch (view.getId()) {
            case R.id.manage_print:
                params.putInt("orderType", OrderType.order_category_rent);
                params.putSerializable("order", order);
                startActivity(this, PrinterSettingActivity.class, params);
                break;
            case R.id.manage_print_nomoney:
                params.putInt("orderType", OrderType.order_category_rent_print);
                params.putSerializable("order", order);
                startActivity(this, PrinterSettingActivity.class, params);
                break;
            case R.id.manage_print_group_nomoney:
                params.putInt("orderType", OrderType.order_category_rent_print);
                // The group buttons prefer the intent's detail and fall back to the loaded order.
                params.putSerializable("order", detail != null ? detail : order);
                startActivity(this, PrinterSettingActivity.class, params);
                break;
            case R.id.manage_print_group:
                params.putInt("orderType", OrderType.order_category_rent);
                params.putSerializable("order", detail != null ? detail : order);
                startActivity(this, PrinterSettingActivity.class, params);
                break;
        }
    }

    /**
     * 初始化附件信息（文件及图片）组件
     */
    private void initHListView() {
        hListView.setHeaderDividersEnabled(true);
        hListView.setFooterDividersEnabled(true);

        // The adapter is initialised and its default item added before it is attached, so the list
        // opens with that item present.
        hListViewAdapter.initAdapter();
        hListViewAdapter.addDefaultItem();
        hListView.setAdapter(hListViewAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap hands the tapped item to photoUpload, which decides by file type whether
                // to pick a new file or open an existing one.
                MediaInfo mediaInfo = hListViewAdapter.getItem(position);
                photoUpload(mediaInfo);
            }
        });
        hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning true consumes the long press, so no click is fired after it.
                hListViewItemLongClicked(view, position, hListViewAdapter.getItem(position));
                return true;
            }
        });

        // The uploaded-photo row stays hidden until the server returns at least one file.
        photos.setVisibility(View.GONE);
        hListViewPhoto.setVisibility(View.GONE);
        hListViewPhoto.setHeaderDividersEnabled(true);
        hListViewPhoto.setFooterDividersEnabled(true);
        imageHListAdapter.initAdapter();
        hListViewPhoto.setAdapter(imageHListAdapter);
        hListViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> imags = imageHListAdapter.getList();
                // The viewer gets the whole URL list and the tapped position, so it can page
                // through all the images.
                UIHelper.startImageActivity(RentOrderConfirmActivity.this,
                        PhotoViewActivity.class, "", true, (ArrayList<String>) imags, position);
            }
        });
        //加载已上传的附件图片
        httpClient.getFileByCondition("StoreOutZL", billNo, new BaseResponseHandler(FileManage.class) {
            public void onSuccess(int statusCode, Header[] headers, List<?> infos) {
                if (infos != null && infos.size() > 0) {
                    for (Object object : infos) {
                        FileManage file = (FileManage) object;
                        // Each file's download URL is built from its seqId and passed through
                        // getAbsoluteUrl with the application context.
                        String filePath =
                                BaseAsynHttpClient.getAbsoluteUrl(RentOrderConfirmActivity.this.getApplicationContext(),
                                "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id="
                                + file.getSeqId());
                        imageHListAdapter.addObject(filePath);
                    }
                    // The row is shown and redrawn only if at least one URL was added.
                    if (imageHListAdapter.getCount() > 0) {
                        photos.setVisibility(View.VISIBLE);
                        hListViewPhoto.setVisibility(View.VISIBLE);
                        imageHListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void photoUpload(MediaInfo mediaInfo) {
        //单击事件：附件不存在，打开选择框。
        if (mediaInfo.getFileType() == 0) {
            String[] strings = new String[]{"从文件选择图片", "从相机拍摄照片"};
            UIHelper.showListDialog("选择文件来源", strings, new ListItemClickListener() {
                private Dialog dialog;

                @Override
                public void setListDialog(Dialog listDialog) {
                    this.dialog = listDialog;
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
        //单击事件：当前附件文件存在，则弹出系统查询程序打开文件处理。
        if (1 == mediaInfo.getFileType()) {
            File multimediaFile = new File(mediaInfo.getFilePath());
            if (mediaInfo.getFileType() == 0 || multimediaFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(multimediaFile), "image/*");
                startActivity(intent);
            }
        }
    }

    @Override
    public void deleteFile(View view, int position, MediaInfo info) {
        // Status 1 (uploading) is refused with a message, status 2 is removed from the list only,
        // and status 3 is deleted on the server by its uploaded id. Any other status does nothing.
        switch (info.getUploadStatus()) {
            case 1:
                UIHelper.showMessage("文件正在上传中，请稍后再执行操作");
                break;
            case 2:
                hListViewAdapter.removeItem(position);
                hListViewAdapter.notifyDataSetChanged();
                break;
            case 3:
                doDelete(info.getUploadedId(), position);
                break;
        }
    }

    private void doDelete(String fileSeqId, final int position) {
        ProgressBarUtils.showLoading();
        // An empty id sends no request and closes the loading indicator at once.
        if (!StringUtils.isEmpty(fileSeqId)) {
            httpClient.deleteFileById(fileSeqId, new BaseResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // The row is removed only when the response has flag 1; any other flag
                        // shows an error. A JSONException is only logged and the row stays.
                        if (response != null && response.getInt("flag") == 1) {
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
    public MediaInfo setFileAttribute(MediaInfo info) {
        // Every file gets this metadata before upload: the user's logid, handle type 0, the bill
        // number as source and "StoreOutZL" as file source.
        info.setUid(user.getLogid());
        info.setHandleType(0);
        info.setSource(billNo);
        info.setFileSource("StoreOutZL");
        return info;
    }

    @Override
    public void addFileToListView(MediaInfo fileInfo) {
        // A null file is ignored.
        if (fileInfo != null) {
            hListViewAdapter.addObject(fileInfo);
            hListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateFileListItemView(MediaInfo fileInfo) {
        // Items are matched by file name, and only the first match gets the new upload status. If
        // no name matches, the list is unchanged.
        for (int i = 0; i < hListViewAdapter.getCount(); i++) {
            MediaInfo multimediaBean = hListViewAdapter.getItem(i);
            if (multimediaBean.getFileName().equals(fileInfo.getFileName())) {
                hListViewAdapter.changeUploadStatus(i, fileInfo.getUploadStatus());
                hListViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void hListViewItemLongClicked(final View view, final int position, final MediaInfo info) {
        // Only items with a positive file type get the menu. Upload shows only at status 2, the
        // status that deleteFile removes locally; delete is always offered. Each action closes the
        // dialog.
        if (info.getFileType() > 0) {
            final Dialog dialog = new Dialog(this, R.style.dialogStyle);
            dialog.setContentView(R.layout.frame_dialog_mediamenu);
            TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
            TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);

            if (info.getUploadStatus() != 2) {
                upload.setVisibility(View.GONE);
            } else {
                upload.setVisibility(View.VISIBLE);
            }

            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFile(view, position, info);
                    dialog.dismiss();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFile(view, position, info);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
