/*
 * Lists the user's product categories next to a paged list of products for the selected category.
 * onCreate resolves the stored account, then initListView requests the categories. On a non-empty
 * reply the first category is marked selected, and request params are built for it before the page
 * list is started. Tapping a category rebuilds those params and reloads the page list. The params
 * field is the state shared between the category list and getListPageParams.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.ProductCateoryAdapter;
import com.team.android.cwdc.model.Product;
import com.team.android.cwdc.model.ProductCategory;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.ProductCategoryItemView;
import com.team.android.cwdc.view.ProductItemView;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.ui.view.PageListView;
import com.lorvatro.android.base.utils.JacksonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_product_list)
public class ProductListActivity extends BaseActivity implements PageListView.OnPageListLoadedListener, AdapterView.OnItemClickListener {

    @Inject
    RequestHttpInterface httpClient;

    @InjectView(R.id.product_category)
    ListView listView;

    @Inject
    ProductCateoryAdapter listViewAdapter;

    @InjectView(R.id.pagelist)
    PageListView pageListView;

    /**
     * A single "json" parameter holding userId and comCatId. It is null until the first category
     * reply arrives, which is why the page list is started only after it is set.
     */
    private RequestParams params;

    /**
     * Account found by the restored login's id; its logid is sent as userId in every request here.
     */
    private Account userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("库存查看");
        userSession = Account.getUserById(this, Account.restore(this).getId());
        initListView();
    }

    private void initListView() {
        listViewAdapter.setContentView(new ProductCategoryItemView(this));
        listViewAdapter.initAdapter();
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(this);
        ProgressBarUtils.showLoading();
        // Only onSuccess is overridden here. On a null or empty reply nothing more runs, and the
        // page list is never started.
        httpClient.getDataByParams("http://203.0.113.10:8080/cwld/productAction/getProductCategory.action",
                new RequestParams("userId", userSession.getLogid()), new BaseResponseHandler(ProductCategory.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> models) {
                ProgressBarUtils.dismissLoading();
                if (models != null && models.size() > 0) {
                    listViewAdapter.addList(models);
                    listViewAdapter.setCategorySelected((ProductCategory) models.get(0));
                    listViewAdapter.notifyDataSetChanged();
                    Map<String, Object> categoryParams = new HashMap<String, Object>();
                    categoryParams.put("userId", userSession.getLogid());
                    categoryParams.put("comCatId", ((ProductCategory) models.get(0)).getComCatId());
                    params = new RequestParams();
                    // The map is serialized into one JSON string with keys userId and comCatId and
                    // sent as the "json" parameter; HashMap key order is unspecified.
                    params.put("json", JacksonUtils.mapToString(categoryParams));
                    initPageListView();
                }
            }
        });
    }

    private void initPageListView() {
        // The listener is registered before loadPageList so the page list has this activity's page
        // params, item view and detail class when it loads.
        pageListView.setOnPageListCreateListener(this);
        pageListView.loadPageList();
    }

    @Override
    public PageParams getListPageParams() {
        // Returns the current params field, so the URL stays fixed while the category filter
        // follows the last selection.
        return new PageParams("http://203.0.113.10:8080/cwld/productAction/getGroupDataByCondition.action", params,
                Product.class);
    }

    @Override
    public ListContentView getListContentView() {
        return new ProductItemView(this);
    }

    @Override
    public Class<?> getListDetailClass() {
        // Class handed to the page list as its detail screen.
        return ProductActivity.class;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against taps on an empty adapter. The tapped category becomes selected, and
        // params are rebuilt the same way as after the first load.
        if (listViewAdapter.getCount() > 0) {
            ProductCategory productCategory = (ProductCategory) listViewAdapter.getItem(position);
            listViewAdapter.setCategorySelected(productCategory);
            listViewAdapter.notifyDataSetChanged();
            Map<String, Object> categoryParams = new HashMap<String, Object>();
            categoryParams.put("userId", userSession.getLogid());
            categoryParams.put("comCatId", productCategory.getComCatId());
            params = new RequestParams();
            params.put("json", JacksonUtils.mapToString(categoryParams));
            // The reset runs before loadPageListData, which then uses the rebuilt params.
            pageListView.resetListView();
            pageListView.loadPageListData();
        }

    }
}
