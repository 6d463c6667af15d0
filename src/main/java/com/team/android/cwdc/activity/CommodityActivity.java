/*
 * Runs a two-tab product picker in which the first page lists products and the second holds the
 * picked ones. A SelectProductEvent switches to the second tab and hands the product to that
 * fragment. When the activity is destroyed, the picked list is posted as a sticky
 * RefreshSelectList for whichever screen registers next. Events reach this activity only between
 * onResume and onPause.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;

import com.team.android.cwdc.R;
import com.team.android.cwdc.event.RefreshSelectList;
import com.team.android.cwdc.event.SelectProductEvent;
import com.team.android.cwdc.fragment.CommodityListFragment;
import com.team.android.cwdc.fragment.CommoditySelectedFragment;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.ui.BaseTabAcitvity;

import java.util.ArrayList;

import roboguice.inject.ContentView;

@ContentView(R.layout.frame_view_tab_top)
public class CommodityActivity extends BaseTabAcitvity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("选择商品");
    }

    @Override
    public void initTabs() {
        initTabsWithId(R.array.commodity_list);
    }

    @Override
    public void addTabs() {
        addTopTabs();
    }

    /**
     * Index 1 must stay the selected-products fragment, because onEvent and onDestroy cast
     * fragmentList.get(1) to that type.
     */
    @Override
    public void addPages() {
        fragmentList = new ArrayList<>();
        CommodityListFragment commodityListFragment = new CommodityListFragment();
        CommoditySelectedFragment commoditySelectedFragment =
                new CommoditySelectedFragment();
        fragmentList.add(commodityListFragment);
        fragmentList.add(commoditySelectedFragment);
        tabsAdapter.setFragmentList(fragmentList);
    }

    public void onEvent(SelectProductEvent event) {
        this.setCurrentPage(1);
        ((CommoditySelectedFragment) fragmentList.get(1)).refreshSelectList(
                event.getProduct());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventUtils.registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // 发送已选商品列表
        EventUtils.postSticky(
                new RefreshSelectList(((CommoditySelectedFragment) fragmentList.get(1))
                        .getSelectProductList()));
        super.onDestroy();
    }
}
