/*
 * Loads one sale order by bill number and shows its header fields, detail lines and a total
 * computed from the lines. The bill number comes from a serialized "detail" SaleOrder extra, or
 * else from a "billNo" string extra. Only after the order has been fetched does initHListView
 * build two strips: an editable attachment strip led by an add item, and a read-only photo strip
 * filled from files stored under "StoreOut" for this bill. Upload callbacks inherited from
 * FileUploadActivity tag, add and update attachments, and deleting depends on each item's upload
 * status. The four print buttons open PrinterSettingActivity with an order type and an order.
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

/**
 * 出库单详情编辑
 */
@ContentView(R.layout.activity_sale_order_confirm)
public class SaleOrderConfirmActivity extends FileUploadActivity implements View.OnClickListener {

	@InjectView(R.id.order_billno)
	TextView orderBillno; // 出库单号
	@InjectView(R.id.order_date)
	TextView orderDate; // 出库日期

	@InjectView(R.id.custrece_account)
	TextView custreceAccount; // 客户名称
	@InjectView(R.id.customer_contact)
	TextView customerContact; // 客户单位主要联系人
	@InjectView(R.id.order_telphone)
	TextView orderTelphone; // 客户主要联系电话
	@InjectView(R.id.order_regaddress)
	TextView orderRegddress; // 客户注册地址
	@InjectView(R.id.order_custsource)
	TextView orderCustSource; // 客户来源
	@InjectView(R.id.order_empname)
	TextView empName; // 业务员

	@InjectView(R.id.discounted_price)
	TextView discountedPrice; // 让利金额
	@InjectView(R.id.paid_amount)
	TextView paidAmount; // 现金交款
	@InjectView(R.id.custrece_commen)
	TextView custreceCommen; // 备注
	@InjectView(R.id.total_sum)
	TextView totalSum; // 总金额

	@InjectView(R.id.manage_print)
	Button managePrint; // 打印
	@InjectView(R.id.manage_print_group)
	Button managePrintGroup; // 整单打印
	@InjectView(R.id.manage_print_nomoney)
	Button managePrintNomoney; // 无金额打印
	@InjectView(R.id.manage_print_group_nomoney)
	Button managePrintGroupNomoney; // 整单无金额打印

	@Inject
	RequestHttpInterface httpClient;

	@Inject
	BaseLinearLayoutAdapter listAdapter;
	@Inject
	MediaHListAdapter hListViewAdapter;
	@InjectView(R.id.hListView)
	HListView hListView;

	@InjectView(R.id.hListView_photo)
	HListView hListViewPhoto; // 附件显示
	@InjectView(R.id.photos)
	LinearLayout photos;
	@Inject
	ImageHListAdapter imageHListAdapter;

	@InjectView(R.id.list_view)
	ListView listView;

	private Account user;

	/**
	 * detail is the order passed in the intent and may be null. order is the copy fetched from the
	 * server. The whole-order print buttons prefer detail.
	 */
	private SaleOrder detail;
	private SaleOrder order;

	/**
	 * Key for the order request, the attachment lookup and the source tag that setFileAttribute
	 * puts on uploads.
	 */
	private String billNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionBar();
		setTitle("出库单详情");

		user = Account.restore(SaleOrderConfirmActivity.this);

		// When the activity is started with only a "billNo" string extra, detail is null and
		// billNo falls back to that extra.
		detail = (SaleOrder) getIntent().getExtras().getSerializable("detail");
		if (detail != null) {
			billNo = detail.getBillNo();
		} else {
			billNo = getIntent().getStringExtra("billNo");
		}

		managePrint.setOnClickListener(this);
		managePrintGroup.setOnClickListener(this);
		managePrintNomoney.setOnClickListener(this);
		managePrintGroupNomoney.setOnClickListener(this);

		// 加载
		loadDetails();
	}

	/**
	 * 查看明细
	 */
	private void loadDetails() {

		// The loading indicator is dismissed inside the success callback.
		ProgressBarUtils.showLoading();

		// 获取出库单信息
		httpClient.getSaleOrderByBillNo(billNo, new BaseResponseHandler(SaleOrder.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> tagList) {

				ProgressBarUtils.dismissLoading();

				// Only the first returned order is used. An empty result leaves the fields blank,
				// order stays null, and the attachment strips are never built.
				if (tagList != null && tagList.size() > 0) {
					SaleOrder order = (SaleOrder) tagList.get(0);

					SaleOrderConfirmActivity.this.order = order;

					// initHListView runs only after a successful fetch, so attachment lookup and
					// uploads always have billNo and a displayed order.
					initView(order);

					initHListView(); // 初始化附件
				}
			}
		});

	}

	private void initView(SaleOrder order) {

		orderBillno.setText(StringUtils.friendlyShowValue(order.getBillNo()));
		orderDate.setText(StringUtils.getShortDateStrFormat(order.getOrderDate()));

		custreceAccount.setText(StringUtils.friendlyShowValue(order.getCustName()));
		customerContact.setText(StringUtils.friendlyShowValue(order.getManager()));
		orderTelphone.setText(StringUtils.friendlyShowValue(order.getTelephone()));
		orderRegddress.setText(StringUtils.friendlyShowValue(order.getAddress()));
		orderCustSource.setText(StringUtils.friendlyShowValue(order.getCustSource()));
		empName.setText(StringUtils.friendlyShowValue(order.getEmpName()));

		discountedPrice.setText(StringUtils.friendlyShowValue(order.getDiscountedAmt()));
		paidAmount.setText(StringUtils.friendlyShowValue(order.getCash()));
		custreceCommen.setText(StringUtils.friendlyShowValue(order.getCommen()));

		List<SaleOrderDetail> details = order.getOrderDetails();
		// The adapter needs its row view before initAdapter fills it with the detail lines.
		listAdapter.setContentView(new SaleOrderDetailItemView(this));
		listView.setAdapter(listAdapter);
		listAdapter.initAdapter(details);
		listAdapter.notifyDataSetChanged();
		ListViewUtils.setListViewHeightBasedOnChildren(listView);

		// 统计总金额
		computeTotalAmount();
	}

	private void computeTotalAmount() {
		// Sums the taxed amount of each line as a float; for example, lines of 12.5 and 7.5 give
		// 20.0f, which is shown as "20.0".
		float totalAmount = 0;
		for (Object saleOrderDetail : listAdapter.getList()) {
			SaleOrderDetail orderDetail = (SaleOrderDetail) saleOrderDetail;
			totalAmount += orderDetail.getAmountTaxed();
		}

		totalSum.setText(totalAmount + "");
	}

	/**
	 * 按钮点击操作
	 */
	@Override
	public void onClick(View v) {

		// The with-money buttons send order_category_sale and the no-money buttons send
		// order_category_sale_print. The single print buttons always send the fetched order; the
		// whole-order buttons send detail when the intent supplied one.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.manage_print: // 打印
			bundle.putInt("orderType", OrderType.order_category_sale);
			bundle.putSerializable("order", order);
			startActivity(this, PrinterSettingActivity.class, bundle);
			break;
		case R.id.manage_print_nomoney: // 无金额打印
			bundle.putInt("orderType", OrderType.order_category_sale_print);
			bundle.putSerializable("order", order);
			startActivity(this, PrinterSettingActivity.class, bundle);
			break;
		case R.id.manage_print_group_nomoney: // 整单无金额
			bundle.putInt("orderType", OrderType.order_category_sale_print);
			bundle.putSerializable("order", detail != null ? detail : order);
			startActivity(this, PrinterSettingActivity.class, bundle);
			break;
		case R.id.manage_print_group: // 整单打印
			bundle.putInt("orderType", OrderType.order_category_sale);
			bundle.putSerializable("order", detail != null ? detail : order);
			startActivity(this, PrinterSettingActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化水平滑动控件
	 */
	private void initHListView() {

		// 附件显示------------------------------------------------------------
		hListView.setHeaderDividersEnabled(true);
		hListView.setFooterDividersEnabled(true);
		// The adapter is reset and then given its default "+" entry, which photoUpload recognises
		// by fileType 0.
		hListViewAdapter.initAdapter();
		// 初始化,增加"+"条目
		hListViewAdapter.addDefaultItem();
		hListView.setAdapter(hListViewAdapter);

		// listview添加点击监听事件
		hListView.setOnItemClickListener(new com.lorvatro.android.base.hlistview.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				photoUpload(hListViewAdapter.getItem(position));
			}
		});

		// listview添加长按监听事件
		hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				hListViewItemLongClicked(view, position, hListViewAdapter.getItem(position));
				return true;
			}
		});
		// -----------------------------------------------------------------

		photos.setVisibility(View.GONE);
		hListViewPhoto.setVisibility(View.GONE);

		// 图片预览----------------------------------------------------------
		hListViewPhoto.setHeaderDividersEnabled(true);
		hListViewPhoto.setFooterDividersEnabled(true);
		imageHListAdapter.initAdapter();
		hListViewPhoto.setAdapter(imageHListAdapter);
		// listview添加点击监听事件
		hListViewPhoto
				.setOnItemClickListener(new com.lorvatro.android.base.hlistview.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {
						List<String> imags = imageHListAdapter.getList();
						// The viewer gets the whole URL list and starts at the tapped position.
						UIHelper.startImageActivity(
								SaleOrderConfirmActivity.this,
								PhotoViewActivity.class,
								"",
								true,
								(ArrayList<String>) imags,
								position);
					}
				});

		// Each stored file becomes an absolute download URL built from its seqId and is appended
		// to the photo strip.
		httpClient.getFileByCondition("StoreOut", billNo, new BaseResponseHandler(
				FileManage.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> tagList) {
				if (tagList != null && tagList.size() > 0) {
					for (Object obj : tagList) {
						FileManage fileManage = (FileManage) obj;

						String filePath = BaseAsynHttpClient
								.getAbsoluteUrl(
										getApplicationContext(),
										"http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id="
												+ fileManage.getSeqId());

						imageHListAdapter.addObject(filePath);
					}
					// The section is shown and the adapter refreshed only after all URLs are
					// added, so a single redraw covers the batch.
					if (imageHListAdapter.getCount() > 0) {
						photos.setVisibility(View.VISIBLE);
						hListViewPhoto.setVisibility(View.VISIBLE);
						imageHListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// -----------------------------------------------------------------
	}

	/**
	 * 图片上传
	 */
	private void photoUpload(MediaInfo multimediaBean) {
		// fileType 0 is the "+" entry: a chooser offers picking an image (position 0) or taking a
		// photo (any other position).
		if (multimediaBean.getFileType() == 0) {
			UIHelper.showListDialog(
					"选择文件来源",
					new String[] { "从文件选择图片", "从相机拍摄照片" },
					new ListItemClickListener() {
						private Dialog dialog;

						@Override
						public void setListDialog(Dialog dialog) {
							// The dialog is handed to the listener before any click, so
							// onItemClick can dismiss it.
							this.dialog = dialog;
						}

						@Override
						public void onItemClick(
								android.widget.AdapterView<?> parent,
								View view,
								int position,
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
		// fileType 1 opens the local file in an external image viewer, but only when the file
		// exists on disk.
		if (1 == multimediaBean.getFileType()) {

			File file = new File(multimediaBean.getFilePath());
			// 文件存在，则打开
			if (multimediaBean.getFileType() == 0
					|| file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				startActivity(intent);
			}
		}
	}

	/**
	 * 附件删除逻辑处理
	 */
	@Override
	public void deleteFile(View view, final int position, MediaInfo multimediaBean) {
		// 若本地信息，则直接删除；若为远程文件，则删除远程，然后刷新列表
		switch (multimediaBean.getUploadStatus()) {
		// Upload status decides the action: 1 is still uploading and is refused, 2 is local only
		// and removed from the strip, 3 is uploaded and deleted on the server. Other values do
		// nothing.
		case 1: // 文件正在上传中
			UIHelper.showMessage("文件正在上传中，请稍后再执行操作");
			break;
		case 2: // 本地文件，直接删除
			hListViewAdapter.removeItem(position);
			hListViewAdapter.notifyDataSetChanged();
			break;
		case 3: // 已经上传的文件，则删除远程文件
			doDelete(multimediaBean.getUploadedId(), position);
			break;
		default:

			break;
		}
	}

	/**
	 * 删除附件
	 */
	private void doDelete(String uploadedId, final int position) {

		// The loading indicator is shown first and dismissed on every shown path: at once for an
		// empty id, or in the success callback.
		ProgressBarUtils.showLoading();

		if (!StringUtils.isEmpty(uploadedId)) {
			httpClient.deleteFileById(uploadedId, new BaseResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					ProgressBarUtils.dismissLoading();

					try {
						// The item is removed only when the server returns flag 1. The position is
						// the one captured at the long press. A response without "flag" throws
						// JSONException, which is printed, and the item stays.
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

	/**
	 * 设置附件属性字段
	 */
	@Override
	public MediaInfo setFileAttribute(MediaInfo multimediaBean) {
		// Tags an upload with the user's logid, handleType 0, this bill number and fileSource
		// "StoreOut". These are the same source and bill keys initHListView uses to list stored
		// files.
		multimediaBean.setUid(user.getLogid());
		multimediaBean.setHandleType(0);
		multimediaBean.setSource(billNo);
		multimediaBean.setFileSource("StoreOut");
		return multimediaBean;
	}

	/**
	 * 添加拍摄的图片到附件列表
	 */
	@Override
	public void addFileToListView(MediaInfo multimediaBean) {
		// A null item is ignored, so a failed capture adds nothing.
		if (multimediaBean != null) {
			hListViewAdapter.addObject(multimediaBean);
			hListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 上传文件完成，更新文件
	 */
	@Override
	public void updateFileListItemView(MediaInfo multimediaBean) {
		// Matches by file name and updates only the first match; a later item with the same name
		// keeps its old status.
		int count = hListViewAdapter.getCount();
		for (int i = 0; i < count; i++) {
			if (hListViewAdapter.getItem(i).getFileName().equals(multimediaBean.getFileName())) {
				hListViewAdapter.changeUploadStatus(i, multimediaBean.getUploadStatus());
				hListViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 长按附件删除或重新上传
	 * 
	 * @param view
	 * @param multimediaBean
	 */
	private void hListViewItemLongClicked(final View view, final int position,
			final MediaInfo multimediaBean) {
		// 仅针对拍照的图片进行检测
		if (multimediaBean.getFileType() > 0) {
			// The menu appears only for fileType above 0, so long-pressing the "+" entry does
			// nothing.
			final Dialog dialog = new Dialog(this, R.style.dialogStyle);
			dialog.setContentView(R.layout.frame_dialog_mediamenu);
			TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
			TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);
			// Only local, not yet uploaded files (status 2) offer upload. Delete is always offered
			// and goes through deleteFile's status checks.
			if (multimediaBean.getUploadStatus() != 2) { // 已经上传的文件，不再重复上传
				upload.setVisibility(View.GONE);
			} else {
				upload.setVisibility(View.VISIBLE);
			}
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
