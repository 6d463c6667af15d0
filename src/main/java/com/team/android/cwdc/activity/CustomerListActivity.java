/*
 * Shows a paged, searchable list of customers for the restored account and offers actions for a
 * customer on long press. A floating search bar collects a query. Submitting it rebuilds the
 * shared json map with an optional condition, then asks the PageListView to reset and reload. The
 * PageListView calls back into this activity for request parameters, row views and the detail
 * screen class. While resumed, the activity listens for RefreshListView events that reload the
 * list.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.view.CustomerItemView;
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

@ContentView(R.layout.activity_search_list)
public class CustomerListActivity extends BaseActivity implements PageListView.OnPageListLoadedListener, AdapterView.OnItemLongClickListener, ActionMenuView.OnMenuItemClickListener {
    @InjectView(R.id.search)
    FloatingSearchView mSearchView;
    @InjectView(R.id.pagelist)
    PageListView pageListView;
    /**
     * Restored in onCreate before the first load, because getListPageParams reads its id to look
     * up the login id.
     */
    private Account userSession;
    /**
     * Query fields serialized into the request; replaced on each search so an earlier condition
     * never carries over.
     */
    private Map<String, Object> json;

    /**
     * Labels for the long-press dialog; the position clicked in that dialog is the index passed to
     * onMenuClick.
     */
    private static final String[] menu_array = {"下单", "查看订单", "打电话", "发短信"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("客户信息");
        userSession = Account.restore(this);

        // The listener and json must be set before loadPageList, since building the request writes
        // into json and a null map would fail.
        pageListView.setOnPageListCreateListener(this);
        pageListView.setDivider(null);
        json = new HashMap<String, Object>();
        initSearchView();
        pageListView.loadPageList();
    }

    //初始化搜索的View
    private void initSearchView() {
        Context context = mSearchView.getContext();
        ToggleDrawable drawable = new SearchCrossDrawable(context);
        drawable.setTintList(ColorStateList.valueOf(Color.GRAY));
        mSearchView.setHint("搜索客户名称、分类、负责人、电话、地址");
        mSearchView.setIcon(drawable);
        // The icon stays hidden until the search field gains focus; the focus listener below
        // toggles it.
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setOnMenuItemClickListener(this);

        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                mSearchView.setActivated(!mSearchView.isActivated());
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {

            @Override
            public void onSearchAction(CharSequence currentQuery) {
                // Deactivating collapses the search UI but keeps the query text, which
                // refreshListData then reads.
                mSearchView.setActivated(false);
                refreshListData();
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear item appears only for non-empty text while the view is activated;
                // setting the text to null hides it again through this watcher.
                showClearButton(s.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                boolean empty = (mSearchView.getText().length() == 0);
                showClearButton(focused && !empty);
                mSearchView.showIcon(focused);
            }
        });

        // Start with an empty field and force the clear item hidden, whatever the watcher decided.
        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Clearing only empties the field; the list keeps the last results until a new
                // search runs.
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;
            case R.id.menu_search:
                mSearchView.setActivated(false);
                refreshListData();
        }

        // Every item counts as handled, including ids not matched above.
        return true;
    }

    private void showClearButton(boolean show) {
        // Requires the search view's menu to contain menu_clear; otherwise item is null.
        MenuItem item = mSearchView.getMenu().findItem(R.id.menu_clear);
        item.setVisible(show);
    }

    //刷新数据
    private void refreshListData() {
        json = new HashMap<>();
        // Only a non-empty query adds a condition, so an empty field reloads the list unfiltered
        // apart from the uid.
        if (mSearchView.getText() != null && !StringUtils.isEmpty(mSearchView.getText().toString())) {
            json.put("condition", mSearchView.getText().toString());
        }
        // Called for its side effect of putting uid into the new map; the returned object is not
        // used here.
        getListPageParams();
        pageListView.resetListView();
        pageListView.loadPageListData();
    }


    @Override
    public PageParams getListPageParams() {
        // Overwrites the same key on every call, so repeated calls never pile up entries. Example:
        // searching abc serializes a map holding condition abc and this user's uid into the single
        // json request parameter.
        json.put("uid", Account.getUserById(this, userSession.getId()).getLogid());
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.mapToString(json));
        return new PageParams("http://203.0.113.10:8080/cwld/customerAction/getDataByCondition.action", params, Customer.class);
    }

    @Override
    public ListContentView getListContentView() {
        return new CustomerItemView(this);
    }

    @Override
    public Class<?> getListDetailClass() {
        return NewCustomerActivity.class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new:
                startActivity(this, NewCustomerActivity.class);
                break;
        }
        // Still delegates to the base class after starting the new-customer screen.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events only reach this activity between resume
        // and pause.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(RefreshListView event) {
        if (event != null) {
            pageListView.loadPageListData();
        }
        // The sticky event is removed even when it is null, so it is handled at most once.
        EventUtils.removeSticky(event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against reading an item when the list has no entries.
        if (pageListView.getPageListCount() > 0) {
            final Customer customer = (Customer) pageListView.getPageListItem(position);
            UIHelper.showListDialog("选择操作", menu_array, new ListItemClickListener() {
                // Assigned only through setListDialog, so onItemClick depends on that call having
                // come first.
                private Dialog dialog;

                @Override
                public void setListDialog(Dialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    onMenuClick(position, customer);
                }
            });
        }
        // Always consumes the long press, even when the list is empty.
        return true;
    }

    private void onMenuClick(int position, Customer customer) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
        }
    }
}
