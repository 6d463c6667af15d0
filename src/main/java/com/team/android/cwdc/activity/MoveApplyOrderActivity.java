/*
 * Shows the signed-in user's move applications in a paged list, sending the user's logid as the
 * applicant in a "json" request parameter. The title comes from the "title" extra, rows are drawn
 * by the injected MoveOrderListAdapter, and a RefreshListView event received while the screen is
 * shown reloads the data.
 */
package com.team.android.cwdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.MoveOrderListAdapter;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.MoveApplyOrder;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;
import com.lorvatro.android.base.utils.JacksonUtils;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Paged list of my move applications. Each row opens MoveApplyOrderDetailActivity, and the menu
 * starts NewMoveApplyOrderActivity.
 */
@ContentView(R.layout.layout_page_list)
public class MoveApplyOrderActivity extends BaseActivity implements PageListView.OnPageListLoadedListener {
    private Account userSession;
    @InjectView(R.id.pagelist)
    PageListView pageListView;

    @Inject
    MoveOrderListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // Requires the Intent to carry extras with a "title" string, as MainMenuGirdAdapter
        // supplies.
        setTitle(getIntent().getExtras().getString("title"));
        // Restored before initPageListView because getListPageParams reads it.
        userSession = Account.restore(this);
        initPageListView();
    }

    protected void initPageListView() {
        pageListView.setPageListViewAdapter(listAdapter);
        pageListView.setOnPageListCreateListener(this);
        pageListView.loadPageList();
    }

    @Override
    public PageParams getListPageParams() {
        RequestParams params = new RequestParams();
        // A new map is built on each call, so only the applicant filter is sent; this screen has
        // no search condition.
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("uid", Account.getUserById(this, userSession.getId()).getLogid());//申请人
        params.put("json", JacksonUtils.mapToString(json));
        return new PageParams("http://203.0.113.10:8080/cwld/moveApplyOrderAction/getOrderByCondition.action", params, MoveApplyOrder.class);
    }

    @Override
    public ListContentView getListContentView() {
        // Returns null; this screen gives PageListView listAdapter instead.
        return null;
    }

    @Override
    public Class<?> getListDetailClass() {
        return MoveApplyOrderDetailActivity.class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new:
                Intent intent = new Intent(this, NewMoveApplyOrderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every item, including menu_new, is passed on to the base class afterwards.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause, so a refresh is handled only while the
        // screen is shown.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(RefreshListView event) {
        if (event != null) {
            pageListView.loadPageListData();
        }
        // Removed after handling, even when the event is null, so the same sticky event isn't
        // handled again at the next onResume.
        EventUtils.removeSticky(event);
    }
}
