/*
 * Lets a user build and submit a sale-out (return) order: pick a customer, add product lines by
 * scanning, set a discount, then submit. The customer is picked in RentCustomerActivity and read
 * back in onActivityResult. Product lines come from the scan screen as sticky events; they are
 * merged, kept to one line per batch number and totalled by computeTotalAmount. A customer must be
 * chosen before scanning. Event registration lasts from onResume to onPause, so lines posted while
 * the scan screen is in front arrive on return. doSubmit sends the order and its lines in one
 * request and opens the confirmation screen on success, while finish asks before discarding
 * unsaved lines.
 */
package com.team.android.cwdc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.SaleOrder;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.SaleOrderDetailItemView;
import com.team.android.scan.utils.Constant;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.common.DialogClickListener;
import com.lorvatro.android.base.common.EventUtils;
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
 * 新退回单
 */
@ContentView(R.layout.activity_newsaleout_order)
public class NewSaleOutOrderActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.manage_custrece_account)
	RelativeLayout manageCustreceAccount;
	@InjectView(R.id.discounted_price)
	TextView discountedPrice;
	/**
	 * Shows the total after the discount. doSubmit parses this text as the order's cash amount, so
	 * it must hold a number written by computeTotalAmount before submitting.
	 */
	@InjectView(R.id.pay_the_amount)
	TextView paidAmount;
	@InjectView(R.id.custrece_commen)
	EditText commen;
	@InjectView(R.id.order_returnReason)
	EditText returnReason;
	@InjectView(R.id.total_sum)
	TextView totalSum;
	@InjectView(R.id.manage_cancel)
	Button manageCancel;
	@InjectView(R.id.manage_submit)
	Button manageSubmit;
	@InjectView(R.id.manage_scan)
	RelativeLayout manageScan;
	@InjectView(R.id.order_date)
	TextView orderDate;
	/**
	 * Holds the chosen customer's name. checkData tests this text, not the customer field, to
	 * decide whether a customer was chosen.
	 */
	@InjectView(R.id.custrece_account)
	TextView custreceAccount;

	@InjectView(R.id.list_view)
	ListView listView;
	
	@Inject
	BaseLinearLayoutAdapter listAdapter;

	@Inject
	RequestHttpInterface httpClient;
	
	/**
	 * Restored login from onCreate. doSubmit uses its id to load the full account whose names, org
	 * and ids go into the order.
	 */
	private Account user;
	/**
	 * Set only from the customer picker's result and null until then, which blocks scanning.
	 */
	private Customer customer;

	/**
	 * Server id of the submitted order, set from a successful response. deleteOrder does nothing
	 * while it is empty.
	 */
	private String billNo;
	/**
	 * Set after a successful submit so that finish closes without asking to discard the lines.
	 */
	private boolean isCompleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("新退回单");
		user = Account.restore(this);
		initView();
	}

	private void initView() {
		manageCustreceAccount.setOnClickListener(this);
		manageScan.setOnClickListener(this);
		manageSubmit.setOnClickListener(this);
		manageCancel.setOnClickListener(this);
		listAdapter.setContentView(new SaleOrderDetailItemView(this));
		listView.setAdapter(listAdapter);
		// The order date defaults to today in the short date format.
		orderDate.setText(StringUtils.getShortDateStrFormat(new Date()));

		// 监听折实
		discountedPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Recomputes the paid amount on every edit of the discount. Empty text, or a number
			// only begun such as ".", means no discount.
			@Override
			public void afterTextChanged(Editable s) {
				computeTotalAmount();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manage_submit:
				if (checkData()) {
					doSubmit();
				}
				break;

			case R.id.manage_cancel:
				this.onBackPressed();
				break;
			case R.id.manage_order_date:
				DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(this, orderDate, "yyyy-MM-dd");
				orderDateTimePicKDialog.show();
				break;

			// Passes the current customer to the picker when one exists. Request code 0 is the one
			// onActivityResult matches.
			case R.id.manage_custrece_account: {
				if (customer != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", customer);
					startActivityForResult(this, RentCustomerActivity.class, 0, bundle);
				} else {
					startActivityForResult(this, RentCustomerActivity.class, 0);
				}
				break;
			}

			// The scan screen gets the customer account and order type with the intent, so
			// scanning is refused until a customer is picked.
			case R.id.manage_scan: {
				if (customer != null) {
					Intent intent = new Intent(this,ScanForOrderActivity.class);
					intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
					intent.putExtra("orderType", OrderType.order_category_sale_out);
					intent.putExtra("custAccount", customer.getAccount());
						// Without camera permission this call only requests it, with request code
						// 1, and does not open the scanner.
						if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(),
									new String[]{Manifest.permission.CAMERA}, 1);
						} else {
							startActivity(intent);
						}
				} else {
					UIHelper.showError("请先选择客户信息");
				}
				
				break;
			}

			default:
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a picker result with code 1 counts as a chosen customer. Any other result keeps the
		// current customer.
		if (requestCode == 0 && resultCode == 1) {
			if (data.getExtras() != null) {
				customer = (Customer) data.getExtras().getSerializable("customer");
				if (customer != null) {
					custreceAccount.setText(customer.getMyName());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 验证输入
	 */
	public boolean checkData() {
		if (StringUtils.isEmpty(custreceAccount.getText().toString()))
			UIHelper.showError("请选择客户");
		else if (listAdapter.getCount() <= 0)
			UIHelper.showError("请选择商品");

		else {
			return true;
		}
		return false;

	}

	/*
	 * 接收扫描数据产品信息
	 */
	public void onEventMainThread(FinishScanCode event) {
		// The scanned lines arrive as a sticky event. Removing the sticky copy stops the same
		// lines from being delivered again at the next registerSticky in onResume.
		if (event != null) {
			List<SaleOrderDetail> saleOrderDetailList = (List<SaleOrderDetail>) event.getProductList();
			refreshListView(saleOrderDetailList);
		}
		EventUtils.removeSticky(event);
	}
		/*
	 * 接收确定数据
	 */
	public void onEventMainThread(FinishInputCode event) {
		if (event != null) {
			List<SaleOrderDetail> saleOrderDetailList = (List<SaleOrderDetail>) event.getProductList();
			refreshListView(saleOrderDetailList);
		}
		EventUtils.removeSticky(event);
	}

	/**
	 * Adds the new lines to the adapter, then rebuilds it from a copy with one line per batch
	 * number. Null or empty input changes nothing. Example: the list holds batches B2 and B1 and a
	 * scan adds B1 and B3; the rebuilt list is B1, B2, B3.
	 */
	private void refreshListView( List<SaleOrderDetail> saleOrderDetailList) {
		if (saleOrderDetailList != null && saleOrderDetailList.size() > 0) {
			listAdapter.addList(saleOrderDetailList);
			List<SaleOrderDetail> list = removeDupliById(listAdapter.getList());
			listAdapter.initAdapter(list);
			listAdapter.notifyDataSetChanged();
			// The row count has changed, so the list height is recomputed to fit all rows.
			ListViewUtils.setListViewHeightBasedOnChildren(listView);
			computeTotalAmount();
		}
	}


	/**
	 * Sums each line's taxed amount into the shown total, then subtracts the discount to get the
	 * paid amount. Example: lines of 30.5 and 20 with discount 5 show a total of 50.5 and a paid
	 * amount of 45.5.
	 */
	private void computeTotalAmount() {
		float totalAmount = 0;
		float tempDiscountedPrice = 0;
		for (Object object : listAdapter.getList()) {
			SaleOrderDetail detail = (SaleOrderDetail) object;
			totalAmount += detail.getAmountTaxed();
		}
		totalSum.setText(totalAmount + "");
		if (StringUtils.hasDigit(discountedPrice.getText().toString())) {
			tempDiscountedPrice = Float.parseFloat(discountedPrice.getText().toString());
			totalAmount -= tempDiscountedPrice;
		}
		this.paidAmount.setText(totalAmount + "");
	}

	private List<SaleOrderDetail> removeDupliById(List<SaleOrderDetail> list) {
		// The comparator makes lines with equal batch numbers count as one, and TreeSet keeps the
		// one added first. The result is ordered by batch number.
		Set<SaleOrderDetail> set = new TreeSet<SaleOrderDetail>(new Comparator<SaleOrderDetail>() {
			@Override
			public int compare(SaleOrderDetail o1, SaleOrderDetail o2) {
				return o1.getBatchNo().compareTo(o2.getBatchNo());
			}
		});
		set.addAll(list);
		return new ArrayList<SaleOrderDetail>(set);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sticky registration also delivers events posted while this screen was paused, such as
		// scan results.
		EventUtils.registerSticky(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventUtils.unregister(this);
	}


	/**
	 * Builds the order header from the freshly loaded account and the form fields, copies the
	 * lines, and sends both in one request.
	 */
	private void doSubmit() {
			if (checkData()) {
				Account account = Account.getUserById(this, user.getId());
				SaleOrder order = new SaleOrder();
				order.setRealEmpName(account.getUserName());
				order.setDocPerson(account.getUserName());
				order.setCommen(commen.getText().toString());
				order.setReturnReason(returnReason.getText().toString());

				// The discount is set only when the field contains digits. Otherwise it is left
				// unset on the order.
				if (StringUtils.hasDigit(discountedPrice.getText().toString()))
					order.setDiscountedAmt(Float.parseFloat(discountedPrice.getText().toString()));
				
				// Cash is the paid amount computed by computeTotalAmount, which already has the
				// discount taken off.
				order.setCash(Float.parseFloat(paidAmount.getText().toString()));
				order.setDeptCode(Integer.toString(account.getOrgId()));
				
				order.setEmpCode(account.getId());
				order.setUid(account.getLogid());
				order.setCustAccount(customer.getAccount());
				order.setCustName(customer.getMyName());

				// Dismissed in the success handlers below.
				ProgressBarUtils.showLoading();
				
				// The adapter's list is untyped, so its lines are copied into a typed list for the
				// request.
				List<SaleOrderDetail> saleOrderDetailList = new ArrayList<>();
				for (Object object : listAdapter.getList()) {
					SaleOrderDetail saleOrderDetail = (SaleOrderDetail) object;
					saleOrderDetailList.add(saleOrderDetail);
				}

				httpClient.addSaleOutOrder(account.getUserName(), order, saleOrderDetailList,	new BaseResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								ProgressBarUtils.dismissLoading();
								try {
									// A flag of 1 means the order was saved. The response id
									// becomes the bill number handed to the confirmation screen.
									if (response != null && response.getInt("flag") == 1) {
										ProgressBarUtils.dismissLoading();
										billNo = response.getString("id");
										// Set before finish below so the discard dialog is
										// skipped.
										isCompleted = true;
										UIHelper.showMessage("订单提交成功");
										BaseCompatActivity.startActivity(NewSaleOutOrderActivity.this, SaleOutOrderConfirmActivity.class,new BasicNameValuePair("billNo", billNo));
										// Posted sticky so that a receiver which registers later
										// still gets the refresh.
										EventUtils.postSticky(new RefreshListView());
										finish();
									} else {
										UIHelper.showError("订单提交失败");
										deleteOrder();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
								super.onFailure(statusCode, headers, throwable);
								deleteOrder();
							}
						});
			}

	}
	
	/**
	 * Asks the server to delete the order stored in billNo after a failed submit. It sends nothing
	 * while no bill number is stored.
	 */
	private void deleteOrder(){
		if(!StringUtils.isEmpty(billNo)){
			httpClient.deleteSaleOrder(billNo, new BaseResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					ProgressBarUtils.dismissLoading();
					if (response != null) {
						try {
							if (response.getInt("flag") == 1) {
								UIHelper.showMessage("订单提交失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}}
			});
		}
	}
	
	@Override
	public void finish(){
		// With lines added and no successful submit, closing needs confirmation. The dialog's
		// button calls the superclass finish directly, because calling finish again would reopen
		// this dialog.
		if(listAdapter.getCount()>0 && !isCompleted){
			UIHelper.openDeleteDoalog(this,"已经添加商品，是否确定要取消？", new DialogClickListener() {
				private Dialog dialog;

				@Override
				public void setDialog(Dialog dialog) {
					this.dialog = dialog;
				}

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					NewSaleOutOrderActivity.super.finish();
				}
			});
		}else { 
			super.finish();
		}
	}
	
}
