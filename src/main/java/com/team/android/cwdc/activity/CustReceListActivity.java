/*
 * Shows the signed-in account's receivers as a paged list. PageListView loads it and calls back
 * into this activity for the request parameters, the row view and the detail screen class. The
 * menu's new item opens CustReceActivity in create mode. While resumed, the activity subscribes to
 * sticky events, so a RefreshListView that CustReceActivity posts before it finishes is delivered
 * on return and reloads the data.
 */
package com.team.android.cwdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.loopj.android.http.RequestParams;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.CustReceiver;
import com.team.android.cwdc.view.CustReceItemView;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.layout_page_list)
public class CustReceListActivity extends BaseActivity implements PageListView.OnPageListLoadedListener {
	
	@InjectView(R.id.pagelist)
	PageListView pageListView;
	private Account userSession;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		initActionBar();
		setTitle("领用人");	
		// This must be set before loadPageList, because getListPageParams reads its id to build
		// the request.
		userSession=Account.restore(this);
		
		pageListView.setOnPageListCreateListener(this);
		pageListView.loadPageList();
	}

	@Override
	public PageParams getListPageParams() {
		RequestParams params=new RequestParams();
		// The list is filtered to this account's receivers, and CustReceiver.class is passed along
		// as the row type.
		params.put("customer", userSession.getId());
		return new PageParams("http://203.0.113.10:8080/cwld/customerAction/getCustomerReceiverByCondition.action",params,CustReceiver.class);
	}

	@Override
	public ListContentView getListContentView() {
		return new CustReceItemView(this);
	}

	@Override
	public Class<?> getListDetailClass() {
		return CustReceActivity.class;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_new, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.menu_new:
			// No extra is added, so CustReceActivity starts with a null record and opens in create
			// mode.
			Intent intent=new Intent();
			intent.setClass(this, CustReceActivity.class);
			startActivity(intent);
			break;
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EventUtils.registerSticky(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventUtils.unregister(this);
	}
	/**
	 * 重新从网上加载领用人列表 
	 * @param refresh
	 */
	public void onEventMainThread(RefreshListView refresh) {
		// Only the data is reloaded, not the whole list view. The sticky event is then removed so
		// it is not delivered again on the next onResume.
		if(refresh!=null){
			pageListView.loadPageListData();
		}
		EventUtils.removeSticky(refresh);

	}
}
