/*
 * Shows one product exchange order fetched by bill number and lets the user attach, upload and
 * delete images for it. onCreate takes the bill number from the "detail" extra or, failing that,
 * the "billNo" extra, and then loadDetails requests the order. Only after a non-empty reply does
 * it fill the text views and call initHListView. initHListView sets up two strips: an editable
 * media strip for new files, and a read-only strip of images already stored on the server for this
 * bill under the "StoreOutChange" source. The parent activity's upload hooks, overridden here,
 * keep the media strip in step with each file's upload status.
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
import com.team.android.cwdc.model.ChangeOrder;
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

@ContentView(R.layout.activity_change_order_confirm)
public class ChangeOrderConfirmActivity extends FileUploadActivity implements View.OnClickListener {

    /**
     * The order passed in by the caller; it is used only to pick the bill number and never to fill
     * the views.
     */
    private ChangeOrder detail;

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
    @InjectView(R.id.order_empname)
    TextView empName;


    @InjectView(R.id.order_old_billNo)
    TextView oldBillNo;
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
    @InjectView(R.id.change_date)
    TextView changeDate;



    @InjectView(R.id.rent_order_wh)
    TextView orderWh;
    @InjectView(R.id.product_unit)
    TextView productUnit;
    @InjectView(R.id.product_quantity)
    TextView productQuantity;

    @InjectView(R.id.manage_print)
    Button managePrint;

    @Inject
    BaseLinearLayoutAdapter listAdapter;

    @InjectView(R.id.hListView)
    HListView hListView;

    /**
     * Adapter for the editable media strip; photoUpload treats items of file type 0 as the add
     * button and type 1 as local images.
     */
    @Inject
    MediaHListAdapter hListViewAdapter;

    /**
     * Container of the read-only photo strip; it stays hidden until the stored-file query returns
     * at least one item.
     */
    @InjectView(R.id.photos)
    LinearLayout photos;



    @InjectView(R.id.hListView_photo)
    HListView hListViewPhoto;

    /**
     * Holds download URL strings of files already stored for this bill; its list is handed to the
     * photo viewer on tap.
     */
    @Inject
    ImageHListAdapter imageHListAdapter;
    @Inject
    RequestHttpInterface httpClient;

    /**
     * Restored in onCreate; its logid is stamped on every outgoing file by setFileAttribute.
     */
    private Account user;
    /**
     * Key for the detail request and the stored-file query, and the source written on every
     * uploaded file.
     */
    private String billNo;
    /**
     * Order returned by the server; it is set only when loadDetails succeeds, and it is what the
     * print button passes on.
     */
    private ChangeOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initActionBar();
        this.setTitle("换货单详情");
        user = Account.restore(this);
        // The "detail" extra wins; the plain "billNo" extra is read only when "detail" is absent.
        detail = (ChangeOrder) getIntent().getExtras().getSerializable("detail");
        if (null != detail) {
            billNo = detail.getBillNo();
        } else {
            billNo = getIntent().getStringExtra("billNo");
        }

        managePrint.setOnClickListener(this);
        this.loadDetails();
    }

    private void loadDetails() {
        ProgressBarUtils.showLoading();
        // Only the first element of the reply is used; on a null or empty list nothing is shown
        // and neither strip is set up.
        httpClient.getChangeOrderByBillNo(billNo, new BaseResponseHandler(ChangeOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> response) {
                ProgressBarUtils.dismissLoading();
                if (null != response && response.size() > 0) {
                    ChangeOrder order = (ChangeOrder) response.get(0);
                    // Kept in the field so the print button sends the order loaded from the server
                    // rather than the one passed in.
                    ChangeOrderConfirmActivity.this.order = order;
                    initView(order);
                    initHListView();
                }
            }
        });
    }

    /**
     * Copies fields one by one: text values go through friendlyShowValue, while the order and
     * exchange dates go through getShortDateStrFormat. Old product fields come from the old
     * getters, and new ones come from getComName, getNewBatchNo and getSpecification.
     */
    private void initView(ChangeOrder changeOrder) {
        orderBillNo.setText(StringUtils.friendlyShowValue(changeOrder.getBillNo()));
        orderDate.setText(StringUtils.getShortDateStrFormat(changeOrder.getOrderDate()));
        custreceAccount.setText(StringUtils.friendlyShowValue(changeOrder.getCustName()));
        customerContact.setText(StringUtils.friendlyShowValue(changeOrder.getCustReceiver()));
        orderTelphone.setText(StringUtils.friendlyShowValue(changeOrder.getTelephone()));
        empName.setText(StringUtils.friendlyShowValue(changeOrder.getEmpName()));

        oldBillNo.setText(StringUtils.friendlyShowValue(changeOrder.getOldBillNo()));//原订单号
        oldComName.setText(StringUtils.friendlyShowValue(changeOrder.getOldComName()));//原产品名
        oldBatchNo.setText(StringUtils.friendlyShowValue(changeOrder.getOldBatchNo()));//原批次号
        oldSpecification.setText(StringUtils.friendlyShowValue(changeOrder.getOldSpec()));//原规格

        newComName.setText(StringUtils.friendlyShowValue(changeOrder.getComName()));//新产品名
        newBatchNo.setText(StringUtils.friendlyShowValue(changeOrder.getNewBatchNo()));
        newSpecification.setText(StringUtils.friendlyShowValue(changeOrder.getSpecification()));

        changeDate.setText(StringUtils.getShortDateStrFormat(changeOrder.getChangeDate()));
        orderWh.setText(StringUtils.friendlyShowValue(changeOrder.getWhName()));

        productUnit.setText(StringUtils.friendlyShowValue(changeOrder.getUnit()));
        productQuantity.setText(StringUtils.friendlyShowValue(changeOrder.getQuantity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the rent-exchange order category and the loaded order to
            // PrinterSettingActivity.
            case R.id.manage_print:
                Bundle bundle = new Bundle();
                bundle.putInt("orderType", OrderType.order_category_rent_change);
                bundle.putSerializable("order", order);
                startActivity(this, PrinterSettingActivity.class, bundle);
        }
    }


    /**
     * Called from the detail reply, so both strips and the stored-file query exist only once the
     * order has loaded.
     */
    private void initHListView() {
        hListView.setHeaderDividersEnabled(true);
        hListView.setFooterDividersEnabled(true);
        hListViewAdapter.initAdapter();
        hListViewAdapter.addDefaultItem();
        hListView.setAdapter(hListViewAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap either offers to add a file or opens a local image, depending on the
                // item's file type.
                photoUpload(hListViewAdapter.getItem(position));
            }
        });
        hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int
                    position, long id) {
                hListViewItemLongClicked(view, position, hListViewAdapter.getItem(position));
                // Returning true marks the long press as handled.
                return true;
            }
        });


        // The stored-photo section starts hidden and is shown by the file query below only if that
        // query yields items.
        photos.setVisibility(View.GONE);
        hListViewPhoto.setVisibility(View.GONE);

        hListViewPhoto.setHeaderDividersEnabled(true);
        hListViewPhoto.setFooterDividersEnabled(true);
        imageHListAdapter.initAdapter();
        hListViewPhoto.setAdapter(imageHListAdapter);
        hListViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> imags = imageHListAdapter.getList();
                // Opens the viewer on the whole URL list, starting at the tapped index.
                UIHelper.startImageActivity(ChangeOrderConfirmActivity.this, PhotoViewActivity.class, "",
                        true, (ArrayList<String>) imags, position);
            }
        });

        // Asks for files filed under "StoreOutChange" for this bill, which is the same source that
        // setFileAttribute gives new uploads, so files uploaded from this screen match this query.
        httpClient.getFileByCondition("StoreOutChange", billNo, new BaseResponseHandler(FileManage.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> response) {
                if (null != response && response.size() > 0) {
                    for (Object object : response) {
                        FileManage fileRes = (FileManage) object;
                        // Each record becomes a download URL built from its seqId; the adapter and
                        // viewer work with URLs only.
                        String abPathUrl = BaseAsynHttpClient.getAbsoluteUrl(getApplicationContext(),
                                "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id="
                                        + fileRes.getSeqId());
                        imageHListAdapter.addObject(abPathUrl);
                    }
                    // The adapter is refreshed once after the loop rather than once per item.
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
     * File type 0 opens a source picker, and type 1 opens the local file in an external image
     * viewer. Any other type does nothing on tap.
     */
    private void photoUpload(MediaInfo multimediaBean) {
        if (multimediaBean.getFileType() == 0) {
            //插入照片按钮，点击上传图片
            UIHelper.showListDialog("选择文件来源", new String[]{"从文件选择图片", "从相机拍摄照片"}, new
                    ListItemClickListener() {
                        private Dialog dialog;

                        @Override
                        public void setListDialog(Dialog dialog) {
                            // The dialog helper hands its dialog in here so that the click handler
                            // can close it.
                            this.dialog = dialog;
                        }

                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                            // Row 0 picks an image from storage, and any other row starts the
                            // camera; both are parent activity methods.
                            if (position == 0) {
                                pickImage();
                            } else {
                                takePicture();
                            }
                            dialog.dismiss();
                        }
                    });
        }
        if (1 == multimediaBean.getFileType()) {
            // A file that no longer exists on disk is skipped silently.
            File file = new File(multimediaBean.getFilePath());
            if (multimediaBean.getFileType() == 0 || file.exists()) {
                //如果文件存在，则打开
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Declares an image MIME type so the system offers an image viewer for the file
                // URI.
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        }
    }

    /**
     * 删除文件
     *
     * @param view  the view
     * @param pos   the position
     * @param media the media file
     */
    @Override
    public void deleteFile(View view, int pos, MediaInfo media) {
        // Upload status 1 means in progress and blocks deletion. Status 2 is removed from the list
        // without a request. Status 3 is deleted on the server through its uploaded id, and any
        // other status is ignored.
        switch (media.getUploadStatus()) {
            case 1:
                UIHelper.showMessage("文件正在上传中，请稍后再执行操作");
                break;
            case 2:
                hListViewAdapter.removeItem(pos);
                hListViewAdapter.notifyDataSetChanged();
                break;
            case 3:
                doDelete(media.getUploadedId(), pos);
                break;
        }
    }

    /**
     * pos is captured when the request starts, and the item at that index is removed when the
     * reply arrives, so the list must not shift in between. With an empty fileId no request is
     * sent and the loading indicator is closed at once.
     */
    private void doDelete(String fileId, final int pos) {
        ProgressBarUtils.showLoading();
        if (!StringUtils.isEmpty(fileId)) {
            // The item is removed only when the reply's flag equals 1. A reply without a flag
            // throws JSONException, which is only printed, leaving the item in place with the
            // loading indicator already closed.
            httpClient.deleteFileById(fileId, new BaseResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ProgressBarUtils.dismissLoading();
                    try {
                        if (null != response && response.getInt("flag") == 1) {
                            hListViewAdapter.removeItem(pos);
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

    /**
     * 预先给图片设置默认值
     *
     * @param file file
     */
    @Override
    public MediaInfo setFileAttribute(MediaInfo file) {
        // Stamps each outgoing file with the user, handle type 0, this bill number and the same
        // source name that the stored-file query uses; billNo is set in onCreate before any strip
        // exists.
        file.setUid(user.getLogid());
        file.setHandleType(0);
        file.setSource(billNo);
        file.setFileSource("StoreOutChange");
        return file;
    }

    /**
     * 选择图片后，添加到列表中
     *
     * @param file file
     */
    @Override
    public void addFileToListView(MediaInfo file) {
        // Null files are ignored.
        if (null != file) {
            hListViewAdapter.addObject(file);
            hListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateFileListItemView(MediaInfo file) {
        // Scans for the first item whose file name equals the updated file's and copies only its
        // upload status. With duplicate names, later items are not updated, and when nothing
        // matches the list is left untouched.
        int size = hListViewAdapter.getCount();
        for (int i = 0; i < size; i++) {
            if (hListViewAdapter.getItem(i).getFileName().equals(file.getFileName())) {
                hListViewAdapter.changeUploadStatus(i, file.getUploadStatus());
                hListViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Items of file type 0 or below get no menu. The upload option shows only for status 2, while
     * delete is always offered, and each option closes the dialog after acting.
     */
    private void hListViewItemLongClicked(final View view, final int position, final MediaInfo multimediaBean) {
        if ((multimediaBean.getFileType() > 0)) {
            final Dialog dialog = new Dialog(ChangeOrderConfirmActivity.this, R.style.dialogStyle);
            dialog.setContentView(R.layout.frame_dialog_mediamenu);
            TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
            TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);
            if (multimediaBean.getUploadStatus() != 2) {
                upload.setVisibility(View.GONE);
            } else {
                upload.setVisibility(View.VISIBLE);
            }
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // uploadFile comes from the parent activity and gets the same view, index and
                    // item as the long press.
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
}
