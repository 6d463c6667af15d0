/*
 * Shows change orders of order type 2 in a paged list, filtered by free text typed into a floating
 * search view. A search rebuilds the shared json filter map, resets the list and reloads it, and
 * getListPageParams turns that map into the request for every page. The list loads on first
 * display and reloads when a sticky RefreshApplyListView is pending. While the fragment is
 * resumed, each RefreshListView also triggers a reload.
 */
package com.team.android.cwdc.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ActionMenuView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.activity.AfterSalesOrderDetailActivity;
import com.team.android.cwdc.event.RefreshApplyListView;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.view.ChangeOrderItemView;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.PrepareTabFragment;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;
import com.lorvatro.android.base.utils.JacksonUtils;
import com.lorvatro.android.base.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class AfterSalesApplyFragment extends PrepareTabFragment implements PageListView.OnPageListLoadedListener,
        ActionMenuView.OnMenuItemClickListener{
    @InjectView(R.id.search)
    FloatingSearchView mSearchView;
    @InjectView(R.id.pagelist)
    PageListView pageListView;
    private Account userSession;
    /**
     * Filter map shared by two methods: refreshListData replaces it on each search, and
     * getListPageParams adds orderType and serializes it for every page request.
     */
    private Map<String,Object> json;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map must exist before the list first loads, because getListPageParams writes into it
        // without a null check.
        json = new HashMap<>();
        initSearchView();
        initPageListView();
    }
    protected void initPageListView(){
        pageListView.setOnPageListCreateListener(this);
    }

    @Override
    public void onFirstUserVisible() {
        // On first display no search has run, so the request carries only orderType 2.
        pageListView.loadPageList();
    }

    @Override
    public void onUserVisible() {
        // Later displays reload only while the list is empty, so rows that are already loaded are
        // not fetched again.
        if (pageListView.getPageListCount()==0){
            pageListView.loadPageList();
        }
        // A pending sticky RefreshApplyListView triggers a data reload. The event is then removed
        // so that later displays do not reload again for the same post.
        RefreshApplyListView pendingRefresh = EventBus.getDefault().getStickyEvent(RefreshApplyListView.class);
        if (pendingRefresh != null){
            pageListView.loadPageListData();
            EventUtils.removeSticky(pendingRefresh);
        }
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    /**
     * Submitting a search runs refreshListData, and the icon toggles activation. The clear item
     * shows only while text exists and the box is active or focused. Setup ends by emptying the
     * text and hiding the clear item, so the box starts blank.
     */
    private void initSearchView() {
        final Context context = mSearchView.getContext();
        ToggleDrawable toggleDrawable = new SearchCrossDrawable(context);
        toggleDrawable.setTintList(ColorStateList.valueOf(Color.GRAY));
        mSearchView.setHint("搜索客户名称、订单号、规格");
        mSearchView.setIcon(toggleDrawable);
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setOnMenuItemClickListener(this);
        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // toggle search
                mSearchView.setActivated(!mSearchView.isActivated());
            }
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(CharSequence text) {
                // handle search action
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
                // Typing into an inactive box leaves the clear item hidden.
                showClearButton(s.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                showClearButton(focused && mSearchView.getText().length() != 0);
                mSearchView.showIcon(focused);
            }
        });

        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_search:
                mSearchView.setActivated(false);
                refreshListData();
                break;
            case R.id.menu_clear:
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;
        }
        return true;
    }

    private void showClearButton(boolean visible) {
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(visible);
    }

    /**
     * A fresh map drops the previous condition, and the condition key is added only for non-empty
     * text. Example: "abc" becomes {"condition":"abc","orderType":2} once getListPageParams runs,
     * while empty text leaves only orderType.
     */
    private void refreshListData(){
        json = new HashMap<>();
        if (mSearchView.getText()!=null && !StringUtils.isEmpty(mSearchView.getText().toString())){
            json.put("condition",mSearchView.getText().toString());
        }
        getListPageParams();
        pageListView.resetListView();
        pageListView.loadPageListData();
    }

    @Override
    public PageParams getListPageParams() {
        userSession=Account.restore(getActivity());
        RequestParams params = new RequestParams();
        json.put("orderType",2);
        params.put("json", JacksonUtils.mapToString(json));
        return new PageParams(
                "http://203.0.113.10:8080/cwld/changeOrderAction/getChangeOrderByCondition.action",
                params,
                ChangeOrder.class);
    }

    @Override
    public ListContentView getListContentView() {
        // Returns a new ChangeOrderItemView on every call.
        return new ChangeOrderItemView(getActivity());
    }

    @Override
    public Class<?> getListDetailClass() {
        return AfterSalesOrderDetailActivity.class;
    }

    @Override
    public void onResume() {
        // Registering as a sticky subscriber on each resume delivers a RefreshListView that was
        // posted while the fragment was paused. Unregistering in onPause stops delivery while it
        // is paused.
        super.onResume();
        EventUtils.registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    /**
     * Reloads the list. The sticky event is left for the confirm tab, which resumes after this
     * one, reloads too and removes it.
     */
    public void onEventMainThread(RefreshListView event){
        if (event != null){
            pageListView.loadPageListData();
        }
    }
}
