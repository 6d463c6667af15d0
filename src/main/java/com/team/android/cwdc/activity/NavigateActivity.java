/*
 * Shows a second-level menu for one business category and opens the screen that matches the tapped
 * row. onCreate reads the category from the launching intent's "title" extra and uses it both as
 * the screen title and to fill the injected MenuRecyclerAdapter. Every item click is routed to
 * navigateActivity with that category and the row position. navigateActivity compares the category
 * with the five constants and maps each position to a target activity, so the row order the
 * adapter builds must match the case order here.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.MenuRecyclerAdapter;
import com.lorvatro.android.base.ui.BaseActivity;

import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_navigate)
public class NavigateActivity extends BaseActivity {

	@InjectView(R.id.main_recycler)
	RecyclerView recyclerView;

	@Inject MenuRecyclerAdapter adapter;

	/**
	 * These strings are the values expected in the "title" extra, matched exactly with equals; a
	 * category outside them matches no branch in navigateActivity, so taps on its rows start
	 * nothing.
	 */
	public static final String category_rent = "租赁管理";
	public static final String category_sell = "销售管理";
	public static final String category_inventory = "库存管理";
	public static final String category_battery = "电池查询";
	public static final String category_receipt = "财务管理";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBar();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Fixed size lets RecyclerView skip measuring itself again when items change, because the
		// list's own bounds do not depend on its contents.
		recyclerView.setHasFixedSize(true);

		String category = getIntent().getStringExtra("title");
		// When the extra is missing, no adapter or click listener is attached, so the list stays
		// empty and the title keeps its default.
		if (category != null) {
			setTitle(category);
			adapter.initAdapter(category);
			recyclerView.setAdapter(adapter);

			adapter.setOnItemClickListener(new MenuRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					navigateActivity(category, position);
				}
			});
		}

	}

	/**
	 * The blocks are separate ifs rather than else-if, but the constants all differ, so at most
	 * one block runs for a category; a position with no case reaches default and starts nothing.
	 */
	private void navigateActivity(String category, int position) {
		if(category_rent.equals(category)){
			switch (position){
				case 0://新增出租单
					// Only the two new-order screens get the extra "flag" pair with value "1"; the
					// query screens get a title alone.
					startActivity(this, NewRentOrderActivity.class,
							new BasicNameValuePair("title", "新增出租单"),
							new BasicNameValuePair("flag", "1"));
					break;
				case 1://出租单
					startActivity(this, RentOrderActivity.class,
							new BasicNameValuePair("title", "出租单"));
					break;
				case 2://退租单
					startActivity(this, RentOutOrderActivity.class,
							new BasicNameValuePair("title", "退租单"));
					break;
				case 3://换货单
					startActivity(this, ChangeOrderActivity.class,
							new BasicNameValuePair("title", "换货单"));
					break;
				default:
					break;
			}
		}if(category_sell.equals(category)){
			switch (position){
				case 0://新出库单
					startActivity(this, NewSaleOrderActivity.class,
							new BasicNameValuePair("title", "新出库单"),
							new BasicNameValuePair("flag", "1"));
					break;
				case 1://出库单
					startActivity(this, SaleOrderActivity.class,
							new BasicNameValuePair("title", "出库单查询"));
					break;
				case 2://销售退回
					startActivity(this, SaleOutOrderActivity.class,
							new BasicNameValuePair("title", "销售退回单"));
					break;
				default:
					break;
			}
		}if(category_inventory.equals(category)){
			switch (position){
				case 0://移库申请单
						startActivity(this, MoveApplyOrderActivity.class,
								new BasicNameValuePair("title", "移库申请单"));
					break;
				case 1://移库单
					startActivity(this, MoveOrderActivity.class,
							new BasicNameValuePair("title", "移库单"));
					break;
				case 2://移库收到确认
					startActivity(this, MoveOrderConfirmActivity.class,
							new BasicNameValuePair("title", "移库收到确认"));
					break;
				case 3://库存查询
					startActivity(this, ProductListActivity.class,
							new BasicNameValuePair("title", "库存查询"));
					break;
				default:
					break;
			}
		}if(category_battery.equals(category)){
			switch (position){
				case 0://客户电池
					startActivity(this, CustBatteryActivity.class,
							new BasicNameValuePair("title", "客户电池"));
					break;
				case 1://电池流向查询
					startActivity(this, InputBarCodeSearchActivity.class,
							new BasicNameValuePair("title", "电池流向查询"));
					break;
				default:
					break;
			}
		}
		if(category_receipt.equals(category)){
			switch (position){
				case 0://销售收款单
					// All four receipt rows open the same ReceiptOrderActivity and differ only in
					// title and "type"; for example, row 2 sends type "3".
					startActivity(this, ReceiptOrderActivity.class,
							new BasicNameValuePair("title", "销售收款单"),
							new BasicNameValuePair("type", "1"));
					break;
				case 1://租金收款单
					startActivity(this, ReceiptOrderActivity.class,
							new BasicNameValuePair("title", "租金收款单"),
							new BasicNameValuePair("type", "2"));
					break;
				case 2://押金收款单
					startActivity(this, ReceiptOrderActivity.class,
							new BasicNameValuePair("title", "押金收款单"),
							new BasicNameValuePair("type", "3"));
					break;
				case 3://威保宝服务费收款单
					startActivity(this, ReceiptOrderActivity.class,
							new BasicNameValuePair("title", "威保宝服务费收款单"),
							new BasicNameValuePair("type", "4"));
					break;
				default:
					break;
			}
		}

	}
}
