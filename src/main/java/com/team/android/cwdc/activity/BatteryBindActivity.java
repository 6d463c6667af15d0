/*
 * Shows a searchable, paged list of customer receivers bound to the signed-in account. The account
 * id comes from the restored session. A search query is built in the json map and serialized by
 * getListPageParams into a single "json" request parameter. Searching replaces the map, resets the
 * list and reloads it. A long press opens an option dialog. While the screen is resumed, a
 * RefreshListView event reloads the list with the current filter.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.ActionMenuView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.BatteryBindListAdapter;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.CustReceiver;
import com.team.android.cwdc.view.BatteryBindItemView;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ListItemClickListener;
import com.lorvatro.android.base.common.UIHelper;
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
 * 客户列表
 */
@ContentView(R.layout.activity_batterybinding)
public class BatteryBindActivity extends BaseActivity implements
		PageListView.OnPageListLoadedListener,AdapterView.OnItemLongClickListener, ActionMenuView.OnMenuItemClickListener {
	/**
	 * The session id, sent as "account" with every page request.
	 */
	private String account;
	@InjectView(R.id.search)
	FloatingSearchView mSearchView;
	@InjectView(R.id.pagelist)
	PageListView pageListView;
	@Inject
	BatteryBindListAdapter listAdapter;
	private Account userSession;
	/**
	 * Query conditions for the server. refreshListData replaces this map, and getListPageParams
	 * adds the account to it on every call.
	 */
	private Map<String, Object> json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("电池管理");
		userSession = Account.restore(this);
		account=userSession.getId();
		// Starts empty, so the first load sends only the account, with no search condition.
		json = new HashMap<String, Object>();
		initSearchView();
		pageListView.setDivider(null);
		// The adapter and listener must be set before loadPageList, because the list builds its
		// requests and rows through this activity.
		pageListView.setPageListViewAdapter(listAdapter);
		pageListView.setOnPageListCreateListener(this);
		pageListView.setOnItemLongClickListener(this);
		pageListView.loadPageList();
	}

	private void initSearchView(){
		Context context = mSearchView.getContext();
		ToggleDrawable iconDrawable = new SearchCrossDrawable(context);
		iconDrawable.setTintList(ColorStateList.valueOf(Color.GRAY));
		mSearchView.setHint("搜索电池条码、领用人、电话");
		mSearchView.setIcon(iconDrawable);
		// The icon is shown only while the search box has focus; see the focus listener below.
		mSearchView.showIcon(false);
		mSearchView.setVisibility(View.VISIBLE);

		mSearchView.setOnMenuItemClickListener(this);
		mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
			@Override
			public void onNavigationClick() {
				// Tapping the icon toggles the search box's activated state.
				mSearchView.setActivated(!mSearchView.isActivated());
			}
		});

		mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
			@Override
			public void onSearchAction(CharSequence text) {
				mSearchView.setActivated(false);
				refreshListData();
			}
		});
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button appears only when there is text and the search box is
				// activated.
				showClearButton(s.length() > 0 && mSearchView.isActivated());
			}
			@Override
			public void afterTextChanged(Editable s) { }
		});
		mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
			@Override
			public void onFocusChanged(boolean hasFocus) {
				// On focus change, clear-button visibility is recalculated from both the focus and
				// the current text.
				boolean emptyText = mSearchView.getText().length() == 0;
				showClearButton(hasFocus && !emptyText);
				mSearchView.showIcon(hasFocus);
			}
		});
		// The search box starts empty with the clear button hidden, so its state matches the text.
		mSearchView.setText(null);
		showClearButton(false);
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			// Clearing only empties the text. The list keeps its last filter until a new search
			// runs.
			case R.id.menu_clear:
				mSearchView.setText(null);
				mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
				break;
			case R.id.menu_search:
				mSearchView.setActivated(false);
				refreshListData();
				break;
		}
		// Always reports the click as handled, including ids not listed above.
		return true;
	}
	private void showClearButton(boolean show) {
		mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(show);
	}

	private void refreshListData(){
		this.json=new HashMap<String, Object>();
		// Only non-empty text adds "custrCondition". Searching with an empty box therefore reloads
		// the unfiltered list for the account.
		if(mSearchView.getText()!=null&&!StringUtils.isEmpty(mSearchView.getText().toString())){
			this.json.put("custrCondition", mSearchView.getText().toString());
		}
		// The call puts "account" into the fresh map. The PageParams it returns is not stored.
		getListPageParams();
		// The list is reset before loading, so results from the old query do not mix with the new
		// page.
		pageListView.resetListView();
		pageListView.loadPageListData();
	}


	@Override
	public PageParams getListPageParams() {
		RequestParams params = new RequestParams();
		// Put again on every call, because refreshListData replaces the map without the account.
		json.put("account",account);
		// 将条件变成json传到参数中
		params.put("json", JacksonUtils.mapToString(json));
		String url= "http://203.0.113.10:8080/cwld/customerAction/getCustReceiverByAccount.action";
		// Response items are mapped to CustReceiver.
		return new PageParams(url,params,CustReceiver.class);
	}

	@Override
	public ListContentView getListContentView() {
		return new BatteryBindItemView(this);
	}

	@Override
	public Class<?> getListDetailClass() {
		// Returns null, so the list is given no detail screen class.
		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// setListDialog has to run before a choice is made; otherwise dialog is still null when
		// dismiss is called. The index of the chosen option, not the long-pressed row, is passed
		// on.
		UIHelper.showListDialog("选择申请", userOperators, new ListItemClickListener() {
			private Dialog dialog;
			@Override
			public void setListDialog(Dialog listDialog) {
				dialog=listDialog;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				submitUserOperator(position);
				dialog.dismiss();
			}
		});
		return true;
	}
	private void submitUserOperator(int position){

	}
	/**
	 * Option labels; the index chosen in the dialog follows this array's order (0, 1, 2).
	 */
	private static final String[] userOperators = {"退租", "售后", "丢损"};

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause means refresh events are handled
		// only while the screen is in front.
		EventUtils.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventUtils.unregister(this);
	}

	/**
	 * Reloads from the first page using whatever filter json currently holds.
	 */
	public void onEventMainThread(RefreshListView event) {
		if(event!=null) {
			pageListView.resetListView();
			pageListView.loadPageListData();
		}
	}
}
