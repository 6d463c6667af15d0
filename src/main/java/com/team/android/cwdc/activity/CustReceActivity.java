/*
 * Edits one receiver record for the signed-in account: with no "detail" extra it creates a new
 * record, and with one it edits or deletes that record. onCreate reads the extra and the stored
 * Account, then initView binds the two buttons either to doSubmit and doCancel or to doUpdate and
 * confirmDelete. Each save copies the form into a CustReceiver, sends it as JSON through
 * httpClient, and on a response with flag 1 posts a sticky RefreshListView and finishes. The
 * receiver list picks up that event and reloads. The custReceiver field is shared by every path,
 * and doDelete takes the record id from it.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.CustReceiver;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.lorvatro.android.base.common.DialogClickListener;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.utils.JacksonUtils;
import com.lorvatro.android.base.utils.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_custreceiver)
public class CustReceActivity extends BaseActivity{
	@InjectView(R.id.custrece_account)
	TextView custreceAccount;
	@InjectView(R.id.custrece_name)
	EditText custreceName;
	@InjectView(R.id.custrece_crno)
	EditText custreceCrno;
	@InjectView(R.id.custrece_idno)
	EditText custreceIdno;
	@InjectView(R.id.custrece_mobile)
	EditText custreceMobile;
	@InjectView(R.id.custrece_telephone)
	EditText custreceTelephone;
	@InjectView(R.id.custrece_commen)
	EditText custreceCommen;
	@InjectView(R.id.manage_submit)
	Button manageSubmit;
	@InjectView(R.id.manage_cancel)
	Button manageCancel;
	@Inject
	RequestHttpInterface httpClient;
	private Account user;
	private CustReceiver custReceiver;
	
	private boolean isView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initActionBar();
		setTitle("领用人管理");
		// This is null when the activity is started without the extra, as the list's new-item menu
		// does, and that null is what puts initView into create mode.
		custReceiver=(CustReceiver)this.getIntent().getSerializableExtra("detail");
		// The stored login is reloaded here. Its id is sent as the account on every save, and its
		// user name fills the account label.
		user=Account.restore(this);
		custreceAccount.setText(user.getUserName());
		initView();
	}
	
	private void initView(){
		// In create mode the second button abandons the form. In edit mode (the else branch) it
		// deletes the record after a confirmation.
		if(custReceiver==null){
			manageSubmit.setText("提交");
			manageCancel.setText("取消");
			manageSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSubmit();
				}
			});
			
			manageCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doCancel();
				}
			});
		}else{
			manageSubmit.setText("提交");
			manageCancel.setText("删除");			
			manageSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doUpdate();
				}
			});
			
			manageCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDelete();
				}
			});
			// Only non-empty values are copied, so any field the record lacks keeps the text the
			// layout gives it.
			if(!StringUtils.isEmpty(custReceiver.getCustReceiver()))
			custreceName.setText(custReceiver.getCustReceiver());
			if(!StringUtils.isEmpty(custReceiver.getCrno()))
			custreceCrno.setText(custReceiver.getCrno());
			if(!StringUtils.isEmpty(custReceiver.getIDNO()))
			custreceIdno.setText(custReceiver.getIDNO());
			if(!StringUtils.isEmpty(custReceiver.getMobile()))
			custreceMobile.setText(custReceiver.getMobile());
			if(!StringUtils.isEmpty(custReceiver.getTelephone()))
			custreceTelephone.setText(custReceiver.getTelephone());
			if(!StringUtils.isEmpty(custReceiver.getCommen()))
			custreceCommen.setText(custReceiver.getCommen());
			isView=true;
		}		
	}
	
	
	
	/**
	 * A fresh CustReceiver is built on each press, so a failed or repeated attempt never carries
	 * values from the one before.
	 */
	private void doSubmit(){
		custReceiver=new CustReceiver();
		custReceiver.setCustAccount(user.getId());
		// Name and mobile are required. The first missing one shows an error and nothing is sent;
		// for example, a name with an empty mobile stops at the second check.
		if(StringUtils.isEmpty(custreceName.getText().toString())){
			UIHelper.showError("请输入领用人名");
		}else if(StringUtils.isEmpty(custreceMobile.getText().toString())){
			UIHelper.showError("请输入手机号码");
		}else{
			custReceiver.setCustReceiver(custreceName.getText().toString());
			// Empty optional inputs are left unset on the bean rather than set to an empty string.
			if(!StringUtils.isEmpty(custreceCrno.getText().toString()))
			custReceiver.setCrno(custreceCrno.getText().toString());
			if(!StringUtils.isEmpty(custreceIdno.getText().toString()))
			custReceiver.setIDNO(custreceIdno.getText().toString());
			if(!StringUtils.isEmpty(custreceMobile.getText().toString()))
			custReceiver.setMobile(custreceMobile.getText().toString());
			if(!StringUtils.isEmpty(custreceTelephone.getText().toString()))
			custReceiver.setTelephone(custreceTelephone.getText().toString());
			if(!StringUtils.isEmpty(custreceCommen.getText().toString()))
			custReceiver.setCommen(custreceCommen.getText().toString());
			// The request is asynchronous, and the screen stays open until the callback sees a
			// success flag.
			httpClient.addCustReceiver(JacksonUtils.beanToJson(custReceiver), new BaseResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (response != null) {
						try {
							UIHelper.showMessage(response.getString("message"));
							// Any flag other than 1 leaves the form open with the server's
							// message, so the user can correct it and resend. A missing key throws
							// JSONException, which is only logged.
							if(response.getInt("flag")==1){
								// The event is posted sticky so that the list activity, which
								// subscribes only in onResume, still receives it after this screen
								// closes.
								EventUtils.postSticky(new RefreshListView());
								finish();
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			});		
		}
	}
	
	private void doCancel(){
		// Confirmation is asked only when a name has been typed. An empty name closes the screen
		// at once, even if other fields hold text.
		if(!StringUtils.isEmpty(custreceName.getText().toString())){
			UIHelper.openDeleteDoalog(this, "已经添加领用人名，确定要取消", new DialogClickListener(){
				// The dialog is handed in through setDialog, and onClick uses that reference to
				// dismiss it.
				private Dialog dialog;
				@Override
				public void setDialog(Dialog dialog) {
					this.dialog=dialog;								
				}
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
					}				
				});
		}else{
			finish();
		}		
	}
	
	private void doUpdate(){
		// This changes the record that was passed in, so values the form does not cover, such as
		// the id read by getCrid, are kept. An emptied optional field also keeps its earlier
		// value, because empty inputs are skipped below.
		custReceiver.setCustAccount(user.getId());
		if(StringUtils.isEmpty(custreceName.getText().toString())){
			UIHelper.showError("请输入领用人名");
		}else if(StringUtils.isEmpty(custreceMobile.getText().toString())){
			UIHelper.showError("请输入手机号码");
		}else{
			custReceiver.setCustReceiver(custreceName.getText().toString());
			if(!StringUtils.isEmpty(custreceCrno.getText().toString()))
			custReceiver.setCrno(custreceCrno.getText().toString());
			if(!StringUtils.isEmpty(custreceIdno.getText().toString()))
			custReceiver.setIDNO(custreceIdno.getText().toString());
			if(!StringUtils.isEmpty(custreceMobile.getText().toString()))
			custReceiver.setMobile(custreceMobile.getText().toString());
			if(!StringUtils.isEmpty(custreceTelephone.getText().toString()))
			custReceiver.setTelephone(custreceTelephone.getText().toString());
			if(!StringUtils.isEmpty(custreceCommen.getText().toString()))
			custReceiver.setCommen(custreceCommen.getText().toString());
			// Validation and response handling are the same as in doSubmit, but the request goes
			// to the edit call.
			httpClient.editCustReceiver(JacksonUtils.beanToJson(custReceiver), new BaseResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (response != null) {
						try {
							UIHelper.showMessage(response.getString("message"));
							if(response.getInt("flag")==1){
								EventUtils.postSticky(new RefreshListView());
								finish();
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
		}
	}

	
	private void confirmDelete(){
		// Deletion runs only from the dialog's confirm click. The dialog is dismissed before
		// doDelete so it is not left showing while the request runs.
		UIHelper.openDeleteDoalog(this, "确定要删除该领用人", new DialogClickListener(){
			private Dialog dialog;
			@Override
			public void setDialog(Dialog dialog) {
				this.dialog=dialog;								
			}
			@Override
			public void onClick(View v) {
				dialog.dismiss();								
				doDelete();
				}				
			});
			
	}
	
	private void doDelete(){
		// The record is identified only by its crid, converted to a string.
		httpClient.deleteCustReceiver(Integer.toString(custReceiver.getCrid()),new BaseResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Any non-null JSON body counts as success here, because no flag is read. It shows
				// the fixed message, triggers the list refresh and closes the screen.
				if (response != null) {
					UIHelper.showMessage("删除成功");
					EventUtils.postSticky(new RefreshListView());
					finish();
				}
			}
		});
		
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	         // This dials the number currently typed in the mobile field, not the saved one, and
	         // only when that field is non-empty.
	         case R.id.menu_call:
	        	 if(!StringUtils.isEmpty(custreceMobile.getText().toString()))
	        	 sendTelTo(custreceMobile.getText().toString());
	        	 break;
	     default:
	        	 break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void sendTelTo(String phoneNumber) {
		// Numbers that fail PhoneNumberUtils.isGlobalPhoneNumber are dropped without feedback.
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
