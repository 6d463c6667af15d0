/*
 * Lists product details in a list driven by PageListView's loadList and loadListData, filtered by
 * text from a floating search view. A search stores the text in condition, resets the list and
 * reloads it. getListPageParams then writes an empty bill number, order type "SalesOrder", the
 * stored user's log id and the condition into a shared json map for each request. The list loads
 * on first display and reloads afterwards only while it is empty. Rows use CommodityItemView, and
 * no detail class is given.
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
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.team.android.cwdc.view.CommodityItemView;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.PrepareTabFragment;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;
import com.lorvatro.android.base.utils.JacksonUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class CommodityListFragment extends PrepareTabFragment implements
        PageListView.OnPageListLoadedListener,
        ActionMenuView.OnMenuItemClickListener{

    @InjectView(R.id.search)
    FloatingSearchView mSearchView;
    @InjectView(R.id.pagelist)
    PageListView pageListView;
    private Account userSession;
    /**
     * Text of the last search, or null when that text was empty. getListPageParams turns null into
     * "%" and stores it back, so condition holds "%" until the next search.
     */
    private String condition;
    /**
     * Filter map kept across requests. Each getListPageParams call overwrites all four of its
     * keys, so no values from an earlier request remain.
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
        json = new HashMap<>();
        initSearchView();
        initPageListView();
    }
    protected void initPageListView(){
        pageListView.setOnPageListCreateListener(this);
    }

    @Override
    public void onFirstUserVisible() {
        // The first display loads through loadList; the after-sales tabs use loadPageList instead.
        pageListView.loadList();
    }

    @Override
    public void onUserVisible() {
        // Later displays reload only while the list is still empty.
        if (pageListView.getPageListCount()==0){
            pageListView.loadList();
        }
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    /**
     * The hint names product name and specification, and submitting runs refreshListData. The
     * clear item shows only with text in an active or focused box. The box starts with empty text
     * and the clear item hidden.
     */
    private void initSearchView() {
        final Context context = mSearchView.getContext();
        ToggleDrawable toggleDrawable = new SearchCrossDrawable(context);
        toggleDrawable.setTintList(ColorStateList.valueOf(Color.GRAY));
        mSearchView.setHint("搜索商品名称、规格");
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
        // The search item works like a keyboard submit, and the clear item empties the text with
        // tap feedback. Every id returns true, so each click counts as consumed.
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
     * Example: typing "M8" sets condition to "M8". Null or empty text sets condition to null,
     * which getListPageParams then sends as "%". The list is then reset and loaded again through
     * loadListData.
     */
    private void refreshListData(){
        if (mSearchView.getText()!=null && !StringUtils.isEmpty(mSearchView.getText().toString())){
            condition =mSearchView.getText().toString();
        }else {
            condition = null;
        }
        getListPageParams();
        pageListView.resetListView();
        pageListView.loadListData();
    }

    @Override
    public PageParams getListPageParams() {
        userSession=Account.restore(getActivity());
        RequestParams params = new RequestParams();
        json.put("billNo","");
        json.put("orderType","SalesOrder");
        json.put("uid",Account.getUserById(getActivity(),userSession.getId()).getLogid());
        // no search text matches every product
        if (condition == null) condition = "%";
        json.put("condition", condition);
        params.put("json", JacksonUtils.mapToString(json));
        return new PageParams(
                "http://203.0.113.10:8080/cwld/moveApplyOrderAction/getProductDetailByCondition.action",
                params,
                MoveApplyOrderDetail.class);
    }

    @Override
    public ListContentView getListContentView() {
        // Returns a new CommodityItemView on every call.
        return new CommodityItemView(getActivity());
    }

    @Override
    public Class<?> getListDetailClass() {
        return null;
    }

}
