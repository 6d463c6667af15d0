/*
 * Shows a paged list of rent orders that can be filtered with a search box. onCreate restores the
 * account, builds the empty filter map, then sets up the search view and the list, in that order.
 * The list gets its request from getListPageParams, which writes the shared json map (search
 * condition, orderType 1 and the user's logid) into a "json" request parameter. A search from the
 * keyboard or the menu rebuilds that map and reloads the list. A sticky RefreshListView event
 * reloads the list with the current filter when the screen is next resumed.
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
import com.team.android.cwdc.adapter.RentOrderListAdapter;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.RentOrder;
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

@ContentView(R.layout.activity_search_list)
public class RentOrderActivity extends BaseActivity implements PageListView.OnPageListLoadedListener,
        ActionMenuView.OnMenuItemClickListener {

    @InjectView(R.id.pagelist)
    PageListView pageListView;
    @Inject
    RentOrderListAdapter listAdapter;
    @InjectView(R.id.search)
    FloatingSearchView mSearchView;

    /**
     * Restored account; only its id is used, to look up the full account whose logid is sent with
     * each list request.
     */
    private Account userSession;
    /**
     * Filter map shared by refreshListData and getListPageParams; it is replaced on every search,
     * so an old condition never carries over.
     */
    private Map<String, Object> json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setTitle("出租单");
        userSession = Account.restore(this);
        // getListPageParams writes into json, so the map is created before the list is set up and
        // can start loading.
        json = new HashMap<String, Object>();
        initSearchView();
        initPageListView();
    }

    /**
     * 初始化出租单列表控件
     */
    protected void initPageListView() {
        pageListView.setPageListViewAdapter(listAdapter);
        // Registers this activity as the list's listener, so the list takes its request parameters
        // and detail class from the overrides below.
        pageListView.setOnPageListCreateListener(this);
        pageListView.loadPageList();
    }

    /**
     * 初始化搜索框
     */
    private void initSearchView() {
        Context context = mSearchView.getContext();
        // The icon is a search/cross toggle drawable tinted gray; it stays hidden until the field
        // gains focus (see onFocusChanged).
        ToggleDrawable drawable = new SearchCrossDrawable(context);
        drawable.setTintList(ColorStateList.valueOf(Color.GRAY));
        mSearchView.setHint("搜索客户名称、订单号、业务员");
        mSearchView.setIcon(drawable);
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);

        mSearchView.setOnMenuItemClickListener(this);

        // Toggle search
        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // Tapping the icon flips the activated state, which opens or closes the search.
                mSearchView.setActivated(!mSearchView.isActivated());
            }
        });

        // Search
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {

            @Override
            public void onSearchAction(CharSequence text) {
                // Deactivates the search view before reloading, so it leaves search mode while the
                // filtered list loads.
                mSearchView.setActivated(false);
                refreshListData();
            }
        });

        // Hide clear button if search text is empty
        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence query, int i, int i1, int i2) {
                // The clear item shows only while the view is activated and has text; it is hidden
                // again as soon as the text becomes empty.
                showClearButton(query.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {

            @Override
            public void onFocusChanged(boolean focused) {
                // On focus the icon appears, and the clear item appears only if there is already
                // text; losing focus hides both.
                boolean isNull = mSearchView.getText().length() == 0;
                showClearButton(focused && !isNull);
                mSearchView.showIcon(focused);
            }
        });


        // Starts with empty text and a hidden clear item, whatever state the view restored.
        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Runs the same path as a keyboard search.
            case R.id.menu_search:
                mSearchView.setActivated(false);
                refreshListData();
                break;
            case R.id.menu_clear:
                // Emptying the text fires the text watcher with a zero-length query, which hides
                // the clear item again.
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;
            default:
                break;
        }
        return true;
    }

    private void showClearButton(boolean show) {
        // Requires the search view's menu to contain menu_clear; findItem would otherwise return
        // null.
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(show);
    }

    /**
     * 搜索出租单信息
     */
    private void refreshListData() {
        // A fresh map drops the previous condition. With empty or blank text no condition is put,
        // so the list comes back unfiltered.
        json = new HashMap<String, Object>();
        if (mSearchView.getText() != null && !StringUtils.isEmpty(mSearchView.getText().toString())) {
            json.put("condition", mSearchView.getText().toString());
        }
        getListPageParams();
        // The list is reset before loading, so the filtered results replace the rows already
        // shown.
        pageListView.resetListView();
        pageListView.loadPageListData();
    }

    @Override
    public PageParams getListPageParams() {
        RequestParams params = new RequestParams();

        // orderType and uid are put on every call and overwrite earlier values, so they survive
        // each reset of json. For example, a search for "A" sends
        // {"condition":"A","orderType":1,"uid":<logid>}.
        json.put("orderType", 1);
        json.put("uid", Account.getUserById(this, userSession.getId()).getLogid());
        params.put("json", JacksonUtils.mapToString(json));
        // The PageParams carry the endpoint, the serialized filter and RentOrder.class, the type
        // each returned row is parsed into.
        return new PageParams("http://203.0.113.10:8080/cwld/rentOrderAction/getRentOrderByGroup.action", params,
                RentOrder.class);
    }

    @Override
    public ListContentView getListContentView() {
        return null;
    }

    @Override
    public Class<?> getListDetailClass() {
        return RentOrderConfirmActivity.class;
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
                // Opens the new rent order screen; the superclass still gets the item afterwards.
                Intent intent = new Intent(this, NewRentOrderActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration in onResume delivers a RefreshListView event that was posted while
        // another screen was in front.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause stops delivery while the screen is hidden; a sticky event waits
        // for the next resume.
        EventUtils.unregister(this);
    }

    public void onEventMainThread(RefreshListView event) {
        if (event != null) {
            // Reloads with the current json filter. The sticky event is then removed, so it is not
            // handled again on the next resume.
            pageListView.loadPageListData();
        }
        EventUtils.removeSticky(event);
    }
}
