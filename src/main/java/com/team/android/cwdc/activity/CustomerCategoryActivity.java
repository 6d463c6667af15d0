/*
 * Lets the user pick a customer category and returns it in the "custCategory" extra. It reuses the
 * area picker's adapter and row view, and the list loads from the server. When PageListView posts
 * a loaded event with a positive status, the category the caller passed in is marked as selected.
 * A row tap returns the tapped item and finishes.
 */
package com.team.android.cwdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.CustomerAreaListAdapter;
import com.team.android.cwdc.model.CustCategory;
import com.team.android.cwdc.view.CustomerAreaItemView;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 选择客户分类
 * 
 */
@ContentView(R.layout.layout_page_list)
public class CustomerCategoryActivity extends BaseActivity implements PageListView.OnPageListLoadedListener {
	@Inject
	CustomerAreaListAdapter listAdapter;
	@InjectView(R.id.pagelist)
	PageListView pageListView;
	private CustCategory custCategory;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("选择客户分类");
		// This is null when the caller had no prior choice, and then the loaded list shows no
		// preselected row.
		custCategory=(CustCategory)getIntent().getSerializableExtra("custCategory");
		pageListView.setDivider(null);
		pageListView.setPageListViewAdapter(listAdapter);
		pageListView.setOnPageListCreateListener(this);
		pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the injected adapter, the same one that holds the loaded
				// rows.
				CustCategory cust= (CustCategory)listAdapter.getItem(position);
				Intent intent=new Intent();
				intent.putExtra("custCategory", cust); 
				// Result code 0 equals Activity.RESULT_CANCELED, the code a back press also
				// yields, so a caller can tell a pick apart only by whether the "custCategory"
				// extra is present.
				setResult(0,intent);
				finish();
			}
		});
		pageListView.loadList();
		
	}
	@Override
	public PageParams getListPageParams(){
		return new PageParams("http://203.0.113.10:8080/cwld/customerAction/getCustCategory.action",null,CustCategory.class);
	}

	@Override
	public ListContentView getListContentView() {
		// Rows use the same item view as the area picker.
		return new CustomerAreaItemView(this);
	}

	@Override
	public Class<?> getListDetailClass() {
		// This returns null because there is no detail screen; taps go to the listener set in
		// onCreate.
		return null;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity subscribes only while resumed, and that is the window in which
		// onEventMainThread can receive load events.
		EventUtils.registerSticky(this);		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventUtils.unregister(this);
	}

	/**
	 * 设置已经选上客户分类
	 * @param event
	 */
	public void onEventMainThread(PageListView.OnPageLoadedEvent event) {
		// The selection is applied only after a successful load, because the adapter must already
		// hold the items. setCustCategorySelected is the category counterpart of the area picker's
		// setter.
		if(event!=null&&event.getStatus()>0&&custCategory!=null){
			listAdapter.setCustCategorySelected(custCategory);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	
	
}
