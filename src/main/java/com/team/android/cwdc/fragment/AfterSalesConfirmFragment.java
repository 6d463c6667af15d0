/*
 * Lists change orders filtered by order type 2, audit 2, document status 0 and the signed-in
 * account's id, with AfterSalesOrderConfirmActivity as the detail class. The search box only
 * toggles, deactivates and clears; the request is built from fixed filters only. The list loads on
 * first display and reloads when it is shown empty. It also reloads on each RefreshListView
 * delivered while the fragment is resumed, and removes that sticky event afterwards.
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
import com.team.android.cwdc.activity.AfterSalesOrderConfirmActivity;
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

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class AfterSalesConfirmFragment extends PrepareTabFragment implements PageListView.OnPageListLoadedListener,
        ActionMenuView.OnMenuItemClickListener{
    @InjectView(R.id.search)
    FloatingSearchView mSearchView;
    @InjectView(R.id.pagelist)
    PageListView pageListView;
    private Account userSession;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates activity_order_list, unlike the search-list layout used by the apply tab.
        return inflater.inflate(R.layout.activity_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchView();
        initPageListView();
    }
    protected void initPageListView(){
        pageListView.setOnPageListCreateListener(this);
    }

    @Override
    public void onFirstUserVisible() {
        pageListView.loadPageList();
    }

    @Override
    public void onUserVisible() {
        // Reloads only when nothing is loaded. No sticky check happens here, so data refreshes
        // arrive only through onEventMainThread.
        if (pageListView.getPageListCount()==0){
            pageListView.loadPageList();
        }
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    /**
     * Same setup as the apply tab, except that submitting a search only deactivates the box and
     * leaves the list untouched.
     */
    private void initSearchView() {
        final Context context = mSearchView.getContext();
        ToggleDrawable toggleDrawable = new SearchCrossDrawable(context);
        toggleDrawable.setTintList(ColorStateList.valueOf(Color.GRAY));
        mSearchView.setIcon(toggleDrawable);
        mSearchView.showIcon(false);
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
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear item shows only when text exists and the box is activated.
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

    @Override
    public PageParams getListPageParams() {
        userSession=Account.restore(getActivity());
        RequestParams params = new RequestParams();
        Map<String,Object> json = new HashMap<>();
        json.put("orderType",2);
        json.put("audit",2);
        json.put("docStatus",0);
        json.put("empCode",userSession.getId());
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
        return AfterSalesOrderConfirmActivity.class;
    }


    @Override
    public void onResume() {
        // Registering as a sticky subscriber on resume delivers a RefreshListView posted while
        // this tab was paused.
        super.onResume();
        EventUtils.registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    /**
     * After reloading, the sticky RefreshListView is removed, so it is not delivered again at the
     * next resume.
     */
    public void onEventMainThread(RefreshListView event){
        if (event != null){
            pageListView.loadPageListData();
        }
        EventUtils.removeSticky(event);
    }
}
