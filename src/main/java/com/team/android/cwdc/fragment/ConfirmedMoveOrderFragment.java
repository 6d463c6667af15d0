/*
 * Lists move orders that the server marks confirmed for the current user as the receiving side,
 * loading them page by page into a PageListView under a floating search bar. The page list calls
 * back into getListPageParams for the request and its filter, and into getListDetailClass for the
 * screen tied to a row. A sticky RefreshConfirmedList event makes the list reload its data, and it
 * is received only while the tab is visible to the user.
 */
package com.team.android.cwdc.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.ActionMenuView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.activity.MoveOrderDetailActivity;
import com.team.android.cwdc.adapter.MoveOrderListAdapter;
import com.team.android.cwdc.event.RefreshConfirmedList;
import com.team.android.cwdc.model.MoveOrder;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.PrepareTabFragment;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;
import com.lorvatro.android.base.utils.JacksonUtils;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class ConfirmedMoveOrderFragment extends PrepareTabFragment implements PageListView.OnPageListLoadedListener, ActionMenuView.OnMenuItemClickListener {

	@InjectView(R.id.pagelist)
	PageListView pageListView;
	@InjectView(R.id.search)
	FloatingSearchView mSearchView;

	@Inject
	MoveOrderListAdapter listAdapter;

	/**
	 * This is refilled from the saved account on every page request, so it always matches the
	 * latest stored login.
	 */
	private Account userSession;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_order_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initSearchView();
		// Wires the adapter and registers this fragment as the source of request parameters before
		// the visibility callbacks trigger any load.
		initPageListView();
	}

	protected void initPageListView() {
		pageListView.setPageListViewAdapter(listAdapter);
		pageListView.setOnPageListCreateListener(this);
	}

	@Override
	public void onFirstUserVisible() {
		pageListView.loadPageList();
	}

	@Override
	public void onUserVisible() {
		// Reloads only when nothing is loaded yet, so returning to the tab keeps the pages already
		// fetched.
		if (pageListView.getPageListCount() == 0) {
			pageListView.loadPageList();
		}

		// Registering for sticky events means a refresh posted while the tab was hidden is
		// delivered as soon as the tab becomes visible.
		EventUtils.registerSticky(this);

	}

	@Override
	public void onFirstUserInvisible() {
	}

	@Override
	public void onUserInvisible() {
		// This pairs with the registration in onUserVisible, so a hidden tab does not reload on
		// refresh events.
		EventUtils.unregister(this);
	}

	@Override
	public PageParams getListPageParams() {
		RequestParams params = new RequestParams();
		Map<String, Object> json = new HashMap<>();

		// The restored login's id is used to look up the user whose logid becomes the toUid filter
		// below.
		userSession = Account.restore(getActivity());

		json.put("orderType", 1);
		json.put("docStatus", 0);
		json.put("confirmed", 1); // 已确认

		// 调入仓库人员
		json.put("toUid", Account.getUserById(getActivity(), userSession.getId()).getLogid());

		// The filter map is serialised into one JSON string, sent as the single "json" request
		// parameter. MoveOrder.class tells PageParams what each returned row is parsed into.
		params.put("json", JacksonUtils.mapToString(json));

		String url = "http://203.0.113.10:8080/cwld/moveOrderAction/getOrderByGroup.action";

		return new PageParams(url, params, MoveOrder.class);

	}

	@Override
	public ListContentView getListContentView() {
		return null;
	}

	@Override
	public Class<?> getListDetailClass() {
		return MoveOrderDetailActivity.class;

	}

	private void initSearchView() {
		Context context = mSearchView.getContext();
		ToggleDrawable drawable = new SearchCrossDrawable(context);
		drawable.setTintList(ColorStateList.valueOf(Color.GRAY));
		mSearchView.setIcon(drawable);
		// The icon stays hidden until the search field gains focus, because onFocusChanged shows
		// it then.
		mSearchView.showIcon(false);

		mSearchView.setOnMenuItemClickListener(this);

		mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
			@Override
			public void onNavigationClick() {
				// Tapping the icon toggles the activated state, which the text watcher checks
				// before it shows the clear button.
				mSearchView.setActivated(!mSearchView.isActivated());
			}
		});

		mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
			@Override
			public void onSearchAction(CharSequence charSequence) {
				mSearchView.setActivated(false);
			}
		});

		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence query, int start, int before, int count) {
				// The clear button shows only when there is text in an activated bar. Typing "a"
				// into an inactive bar keeps it hidden.
				boolean show = query.length() > 0 && mSearchView.isActivated();
				showClearButton(show);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
			@Override
			public void onFocusChanged(boolean focused) {
				// On focus loss the button and icon are hidden; on focus gain the button shows
				// only if text is already present.
				boolean show = focused && mSearchView.getText().length() != 0;
				showClearButton(show);
				mSearchView.showIcon(focused);
			}
		});

		// The bar starts empty with the clear button hidden, matching what the listeners would
		// produce for empty text.
		mSearchView.setText(null);
		showClearButton(false);
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_clear:
			mSearchView.setText(null);
			mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			break;
		}
		// Returns true for every item, so the click is always reported as handled.
		return true;
	}

	private void showClearButton(boolean show) {
		MenuItem item = mSearchView.getMenu().findItem(R.id.menu_clear);
		item.setVisible(show);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onEventMainThread(RefreshConfirmedList event) {
		if (event != null) {
			pageListView.loadPageListData();
		}
		// Removing the sticky event stops it from being redelivered on the next registration, so
		// one post causes one reload.
		EventUtils.removeSticky(event);
	}
}
