/*
 * Hosts two top tabs for confirming receipt of move orders: a list still to be confirmed and a
 * confirmed list. The base tab activity calls initTabs, addTabs and addPages. The tab titles come
 * from the move_order string array, so their order must match the fragment order built in
 * addPages.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;

import com.team.android.cwdc.R;
import com.team.android.cwdc.fragment.ConfirmedMoveOrderFragment;
import com.team.android.cwdc.fragment.TobeConfirmedMoveOrderFragment;
import com.lorvatro.android.base.ui.BaseTabAcitvity;

import java.util.ArrayList;

import roboguice.inject.ContentView;

@ContentView(R.layout.frame_view_tab_top)
public class MoveOrderConfirmActivity extends BaseTabAcitvity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("移库收到确认");
    }

    @Override
    public void initTabs() {
        initTabsWithId(R.array.move_order);
    }

    @Override
    public void addTabs() {
        addTopTabs();
    }

    @Override
    public void addPages() {
        // Order in this list is page order: index 0 is the to-be-confirmed fragment and index 1
        // the confirmed one.
        fragmentList = new ArrayList<>();

        TobeConfirmedMoveOrderFragment tobeConfirmedMoveOrder = new TobeConfirmedMoveOrderFragment();
        ConfirmedMoveOrderFragment confirmedMoveOrderFragment = new ConfirmedMoveOrderFragment();
        fragmentList.add(tobeConfirmedMoveOrder);
        fragmentList.add(confirmedMoveOrderFragment);
        tabsAdapter.setFragmentList(fragmentList);
    }
}
