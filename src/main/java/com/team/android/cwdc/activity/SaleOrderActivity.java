/*
 * Shows a paged, searchable list of outbound sale orders for the signed-in user. PageListView asks
 * getListPageParams for its request; that method writes orderType 1 and the user's logid into the
 * shared json map and sends the whole map as one JSON string. A search replaces the map, adds the
 * typed text as "condition", resets the list and reloads it. Selecting a row opens
 * SaleOrderConfirmActivity, the menu opens NewSaleOrderActivity, and a RefreshListView event
 * received while the screen is resumed reloads the list.
 */
package com.team.android.cwdc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.ActionMenuView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.SaleOrderListAdapter;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.SaleOrder;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;
import com.lorvatro.android.base.utils.JacksonUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 出库单查询列表
 */
@ContentView(R.layout.activity_search_list)
public class SaleOrderActivity extends BaseActivity implements
		PageListView.OnPageListLoadedListener, ActionMenuView.OnMenuItemClickListener {

	@InjectView(R.id.search)
	FloatingSearchView mSearchView;

	@Inject
	SaleOrderListAdapter listAdapter;

	@InjectView(R.id.pagelist)
	PageListView pageListView;

	private Account userSession;

	/**
	 * Request filter map that refreshListData and getListPageParams share. It holds the optional
	 * "condition" plus orderType and uid.
	 */
	protected Map<String, Object> json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionBar();
		setTitle("出库单查询");

		// Must be restored before the first load, because getListPageParams reads its id.
		userSession = Account.restore(SaleOrderActivity.this);

		// Created before initPageListView, because the first load calls getListPageParams, which
		// writes into this map.
		json = new HashMap<String, Object>();

		initSearchView();
		initPageListView();
	}

	protected void initPageListView() {
		// The adapter and listener must be set before loadPageList, so the first load has rows to
		// fill and a source for its request parameters.
		pageListView.setPageListViewAdapter(listAdapter);
		pageListView.setOnPageListCreateListener(this);
		// 初始化加载
		pageListView.loadPageList();
	}

	private void initSearchView() {
		Context context = mSearchView.getContext();
		// 设置关闭按钮Icon
		ToggleDrawable drawable = new SearchCrossDrawable(context);
		drawable.setTintList(ColorStateList.valueOf(Color.GRAY));
		mSearchView.setHint("搜索客户名称、订单号、业务员");
		mSearchView.setIcon(drawable);
		mSearchView.showIcon(false);
		mSearchView.setVisibility(View.VISIBLE);
		// 设置监听器，监听点击事件
		mSearchView.setOnMenuItemClickListener(this);
		mSearchView
				.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
					@Override
					public void onNavigationClick() {
						// Toggling the activated state opens or collapses the search box.
						mSearchView.setActivated(!mSearchView.isActivated());
					}
				});
		mSearchView
				.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
					@Override
					public void onSearchAction(CharSequence text) {
						mSearchView.setActivated(false);
						refreshListData();
					}
				});

		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only when there is text and the box is active; typing "a"
				// while the box is inactive leaves it hidden.
				showClearButton(s.length() > 0 && mSearchView.isActivated());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSearchView
				.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
					@Override
					public void onFocusChanged(boolean focused) {
						// On focus the clear button reappears only if text is already there, and
						// the leading icon follows the focus state.
						boolean nullText = mSearchView.getText().length() == 0;
						showClearButton(focused && !nullText);
						mSearchView.showIcon(focused);
					}
				});

		// 初始化视图
		mSearchView.setText(null);
		// The screen starts with empty text and no clear button, which matches the unfiltered
		// first load.
		showClearButton(false);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_clear:
			// Clearing the text does not reload; the list keeps its last results until a search is
			// run.
			mSearchView.setText(null);
			mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			break;

		case R.id.menu_search:
			// 收起软键盘
			mSearchView.setActivated(false);
			// 刷新数据
			refreshListData();
			break;
		}

		return true;
	}

	private void showClearButton(boolean flag) {
		mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(flag);
	}

	private void refreshListData() {
		// A new map is used so an emptied search drops the previous "condition" and the next load
		// is unfiltered.
		json = new HashMap<String, Object>();

		if ((mSearchView.getText() != null)
				&& !StringUtils.isEmpty(mSearchView.getText().toString())) {
			json.put("condition", mSearchView.getText().toString());
		}
		// The returned PageParams is not used here; the call only fills orderType and uid into
		// json before the reload.
		getListPageParams();
		pageListView.resetListView();
		// 刷新数据
		pageListView.loadPageListData();
	}

	@Override
	public PageParams getListPageParams() {
		// Every call overwrites the same orderType and uid keys, so repeated loads never duplicate
		// entries. Results are parsed as SaleOrder.
		RequestParams params = new RequestParams();
		// 设置参数
		json.put("orderType", 1); // 出库单查询

		json.put(
				"uid",
				Account.getUserById(this, userSession.getId()).getLogid()); // 登录用户

		params.put("json", JacksonUtils.mapToString(json));

		return new PageParams(
				"http://203.0.113.10:8080/cwld/saleOrderAction/getOrderByGroup.action",
				params, SaleOrder.class);
	}

	@Override
	public ListContentView getListContentView() {
		return null;
	}

	@Override
	public Class<?> getListDetailClass() {
		// Rows in this list open the detail screen.
		return SaleOrderConfirmActivity.class;
	}

	/**
	 * 装载上下文菜单menu文件 menu/menu_new.xml
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_new, menu);
		return true;
	}

	/**
	 * 处理菜单事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_new:
			Intent intent = new Intent(this, NewSaleOrderActivity.class);
			startActivity(intent);
			break;
		}
		// The new-order item is handled, and super still receives every item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is paired with onPause, so onEventMainThread runs only while this screen is
		// in the foreground.
		EventUtils.registerSticky(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventUtils.unregister(this);
	}

	/**
	 * 接收刷新消息事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(RefreshListView event) {
		// Reloads with the current json, so an active search filter is kept. The sticky event is
		// then removed so it is not delivered again on the next registration.
		if (event != null) {
			pageListView.loadPageListData();
		}
		EventUtils.removeSticky(event);
	}
}
