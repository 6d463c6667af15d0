/*
 * Shows the signed-in user's change orders in a paged list with a floating search box. The search
 * text is kept in the json map; getListPageParams completes the map with the order type and user
 * id and sends it as one "json" request parameter, and refreshListData rebuilds the map and
 * reloads from the start. Tapping a row opens ChangeOrderConfirmActivity, the menu opens
 * NewChangeOrderActivity, and a RefreshListView event received while the screen is shown reloads
 * the data.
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

import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.view.ChangeOrderItemView;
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
 * 换货单列表：我的换货单(orderType 1)，可按客户、单号、规格搜索
 */
@ContentView(R.layout.activity_search_list)
public class ChangeOrderActivity extends BaseActivity implements PageListView.OnPageListLoadedListener, ActionMenuView.OnMenuItemClickListener {

    @InjectView(R.id.pagelist)
    PageListView pageListView;
    @InjectView(R.id.search)
    FloatingSearchView mSearchView;

    private Account userSession;
    /**
     * Filter map shared by refreshListData, which replaces it, and getListPageParams, which adds
     * keys to it; it must be non-null before the list asks for parameters.
     */
    private Map<String, Object> json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("换货单");
        // userSession and json are set before initPageListView because getListPageParams reads
        // both.
        userSession = Account.restore(this);
        json = new HashMap<String, Object>();
        initSearchView();
        initPageListView();
    }

    protected void initPageListView() {
        pageListView.setOnPageListCreateListener(this);
        pageListView.loadPageList();
    }

    private void initSearchView() {
        Context context = mSearchView.getContext();
        ToggleDrawable drawable = new SearchCrossDrawable(context);
        drawable.setTintList(ColorStateList.valueOf(Color.GRAY));
        mSearchView.setHint("搜索客户名称、订单号、规格");
        mSearchView.setIcon(drawable);
        // The icon stays hidden until the box gains focus; the focus listener below shows it.
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setOnMenuItemClickListener(this);

        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // The icon toggles the activated state, which also decides whether the clear
                // button may show.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // The clear button shows only while the box has text and is activated.
                showClearButton(query.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                // When focus is lost, the clear button and the icon hide; when focus returns, they
                // show again if text remains.
                showClearButton(focused && 0 != mSearchView.getText().length());
                mSearchView.showIcon(focused);
            }
        });
        // Starts with empty text and a hidden clear button, whatever state the view had before.
        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, so no item is passed on.
        switch (item.getItemId()) {
            case R.id.menu_clear:
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;
            case R.id.menu_search:
                // The search button does the same as the keyboard's search action.
                mSearchView.setActivated(false);
                refreshListData();
                break;
        }
        return true;
    }

    private void showClearButton(boolean visibility) {
        Menu menu = mSearchView.getMenu();
        // Assumes the search view's menu contains menu_clear.
        menu.findItem(R.id.menu_clear).setVisible(visibility);
    }

    private void refreshListData(){
        // A new map drops the previous condition, so clearing the text and searching again lists
        // everything. Text of only spaces counts as empty and adds no condition; "A12" gives
        // {condition=A12}.
        json = new HashMap<String, Object>();
        if(null!=mSearchView.getText()&&!StringUtils.isEmpty(mSearchView.getText().toString())){
            json.put("condition",mSearchView.getText().toString());
        }
        getListPageParams();
        // The reset comes before loading, so the new query starts from a cleared list.
        pageListView.resetListView();
        pageListView.loadPageListData();
    }

    /**
     * 1 换货单 (售后申请是2)
     */
    @Override
    public PageParams getListPageParams() {
        RequestParams params = new RequestParams();
        // orderType and uid are written into the shared map on each call, overwriting earlier
        // values, so a search request carries condition, orderType 1 and uid.
        json.put("orderType",1);
        // The uid is the logid of the stored user whose id matches the session; JacksonUtils gives
        // null for the whole parameter if serialization fails.
        json.put("uid", Account.getUserById(ChangeOrderActivity.this, userSession.getId()).getLogid());
        params.put("json", JacksonUtils.mapToString(json));
        return new PageParams("http://203.0.113.10:8080/cwld/changeOrderAction/getChangeOrderByCondition.action",params,ChangeOrder.class);
    }

    @Override
    public ListContentView getListContentView() {
        return new ChangeOrderItemView(this);
    }

    @Override
    public Class<?> getListDetailClass() {
        return ChangeOrderConfirmActivity.class;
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
                Intent intent = new Intent(this, NewChangeOrderActivity.class);
                startActivity(intent);
                break;
        }
        // After menu_new, the item still goes on to the base class's handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause, so events are handled only while the
        // screen is shown.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(RefreshListView event) {
        if(event != null){
            pageListView.loadPageListData();
        }

        // The sticky event is removed after handling, even when null, so it isn't delivered again
        // at the next registration.
        EventUtils.removeSticky(event);
    }
}
