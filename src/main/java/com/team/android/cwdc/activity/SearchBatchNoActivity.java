/*
 * Shows the battery records handed over under "batchNoFlowList" as a list, with each row drawn by
 * BatchNoFlowItemView through an injected list adapter. The layout and the list view are injected
 * from layout_view_list.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.model.BatchNoFlow;
import com.team.android.cwdc.view.BatchNoFlowItemView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;
import com.lorvatro.android.base.ui.BaseActivity;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 电池搜索信息页面
 * 
 */
@ContentView(R.layout.layout_view_list)
public class SearchBatchNoActivity extends BaseActivity {

	@Inject
	BaseListViewAdapter listViewAdapter;
	@InjectView(R.id.listview)
	ListView listView;

	private List<BatchNoFlow> batchNoFlowList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("电池信息");
		initView();
	}

	private void initView() {
		// The extras bundle must be present; a missing or empty list leaves the list view with no
		// adapter, so the screen shows only the title.
		batchNoFlowList = getIntent().getExtras().getParcelableArrayList("batchNoFlowList");
		if (batchNoFlowList != null && batchNoFlowList.size() > 0) {
			listViewAdapter.setContentView(new BatchNoFlowItemView(this));
			listViewAdapter.initAdapter(batchNoFlowList);
			listView.setAdapter(listViewAdapter);
		}
	}

}
