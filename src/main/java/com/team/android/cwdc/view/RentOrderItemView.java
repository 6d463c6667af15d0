/*
 * Renders one rent order card: customer, bill number, salesperson, status, an embedded list of its
 * detail rows, and deposit and rent totals computed from those rows. bind wires the details area
 * and every list item to open the confirm screen that matches the order. It then fills the adapter
 * and sizes the list from its children. Which summary lines appear and which screen opens depend
 * on the order type string "1" or "2".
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
import com.team.android.cwdc.activity.RentOrderConfirmActivity;
import com.team.android.cwdc.activity.RentOutOrderConfirmActivity;
import com.team.android.cwdc.model.RentOrder;
import com.team.android.cwdc.model.RentOrderDetail;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class RentOrderItemView extends LinearLayoutView {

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
	 * Shared by each bind: it is given the detail row view, filled with the order's details, and
	 * its list is then read back to compute the totals.
	 */
	@Inject
	BaseLinearLayoutAdapter listAdapter;

	@InjectView(R.id.order_empname)
	TextView empName;

	@InjectView(R.id.deposit_sum)
	TextView depositSum;

	@InjectView(R.id.prepaid_sum)
	TextView prepaidSum;

	@InjectView(R.id.paid_amount)
	TextView paidAmount;

	@InjectView(R.id.sum_layout)
	LinearLayout sumLayout;

	/**
	 * Used to build detail rows and to start activities; showDetails casts it to BaseActivity, so
	 * this view must be created with a BaseActivity context.
	 */
	private Context context;

	public RentOrderItemView(Context context) {
		super(context, R.layout.view_rent_order_item);
		this.context = context;
	}

	public LinearLayoutView build(Context context) {
		return new RentOrderItemView(context);
	}

	public void bind(Object obj) {

		float yajinSum = 0;// 押金总数
		float yufuzujinSum = 0;// 预付总数
		float totalAmount = 0;// 应付总数
		float damagesAmt = 0;// 损补金

		if (obj != null && obj instanceof RentOrder) {
			final RentOrder data = (RentOrder) obj;
			custreceAccount.setText(StringUtils.friendlyShowValue(data.getCustName()));
			orderBillno.setText(StringUtils.friendlyShowValue(data.getBillNo()));
			// The row prototype receives the order's type, so detail rows can vary their layout by
			// it.
			listAdapter.setContentView(new RentDetailItemView(context, data
					.getOrderType()));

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

			listAdapter.initAdapter(data.getRentOrderDetails());// 填充数据
			listView.setAdapter(listAdapter);// 填充listView
			// Runs after setAdapter so the adapter's rows exist when the list height is set from
			// them.
			ListViewUtils.setListViewHeightBasedOnChildren(listView);

			// 计算总计
			for (Object orderDetail : listAdapter.getList()) {
				// Every entry must be a RentOrderDetail. For example, settle amounts 100 and 50
				// with pre-pay amounts 20 and 10 give a deposit of 150.0, a prepaid sum of 30.0
				// and a payable of 180.0. totalAmount is recomputed from the running sums on each
				// pass, so its last value is the full total.
				RentOrderDetail detail = (RentOrderDetail) orderDetail;
				yajinSum += detail.getSettleAmt();
				yufuzujinSum += detail.getPrePayAmt();
				totalAmount = yajinSum + yufuzujinSum;
				damagesAmt += detail.getDamages();

			}

			// Rent order: the totals are concatenated as raw floats, so 150 prints as 150.0, while
			// the paid cash goes through friendlyShowValue.
			if ("1".equals(data.getOrderType())) {
				depositSum.setText("押金：￥" + yajinSum);// 显示押金
				prepaidSum.setText("预付：￥" + yufuzujinSum);
				totalSum.setText("合计：" + "押金￥" + yajinSum + "  预付￥"
						+ yufuzujinSum + "  应付￥" + totalAmount);
				// 出租单，显示实付总计
				paidAmount
						.setText("实付￥" + StringUtils.friendlyShowValue(Float.valueOf(data.getCash())));
			} else if ("2".equals(data.getOrderType())) {
				// Rent return: the prepaid sum is labelled as rent and no payable is shown. For
				// any other type the three summary views keep what the layout gives them.
				depositSum.setText("押金：￥" + yajinSum);
				prepaidSum.setText("租金：￥" + yufuzujinSum);
				totalSum.setText("合计：押金" + "￥" + yajinSum + "  " + "租金￥"
						+ yufuzujinSum);
				paidAmount.setVisibility(View.GONE);// 隐藏掉出租退单中的实付总计

			}

			empName.setText("业务员：" + data.getEmpName());
			orderStatus.setText(StringUtils.friendlyShowValue(data.getOrderStatus()));

		}

	}

	/**
	 * Opens the confirm screen for type "1" or the return confirm screen for type "2", passing the
	 * whole order as a Serializable under the key "detail". For any other type the click does
	 * nothing.
	 */
	private void showDetails(RentOrder data) {
		Class<?> cls = null;
		Bundle bundle = null;
		if ("1".equals(data.getOrderType()))//出租单
			cls = RentOrderConfirmActivity.class;
		else if ("2".equals(data.getOrderType()))//出租退单
			cls = RentOutOrderConfirmActivity.class;
			
		if (null != cls) {
			bundle = new Bundle();
			bundle.putSerializable("detail", data);
			BaseActivity.startActivity((BaseActivity) context, cls, bundle);

		}

	}

}
