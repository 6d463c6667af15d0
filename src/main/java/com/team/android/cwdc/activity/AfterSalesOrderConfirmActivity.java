/*
 * Displays one after-sales change order, records the user's confirmation of it, and manages the
 * files attached to it. onCreate works out the bill number, and loadDetails fetches the order by
 * that number. On a non-empty reply it fills the text views and sets up two horizontal strips. One
 * strip holds the media the user attaches, fed by the FileUploadActivity hooks setFileAttribute,
 * addFileToListView and updateFileListItemView. The other shows images already stored on the
 * server under the same bill number. Submitting sends the confirmation and, on success, posts
 * sticky refresh events and closes the screen.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.ImageHListAdapter;
import com.team.android.cwdc.adapter.MediaHListAdapter;
import com.team.android.cwdc.event.RefreshApplyListView;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.FileManage;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.EventUtils;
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
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout is bound by annotation, so every injected view below is available once super.onCreate
 * has run.
 */
@ContentView(R.layout.activity_aftersale_order_confirm)
public class AfterSalesOrderConfirmActivity extends FileUploadActivity implements View.OnClickListener{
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

	@InjectView(R.id.order_change_returndate)
	TextView returndate;
	@InjectView(R.id.order_change_appPerson)
	TextView appPerson;
	@InjectView(R.id.order_change_appDate)
	TextView appDate;
	@InjectView(R.id.order_change_applyreson)
	TextView applyreson;
	@InjectView(R.id.order_change_applymark)
	TextView applymark;
	
	@InjectView(R.id.order_change_repStep)
	TextView repStep;
	@InjectView(R.id.order_change_repDate)
	TextView repDate;
	@InjectView(R.id.order_change_repResult)
	TextView repResult;
	@InjectView(R.id.order_change_deptremark)
	TextView deptremark;
	@InjectView(R.id.order_change_advice)
	TextView advice;
	@InjectView(R.id.confirm_opinion)
	EditText opinion;
	@InjectView(R.id.manage_submit)
	Button manageSubmit;

	/**
	 * This strip holds files the user attaches here; each item's file type and upload status
	 * decide what clicks and long clicks do.
	 */
	@InjectView(R.id.hListView)
	HListView hListView;
	/**
	 * This strip holds images already stored for this bill; it stays hidden until the server
	 * returns at least one file.
	 */
	@InjectView(R.id.hListView_photo)
	HListView hListViewPhoto;
	@InjectView(R.id.photos)
	LinearLayout photos;
	
	@Inject
	RequestHttpInterface httpClient;
	@Inject
	BaseLinearLayoutAdapter listAdapter;
	@Inject
	MediaHListAdapter hListViewAdapter;
	@Inject
	ImageHListAdapter imageHListAdapter;
	
	/**
	 * The bill number is the single key used to fetch the order, send the confirmation, tag
	 * uploads and query stored files.
	 */
	private String billNo;
	/**
	 * The detail field is read only to derive billNo; the fields shown on screen come from the
	 * fresh server copy instead.
	 */
	private ChangeOrder detail;
	/**
	 * The user is restored in onCreate and supplies both the account sent with the confirmation
	 * and the uploader id stamped on files.
	 */
	private Account user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("售后确认");
		user = Account.restore(this);
		// A serialized "detail" extra takes precedence; only when it is absent does the plain
		// "billNo" string extra supply the key.
		detail = (ChangeOrder) getIntent().getExtras().getSerializable("detail");
		if(detail!=null){
			billNo = detail.getBillNo();
		}else{
			billNo = getIntent().getStringExtra("billNo");
		}
		
		manageSubmit.setOnClickListener(this);
		// This call must follow the billNo assignment, because the request is keyed on it.
		loadDetails();
	}

	private void loadDetails() {
		ProgressBarUtils.showLoading();
		// The handler is built with ChangeOrder.class, so the reply arrives as a parsed list and
		// only its first element is used.
		httpClient.getChangeOrderByBillNo(billNo, new BaseResponseHandler(ChangeOrder.class) {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final List<?> timeList) {
				ProgressBarUtils.dismissLoading();
				// An empty or null list leaves every view blank and the attachment strips
				// uninitialised, though the loading indicator is still dismissed.
				if (timeList != null && timeList.size() > 0) {
					ChangeOrder changeOrder = (ChangeOrder) timeList.get(0);
					initView(changeOrder);
					initHListView();
				}
			}
		});
	}
	
	private void initView(ChangeOrder changeOrder) {
		orderBillNo.setText(StringUtils.friendlyShowValue(changeOrder.getBillNo()));
		// Date fields go through the short date formatter, while text fields use
		// friendlyShowValue.
		orderDate.setText(StringUtils.getShortDateStrFormat(changeOrder.getOrderDate()));
		custreceAccount.setText(StringUtils.friendlyShowValue(changeOrder.getCustName()));
		customerContact.setText(StringUtils.friendlyShowValue(changeOrder.getCustReceiver()));
		orderTelphone.setText(StringUtils.friendlyShowValue(changeOrder.getInstructions()));
		empName.setText(StringUtils.friendlyShowValue(changeOrder.getEmpName()));
		
		oldBillNo.setText(StringUtils.friendlyShowValue(changeOrder.getOldBillNo()));
		oldComName.setText(StringUtils.friendlyShowValue(changeOrder.getOldComName()));
		oldBatchNo.setText(StringUtils.friendlyShowValue(changeOrder.getOldBatchNo()));
		oldSpecification.setText(StringUtils.friendlyShowValue(changeOrder.getOldSpec()));
		
		// The unprefixed getters getComName and getSpecification fill the "new" side, whereas the
		// old side uses the Old-prefixed getters.
		newComName.setText(StringUtils.friendlyShowValue(changeOrder.getComName()));
		newBatchNo.setText(StringUtils.friendlyShowValue(changeOrder.getNewBatchNo()));
		newSpecification.setText(StringUtils.friendlyShowValue(changeOrder.getSpecification()));
		
		// The return-date view shows the current device date, not a value from the order.
		returndate.setText(StringUtils.getShortDateStrFormat(new Date()));
		appPerson.setText(StringUtils.friendlyShowValue(changeOrder.getAppPerson()));
		appDate.setText(StringUtils.getShortDateStrFormat(changeOrder.getAppDate()));
		applyreson.setText(StringUtils.friendlyShowValue(changeOrder.getApplyReason()));
		applymark.setText(StringUtils.friendlyShowValue(changeOrder.getApplyRemark()));
		repStep.setText(StringUtils.friendlyShowValue(changeOrder.getRepStep()));
		repDate.setText(StringUtils.getShortDateStrFormat(changeOrder.getRepDate()));
		repResult.setText(StringUtils.friendlyShowValue(changeOrder.getRepResult()));
		deptremark.setText(StringUtils.friendlyShowValue(changeOrder.getDeptRemark()));
		advice.setText(StringUtils.friendlyShowValue(changeOrder.getAdvice()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_submit:
			confirmOrder();
			break;
		default:
			break;
		}	
	}

	private void confirmOrder() {
		// The step label is fixed, so every confirmation from this screen reports the same repair
		// step.
		String repStep = "售后完成确认";
		ProgressBarUtils.showLoading();
		// The account is looked up again by the stored user's id, rather than passing the restored
		// object directly.
		httpClient.confirmChangeOrder(billNo, repStep, Account.getUserById(this, user.getId()),
				new BaseResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						ProgressBarUtils.dismissLoading();
						try {
							// The server signals success with flag == 1; any other value, or a
							// missing flag that throws JSONException, leaves the screen open.
							if (response != null && response.getInt("flag") == 1) {
								UIHelper.showMessage("确认成功");
								// Both events are posted sticky so that list screens which
								// subscribe after this one finishes still receive the refresh.
								EventUtils.postSticky(new RefreshListView());
								EventUtils.postSticky(new RefreshApplyListView());
								finish();
							} else {
								UIHelper.showError("确认失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void initHListView() {
		hListView.setHeaderDividersEnabled(true);
		hListView.setFooterDividersEnabled(true);
		hListViewAdapter.initAdapter();
		// The default item is added before the adapter is attached, so the strip is never empty
		// and a tap can start adding files.
		hListViewAdapter.addDefaultItem();
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				photoUpload(hListViewAdapter.getItem(position));
			}
		});
		hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				hListViewItemLongClicked(view, position, hListViewAdapter.getItem(position));
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		
		photos.setVisibility(View.GONE);
		hListViewPhoto.setVisibility(View.GONE);
		hListViewPhoto.setHeaderDividersEnabled(true);
		hListViewPhoto.setFooterDividersEnabled(true);
		imageHListAdapter.initAdapter();
		hListViewPhoto.setAdapter(imageHListAdapter);
		hListViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<String> imags=imageHListAdapter.getList();
				// The full URL list is handed over together with the tapped position, so the
				// viewer opens on that image and can page through the rest.
				UIHelper.startImageActivity(AfterSalesOrderConfirmActivity.this, PhotoViewActivity.class, "", true, (ArrayList<String>) imags, position);
			}
		});

		// Each stored file is downloaded by appending its sequence id to this base path, which
		// getAbsoluteUrl then resolves against the app's configured host.
		String url = "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action?id=";
		// "StoreOutChange" is the same file source that setFileAttribute stamps on uploads, so
		// files added here are found by this query later.
		httpClient.getFileByCondition("StoreOutChange", billNo, new BaseResponseHandler(FileManage.class) {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final List<?> dataList) {
				if (dataList != null && dataList.size() > 0) {
					for (Object obj : dataList) {
						FileManage fileManage = (FileManage) obj;
						String filePath = BaseAsynHttpClient.getAbsoluteUrl(getApplicationContext(), url + fileManage.getSeqId());
						imageHListAdapter.addObject(filePath);
					}
					// The section is revealed and redrawn only when the adapter ended up with
					// entries.
					if(imageHListAdapter.getCount()>0){
						photos.setVisibility(View.VISIBLE);
						hListViewPhoto.setVisibility(View.VISIBLE);
						imageHListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
	}

	private void photoUpload(MediaInfo file) {
		// Items of file type 0 open a source chooser; picking row 0 starts the image picker and
		// any other row starts the camera.
		if (file.getFileType() == 0) {
			UIHelper.showListDialog("选择文件来源", new String[] { "从文件选择图片", "从相机拍摄照片" }, new ListItemClickListener() {
				private Dialog dialog;
				@Override
				public void setListDialog(Dialog dialog) {
					this.dialog = dialog;
				}
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						pickImage();
					} else {
						takePicture();
					}
					// Dismissal depends on setListDialog having passed the dialog in before any
					// row is tapped.
					dialog.dismiss();
				}
			});
		}

		// file type 1: local image, opened in an external viewer
		if (1 == file.getFileType()) {
			File mediaFile = new File(file.getFilePath());
			// The external viewer is launched only when the path exists on disk; otherwise the tap
			// does nothing.
			if (file.getFileType() == 0 || mediaFile.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(mediaFile);
				intent.setDataAndType(uri, "image/*");
				startActivity(intent);
			}
		}
	}

	@Override
	public void deleteFile(View view, int position, MediaInfo file) {
		// Upload status decides the action: 1 (in progress) is refused with a message, 2 drops the
		// item locally, and 3 deletes the server copy by its uploaded id first. Any other status
		// is ignored.
		switch (file.getUploadStatus()) {
		case 1:
			UIHelper.showMessage("文件正在上传中，请稍后再执行操作");
			break;
		case 2:
			hListViewAdapter.removeItem(position);
			hListViewAdapter.notifyDataSetChanged();
			break;
		case 3:
			doDelete(file.getUploadedId(), position);
			break;
		default:
			break;
		}
	}


	private void doDelete(String id, final int position) {
		ProgressBarUtils.showLoading();
		// With an empty id no request is sent; the spinner is dismissed and the item stays in the
		// list.
		if (!StringUtils.isEmpty(id)) {
			httpClient.deleteFileById(id, new BaseResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					ProgressBarUtils.dismissLoading();
					try {
						if (response != null && response.getInt("flag") == 1) {
							// The item is removed only after the server reports flag 1, so a
							// failed delete keeps the list matching the server.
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
	public MediaInfo setFileAttribute(MediaInfo file) {
		// Each outgoing file is tagged with the user's login id, handle type 0, this bill number
		// and the StoreOutChange source before upload.
		file.setUid(user.getLogid());
		file.setHandleType(0);
		file.setSource(billNo);
		file.setFileSource("StoreOutChange");
		return file;
	}

	@Override
	public void addFileToListView(MediaInfo file) {
		// A null file is ignored, so the strip is neither changed nor redrawn.
		if (file != null) {
			hListViewAdapter.addObject(file);
			hListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateFileListItemView(MediaInfo file) {
		int count = hListViewAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Items are matched by file name and only the first match is updated; if no name
			// matches, nothing changes. For example, with two items named a.jpg, only the earlier
			// one gets the new status.
			if (hListViewAdapter.getItem(i).getFileName().equals(file.getFileName())) {
				hListViewAdapter.changeUploadStatus(i, file.getUploadStatus());
				hListViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	private void hListViewItemLongClicked(final View view, final int position, final MediaInfo multimediaBean) {
		// Only items with file type above 0 get the menu, so a long press on a type-0 item does
		// nothing.
		if (multimediaBean.getFileType() > 0) {
			final Dialog dialog = new Dialog(this, R.style.dialogStyle);
			dialog.setContentView(R.layout.frame_dialog_mediamenu);
			TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
			TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);

			// upload is only offered for files not yet uploaded
			if (multimediaBean.getUploadStatus() != 2) {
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
					// Delete goes through the same status switch as deleteFile, so a file still
					// uploading is refused here too.
					deleteFile(view, position, multimediaBean);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
		
}
