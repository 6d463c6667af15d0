/*
 * Shows the after-sales screen as a tab page with two fragments, apply and confirm, under tabs
 * built from the change_order string array. It also offers a menu action that opens
 * NewAfterSalesOrderActivity. initTabs, addTabs and addPages override hooks of BaseTabAcitvity and
 * fill the inherited fragmentList and tabsAdapter. The layout is attached through RoboGuice's
 * ContentView annotation.
 */
package com.team.android.cwdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.team.android.cwdc.R;
import com.team.android.cwdc.fragment.AfterSalesApplyFragment;
import com.team.android.cwdc.fragment.AfterSalesConfirmFragment;
import com.lorvatro.android.base.ui.BaseTabAcitvity;

import java.util.ArrayList;

import roboguice.inject.ContentView;

@ContentView(R.layout.frame_view_tab_top)
public class AfterSalesOrderActivity extends BaseTabAcitvity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActionBar runs after super.onCreate, once the content view and base setup exist.
        initActionBar();
        setTitle("售后服务");
    }


    @Override
    public void initTabs() {
        initTabsWithId(R.array.change_order);
    }

    @Override
    public void addTabs() {
        addTopTabs();
    }

    @Override
    public void addPages() {
        // List order sets page order: apply at index 0 and confirm at index 1, which should line
        // up with the tab titles in order.
        fragmentList = new ArrayList<>();
        AfterSalesApplyFragment applyFragment = new AfterSalesApplyFragment();
        AfterSalesConfirmFragment confirmFragment = new AfterSalesConfirmFragment();
        fragmentList.add(applyFragment);
        fragmentList.add(confirmFragment);
        tabsAdapter.setFragmentList(fragmentList);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_new:
                Intent intent = new Intent(this, NewAfterSalesOrderActivity.class);
                startActivity(intent);
                break;
        }
        // Calls super even after starting the new activity, so the base class still sees every
        // selected item.
        return super.onOptionsItemSelected(item);
    }

}
