/*
 * Lets the user pick an area category from a server list and returns it to the caller. The
 * caller's current choice arrives in the "areaCategory" extra. Once PageListView reports a
 * successful load through an OnPageLoadedEvent, the adapter marks that choice as selected. Tapping
 * a row puts the chosen item under the same extra key and finishes with result code 1.
 */
package com.team.android.cwdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.CustomerAreaListAdapter;
import com.team.android.cwdc.model.AreaCategory;
import com.team.android.cwdc.view.CustomerAreaItemView;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 选择地区分类
 * 
 */
@ContentView(R.layout.layout_page_list)
public class CustomerAreaActivity extends BaseActivity implements PageListView.OnPageListLoadedListener {
	@Inject
	CustomerAreaListAdapter listAdapter;
	@InjectView(R.id.pagelist)
	PageListView pageListView;
	private AreaCategory areaCategory;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("选择地区分类");		
		// This is null when nothing was chosen before, and then the event handler marks nothing.
		areaCategory=(AreaCategory)getIntent().getSerializableExtra("areaCategory");
		pageListView.setDivider(null);
		// The same injected adapter backs the list, the click listener and the event handler, so
		// all three work on the same loaded items.
		pageListView.setPageListViewAdapter(listAdapter);
		pageListView.setOnPageListCreateListener(this);
		
		pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("areaCategory",(AreaCategory)listAdapter.getItem(position)); 
				// Result code 1 equals Activity.RESULT_FIRST_USER, so a caller that checks only
				// for RESULT_OK will not see this pick.
				setResult(1,intent);
				finish();
			}
		});
		pageListView.loadList();
		
		
	}
	
	
	@Override
	public PageParams getListPageParams(){
		// No request parameters are sent, and AreaCategory is the row type.
		return new PageParams("http://203.0.113.10:8080/cwld/customerAction/getAreaCategory.action",null,AreaCategory.class);
	}

	@Override
	public ListContentView getListContentView() {
		return new CustomerAreaItemView(this);
	}

	@Override
	public Class<?> getListDetailClass() {
		// There is no detail screen, because row taps are handled by the listener set in onCreate.
		return null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The activity is subscribed only while resumed, and that is the window in which it can
		// receive load events.
		EventUtils.registerSticky(this);		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventUtils.unregister(this);
	}

	/**
	 * 设置已经选上地区分类
	 * @param event
	 */
	public void onEventMainThread(PageListView.OnPageLoadedEvent event) {
		// A status above zero is treated as a successful load. The selection can only be applied
		// once the items exist, which is why it waits for this event instead of running in
		// onCreate.
		if(event!=null&&event.getStatus()>0&&areaCategory!=null){
			listAdapter.setAreaCategorySelected(areaCategory);
			listAdapter.notifyDataSetChanged();
		}
	}
}
