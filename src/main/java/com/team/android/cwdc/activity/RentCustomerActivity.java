/*
 * Lets the user pick a customer from a paged, searchable server list and returns the choice to the
 * calling activity. Search text is stored in the json map under "condition"; getListPageParams
 * serialises that map with the user's log id for each page request, and refreshListData rebuilds
 * the map, resets the list and reloads it. The customer passed in is marked as selected whenever a
 * page-loaded event with a positive status arrives. Tapping a row returns that customer with
 * result code 1 and finishes the screen.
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
import android.widget.AdapterView;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.RentCustListAdapter;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.view.RentCustItemView;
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

@ContentView(R.layout.activity_search_list)
public class RentCustomerActivity extends BaseActivity implements PageListView.OnPageListLoadedListener, ActionMenuView.OnMenuItemClickListener {

    @InjectView(R.id.pagelist)
    PageListView pageListView;
    @Inject
    RentCustListAdapter listAdapter;
    /**
     * Filter map for the list request; while it is empty no "json" parameter is sent and the list
     * is unfiltered.
     */
    private Map<String,Object> json;

    @InjectView(R.id.search)
    FloatingSearchView mSearchView;

    private Account userSession;
    /**
     * Customer passed in by the caller for highlighting; it is null when the "customer" extra is
     * absent.
     */
    private Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("选择客户");

        customer = (Customer) getIntent().getSerializableExtra("customer");
        userSession = Account.restore(this);

        pageListView.setPageListViewAdapter(listAdapter);
        pageListView.setOnPageListCreateListener(this);
        pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回客户选择
                Intent intent = new Intent();//data为Intent对象，可以携带数据
                intent.putExtra("customer", (Customer) listAdapter.getItem(position));
                RentCustomerActivity.this.setResult(1, intent);// 所有的数据已经放到了intent中,setResult是上一个Activity回调的数据,onActivityResult(int requestCode, int resultCode, Intent data)
                RentCustomerActivity.this.finish();
            }
        });
        // getListPageParams reads json.isEmpty(), so the map must exist before the first
        // loadPageList.
        json = new HashMap<>();
        initSearchView();
        pageListView.loadPageList();
    }

    private void initSearchView() {
        final Context context = mSearchView.getContext();

        final ToggleDrawable actionDrawable = new SearchCrossDrawable(context);

        final int tint = Color.GRAY;
        actionDrawable.setTintList(ColorStateList.valueOf(tint));

        mSearchView.setHint("搜索客户名称、负责人");
        mSearchView.setIcon(actionDrawable);
        // The icon starts hidden; onFocusChanged shows it while the search field has focus and
        // hides it again on blur.
        mSearchView.showIcon(false);
        mSearchView.setVisibility(View.VISIBLE);

        mSearchView.setOnMenuItemClickListener(this);

        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // Tapping the icon toggles activation, which in turn gates whether the clear
                // button can appear while typing.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(final CharSequence query, int start, int before, int count) {
                // The clear button shows only while there is text and the view is activated, so
                // typing into an inactive view keeps it hidden.
                showClearButton(query.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {

            @Override
            public void onFocusChanged(boolean focused) {
                final boolean hasNoQuery = mSearchView.getText().length() == 0;
                showClearButton(focused && !hasNoQuery);

                mSearchView.showIcon(focused);
            }
        });

        // Starts with empty text and a hidden clear button, matching the unfiltered first load.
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
        // Returns true for every item id, including ones neither case handles.
        return true;
    }

    private void showClearButton(final boolean shown) {
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(shown);
    }

    private void refreshListData(){
        // A fresh map each time drops the previous condition: searching "abc" and then searching
        // with empty text leaves the map empty, so the reload is unfiltered.
        json = new HashMap<>();
        if (mSearchView.getText() != null && !StringUtils.isEmpty(mSearchView.getText().toString())){
            json.put("condition", mSearchView.getText().toString());
        }

        getListPageParams();

        // The list is reset before loading so the new results replace the old pages instead of
        // being appended to them.
        pageListView.resetListView();
        pageListView.loadPageList();
    }

    @Override
    public PageParams getListPageParams() {
        RequestParams params = new RequestParams();
        // The uid is looked up through the stored account matching the session id, rather than
        // read from userSession directly.
        params.put("uid", Account.getUserById(this, userSession.getId()).getLogid());
        if (!json.isEmpty()) {
            params.put("json", JacksonUtils.mapToString(json));
        }

        return new PageParams("http://203.0.113.10:8080/cwld/rentOrderAction/getCustomerByEmpCode.action",
                params, Customer.class);
    }

    @Override
    public ListContentView getListContentView() {
        return new RentCustItemView(this);
    }

    @Override
    public Class<?> getListDetailClass() {
        // No detail screen is used; row taps are handled by the click listener set in onCreate
        // instead.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_new:
                //新增客户信息
                Intent intent = new Intent(this, NewCustomerActivity.class);
                startActivity(intent);
                break;
        }
        // Falls through to super even after starting the new-customer screen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering as sticky in onResume delivers events posted while this screen was paused,
        // such as a refresh after adding a customer; onPause unregisters to stop delivery while
        // hidden.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(PageListView.OnPageLoadedEvent event) {
        if (event == null) {
            return;
        }
        // Only a positive load status re-applies the selection, so each newly loaded page shows
        // the passed-in customer as selected.
        if (event.getStatus() > 0){
            listAdapter.setCustomerSelected(customer);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(RefreshListView event) {
        if (event != null) {
            // Reloads the list data, then removes the sticky event so it is not delivered again on
            // the next onResume.
            pageListView.loadPageListData();
        }
        EventUtils.removeSticky(event);
    }


}
