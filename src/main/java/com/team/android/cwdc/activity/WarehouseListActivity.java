/*
 * Lets the user pick a warehouse from a list that can be filtered by name through a floating
 * search view, then returns the pick to the caller. The intent's warehouseType (default 1) decides
 * which request loads the list: role-assigned warehouses for 1, all warehouses otherwise. onCreate
 * builds the search view and list, then loads them. Every search goes through refreshListData,
 * which sets warehouseName and loads again. Tapping a row marks it selected and returns it under
 * "warehouse" with a result code equal to warehouseType, then the activity finishes.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.WarehouseAdapter;
import com.team.android.cwdc.model.WareHouse;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.WarehouseItemView;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 选择仓库
 */
@ContentView(R.layout.activity_warehouse_list)
public class WarehouseListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ActionMenuView.OnMenuItemClickListener {
    /**
     * Set in onCreate from the stored record for the restored id; its logid goes with every load
     * request.
     */
    private Account account;
    /**
     * Null means no name filter. Only onCreate and refreshListData set it.
     */
    private String warehouseName;//仓库名称 筛选
    @Inject
    RequestHttpInterface httpClient;//HTTP服务

    @InjectView(R.id.listview)
    ListView listView;
    @Inject
    WarehouseAdapter listViewAdapter;

    /**
     * Also used as the result code in onItemClick, so the caller can tell which list the pick came
     * from.
     */
    private int warehouseType;//1：查询角色分配的仓库；其他：查询所有仓库


    /**
     * 功能描述：搜索框
     */
    @InjectView(R.id.search)
    FloatingSearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("选择仓库");
        account = Account.restore(this);
        account = Account.getUserById(this, account.getId());

        warehouseType = getIntent().getIntExtra("warehouseType", 1);
        // The first load is unfiltered.
        warehouseName = null;

        initSearchView();
        initListView();
        loadListView();
    }

    private void initListView() {
        // The item view is set and the adapter initialised before it is attached to the ListView.
        listViewAdapter.setContentView(new WarehouseItemView(this));
        listViewAdapter.initAdapter();
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 功能描述：加载仓库数据
     */
    private void loadListView() {
        // The adapter is initialised again before every request, and rows from the response are
        // added afterwards with addList.
        listViewAdapter.initAdapter();
        ProgressBarUtils.showLoading();

        if(warehouseType==1) {
            httpClient.getWarehouseByUserId(account.getLogid(), warehouseName, new BaseResponseHandler(WareHouse.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, List<?> response) {
                    ProgressBarUtils.dismissLoading();
                    // A null or empty response hides the spinner and adds nothing, leaving the
                    // list as it was after initAdapter.
                    if (response != null && response.size() > 0) {
                        listViewAdapter.addList(response);
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }else{
            //查询所有的仓库
            httpClient.getAllWarehouseByUserId(account.getLogid(), warehouseName, new BaseResponseHandler(WareHouse.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, List<?> response) {
                    ProgressBarUtils.dismissLoading();
                    if (response != null && response.size() > 0) {
                        listViewAdapter.addList(response);
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 功能描述：初始化搜索
     */
    private void initSearchView() {
        Context context = mSearchView.getContext();
        // Building cross-fade toggle drawable
        ToggleDrawable drawable = new SearchCrossDrawable(context);
        drawable.setTintList(ColorStateList.valueOf(Color.GRAY));

        mSearchView.setHint("输入名称搜索仓库");
        mSearchView.setIcon(drawable);
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setOnMenuItemClickListener(this);

        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // Tapping the icon flips the activated state of the search view.
                mSearchView.setActivated(!mSearchView.isActivated());
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(CharSequence query) {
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
                // On focus change, both the clear item and the icon follow focus; the clear item
                // also needs non-empty text.
                showClearButton(focused && mSearchView.getText().length() != 0);
                mSearchView.showIcon(focused);
            }
        });

        // Starts with empty text and the clear item hidden, matching the unfiltered first load.
        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;
            case R.id.menu_search:
                mSearchView.setActivated(false);
                refreshListData();
                break;
        }
        // Returns true for every item, so every click is reported as handled.
        return true;
    }

    private void showClearButton(boolean visible) {
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(visible);
    }

    private void refreshListData() {
        // The filter is reset first, then set from the text. For example, "A" gives warehouseName
        // "A", while empty text keeps it null and reloads the full list.
        warehouseName = null;
        if (mSearchView.getText() != null) {
            if (!StringUtils.isEmpty(mSearchView.getText().toString())) {
                warehouseName = mSearchView.getText().toString();
            }
        }
        loadListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while the adapter holds no rows.
        if(listViewAdapter.getCount()>0) {
            WareHouse wareHouse = (WareHouse) listViewAdapter.getItem(position);
            listViewAdapter.setWareHouseSelected(wareHouse);
            listViewAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.putExtra("warehouse", wareHouse);
            // The result code is warehouseType itself; for example, 1 when the list held
            // role-assigned warehouses.
            setResult(warehouseType, intent);
            finish();
        }
    }
}
