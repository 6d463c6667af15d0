/*
 * Shows one move order card with the source and target warehouse, the bill number and a nested
 * list of the order's product lines. bind accepts a MoveOrder or a MoveApplyOrder. It sets the
 * nested adapter's row view, loads the order's details, attaches the adapter and then sizes the
 * list. Tapping the details area or any nested row opens a screen keyed by the bill number. For
 * MoveOrder that screen depends on the constructor's type; for MoveApplyOrder it is the
 * apply-order detail screen.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.activity.MoveApplyOrderDetailActivity;
import com.team.android.cwdc.activity.MoveOrderDetailActivity;
import com.team.android.cwdc.activity.MoveOrderDoConfirmActivity;
import com.team.android.cwdc.model.MoveApplyOrder;
import com.team.android.cwdc.model.MoveOrder;
import com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.LinearLayoutView;
import com.lorvatro.android.base.utils.ListViewUtils;
import com.lorvatro.android.base.utils.StringUtils;

import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

public class MoveOrderItemView extends LinearLayoutView {
	/**
	 * Kept for starting screens; showDetails casts it to BaseActivity, so the view must be created
	 * with such a context.
	 */
	private Context context;
	/**
	 * 0 opens the detail screen and 1 the confirm screen; the one-argument constructor leaves it
	 * at 0.
	 */
	private int type;

	public MoveOrderItemView(Context context) {
		super(context, R.layout.view_move_order_item);
		this.context = context;
	}

	public MoveOrderItemView(Context context, int type) {
		super(context, R.layout.view_move_order_item);
		this.context = context;
		this.type = type;
	}

	@InjectView(R.id.from_wh)
	TextView fromWh;
	@InjectView(R.id.to_wh)
	TextView toWh;
	@InjectView(R.id.order_billno)
	TextView orderBillno;
	@InjectView(R.id.list_view)
	ListView listView;
	/**
	 * Injected rather than bound to a layout view; bind reconfigures it on every call.
	 */
	@Inject
	BaseLinearLayoutAdapter listAdapter;
	@InjectView(R.id.details)
	LinearLayout details;

	@Override
	public LinearLayoutView build(Context context) {
		// Passes type on so that new cards open the same screen when tapped.
		return new MoveOrderItemView(context, type);
	}

	@Override
	public void bind(Object arg) {
		if (arg != null && arg instanceof MoveOrder) {

			final MoveOrder order = (MoveOrder) arg;
			fromWh.setText(StringUtils.friendlyShowValue(order.getFromWhName()));
			toWh.setText(StringUtils.friendlyShowValue(order.getToWhName()));
			orderBillno.setText(StringUtils.friendlyShowValue(order.getBillNo()));

			// The row view is set before initAdapter and setAdapter below, and it carries the
			// order's type so that MoveOrderDetail rows get filled.
			listAdapter.setContentView(new MoveDetailItemView(context,order.getOrderType()));
			
			details.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDetails(order);

				}
			});
			// Every row opens the same order screen; position and id are not used.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					showDetails(order);
				}
			});
			listAdapter.initAdapter(order.getOrderDetails());
			listView.setAdapter(listAdapter);
			// Runs after setAdapter so it measures the rows just loaded.
			ListViewUtils.setListViewHeightBasedOnChildren(listView);

		}
		if (arg != null && arg instanceof MoveApplyOrder) {

			final MoveApplyOrder order = (MoveApplyOrder) arg;
			fromWh.setText(StringUtils.friendlyShowValue(order.getFromWHName()));
			toWh.setText(StringUtils.friendlyShowValue(order.getToWHName()));
			orderBillno.setText(StringUtils.friendlyShowValue(order.getBillNo()));

			// No order type is passed, because MoveDetailItemView fills MoveApplyOrderDetail rows
			// regardless of it.
			listAdapter.setContentView(new MoveDetailItemView(context));
			
			details.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDetails(order);
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					showDetails(order);
				}
			});
			listAdapter.initAdapter(order.getOrderDetails());
			listView.setAdapter(listAdapter);
			ListViewUtils.setListViewHeightBasedOnChildren(listView);

		}
	}

	private void showDetails(MoveOrder order) {
		Class<?> activity = null;
		// Any type other than 0 or 1 leaves activity null, and the tap then does nothing.
		if (type == 0) {
			activity = MoveOrderDetailActivity.class;
		} else if (type == 1) {
			activity = MoveOrderDoConfirmActivity.class;
		}

		if (activity != null) {

			// The target screen receives the bill number under the key "billNo".
			BaseActivity.startActivity((BaseActivity) context, activity, new BasicNameValuePair("billNo", order
					.getBillNo()));
		}
	}
	/**
	 * Opens MoveApplyOrderDetailActivity with the bill number; type is not consulted here.
	 */
	private void showDetails(MoveApplyOrder order) {
		Class<?> activity = MoveApplyOrderDetailActivity.class;
		if (activity != null) {
			BaseActivity.startActivity((BaseActivity) context, activity, new BasicNameValuePair("billNo", order
					.getBillNo()));
		}
	}
}
