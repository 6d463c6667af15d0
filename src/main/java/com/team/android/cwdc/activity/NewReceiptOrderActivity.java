/*
 * Builds and submits a receipt order from a form. On start it loads the logged-in user's
 * departments and preselects the first one. Pay ways and accounting subjects are fetched only on
 * the first tap of their row and then cached, and the customer comes back from
 * RentCustomerActivity. Each lookup keeps a name array and a row-map list filled in the same
 * order, so a dialog position indexes the list directly. The selected maps, the customer and the
 * field texts feed doSubmit, which sends the order and one detail as JSON and closes the screen
 * when the server returns flag 1.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.AcPayOrder;
import com.team.android.cwdc.model.AcPayOrderDetail;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.utils.DecimalDigitsInputFilter;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ListItemClickListener;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.DateTimePickerDialog;
import com.lorvatro.android.base.utils.JacksonUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 新增收款单
 */
@ContentView(R.layout.activity_newreceipt_order)
public class NewReceiptOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Values "1" to "4" choose the fee label and order codes; a missing extra or any other value
	 * leaves the fee label and the order type and category unset.
	 */
	private String type;
	@InjectView(R.id.manage_receipt_regDate)
	RelativeLayout manageRegDate;
	@InjectView(R.id.receipt_regDate)
	TextView regDate;
	@InjectView(R.id.manage_receipt_deptName)
	RelativeLayout manageDeptName;
	@InjectView(R.id.receipt_deptName)
	TextView deptName;
	@InjectView(R.id.receipt_feeType)
	TextView feeType;
	
	@InjectView(R.id.manage_receipt_accountName)
	RelativeLayout manageAccountName;
	@InjectView(R.id.receipt_accountName)
	TextView accountName;
	@InjectView(R.id.receipt_doclocation)
	TextView doclocation;
	
	@InjectView(R.id.receipt_payAmount)
	EditText payAmount;
	@InjectView(R.id.manage_receipt_PayWayName)
	RelativeLayout managePayWayName;
	@InjectView(R.id.receipt_PayWayName)
	TextView payWayName;
	
	@InjectView(R.id.manage_receipt_subject)
	RelativeLayout manageSubject;
	@InjectView(R.id.receipt_subject)
	TextView subject;
	
	@InjectView(R.id.receipt_commen)
	EditText commen;
	
	@InjectView(R.id.manage_cancel)
	Button manageCancel;
	@InjectView(R.id.manage_submit)
	Button manageSubmit;
	
	@Inject
	RequestHttpInterface httpClient;
	/**
	 * Resolved in onCreate from the stored account id; its logid is the key for the department
	 * query.
	 */
	private Account user;
	/**
	 * Set only by onActivityResult, so it stays null until a customer is picked; when present it
	 * is passed back to the picker.
	 */
	private Customer customer;
	
	/**
	 * Entry i of each array is the display name of entry i of the matching list below.
	 */
	private String[] departmentArray;
	private String[] payWayArray;
	private String[] subjectArray;
	
	private List<Map<String, Object>> departmentList;
	private List<Map<String, Object>> payWayList;
	private List<Map<String, Object>> subjectList;
	
	/**
	 * Currently selected rows; pay way and subject stay null until chosen, and the department is
	 * set automatically after a non-empty load.
	 */
	private Map<String,Object> departmentMap;
	private Map<String,Object> payWayMap;
	private Map<String,Object> subjectMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// Without extras the default title is kept and type stays null.
		if(getIntent().getExtras() != null){
			setTitle("新增"+getIntent().getExtras().getString("title"));
			type = getIntent().getExtras().getString("type");
		}
		user = Account.getUserById(this, Account.restore(this).getId());
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		manageRegDate.setOnClickListener(this);
		manageDeptName.setOnClickListener(this);
		manageAccountName.setOnClickListener(this);
		managePayWayName.setOnClickListener(this);
		manageSubject.setOnClickListener(this);
		manageSubmit.setOnClickListener(this);
		manageCancel.setOnClickListener(this);
		// Defaults to today; this text is what gets submitted as the registration date.
		regDate.setText(StringUtils.getShortDateStrFormat(new Date()));
		payAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
		if("1".equals(type)){
			feeType.setText("货款");
		}else if("2".equals(type)){
			feeType.setText("租金");
		}else if("3".equals(type)){
			feeType.setText("押金");
		}else if("4".equals(type)){
			feeType.setText("威保宝服务费");
		}
		// Departments load right away so a selection normally exists before submit; checkData
		// still blocks submit if none was set.
		loadDepartment();
	}
	
	/**
	 * 根据登录人查询收款部门
	 */
	private void loadDepartment(){
		ProgressBarUtils.showLoading();
		httpClient.getDepartmentByLogid(user.getLogid(), new BaseResponseHandler(Map.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<?> result) {
				ProgressBarUtils.dismissLoading();
				// A null or empty result builds nothing, leaving departmentMap null.
				if (result != null && result.size() > 0) {
					departmentArray = new String[result.size()];
					departmentList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < result.size(); i++) {
						Map<String, Object> object = (Map<String, Object>) result
								.get(i);
						departmentArray[i] = (String) object.get("deptName");
						departmentList.add(object);
					}
					// The first row is preselected; for example, with three departments returned,
					// row 0 fills the label and departmentMap.
					departmentMap = departmentList.get(0);
					deptName.setText(departmentArray[0]);
				}
			}

		});
	}
	/**
	 * 选择收款部门
	 */
	private void openDepartmentDialog(){
		UIHelper.showListDialog("选择收款部门", departmentArray, new ListItemClickListener() {
			// The dialog arrives through setListDialog and is kept so that an item click can
			// dismiss it.
			private Dialog dialog;
			@Override
			public void setListDialog(Dialog dialog) {
				this.dialog = dialog;
			}
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// Position maps straight into departmentList because the array and list were
				// filled in the same loop.
				departmentMap = departmentList.get(position);
				deptName.setText((String)departmentMap.get("deptName"));
			}
		});
	}

	/**
	 * 查询收款方式
	 */
	private void loadPayWay(){
		ProgressBarUtils.showLoading();
		// After a successful load the dialog opens at once, so the first tap both fetches and
		// shows the choices.
		httpClient.getPayWayList(new BaseResponseHandler(Map.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<?> result) {
				ProgressBarUtils.dismissLoading();
				// An empty result leaves payWayArray null, so the next tap queries the server
				// again.
				if (result != null && result.size() > 0) {
					payWayArray = new String[result.size()];
					payWayList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < result.size(); i++) {
						Map<String, Object> object = (Map<String, Object>) result
								.get(i);
						payWayArray[i] = (String) object.get("payWayName");
						payWayList.add(object);
					}
					openPayWayDialog();
				}
			}

		});
	}
	/**
	 * 选择收款方式
	 */
	private void openPayWayDialog(){
		UIHelper.showListDialog("选择收款方式", payWayArray, new ListItemClickListener() {
			private Dialog dialog;
			@Override
			public void setListDialog(Dialog dialog) {
				this.dialog = dialog;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				payWayMap = payWayList.get(position);
				payWayName.setText((String)payWayMap.get("payWayName"));
			}
		});
	}

	/**
	 * 查询收款金额对应会计科目
	 */
	private void loadSubject(){
		ProgressBarUtils.showLoading();
		httpClient.getSubjectList(new BaseResponseHandler(Map.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<?> result) {
				ProgressBarUtils.dismissLoading();
				// As with pay ways, an empty result caches nothing and the dialog is not shown.
				if (result != null && result.size() > 0) {
					subjectArray = new String[result.size()];
					subjectList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < result.size(); i++) {
						Map<String, Object> object = (Map<String, Object>) result
								.get(i);
						subjectArray[i] = (String) object.get("subject");
						subjectList.add(object);
					}
					openSubjectDialog();
				}
			}

		});
	}
	/**
	 * 选择会计科目
	 */
	private void openSubjectDialog(){
		UIHelper.showListDialog("选择会计科目", subjectArray, new ListItemClickListener() {
			private Dialog dialog;
			@Override
			public void setListDialog(Dialog dialog) {
				this.dialog = dialog;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				subjectMap = subjectList.get(position);
				subject.setText((String)subjectMap.get("subject"));
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Each row id here was registered with this listener in initView.
		switch (v.getId()) {
		case R.id.manage_submit:
			if(checkData()){
				doSubmit();
			}
			break;
		case R.id.manage_cancel:
			this.onBackPressed();
			break;
		case R.id.manage_receipt_regDate:
			DateTimePickerDialog orderDateTimePicKDialog = new DateTimePickerDialog(
					NewReceiptOrderActivity.this, regDate, "yyyy-MM-dd");
			orderDateTimePicKDialog.show();
			break;
		case R.id.manage_receipt_deptName:
			openDepartmentDialog();
			break;
		case R.id.manage_receipt_accountName:
			// Request code 0 is the one onActivityResult accepts; passing the current customer
			// lets the picker receive the existing choice.
			if (customer != null)// 初始值
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer", customer);
				this.startActivityForResult(this, RentCustomerActivity.class,
						0, bundle);
			} else {
				this.startActivityForResult(this, RentCustomerActivity.class, 0);
			}
			break;
		case R.id.manage_receipt_PayWayName:
			// Uses the cached list after the first non-empty load; otherwise it loads, and the
			// load opens the dialog itself.
			if (payWayArray != null && payWayArray.length > 0) {
				openPayWayDialog();
			} else {
				loadPayWay();
			}
			break;
		case R.id.manage_receipt_subject:
			if (subjectArray != null && subjectArray.length > 0) {
				openSubjectDialog();
			} else {
				loadSubject();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 with result code 1 updates the customer; other results leave the previous
		// selection and labels as they were.
		if (requestCode == 0 && resultCode == 1 && data.getExtras() != null) {
			customer = (Customer) data.getExtras().getSerializable("customer");
			if (customer != null) {
				accountName.setText(customer.getMyName());
				doclocation.setText(customer.getDocLocation());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    
    /**
     * 表单校验是否通过
     */
    public boolean checkData() {
        // Checks run in order and only the first failure is reported; for example, with no
        // customer and no amount, only the customer message appears.
        boolean validate = false;

        if (StringUtils.isEmpty(accountName.getText().toString())) {
            UIHelper.showError("请选择客户");
        } else if(!StringUtils.hasDigit(payAmount.getText().toString())) {
            UIHelper.showError("请输入付款金额");
        } else if (StringUtils.isEmpty(payWayName.getText().toString())) {
            UIHelper.showError("请选择付款方式");
        } else if (StringUtils.isEmpty(subject.getText().toString())) {
            UIHelper.showError("请选择会计科目");
        } else if (departmentMap == null) {
            UIHelper.showError("请选择收款部门");
        } else {
            validate = true;
        }
        
        return validate;
    }
    
    /**
     * 提交收款单
     */
    private void doSubmit(){
    	if(checkData()){
    		// The account is looked up again by id to fill the employee, real-name and
    		// document-person fields.
    		Account account = Account.getUserById(this, user.getId());
    		AcPayOrder order = new AcPayOrder();
    		AcPayOrderDetail detail = new AcPayOrderDetail();
    		order.setRegDateString(regDate.getText().toString());
    		order.setDeptCode(departmentMap.get("deptCode").toString());
    		order.setDoclocation(customer.getDocLocation());
    		order.setAccount(customer.getAccount());
    		order.setEmpCode(account.getUserId());
    		order.setRealEmpName(account.getUserName());
    		order.setDocPerson(account.getUserName());
    		// The pay type is always "1", whatever the fee type.
    		order.setPayType("1");
    		order.setCommen(commen.getText().toString());
    		// Goods, rent and the service fee all use order type "2" and category 2; only the
    		// deposit ("3") uses order type "1" and category 4.
    		if("1".equals(type)){
    			order.setOrderType("2");
    			order.setOrderCategory(2);
    			detail.setFeeType("货款");
    		}else if("2".equals(type)){
    			order.setOrderType("2");
    			order.setOrderCategory(2);
    			detail.setFeeType("租金");
    		}else if("3".equals(type)){
    			order.setOrderType("1");
    			order.setOrderCategory(4);
    			detail.setFeeType("押金");
    		}else if("4".equals(type)){
    			order.setOrderType("2");
    			order.setOrderCategory(2);
    			detail.setFeeType("威保宝服务费");
    		}
    		// The amount is parsed from the field text as a double.
    		detail.setPayAmount(Double.parseDouble(payAmount.getText().toString()));
    		// payWayID and code come from the rows picked in the dialogs, while the labels shown
    		// to the user come from payWayName and subject in the same rows.
    		detail.setPayWayID(payWayMap.get("payWayID").toString());
    		detail.setCode(subjectMap.get("code").toString());
    		detail.setHandler(account.getUserName());
    		// The order carries exactly one detail line, numbered 1.
    		detail.setRowId(1);
    		
    		// Order and detail are serialized as two separate JSON strings for the insert call.
    		httpClient.insertReceiptOrder(JacksonUtils.beanToJson(order), JacksonUtils.beanToJson(detail), new BaseResponseHandler() {
    			@Override
    			public void onSuccess(int statusCode, Header[] headers,
    					JSONObject response) {
    				ProgressBarUtils.dismissLoading();
    				try {
    					// Only flag 1 counts as success; a null response or any other flag shows
    					// the failure message, and a response without "flag" lands in the catch
    					// without any message.
    					if (response != null && response.getInt("flag") == 1) {
    						UIHelper.showError("订单提交成功");
    						// The RefreshListView event is posted as sticky before finish, so a
    						// list screen can refresh once it is shown again.
    						EventUtils.postSticky(new RefreshListView());
    						finish();
    					}else{
    						UIHelper.showError("订单提交失败");
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		});
    	}
    }

}
