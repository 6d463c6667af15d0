/*
 * Renders one sale order card: customer, bill number, salesperson, status, an embedded list of
 * sale detail rows and a total summed from their taxed amounts. Clicking the details area or any
 * list item opens the confirm screen that matches the order type and passes the order along. Types
 * "1" (sale) and "2" (sale return) differ in how the summary and paid amount lines are worded and
 * shown.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.activity.SaleOrderConfirmActivity;
import com.team.android.cwdc.activity.SaleOutOrderConfirmActivity;
import com.team.android.cwdc.model.SaleOrder;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class SaleOrderItemView extends LinearLayoutView {

	@InjectView(R.id.order_billno)
	TextView orderBillno;
	@InjectView(R.id.custrece_account)
	TextView custreceAccount;
	@InjectView(R.id.list_view)
	ListView listView;
	@InjectView(R.id.total_sum)
	TextView totalSum;
	@InjectView(R.id.order_status)
	TextView orderStatus;
	@InjectView(R.id.details)
	LinearLayout details;
	/**
	 * Holds the order's details; its list is read back after initAdapter to sum the total, so
	 * every entry must be a SaleOrderDetail.
	 */
	@Inject
	BaseLinearLayoutAdapter listAdapter;

	@InjectView(R.id.order_empname)
	TextView empName;

	@InjectView(R.id.paid_amount)
	TextView paidAmount;
	/**
	 * Used to create detail rows and, cast to BaseActivity, to start the confirm screens.
	 */
	private Context context;

	public SaleOrderItemView(Context context) {
		super(context, R.layout.view_sale_order_item);
		this.context = context;
	}

	public LinearLayoutView build(Context context) {
		return new SaleOrderItemView(context);
	}

	public void bind(Object obj) {
		if (obj != null && obj instanceof SaleOrder) {
			final SaleOrder data = (SaleOrder) obj;
			custreceAccount.setText(StringUtils.friendlyShowValue(data.getCustName()));
			orderBillno.setText(StringUtils.friendlyShowValue(data.getBillNo()));
			listAdapter.setContentView(new SaleDetailItemView(context));
			details.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					showDetails(data);
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					showDetails(data);
				}

			});

			listAdapter.initAdapter(data.getOrderDetails());
			listView.setAdapter(listAdapter);
			ListViewUtils.setListViewHeightBasedOnChildren(listView);

			// 计算总计金额
			float totalAmount = 0;

			// Sums getAmountTaxed over every detail, and an empty list gives 0.0. For example,
			// lines of 30 and 20 give 50.0, shown as "应付￥50.0" for a sale.
			for (Object orderDetail : listAdapter.getList()) {
				SaleOrderDetail detail = (SaleOrderDetail) orderDetail;
				// 总计
				totalAmount += detail.getAmountTaxed();

			}
			// Sale: the total and discount share one line and the paid cash gets its own line.
			if ("1".equals(data.getOrderType())) {
				totalSum.setText("合计：应付￥" + totalAmount + "  优惠￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getDiscountedAmt())));
				// 销售单，显示实付总计
				paidAmount.setText("实付￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getCash())));
			} else if ("2".equals(data.getOrderType())) {
				// 销售退单显示总计
				totalSum.setText("合计：总计￥" +totalAmount + "  优惠￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getDiscountedAmt()))
                        + "  实付￥"+ StringUtils.friendlyShowValue(Float.valueOf(data
						.getCash())));
				// 销售退单显示应退金额
				paidAmount.setText("应退￥"
						+ StringUtils.friendlyShowValue(Float.valueOf(data.getCash())));
				// For a return the paid line is filled with the refund text and then hidden, so
				// only the combined line with total, discount and paid cash is visible.
				paidAmount.setVisibility(View.GONE);// 隐藏销售退单中的应退项
			}

			empName.setText("业务员：" + data.getEmpName());

			orderStatus.setText(StringUtils.friendlyShowValue(data.getOrderStatus()));

		}

	}

	/**
	 * Maps type "1" to the sale confirm screen and type "2" to the sale return confirm screen. The
	 * order travels as a Serializable under "detail", and other types open nothing.
	 */
	private void showDetails(SaleOrder data) {
		Class<?> cls = null;
		Bundle bundle = null;
		if ("1".equals(data.getOrderType()))// 销售单
			cls = SaleOrderConfirmActivity.class;
		else if ("2".equals(data.getOrderType())) {// 销售退单
			cls = SaleOutOrderConfirmActivity.class;

		}

		if (null != cls) {
			bundle = new Bundle();
			bundle.putSerializable("detail", data);
			BaseActivity.startActivity((BaseActivity) context, cls, bundle);
		}

	}
}
