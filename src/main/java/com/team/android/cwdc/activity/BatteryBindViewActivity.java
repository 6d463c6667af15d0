/*
 * Shows a searchable, read-only paged list of customer receivers for an account passed in the
 * intent. Unlike the session-based list, there is no long-press action and no event-driven
 * refresh. The search text is put into the json map, which getListPageParams serializes together
 * with the account into one "json" parameter. A search resets the list and reloads it from the
 * first page.
 */
package com.team.android.cwdc.activity;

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

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.BatteryBindViewListAdapter;
import com.team.android.cwdc.model.CustReceiver;
import com.team.android.cwdc.view.BatteryBindViewItemView;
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
 * 电池绑定查看
 */
@ContentView(R.layout.activity_batterybinding)
public class BatteryBindViewActivity extends BaseActivity implements PageListView.OnPageListLoadedListener, ActionMenuView.OnMenuItemClickListener {
	/**
	 * Taken from the "account" intent extra. It stays null when the extra is missing or empty, and
	 * is still sent in that case.
	 */
	private String account;
	@InjectView(R.id.search)
	FloatingSearchView mSearchView;
	@InjectView(R.id.pagelist)
	PageListView pageListView;
	@Inject
	BatteryBindViewListAdapter listAdapter;
	/**
	 * Query conditions; refreshListData replaces the map and getListPageParams adds the account
	 * back.
	 */
	private Map<String, Object> json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("电池绑定查看");
		// An empty extra is treated the same as a missing one.
		if(!StringUtils.isEmpty(getIntent().getStringExtra("account"))){
			account=getIntent().getStringExtra("account");
		}
		json = new HashMap<String, Object>();
		initSearchView();
		pageListView.setDivider(null);
		// The adapter and listener must be attached before loadPageList, because the list builds
		// its requests and rows through this activity.
		pageListView.setPageListViewAdapter(listAdapter);
		pageListView.setOnPageListCreateListener(this);
		pageListView.loadPageList();
	}

	private void initSearchView(){
		Context context = mSearchView.getContext();
		ToggleDrawable iconDrawable = new SearchCrossDrawable(context);
		iconDrawable.setTintList(ColorStateList.valueOf(Color.GRAY));
		mSearchView.setHint("搜索电池条码、领用人、电话");
		mSearchView.setIcon(iconDrawable);
		// The icon is shown only while the search box has focus.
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
				boolean emptyText = mSearchView.getText().length() == 0;
				showClearButton(hasFocus && !emptyText);
				mSearchView.showIcon(hasFocus);
			}
		});
		// The search box starts empty with the clear button hidden.
		mSearchView.setText(null);
		showClearButton(false);
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_clear:
				// Clearing only empties the text; the loaded list keeps its filter until the next
				// search.
				mSearchView.setText(null);
				mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
				break;
			case R.id.menu_search:
				mSearchView.setActivated(false);
				refreshListData();
				break;
		}
		// Always reports the click as handled.
		return true;
	}
	private void showClearButton(boolean show) {
		mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(show);
	}

	private void refreshListData(){
		this.json=new HashMap<String, Object>();
		// Blank text adds no condition, so the reload returns every receiver for the account.
		if(mSearchView.getText()!=null&&!StringUtils.isEmpty(mSearchView.getText().toString())){
			this.json.put("custrCondition", mSearchView.getText().toString());
		}
		// The call puts "account" into the fresh map. Its returned PageParams is not stored.
		getListPageParams();
		pageListView.resetListView();
		pageListView.loadPageListData();
	}


	@Override
	public PageParams getListPageParams() {
		RequestParams params = new RequestParams();
		// Re-added on every call, because each search replaces the map. A null account is put as
		// well.
		json.put("account",account);
		// 将条件变成json传到参数中
		params.put("json", JacksonUtils.mapToString(json));
		String url= "http://203.0.113.10:8080/cwld/customerAction/getCustReceiverByAccount.action";
		// Response items are mapped to CustReceiver.
		return new PageParams(url,params,CustReceiver.class);
	}

	@Override
	public ListContentView getListContentView() {
		return new BatteryBindViewItemView(this);
	}

	@Override
	public Class<?> getListDetailClass() {
		// Returns null, so no detail screen class is supplied for rows.
		return null;
	}

}
