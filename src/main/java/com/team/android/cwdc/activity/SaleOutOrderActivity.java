/*
 * Reuses SaleOrderActivity's list, search and menu but asks for orderType 2. It opens
 * SaleOutOrderConfirmActivity for a row and NewSaleOutOrderActivity from the new button.
 */
package com.team.android.cwdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.team.android.cwdc.R;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.utils.JacksonUtils;

/**
 * 销售退回单列表：出库单查询列表中orderType为2的单据，可按客户、单号、业务员搜索
 */
public class SaleOutOrderActivity extends SaleOrderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("销售退回单");
	}

	@Override
	public PageParams getListPageParams() {
		PageParams pageParams = super.getListPageParams();
		json.put("orderType", 2); // 销售退回单
		// The map is serialized again after the change and stored under "json", so the request
		// carries orderType 2 whatever super wrote there.
		pageParams.getParams().put("json", JacksonUtils.mapToString(json));
		return pageParams;
	}

	@Override
	public Class<?> getListDetailClass() {
		return SaleOutOrderConfirmActivity.class;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_new) {
			startActivity(new Intent(this, NewSaleOutOrderActivity.class));
			// Returns here, so the item never reaches SaleOrderActivity's handler.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
