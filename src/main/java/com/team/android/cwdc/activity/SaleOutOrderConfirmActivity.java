/*
 * Shows a return-type sales order fetched by its bill number, lists its detail lines with a summed
 * tax-inclusive total, and manages image attachments for that order. onCreate works out the bill
 * number from the launching intent and calls loadDetails. The header fields, the detail list and
 * both horizontal image strips are set up only after that request succeeds, so the stored order
 * and the attachment lists stay empty until then. The upper strip holds local files that are
 * picked or photographed through the FileUploadActivity base, which calls back setFileAttribute,
 * addFileToListView and updateFileListItemView. The lower strip shows images already stored on the
 * server and stays hidden unless that fetch returns at least one.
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
import com.team.android.cwdc.model.SaleOrder;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.SaleOrderDetailItemView;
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

@ContentView(R.layout.activity_sale_out_order_confirm)
public class SaleOutOrderConfirmActivity extends FileUploadActivity implements View.OnClickListener {

    /**
     * 单号
     **/
    @InjectView(R.id.order_billno)
    TextView orderBillno;
    /**
     * 单据日期，客户信息
     **/
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.order_custReceiver)
    TextView custReceiver;
    /**
     * 地址
     **/
    @InjectView(R.id.order_regaddress)
    TextView orderRegddress;
    /**
     * 客户来源，经手人
     **/
    @InjectView(R.id.order_custsource)
    TextView orderCustSource;
    @InjectView(R.id.order_empname)
    TextView empName;
    /**
     * 列表区域
     **/
    @InjectView(R.id.total_sum)
    TextView totalSum;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.pay_the_amount)
    TextView paidamount;
    /**
     * 备注，优惠金额
     **/
    @InjectView(R.id.commen)
    TextView commen;
    @InjectView(R.id.discounted_price)
    TextView discountedPrice;
    /**
     * 下部按钮区域
     **/
    @InjectView(R.id.manage_print)
    Button managePrint;
    @InjectView(R.id.order_returnReason)
    TextView returnReason;
    @InjectView(R.id.order_receiveTel)
    TextView receiveTel;

    @Inject
    RequestHttpInterface httpClient;
    /**
     * Holds the detail rows; computeTotalAmount reads its list back, so the total always reflects
     * whatever initAdapter was last given.
     */
    @Inject
    BaseLinearLayoutAdapter listAdapter;
    /**
     * 图片上传列表及已保存图片列表
     **/
    @InjectView(R.id.hListView)
    HListView hListView;
    @Inject
    MediaHListAdapter hListViewAdapter;
    @InjectView(R.id.hListView_photo)
    HListView hListViewPhoto;
    @InjectView(R.id.photos)
    LinearLayout photos;
    @Inject
    ImageHListAdapter imageHListAdapter;

    /**
     * 缓存字段
     **/
    private String billNo;
    /**
     * Restored in onCreate; setFileAttribute reads its log id to tag every new attachment.
     */
    private Account user;
    /**
     * Only the order passed in the intent, used to obtain the bill number; the screen itself is
     * filled from order instead.
     */
    private SaleOrder detail;
    /**
     * Set by the loadDetails callback and null until that fetch succeeds; it is the object the
     * print button sends on.
     */
    private SaleOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("退回单详情");
        // 缓存用户信息
        this.user = Account.restore(this);
        // 获取传递参数
        detail = (SaleOrder) this.getIntent().getExtras().getSerializable("detail");
        if (detail != null) {
            billNo = detail.getBillNo();
        } else {
            billNo = this.getIntent().getStringExtra("billNo");
        }
        /** 按钮区域 */
        managePrint.setOnClickListener(this);
        // All view filling waits for the network callback, so the layout shows its defaults until
        // the response arrives.
        this.loadDetails();
    }

    /**
     * 获取单据详情
     */
    private void loadDetails() {
        ProgressBarUtils.showLoading();
        // The handler is built with SaleOrder so results arrive as a list, and only the first
        // element is used; a null or empty list dismisses the spinner and leaves the screen
        // unfilled.
        httpClient.getSaleOrderByBillNo(billNo, new BaseResponseHandler(SaleOrder.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> objlist) {
                ProgressBarUtils.dismissLoading();
                if (objlist != null && objlist.size() > 0) {
                    SaleOrder orderDetail = (SaleOrder) objlist.get(0);
                    order = orderDetail;
                    initView(orderDetail);
                    // The image strips are set up only here, after a successful load, so
                    // attachment clicks have no adapter contents before the order arrives.
                    initHListView();
                }
            }
        });
    }

    private void initView(SaleOrder orderDetail) {
        // 单号信息
        orderBillno.setText(StringUtils.friendlyShowValue(orderDetail.getBillNo()));
        orderDate.setText(StringUtils.getShortDateStrFormat(orderDetail.getOrderDate()));
        // 客户信息
        custreceAccount.setText(StringUtils.friendlyShowValue(orderDetail.getCustName()));
        custReceiver.setText(StringUtils.friendlyShowValue(orderDetail.getCustReceiver()));

        orderRegddress.setText(StringUtils.friendlyShowValue(orderDetail.getAddress()));
        orderCustSource.setText(StringUtils.friendlyShowValue(orderDetail.getCustSource()));
        receiveTel.setText(StringUtils.friendlyShowValue(orderDetail.getReceiveTel()));
        empName.setText(StringUtils.friendlyShowValue(orderDetail.getEmpName()));

        // 其他信息
        returnReason.setText(StringUtils.friendlyShowValue(orderDetail.getReturnReason()));
        commen.setText(StringUtils.friendlyShowValue(orderDetail.getCommen()));
        // The discount and cash amounts are boxed as Float before they are formatted for display.
        discountedPrice.setText(StringUtils.friendlyShowValue(Float.valueOf(orderDetail.getDiscountedAmt())));
        paidamount.setText(StringUtils.friendlyShowValue(Float.valueOf(orderDetail.getCash())));
        // 初始化listView
        List<SaleOrderDetail> details = orderDetail.getOrderDetails();
        // The item view must be set before initAdapter so the rows render with
        // SaleOrderDetailItemView.
        listAdapter.setContentView(new SaleOrderDetailItemView(this));
        listView.setAdapter(listAdapter);
        listAdapter.initAdapter(details);
        listAdapter.notifyDataSetChanged();
        // Recomputes the list height from its rows, so it must run after the data has been loaded
        // into the adapter.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
        // 计算合计
        computeTotalAmount();
    }

    /**
     * 计算订单合计
     */
    private void computeTotalAmount() {
        // Sums getAmountTaxed over every row in the adapter. For example, rows of 12.5 and 7.5
        // give 20.0, shown by float-to-string concatenation. An order with no rows shows 0.0.
        float totalAmount = 0;
        for (Object object : listAdapter.getList()) {
            SaleOrderDetail detail = (SaleOrderDetail) object;
            totalAmount += detail.getAmountTaxed();
        }
        totalSum.setText(totalAmount + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_print:
                Bundle bundle = new Bundle();
                // The printer screen receives the sale-out order type and the loaded order object
                // together in one bundle.
                bundle.putInt("orderType", OrderType.order_category_sale_out);
                bundle.putSerializable("order", order);
                startActivity(SaleOutOrderConfirmActivity.this, PrinterSettingActivity.class, bundle);
                break;
        }
    }

    private void initHListView() {
        // 添加header和footer之间的分割线
        hListView.setHeaderDividersEnabled(true);
        hListView.setFooterDividersEnabled(true);
        // 为HListView设置Adapter
        hListViewAdapter.initAdapter();
        // photoUpload treats the file type 0 of this default item as the trigger for the source
        // dialog.
        hListViewAdapter.addDefaultItem(); // 添加默认的上传按钮
        hListView.setAdapter(hListViewAdapter);

        // HListView的item点击事件设置
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every click goes through photoUpload, which branches on the item's file type.
                photoUpload(hListViewAdapter.getItem(position));
            }
        });
        // HListView的item点击监听设置(设置长按删除)
        hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                hListViewItemLongClicked(view, position, hListViewAdapter.getItem(position));
                // Returning true consumes the long press, so a normal item click is not also
                // fired.
                return true;
            }
        });
        // 退回图片初始化隐藏
        photos.setVisibility(View.GONE);
        hListViewPhoto.setVisibility(View.GONE);
        // 为退回图片HListView加载图片列表
        hListViewPhoto.setHeaderDividersEnabled(true);
        hListViewPhoto.setFooterDividersEnabled(true);
        imageHListAdapter.initAdapter();
        hListViewPhoto.setAdapter(imageHListAdapter);
        hListViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> imags = imageHListAdapter.getList();
                // Opens the viewer at the tapped index over the full URL list; the cast requires
                // the adapter's list to be an ArrayList.
                UIHelper.startImageActivity(SaleOutOrderConfirmActivity.this,
                        PhotoViewActivity.class, "", true, (ArrayList<String>) imags, position);
            }
        });
        // 重新获取保存的图片列表（没连到服务器也获取不到）
        String condition = "StoreOut";
        httpClient.getFileByCondition(condition, billNo, new BaseResponseHandler(FileManage.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> objlist) {
                if (objlist != null && objlist.size() > 0) {
                    for (Object object : objlist) {
                        FileManage file = (FileManage) object;
                        // Each stored file becomes a download URL keyed by its sequence id and
                        // passed through getAbsoluteUrl before it is added to the strip.
                        String filePath = BaseAsynHttpClient.getAbsoluteUrl(getApplicationContext(),
                                "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id="
                                + file.getSeqId());
                        imageHListAdapter.addObject(filePath);
                    }
                    if (imageHListAdapter.getCount() > 0) {
                        photos.setVisibility(View.VISIBLE);
                        hListViewPhoto.setVisibility(View.VISIBLE);
                        imageHListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void photoUpload(MediaInfo file) {
        // File type 0 is the add button. It offers picking from storage or taking a camera photo,
        // where position 0 means the file picker, and the dialog closes after either choice.
        if (file.getFileType() == 0) {// 添加文件上传按钮
            UIHelper.showListDialog("选择文件来源",
                    new String[] { "从文件选择图片", "从相机拍摄照片" }, new ListItemClickListener() {
                        private Dialog dialog;

                        @Override
                        public void setListDialog(Dialog dialog) {
                            this.dialog = dialog;
                        }

                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                long id) {
                            if (position == 0) {
                                pickImage();
                            } else {
                                takePicture();
                            }
                            dialog.dismiss();
                        }
                    });
        }
        // Type 1 marks a local file not yet on the server; it opens in an external image viewer
        // only while its path still exists.
        if (1 == file.getFileType()) {// 查看未上传到服务器的文件
            File mediaFile = new File(file.getFilePath());
            if (file.getFileType() == 0 || mediaFile.exists()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(mediaFile), "image/*");
                startActivity(intent);
            }
        }
    }

    @Override
    public void deleteFile(View view, int position, MediaInfo file) {
        // An uploading file (status 1) cannot be deleted; a not-uploaded file (2) is removed
        // locally only; an uploaded file (3) needs a server delete first. Any other status does
        // nothing.
        switch (file.getUploadStatus()) {
            case 1: // 上传中
                UIHelper.showMessage("文件正在上传中，请稍后再执行操作");
                break;
            case 2: // 未上传
                hListViewAdapter.removeItem(position);
                hListViewAdapter.notifyDataSetChanged();
                break;
            case 3: // 已上传
                doDelete(file.getUploadedId(), position);
                break;
        }
    }

    private void doDelete(String id, final int position) {
        // An empty uploaded id ends the call right after the spinner is dismissed, leaving the
        // item in the list.
        ProgressBarUtils.showLoading();
        if (StringUtils.isEmpty(id)) {
            ProgressBarUtils.dismissLoading();
            return;
        }
        httpClient.deleteFileById(id, new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ProgressBarUtils.dismissLoading();
                try {
                    // The item is removed only when the reply carries flag 1. A reply without that
                    // key throws JSONException, which is only logged, so the item stays in the
                    // list.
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
    }

    @Override
    public MediaInfo setFileAttribute(MediaInfo file) {
        // Tags each new file with the current user, this bill number, handle type 0 and the
        // "StoreOut" source that initHListView queries by.
        file.setUid(user.getLogid());
        file.setHandleType(0);
        file.setSource(billNo);
        file.setFileSource("StoreOut");
        return file;
    }

    @Override
    public void addFileToListView(MediaInfo file) {
        if (file != null) {
            hListViewAdapter.addObject(file);
            hListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateFileListItemView(MediaInfo file) {
        int count = hListViewAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Matches by file name and updates only the first match, so files sharing a name
            // update only the earliest entry.
            if (hListViewAdapter.getItem(i).getFileName().equals(file.getFileName())) {
                hListViewAdapter.changeUploadStatus(i, file.getUploadStatus());
                hListViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void hListViewItemLongClicked(final View view, final int position,
            final MediaInfo multimediaBean) {
        // Only real files, with a type above 0, get the menu; on the add button the long press is
        // consumed and nothing else happens.
        if (multimediaBean.getFileType() > 0) {
            final Dialog dialog = new Dialog(this, R.style.dialogStyle);
            dialog.setContentView(R.layout.frame_dialog_mediamenu);
            TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
            TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);
            // 仅未上传的文件显示上传选项
            if (multimediaBean.getUploadStatus() != 2) {
                upload.setVisibility(View.GONE);
            } else {
                upload.setVisibility(View.VISIBLE);
            }
            // Upload goes through the base class's uploadFile with the same view and position; the
            // dialog closes once either action has been started.
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
