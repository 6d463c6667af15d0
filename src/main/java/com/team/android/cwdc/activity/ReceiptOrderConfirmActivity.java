/*
 * Shows one receipt order passed in through the launching intent, fills read-only fields from the
 * order and its first detail line, and manages two horizontal lists: local attachments the user
 * can add, upload or delete, and images already stored on the server for this bill number. The
 * attachment list is driven by hooks the base upload activity calls: setFileAttribute tags each
 * new file with the user's log id and the bill number, addFileToListView appends it, and
 * updateFileListItemView syncs its upload status by file name. The server image list starts hidden
 * and is shown only after the file query returns at least one entry. The print button forwards the
 * whole order to the printer settings screen.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.ImageHListAdapter;
import com.team.android.cwdc.adapter.MediaHListAdapter;
import com.team.android.cwdc.model.AcPayOrder;
import com.team.android.cwdc.model.AcPayOrderDetail;
import com.team.android.cwdc.model.FileManage;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.request.RequestHttpInterface;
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
import com.lorvatro.android.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_receipt_order_confirm)
public class ReceiptOrderConfirmActivity extends FileUploadActivity implements View.OnClickListener {

    @InjectView(R.id.hListView)
    HListView hListView;
    @Inject
    MediaHListAdapter hListViewAdapter;

    @InjectView(R.id.hListView_photo)
    HListView hListViewPhoto;
    @Inject
    ImageHListAdapter imageHListAdapter;

    @InjectView(R.id.receipt_billno)
    TextView billNo;
    @InjectView(R.id.receipt_regDate)
    TextView regDate;
    @InjectView(R.id.receipt_deptName)
    TextView deptName;
    @InjectView(R.id.receipt_doclocation)
    TextView doclocation;
    @InjectView(R.id.receipt_accountName)
    TextView accountName;
    @InjectView(R.id.receipt_payTypeName)
    TextView payTypeName;
    @InjectView(R.id.receipt_PayWayName)
    TextView payWayName;
    @InjectView(R.id.receipt_bankAccount)
    TextView bankAccount;
    @InjectView(R.id.receipt_subject)
    TextView subject;
    @InjectView(R.id.receipt_realEmpName)
    TextView realEmpName;
    @InjectView(R.id.receipt_handler)
    TextView handler;
    @InjectView(R.id.receipt_feeType)
    TextView feeType;
    @InjectView(R.id.receipt_payAmount)
    TextView payAmount;
    @InjectView(R.id.receipt_commen)
    TextView commen;
    @InjectView(R.id.manage_print)
    Button managePrint;
    @InjectView(R.id.photos)
    LinearLayout photos;

    /**
     * Order read from the "detail" extra in onCreate; field display, the file query, upload
     * tagging and printing all read it, so it must be set before initView runs.
     */
    private AcPayOrder detail;
    /**
     * Restored account whose log id is stamped as the uid on every file this screen uploads.
     */
    private Account user;
    @Inject
    BaseLinearLayoutAdapter listAdapter;
    @Inject
    RequestHttpInterface httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("收款单详情");
        // getExtras() must be non-null and hold an AcPayOrder under "detail", or this line throws
        // before any view is filled.
        detail = (AcPayOrder) getIntent().getExtras().getSerializable("detail");
        user = Account.restore(this);
        initView();
    }



    private void initView(){
        billNo.setText(StringUtils.friendlyShowValue(detail.getBillNo()));
        regDate.setText(StringUtils.getShortDateStrFormat(detail.getRegDate()));
        deptName.setText(StringUtils.friendlyShowValue(detail.getDeptName()));
        doclocation.setText(StringUtils.friendlyShowValue(detail.getDoclocation()));
        accountName.setText(StringUtils.friendlyShowValue(detail.getAccountName()));
        payTypeName.setText(StringUtils.friendlyShowValue(detail.getPayTypeName()));
        realEmpName.setText(StringUtils.friendlyShowValue(detail.getRealEmpName()));
        //获取收款单第一个单据
        AcPayOrderDetail firstDetail = detail.getOrderDetails().get(0);
        // Precondition: getOrderDetails() must hold at least one entry, since get(0) throws on an
        // empty list; entries after the first are never displayed.
        payAmount.setText(StringUtils.friendlyShowValue(firstDetail.getPayAmount()));
        payWayName.setText(StringUtils.friendlyShowValue(firstDetail.getPayWayName()));
        bankAccount.setText(StringUtils.friendlyShowValue(firstDetail.getBankAccount()));
        subject.setText(StringUtils.friendlyShowValue(firstDetail.getSubject()));
        handler.setText(StringUtils.friendlyShowValue(firstDetail.getHandler()));
        feeType.setText(StringUtils.friendlyShowValue(firstDetail.getFeeType()));
        commen.setText(StringUtils.friendlyShowValue(detail.getCommen()));
        // The print button is the only view wired to this activity's onClick.
        managePrint.setOnClickListener(this);

        initHListView();
    }

    private void initHListView() {
        this.hListView.setHeaderDividersEnabled(true);
        this.hListView.setFooterDividersEnabled(true);
        // The adapter is initialised and seeded with its default item before being attached, so
        // the first layout already shows that item.
        this.hListViewAdapter.initAdapter();
        this.hListViewAdapter.addDefaultItem();
        this.hListView.setAdapter(this.hListViewAdapter);

        // A short tap hands the tapped MediaInfo to photoUpload, which decides by file type
        // whether to open the source picker or a viewer.
        this.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                //文件上传
                photoUpload(hListViewAdapter.getItem(position));
            }
        });

        this.hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Returning true consumes the long press, so the short-click handler above does
                // not also fire for the same gesture.
                hListViewItemLongClicked(view, position,hListViewAdapter.getItem(position));
                return true;
            }
        });
        // The server photo section stays hidden until the file query below returns at least one
        // record and onSuccess makes it visible.
        photos.setVisibility(View.GONE);
        hListViewPhoto.setVisibility(View.GONE);
        this.hListViewPhoto.setHeaderDividersEnabled(true);
        this.hListViewPhoto.setFooterDividersEnabled(true);
        imageHListAdapter.initAdapter();
        this.hListViewPhoto.setAdapter(imageHListAdapter);
        this.hListViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> imags = imageHListAdapter.getList();
                // Passes the full URL list plus the tapped position so the viewer opens at that
                // image and can page through the rest; the cast needs getList to return an
                // ArrayList.
                UIHelper.startImageActivity(ReceiptOrderConfirmActivity.this, PhotoViewActivity.class, "", true, (ArrayList<String>) imags, position);
            }
        });
        // Queries by source "AcPay" and the bill number, the same pair setFileAttribute writes
        // onto uploads, so files uploaded from this screen are found here.
        httpClient.getFileByCondition("AcPay",detail.getBillNo(), new BaseResponseHandler(FileManage.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> list) {
                if (list != null && list.size() > 0){
                    for (Object option : list) {
                        FileManage fm = (FileManage) option;
                        // Each record's seqId is turned into a download URL resolved through
                        // getAbsoluteUrl; the image adapter stores these URL strings, not
                        // FileManage objects.
                        String filePath = BaseAsynHttpClient.getAbsoluteUrl(ReceiptOrderConfirmActivity.this.getApplicationContext(), "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id=" + fm.getSeqId());
                        imageHListAdapter.addObject(filePath);
                    }
                    // Checked once after the loop: three records give three URLs, the section
                    // becomes visible and the adapter is refreshed a single time; an empty or null
                    // list leaves it hidden.
                    if (imageHListAdapter.getCount() > 0) {
                        photos.setVisibility(View.VISIBLE);
                        hListViewPhoto.setVisibility(View.VISIBLE);
                        imageHListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Type 0 items open a picker dialog whose first entry calls pickImage and whose other entry
     * calls takePicture; type 1 items open the local file in an external image viewer; any other
     * type does nothing.
     */
    private void photoUpload(MediaInfo multimediaBean) {
        if (multimediaBean.getFileType() == 0) {
            final String[] items = new String[]{"从文件选择图片", "从相机拍摄照片"};
            UIHelper.showListDialog("选择文件来源", items, new ListItemClickListener() {

                private Dialog dialog;

                @Override
                public void setListDialog(Dialog listDialog) {
                    this.dialog = listDialog;
                }

                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 0) {
                        pickImage();
                    } else {
                        takePicture();
                    }
                    // The dialog reference arrives through setListDialog before any click, so it
                    // can be dismissed here once the picker or camera has been launched.
                    dialog.dismiss();
                }
            });
        }
        if (1 == multimediaBean.getFileType()) {
            File file = new File(multimediaBean.getFilePath());
            // Inside the type 1 branch only the exists() check decides; a missing local file is
            // silently ignored instead of starting the viewer.
            if (multimediaBean.getFileType() == 0 || file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        }
    }

    @Override
    public void deleteFile(View view, final int position, final MediaInfo multimediaBean) {
        // Status 1 refuses with a message; status 2, the only one for which the long-press menu
        // offers upload, is removed from the list without any request; status 3 is deleted on the
        // server through its uploaded id; any other status is ignored.
        switch (multimediaBean.getUploadStatus()) {
            case 1:
                UIHelper.showMessage("文件正在上传中，请稍后再执行操作");
                break;
            case 2:
                this.hListViewAdapter.removeItem(position);
                this.hListViewAdapter.notifyDataSetChanged();
                break;
            case 3:
                doDelete(multimediaBean.getUploadedId(), position);
                break;
            default:
                break;
        }
    }

    private void doDelete(String uploadedId,final int position){
        // The loading indicator is dismissed in onSuccess, in the handler's onFailure, or at once
        // when the id is empty and no request is sent.
        ProgressBarUtils.showLoading();
        if (!StringUtils.isEmpty(uploadedId)) {
            httpClient.deleteFileById(uploadedId, new BaseResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        // The item is removed only when the server answers flag 1; a null response
                        // or other flag shows an error, and a response lacking "flag" throws
                        // JSONException, which is printed while the item stays.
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
    public MediaInfo setFileAttribute(MediaInfo multimediaBean) {
        // These tags link the upload to this bill: the source and fileSource values are what
        // getFileByCondition in initHListView filters on.
        multimediaBean.setUid(user.getLogid());
        multimediaBean.setHandleType(0);
        multimediaBean.setSource(detail.getBillNo());
        multimediaBean.setFileSource("AcPay");
        return multimediaBean;
    }

    @Override
    public void addFileToListView(MediaInfo multimediaBean) {
        if (multimediaBean != null) {
            this.hListViewAdapter.addObject(multimediaBean);
            this.hListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateFileListItemView(MediaInfo multimediaBean) {
        int count = this.hListViewAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Matches by file name and updates only the first match, then stops; if no item has
            // that name nothing changes, and two items sharing a name leave the second untouched.
            if (this.hListViewAdapter.getItem(i).getFileName().equals(multimediaBean.getFileName())) {
                this.hListViewAdapter.changeUploadStatus(i, multimediaBean.getUploadStatus());
                this.hListViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void hListViewItemLongClicked(final View view, final int position, final MediaInfo multimediaBean) {
        // Items with file type 0 get no long-press menu; only typed files can be uploaded or
        // deleted from here.
        if (multimediaBean.getFileType() > 0) {
            final Dialog dialog = new Dialog(this, R.style.dialogStyle);
            dialog.setContentView(R.layout.frame_dialog_mediamenu);
            TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
            TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);
            // The upload entry is offered only for status 2; delete stays visible for every
            // status, and deleteFile then filters by status.
            if (multimediaBean.getUploadStatus() != 2) {
                upload.setVisibility(View.GONE);
            } else {
                upload.setVisibility(View.VISIBLE);
            }
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both actions pass the original view, position and bean captured from the
                    // long press, so the position must still match the list when the user picks an
                    // entry.
                    uploadFile(view, position, multimediaBean);
                    dialog.dismiss();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFile(view, position, multimediaBean);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_print:
                Bundle bundle = new Bundle();
                // The printer screen receives the receipt category constant together with the full
                // serializable order, so it can format without fetching anything.
                bundle.putInt("orderType", OrderType.order_category_receipt);
                bundle.putSerializable("order", detail);
                startActivity(this, PrinterSettingActivity.class, bundle);
                break;
        }
    }
}
