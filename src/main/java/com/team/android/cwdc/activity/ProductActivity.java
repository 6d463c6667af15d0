/*
 * Shows a paged list of stock records for the product passed in the intent's "detail" extra,
 * driven by PageListView callbacks. onCreate loads the session account and the product. Only when
 * the product is present does it register this activity with the list and start loading. The list
 * then asks getListPageParams for each request and getListContentView for each row's view.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Product;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.view.ProductItemView;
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

@ContentView(R.layout.layout_page_list)
public class ProductActivity extends BaseActivity implements PageListView.OnPageListLoadedListener {

	@Inject
	RequestHttpInterface httpClient;
	@InjectView(R.id.pagelist)
	PageListView pageListView;
	private Account userSession;
	private Product product;
	private RequestParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("库存详情");
		// Restores the login, then loads the full account by its id. Its login id goes into every
		// page request.
		userSession = Account.getUserById(this, Account.restore(this).getId());
		product = (Product) getIntent().getExtras().getSerializable("detail");
		
		// Without a product, the list is never set up or loaded.
		if (product != null) {
			initPageListView();
		}
	}
	
	private void initPageListView(){

		pageListView.setOnPageListCreateListener(this);
		pageListView.loadPageList();
		
	}
	
	@Override
	public PageParams getListPageParams() {
		Map<String, Object> categoryParams=new HashMap<String, Object>();
		categoryParams.put("userId", userSession.getLogid());
		categoryParams.put("comId", product.getComId());
		params = new RequestParams();
		params.put("json",JacksonUtils.mapToString(categoryParams));
		return new PageParams("http://203.0.113.10:8080/cwld/productAction/getDataByCondition.action", params, Product.class);
	}

	@Override
	public ListContentView getListContentView() {
		return new ProductItemView(this);
	}

	@Override
	public Class<?> getListDetailClass() {
		return null;
	}
	
}
