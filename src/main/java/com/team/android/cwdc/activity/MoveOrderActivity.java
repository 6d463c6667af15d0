/*
 * Lists move orders page by page and lets the user open one or start a new one. onCreate reads the
 * "title" extra, restores the account and sets up the floating search view. It then gives the
 * injected adapter, and this activity as listener, to the PageListView and starts the first load.
 * The page list asks this activity for its request through getListPageParams and for the row
 * screen through getListDetailClass. While the activity is resumed, a RefreshListView event
 * reloads the list data.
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

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.valtetra.drawable.SearchCrossDrawable;
import com.valtetra.drawable.ToggleDrawable;
import com.valtetra.widget.FloatingSearchView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.MoveOrderListAdapter;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.MoveOrder;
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

@ContentView(R.layout.activity_order_list)
public class MoveOrderActivity extends BaseActivity implements PageListView.OnPageListLoadedListener, ActionMenuView.OnMenuItemClickListener {
    private String title;
    private Account userSession;
    @InjectView(R.id.pagelist)
    PageListView pageListView;

    @InjectView(R.id.search)
    FloatingSearchView mSearchView;
    @Inject
    MoveOrderListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        title = getIntent().getExtras().getString("title");
        setTitle(title);
        userSession = Account.restore(this);
        initSearchView();
        initPageListView();
    }

    /**
     * The adapter and listener are set before loadPageList, so the first load already has both in
     * place.
     */
    protected void initPageListView() {
        pageListView.setPageListViewAdapter(listAdapter);
        pageListView.setOnPageListCreateListener(this);
        pageListView.loadPageList();
    }

    private void initSearchView() {
        Context context = mSearchView.getContext();
        ToggleDrawable drawable = new SearchCrossDrawable(context);
        drawable.setTintList(ColorStateList.valueOf(Color.GRAY));
        mSearchView.setIcon(drawable);
        // The icon starts hidden and is shown only while the search field has focus, as the focus
        // listener below decides.
        mSearchView.showIcon(false);
        mSearchView.setOnMenuItemClickListener(this);
        mSearchView.setOnIconClickListener(new FloatingSearchView.OnIconClickListener() {
            @Override
            public void onNavigationClick() {
                // Each icon tap flips the activated state of the search view.
                mSearchView.setActivated(!mSearchView.isActivated());
            }
        });


        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(final CharSequence s) {
                // Submitting a search only deactivates the view; the query text is never added to
                // the list request.
                mSearchView.setActivated(false);
            }
        });


        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Unused
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The clear item is shown only when there is text and the view is active. For
                // example, typing into an inactive view keeps the item hidden.
                showClearButton(text.length() > 0 && mSearchView.isActivated());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unused
            }
        });

        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean active) {
                // On gaining focus, the clear item appears only if text is already present; on
                // losing focus, it and the icon are both hidden.
                showClearButton(active && mSearchView.getText().length() != 0);
                mSearchView.showIcon(active);
            }
        });

        // Starts with empty text and the clear item hidden, which matches the listener rules
        // above.
        mSearchView.setText(null);
        showClearButton(false);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_clear:
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;
        }
        return true;
    }

    private void showClearButton(final boolean visible) {
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(visible);
    }


    @Override
    public PageParams getListPageParams() {
        RequestParams params = new RequestParams();
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("orderType",1);//订单类型：移库单
        json.put("docStatus",0);//单据状态
        // The sender filter is the log id of the stored user found by the session's id, not the
        // session id itself.
        json.put("fromUid",Account.getUserById(this,userSession.getId()).getLogid());//发货方
        params.put("json", JacksonUtils.mapToString(json));
        return new PageParams("http://203.0.113.10:8080/cwld/moveOrderAction/getOrderByGroup.action",params, MoveOrder.class);
    }

    @Override
    public ListContentView getListContentView() {
        // Returns null, so no custom content view is handed to the page list.
        return null;
    }

    @Override
    public Class<?> getListDetailClass() {
        return MoveOrderDetailActivity.class;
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
                // Starting the new-order screen does not consume the event; the base handler still
                // runs and its result is returned.
                Intent intent = new Intent(this, NewMoveOrderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to onResume and onPause, so refresh events are handled only while
        // this screen is in the foreground.
        EventUtils.registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    /**
     * The list reloads only for a non-null event. The sticky event is then removed so the same
     * refresh is not delivered again on the next resume.
     */
    public void onEventMainThread(RefreshListView event) {
        if (event != null) {
            pageListView.loadPageListData();
        }
        EventUtils.removeSticky(event);
    }
}
