/*
 * Shows a searchable, paged list of customer batteries loaded from the server. The floating search
 * view collects a condition, and a search action or the search menu item rebuilds the json map and
 * reloads the list. getListPageParams adds the order type and the user's logid to that map, then
 * serializes it into a single "json" request parameter along with the URL and the item class.
 * getListContentView supplies the row view.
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

import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.model.CustBattery;
import com.team.android.cwdc.view.CustBatteryItemView;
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
public class CustBatteryActivity extends BaseActivity implements PageListView
        .OnPageListLoadedListener,
        ActionMenuView.OnMenuItemClickListener {

    @InjectView(R.id.search)
    FloatingSearchView mSearchView;

    /* 列表参数设置 */
    @InjectView(R.id.pagelist)
    PageListView pageListView;
    /**
     * Query fields sent as the "json" parameter; the map is replaced on each search, so an earlier
     * condition does not linger.
     */
    private Map<String, Object> json;

    private Account userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initActionBar();
        this.setTitle("客户电池");
        userSession = Account.restore(this);
        // Created before the list is set up, because getListPageParams writes into it and would
        // fail on null.
        json = new HashMap<>();

        initSearchView();
        this.initPageListView();
    }

    protected void initPageListView() {
        pageListView.setOnPageListCreateListener(this);
        pageListView.loadPageList();
    }

    private void initSearchView() {
        Context context = mSearchView.getContext();
        ToggleDrawable drawable = new SearchCrossDrawable(context);
        drawable.setTintList(ColorStateList.valueOf(Color.GRAY));

        mSearchView.setHint("搜索客户名称、联系电话");
        mSearchView.setIcon(drawable);
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);

        mSearchView.setOnMenuItemClickListener(this);

        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // The icon toggles the activated state, and activation also gates the clear item
                // in onTextChanged.
                mSearchView.setActivated(!mSearchView.isActivated());
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {

            @Override
            public void onSearchAction(CharSequence s) {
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
                // The clear item shows only while there is text and the view is activated.
                showClearButton(s.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                // On focus the clear item follows the text, and on losing focus both the clear
                // item and the icon are hidden.
                boolean clearVisible = focused && mSearchView.getText().length() != 0;
                showClearButton(clearVisible);
                mSearchView.showIcon(focused);
            }
        });

        // Starts with empty text and the clear item hidden.
        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Clearing only empties the text; the list keeps its current results until the
                // next search.
                mSearchView.setText(null);
                //just perform the haptic feedback
                mSearchView.performHapticFeedback(HapticFeedbackConstants
                        .KEYBOARD_TAP);
                break;
            case R.id.menu_search:
                mSearchView.setActivated(false);
                refreshListData();
                break;
        }

        // Every item, known or not, is reported as handled.
        return true;
    }

    private void showClearButton(boolean visible) {
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(visible);
    }

    /**
     * 刷新列表数据
     */
    private void refreshListData() {
        json = new HashMap<>();
        // Blank or null text sends no condition key at all.
        if (null != mSearchView.getText() && !StringUtils.isEmpty(mSearchView.getText().toString()))
            json.put("condition", mSearchView.getText().toString());

        // The returned params are discarded; this call only writes OrderType and uid into json.
        this.getListPageParams();
        // The list is reset before loading, so the new results are not appended to the old ones.
        pageListView.resetListView();
        pageListView.loadPageListData();
    }

    @Override
    public PageParams getListPageParams() {
        RequestParams requestParams = new RequestParams();
        // OrderType is always 1, and uid is the logid of the account looked up by the session's
        // id. Both keys are overwritten on every call, so repeated calls do not pile up entries.
        json.put("OrderType", 1);
        json.put("uid", Account.getUserById(this, userSession.getId()).getLogid());
        requestParams.put("json", JacksonUtils.mapToString(json));
        return new PageParams("http://203.0.113.10:8080/cwld/customerAction/getCustBatteryByEmpCode.action",
                requestParams, CustBattery.class);
    }

    /**
     * 2. 父类像创建方法一样，重写方法去指定自己需要什么样的ListContentView
     */
    @Override
    public ListContentView getListContentView() {
        return new CustBatteryItemView(this);
    }

    /**
     * 3. 父类像点击回调一样，去执行你想设置的操作
     *
     * @return the class
     */
    @Override
    public Class<?> getListDetailClass() {
        // No detail class is supplied for list items.
        return null;
    }
}
