/*
 * Lets the user create a new customer or edit an existing one, then sends the result to the server
 * through the injected HTTP client. The mode depends on whether the starting Intent carries a
 * serialized Customer under "detail": without one the buttons submit a new record or close the
 * screen; with one they update that record or confirm and delete it. Category and area are chosen
 * in child activities started with request codes 0 and 1, and the choices come back through
 * onActivityResult into the selection fields. Customer source and price type are picked from list
 * dialogs filled by server requests. A successful add, edit or delete posts a RefreshListView
 * event and closes the activity.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.AreaCategory;
import com.team.android.cwdc.model.CustCategory;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.model.PriceType;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.lorvatro.android.base.common.DialogClickListener;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ListItemClickListener;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_new_customer)
public class NewCustomerActivity extends BaseActivity implements OnClickListener {

	/**
	 * Injected by RoboGuice before onCreate runs, and used for every add, edit, delete and list
	 * request on this screen.
	 */
	@Inject
	RequestHttpInterface httpClient;

	@InjectView(R.id.manage_cancel)
	Button manageCancel;
	@InjectView(R.id.manage_submit)
	Button manageSubmit;

	/**
	 * Shows the chosen category's name, not its ID; the ID is kept in custCategory.
	 */
	@InjectView(R.id.customer_custCatID)
	TextView custCatID;
	@InjectView(R.id.customer_areaCatID)
	TextView areaCatID;
	@InjectView(R.id.customer_myName)
	EditText myName;
	@InjectView(R.id.customer_contact)
	EditText contact;
	@InjectView(R.id.customer_mobile)
	EditText mobile;
	@InjectView(R.id.customer_manager)
	EditText manager;
	@InjectView(R.id.customer_telephone)
	EditText telephone;
	@InjectView(R.id.customer_fax)
	EditText fax;
	@InjectView(R.id.customer_custSource)
	TextView custSource;
	@InjectView(R.id.customer_docLocation)
	EditText docLocation;
	/**
	 * Shows the name of the selected priceType; checkData treats an empty name as no price type
	 * chosen.
	 */
	@InjectView(R.id.customer_priceType)
	TextView priceName;
	@InjectView(R.id.customer_regAddress)
	EditText regAddress;
	@InjectView(R.id.customer_commen)
	EditText commen;
	@InjectView(R.id.customer_weixin)
	EditText weixin;

	/**
	 * Tappable rows wired to this activity's onClick in initView; each opens a picker for the
	 * value shown inside it.
	 */
	@InjectView(R.id.customer_custCatID_layout)
	RelativeLayout custCatIDLayout;
	@InjectView(R.id.customer_areaCatID_layout)
	RelativeLayout areaCatIDLayout;
	@InjectView(R.id.customer_custSource_layout)
	RelativeLayout custSourceLayout;
	@InjectView(R.id.customer_priceType_layout)
	RelativeLayout priceTypeLayout;

	/**
	 * Selections that hold the IDs sent to the server, null until the user picks a value or edit
	 * mode fills them from the customer; the matching TextView text is only ever set together with
	 * the object.
	 */
	private CustCategory custCategory;
	private AreaCategory areaCategory;
	private PriceType priceType;

	/**
	 * Shown only in edit mode, where it displays the existing customer's account, which is also
	 * the key used for deletion.
	 */
	@InjectView(R.id.customer_account)
	TextView account;
	@InjectView(R.id.customer_account_layout)
	LinearLayout accountLayout;

	/**
	 * Null means create mode; in edit mode this same object is changed in place by doUpdate and
	 * sent back.
	 */
	private Customer customer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("新增客户");
		// Must be read before initView, which picks the mode and fills the form from this value.
		customer = (Customer) getIntent().getSerializableExtra("detail");
		initView();
	}

	private void initView() {
		custCatIDLayout.setOnClickListener(this);
		areaCatIDLayout.setOnClickListener(this);
		custSourceLayout.setOnClickListener(this);
		priceTypeLayout.setOnClickListener(this);
		// Create mode: submit builds a new customer and the second button simply closes the
		// screen.
		if (customer == null) {
			setTitle("新增客户");
			manageSubmit.setText("提交");
			manageCancel.setText("取消");
			accountLayout.setVisibility(View.GONE);
			manageSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doSubmit();
				}
			});
			manageCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doCancel();
				}
			});
		} else {
			// Edit mode: the second button becomes delete, and the form is filled from the passed
			// customer.
			setTitle("修改客户");
			manageSubmit.setText("提交");
			manageCancel.setText("删除");
			accountLayout.setVisibility(View.VISIBLE);
			manageSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doUpdate();
				}
			});
			manageCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDelete();
				}
			});
			account.setText(customer.getAccount());
			myName.setText(customer.getMyName());
			// Rebuilds the selection objects from the customer's flat fields, so an unchanged
			// category still has an ID on update and the picker can be opened with the current
			// choice.
			if (!StringUtils.isEmpty(customer.getCustCatID())) {
				custCategory = new CustCategory();
				custCategory.setCustCatID(customer.getCustCatID());
				custCategory.setCustCatName(customer.getCustCatName());
				custCatID.setText(customer.getCustCatName());
			}
			if (!StringUtils.isEmpty(customer.getAreaCatID())) {
				areaCategory = new AreaCategory();
				areaCategory.setAreaCatID(customer.getAreaCatID());
				areaCategory.setAreaCatName(customer.getAreaCatName());
				areaCatID.setText(customer.getAreaCatName());
			}
			// Customer source has no selection object; only its text is kept and sent.
			if (!StringUtils.isEmpty(customer.getCustSource())) {
				custSource.setText(customer.getCustSource());
			}
			if (!StringUtils.isEmpty(customer.getPriceType())) {
				priceType = new PriceType();
				priceType.setPriceType(customer.getPriceType());
				priceType.setPriceName(customer.getPriceName());
				priceName.setText(customer.getPriceName());
			}
			if (!StringUtils.isEmpty(customer.getDocLocation())) {
				docLocation.setText(customer.getDocLocation());
			}
			if (!StringUtils.isEmpty(customer.getManager())) {
				manager.setText(customer.getManager());
			}
			if (!StringUtils.isEmpty(customer.getTelephone())) {
				telephone.setText(customer.getTelephone());
			}
			if (!StringUtils.isEmpty(customer.getContact())) {
				contact.setText(customer.getContact());
			}
			if (!StringUtils.isEmpty(customer.getMobile())) {
				mobile.setText(customer.getMobile());
			}
			if (!StringUtils.isEmpty(customer.getFax())) {
				fax.setText(customer.getFax());
			}
			if (!StringUtils.isEmpty(customer.getRegAddress())) {
				regAddress.setText(customer.getRegAddress());
			}
			if (!StringUtils.isEmpty(customer.getCommen())) {
				commen.setText(customer.getCommen());
			}
		}
	}

	private void doCancel() {
		finish();
	}

	/**
	 * Copies form values onto the existing customer; an optional field left empty keeps whatever
	 * value the customer object already had instead of clearing it.
	 */
	private void doUpdate() {
		if (checkData()) {
			customer.setMyName(myName.getText().toString());
			// custCategory is non-null here because checkData requires the category text, which is
			// only set together with the object.
			customer.setCustCatID(custCategory.getCustCatID());
			customer.setCustCatName(custCategory.getCustCatName());
			if (!StringUtils.isEmpty(docLocation.getText().toString())) {
				customer.setDocLocation(docLocation.getText().toString());
			}
			if (areaCategory != null) {
				customer.setAreaCatID(areaCategory.getAreaCatID());
			}
			if (custSource != null) {
				customer.setCustSource(custSource.getText().toString());
			}
			// The price type code is read from the selected object only when a price name is
			// displayed.
			if (!StringUtils.isEmpty(priceName.getText().toString())) {
				customer.setPriceType(priceType.getPriceType());
			}
			if (!StringUtils.isEmpty(manager.getText().toString())) {
				customer.setManager(manager.getText().toString());
			}
			if (!StringUtils.isEmpty(telephone.getText().toString())) {
				customer.setTelephone(telephone.getText().toString());
			}
			if (!StringUtils.isEmpty(contact.getText().toString())) {
				customer.setContact(contact.getText().toString());
			}
			if (!StringUtils.isEmpty(mobile.getText().toString())) {
				customer.setMobile(mobile.getText().toString());
			}
			if (!StringUtils.isEmpty(fax.getText().toString())) {
				customer.setFax(fax.getText().toString());
			}
			if (!StringUtils.isEmpty(regAddress.getText().toString())) {
				customer.setRegAddress(regAddress.getText().toString());
			}
			if (!StringUtils.isEmpty(commen.getText().toString())) {
				customer.setCommen(commen.getText().toString());
			}
			// The creation time is cleared, so the edit request carries no creation time.
			customer.setCreateTime(null);
			// The loading indicator is dismissed only inside onSuccess.
			ProgressBarUtils.showLoading();
			httpClient.eidtCustomer(customer, new BaseResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					ProgressBarUtils.dismissLoading();
					try {
						// Success requires a response whose "flag" is 1; a null response or any
						// other flag shows the failure message, and a missing flag throws
						// JSONException, which is only printed and leaves the screen open.
						if (response != null && response.getInt("flag") == 1) {
							UIHelper.showMessage("修改客户成功");
							// Tells the list screen to reload before this activity finishes.
							EventUtils.postSticky(new RefreshListView());
							NewCustomerActivity.this.finish();
						} else {
							UIHelper.showError("修改客户失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void confirmDelete() {
		// The dialog helper passes its Dialog through setDialog, which lets onClick dismiss it
		// before starting the delete.
		UIHelper.openDeleteDoalog(this, "确定要删除该客户", new DialogClickListener() {
			private Dialog dialog;

			@Override
			public void setDialog(Dialog dialog) {
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doDelete();
			}
		});
	}

	/**
	 * Deletes by the customer's account value; any non-null response counts as success, without
	 * checking a flag.
	 */
	private void doDelete() {
		httpClient.deleteCustomer(customer.getAccount(),
				new BaseResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (response != null) {
							UIHelper.showMessage("删除成功");
							EventUtils.postSticky(new RefreshListView());
							NewCustomerActivity.this.finish();
						}
					}
				});
	}

	/**
	 * Handles taps on the four picker rows; the submit and cancel buttons get their own listeners
	 * in initView. Request codes 0 and 1 must match the checks in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_submit:
			doSubmit();
			break;
		case R.id.manage_cancel:
			finish();
			break;
		case R.id.customer_custCatID_layout:
			// Passes the current selection so the picker can start from it; with no selection the
			// picker starts empty.
			if (custCategory != null) {
				Bundle custCategoryBundle = new Bundle();
				custCategoryBundle.putSerializable("custCategory", custCategory);
				startActivityForResult(this,
						CustomerCategoryActivity.class,0, custCategoryBundle);
			} else {
				startActivityForResult(this,
						CustomerCategoryActivity.class, 0);
			}
			break;
		case R.id.customer_custSource_layout:
			showCustSourceListDialog();
			break;
		case R.id.customer_areaCatID_layout:
			if (areaCategory != null) {
				Bundle areaCategoryBundle = new Bundle();
				areaCategoryBundle.putSerializable("areaCategory", areaCategory);
				startActivityForResult(this, CustomerAreaActivity.class, 1,
						areaCategoryBundle);
			} else {
				startActivityForResult(this,
						CustomerAreaActivity.class, 1);
			}
			break;
		case R.id.customer_priceType_layout:
			showPriceTypeListDialog();
			break;
		}
	}

	/**
	 * Fetches the source list each time the row is tapped; the handler is typed with String.class,
	 * so each list item is cast to String. A null or empty list opens no dialog.
	 */
	private void showCustSourceListDialog() {

		httpClient.getDataByParams("http://203.0.113.1:8080/cwld/customerAction/getCustSource.action", null,
				new BaseResponseHandler(String.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							List<?> list) {
						if (list != null && list.size() > 0) {
							String[] custSourceArray = new String[list.size()];
							// The array feeds the dialog and the list resolves the tapped
							// position, both filled in the same order, so position i refers to the
							// same entry in each.
							final List<String> custSourceList = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								String custSource = (String) list.get(i);
								custSourceArray[i] = custSource;
								custSourceList.add(custSource);
							}
							UIHelper.showListDialog("选择客户来源", custSourceArray,
									new ListItemClickListener() {
										private Dialog dialog;

										@Override
										public void setListDialog(Dialog dialog) {
											this.dialog = dialog;
										}

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											// Only the text is stored; doSubmit and doUpdate read
											// the source back from this TextView.
											custSource.setText(custSourceList
													.get(position));
											dialog.dismiss();
										}
									});
						}
					}
				});
	}

	/**
	 * Like the source picker, but the dialog shows price names while the whole PriceType objects
	 * are kept, so the chosen type code can be sent.
	 */
	private void showPriceTypeListDialog() {
		httpClient.getDataByParams("http://203.0.113.1:8080/cwld/customerAction/getAllPriceType.action", null, new BaseResponseHandler(
				PriceType.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> list) {
				if (list != null && list.size() > 0) {
					String[] priceTypeArray = new String[list.size()];
					final List<PriceType> priceTypeList = new ArrayList<PriceType>();
					for (int i = 0; i < list.size(); i++) {
						PriceType priceType = (PriceType) list.get(i);
						priceTypeArray[i] = priceType.getPriceName();
						priceTypeList.add(priceType);
					}
					UIHelper.showListDialog("选择价格类型", priceTypeArray,
							new ListItemClickListener() {
								private Dialog dialog;

								@Override
								public void setListDialog(Dialog dialog) {
									this.dialog = dialog;
								}

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Assigns the activity's priceType field, not the loop's local
									// variable of the same name, so the selection outlives the
									// dialog.
									priceType = priceTypeList.get(position);
									priceName.setText(priceType.getPriceName());
									dialog.dismiss();
								}
							});
				}
			}
		});
	}

	/**
	 * A result is accepted only when the result code equals the request code: 0 for a category, 1
	 * for an area. Any other pair, or a null Intent, leaves the selections as they are.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据上面发送过去的请求码来区别
		if (data != null) {
			if (requestCode == 0 && resultCode == 0) {
				if (data.getExtras() != null) {
					custCategory = (CustCategory) data.getExtras()
							.getSerializable("custCategory");
					if (custCategory != null) {
						// The name is trimmed before display.
						custCatID.setText(custCategory.getCustCatName().trim());
					}
				}
			}
			if (requestCode == 1 && resultCode == 1) {
				if (data.getExtras() != null) {
					areaCategory = (AreaCategory) data.getExtras()
							.getSerializable("areaCategory");
					if (areaCategory != null) {
						areaCatID.setText(areaCategory.getAreaCatName().trim());
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks the required fields in a fixed order and reports only the first empty one. For
	 * example, with category and area set but no source, only the source message shows and false
	 * is returned. Fax and comment are the only text fields not checked.
	 */
	public boolean checkData() {
		boolean flag = false;
		if (StringUtils.isEmpty(custCatID.getText().toString())) {
			UIHelper.showError("请选择客户分类");
		} else if (StringUtils.isEmpty(areaCatID.getText().toString())) {
			UIHelper.showError("请选择业务片区");
		} else if (StringUtils.isEmpty(custSource.getText().toString())) {
			UIHelper.showError("请选择客户来源");
		} else if (StringUtils.isEmpty(myName.getText().toString())) {
			UIHelper.showError("请输入客户名称");
		} else if (StringUtils.isEmpty(docLocation.getText().toString())) {
			UIHelper.showError("请输入开票名称");
		} else if (StringUtils.isEmpty(manager.getText().toString())) {
			UIHelper.showError("请输入负责人");
		} else if (StringUtils.isEmpty(telephone.getText().toString())) {
			UIHelper.showError("请输入负责人手机");
		} else if (StringUtils.isEmpty(contact.getText().toString())) {
			UIHelper.showError("请输入联系人");
		} else if (StringUtils.isEmpty(mobile.getText().toString())) {
			UIHelper.showError("请输入联系人手机");
		} else if (StringUtils.isEmpty(regAddress.getText().toString())) {
			UIHelper.showError("请输入公司地址");
		} else if (StringUtils.isEmpty(priceName.getText().toString())) {
			UIHelper.showError("请选择价格类型");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds a fresh Customer from the form; the local variable shadows the customer field, which
	 * stays null in create mode.
	 */
	private void doSubmit() {
		if (checkData()) {
			// Looks up the current user's record from the stored account's ID; the creator fields
			// below come from it.
			final Account account = Account.getUserById(this, Account
					.restore(this).getId());
			Customer customer = new Customer();
			customer.setMyName(myName.getText().toString());
			customer.setCustCatID(custCategory.getCustCatID());
			customer.setCustCatName(custCategory.getCustCatName());
			customer.setCustSource(custSource.getText().toString());
			// priceType is non-null here because checkData requires a price name, which is only
			// set together with a selected PriceType.
			customer.setPriceType(priceType.getPriceType());

			if (!StringUtils.isEmpty(docLocation.getText().toString())) {
				customer.setDocLocation(docLocation.getText().toString());
			}
			if (areaCategory != null) {
				customer.setAreaCatID(areaCategory.getAreaCatID());
			}
			if (!StringUtils.isEmpty(manager.getText().toString())) {
				customer.setManager(manager.getText().toString());
			}
			if (!StringUtils.isEmpty(telephone.getText().toString())) {
				customer.setTelephone(telephone.getText().toString());
			}
			if (!StringUtils.isEmpty(contact.getText().toString())) {
				customer.setContact(contact.getText().toString());
			}
			if (!StringUtils.isEmpty(mobile.getText().toString())) {
				customer.setMobile(mobile.getText().toString());
			}
			if (!StringUtils.isEmpty(fax.getText().toString())) {
				customer.setFax(fax.getText().toString());
			}
			if (!StringUtils.isEmpty(regAddress.getText().toString())) {
				customer.setRegAddress(regAddress.getText().toString());
			}
			if (!StringUtils.isEmpty(commen.getText().toString())) {
				customer.setCommen(commen.getText().toString());
			}

			// The new record is tied to the logged-in user: the account ID goes in as the employee
			// code and the user name as the creator.
			customer.setEmpCode(account.getId());
			customer.setCreator(account.getUserName());
			ProgressBarUtils.showLoading();
			httpClient.addCustomer(customer, new BaseResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					ProgressBarUtils.dismissLoading();
					try {
						// Same success rule as the edit request: only a flag of 1 counts, and a
						// JSONException is printed without closing the screen.
						if (response != null && response.getInt("flag") == 1) {
							UIHelper.showMessage("添加客户成功");
							EventUtils.postSticky(new RefreshListView());
							NewCustomerActivity.this.finish();
						} else {
							UIHelper.showError("添加客户失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
