/*
 * Shows a searchable, paged list of rent-out orders for the signed-in account. The page list view
 * calls getListPageParams to build each request, which serializes the shared json map after adding
 * the fixed order type 2 and the user's login id. A search action replaces that map, keeping only
 * a non-empty "condition" text, then resets and reloads the list. A sticky RefreshListView event
 * posted elsewhere triggers a reload while the screen is in the foreground.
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
public class RentOutOrderActivity extends BaseActivity implements
        PageListView.OnPageListLoadedListener,ActionMenuView.OnMenuItemClickListener {


    /**
     * Request filter map shared by refreshListData and getListPageParams; it is recreated on every
     * search so an earlier condition never carries into a later query.
     */
    private Map<String, Object> json;
    @Inject
    RentOrderListAdapter listAdapter;
    @InjectView(R.id.pagelist)
    PageListView pageListView;

    /**
     * Restored in onCreate and read by getListPageParams to look up the login id, so it must be
     * set before the first page load.
     */
    private Account userSession;
    @InjectView(R.id.search)
    FloatingSearchView mSearchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("退租单");
        // Order matters: userSession and json have to exist before initPageListView starts
        // loading, since getListPageParams reads both.
        userSession = Account.restore(this);
        json = new HashMap<>();
        initSearchView();
        initPageListView();
    }

    protected void initPageListView() {
        pageListView.setPageListViewAdapter(listAdapter);
        pageListView.setOnPageListCreateListener(this);
        // Starts the first fetch, which goes through getListPageParams with no search condition in
        // the map.
        pageListView.loadPageList();
    }


    private void initSearchView() {
        Context context = mSearchView.getContext();
        ToggleDrawable drawable = new SearchCrossDrawable(context);
        drawable.setTintList(ColorStateList.valueOf(Color.GRAY));

        mSearchView.setHint("搜索客户名称、订单号、业务员");
        mSearchView.setIcon(drawable);
        // The icon stays hidden until the field gains focus; the focus listener below shows and
        // hides it.
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);

        mSearchView.setOnMenuItemClickListener(this);
        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // Tapping the icon flips the activated state, which onTextChanged uses to decide
                // whether the clear button may show.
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

        // listen for text changed event
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only while there is text and the view is activated;
                // typing "a" into an inactive view keeps it hidden.
                showClearButton(s.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // listen for focus change.
        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                // On focus loss both the clear button and the icon are hidden; on focus the icon
                // shows, and the button shows only for non-empty text.
                boolean empty = mSearchView.getText().length() == 0;
                showClearButton(focused && !empty);
                mSearchView.showIcon(focused);
            }
        });

        // Starts with an empty query and a hidden clear button so the menu state matches the
        // unfiltered first load.
        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Clearing only empties the field; the list keeps its current results until the
                // next search action.
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;

            case R.id.menu_search:
                mSearchView.setActivated(false);
                refreshListData();
                break;

        }
        // Returns true for every item, so each menu click is reported as handled.
        return true;
    }

    private void showClearButton(boolean show) {
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(show);
    }

    private void refreshListData() {
        json = new HashMap<>();
        // A null or empty field leaves json without "condition", so the reload lists all orders of
        // type 2 for this user.
        if(mSearchView.getText()!=null && !StringUtils.isEmpty(mSearchView.getText().toString())) {
            json.put("condition", mSearchView.getText().toString()) ;
        }
        getListPageParams();
        // resetListView comes before loadPageListData so the filtered results start from the first
        // page instead of being appended to the old ones.
        pageListView.resetListView();
        pageListView.loadPageListData();
    }

    @Override
    public PageParams getListPageParams() {
        RequestParams params = new RequestParams();
        // Added on every call, so each page request carries these two keys even after
        // refreshListData replaces the map.
        json.put("orderType", 2);
        json.put("uid", Account.getUserById(this, userSession.getId()).getLogid());
        params.put("json", JacksonUtils.mapToString(json));
        return new PageParams("http://203.0.113.10:8080/cwld/rentOrderAction/getRentOrderByGroup.action", params, RentOrder.class);
    }

    @Override
    public ListContentView getListContentView() {
        return null;
    }

    @Override
    public Class<?> getListDetailClass() {
        // RentOutOrderConfirmActivity reads either a serialized "detail" RentOrder extra or a
        // "billNo" string extra.
        return RentOutOrderConfirmActivity.class;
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
                final Intent intent = new Intent(RentOutOrderActivity.this, NewRentOutOrderActivity.class);
                startActivity(intent);
                break;
        }
        // super still runs after starting the new-order screen, so the base class also sees
        // menu_new.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration delivers a RefreshListView posted while this screen was paused as
        // soon as it resumes; unregistering in onPause stops reloads while it is in the
        // background.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }
    public void onEventMainThread(RefreshListView event) {
        if(event != null ){
            pageListView.loadPageListData();
        }
        // Removing the sticky event keeps it from being delivered again on the next onResume,
        // which would reload the list a second time.
        EventUtils.removeSticky(event);
    }
}
