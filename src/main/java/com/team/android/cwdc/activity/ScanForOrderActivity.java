/*
 * Scans barcodes for an order being built and looks each code up on the server, in a source chosen
 * by the order type from the launching intent: stock by customer, stock by warehouse, rent orders,
 * sale-out orders, or both kinds of order. A match opens ProductDetailActivity with the order type
 * and the first item found. A miss or a failed request shows a dialog that either restarts
 * scanning or closes the screen. Confirm events, taken while the screen is resumed, append items
 * to one of three lists and restart scanning. On destroy, the list that matches the order type is
 * posted as a sticky event if it is not empty.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.ConfirmInventory;
import com.team.android.cwdc.event.ConfirmRentDetail;
import com.team.android.cwdc.event.ConfirmSaleDetail;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.event.FinishScanCode;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.scancode.CommonScanActivity;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 条码扫描进入新增商品列表
 * 
 */
public class ScanForOrderActivity extends CommonScanActivity {

	/**
	 * Read from the "orderType" extra, defaulting to 0 when absent; it picks the lookup in
	 * searchProduct and the list that onDestroy posts.
	 */
	private int orderType;
	/**
	 * Restored once in onCreate; searchInventory and searchInventoryByWarehouse only use its id,
	 * to reload the account.
	 */
	private Account user;
	private String custAccount;
	private String warehouseCode;
	/**
	 * Filled by the ConfirmInventory handler and posted in onDestroy for the rent, sale, new-rent
	 * and move order types.
	 */
	private List<Inventory> inventoryList;
	/**
	 * Filled by the ConfirmRentDetail handler and posted for rent-out and rent-change, or as
	 * FinishInputCode for after-sale.
	 */
	private List<RentOrderDetail> rentOrderDetailList;
	/**
	 * Filled by the ConfirmSaleDetail handler and posted only for sale-out.
	 */
	private List<SaleOrderDetail> saleOrderDetailList;

	/**
	 * Injected by the Guice-based injection the activity uses, not created here.
	 */
	@Inject
	RequestHttpInterface httpClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = Account.restore(this);
		inventoryList = new ArrayList<Inventory>();
		rentOrderDetailList = new ArrayList<RentOrderDetail>();
		saleOrderDetailList = new ArrayList<SaleOrderDetail>();
		// The three extras are forwarded unchanged when the user switches to manual input, so that
		// screen continues the same order.
		orderType = getIntent().getIntExtra("orderType", 0);
		custAccount = getIntent().getStringExtra("custAccount");
		warehouseCode = getIntent().getStringExtra("warehouseCode");
	}

	/**
	 * Routes a code to one lookup by order type, for example rent, sale or new-rent to customer
	 * stock, and move to warehouse stock; an order type matching no branch sends no request and
	 * shows nothing.
	 */
	@Override
	public void searchProduct(String barCode) {
		// 判断扫描条码的模式
		if (OrderType.order_category_rent == orderType || OrderType.order_category_sale == orderType || OrderType.order_category_rent_new == orderType) {
			searchInventory(barCode);
		} else if (OrderType.order_category_rent_out == orderType || OrderType.order_category_rent_change == orderType) {
			searchRentOrder(barCode, custAccount);
		} else if (OrderType.order_category_sale_out == orderType) {
			searchSaleOrder(barCode, custAccount);
		} else if (OrderType.order_category_move == orderType) {
			searchInventoryByWarehouse(barCode);
		} else if (OrderType.order_category_after_sale == orderType) {
			searchRentAndSaleOrder(barCode);
		}
	}

	/**
	 * 从库存中，通过条码找到对应Inventory商品
	 * 
	 * @param barCode
	 */
	private void searchInventory(final String barCode) {
		// The account is reloaded by id so that its current logid goes with the request, together
		// with the customer account as the stock filter.
		final Account account = Account.getUserById(this, user.getId());
		httpClient.getInventoryByBarCode(custAccount, account.getLogid(), barCode,
				new BaseResponseHandler(Inventory.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, List<?> data) {
						// Only the first result is used; a null or empty list is treated the same
						// as a failed request and shows the not-found dialog.
						if (data != null && data.size() > 0) {
							Inventory inventory = (Inventory) data.get(0);
							// The progress indicator is dismissed on every path, both before
							// navigating and before the dialog.
							ScanForOrderActivity.this.dismissProgress();
							Bundle bundle = new Bundle();
							bundle.putInt("orderType", orderType);
							bundle.putSerializable("inventory", inventory);
							// ProductDetailActivity receives the item under the key "inventory",
							// with the order type; the other lookups use the keys
							// "rentOrderDetail" and "saleOrderDetail".
							BaseCompatActivity.startActivity(ScanForOrderActivity.this, ProductDetailActivity.class, bundle);
						} else {
							ScanForOrderActivity.this.dismissProgress();
							openMessageDialog("库存中未找到条码为" + barCode + "的商品");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error) {
						// A network or server failure gives the same not-found message as an empty
						// result, so the user cannot tell the two apart.
						ScanForOrderActivity.this.dismissProgress();
						openMessageDialog("库存中未找到条码为" + barCode + "的商品");
					}
				});
	}

	/**
	 * 按仓库在库存中搜索商品条码
	 * 
	 * @param barCode
	 */
	private void searchInventoryByWarehouse(final String barCode) {
		final Account account = Account.getUserById(this, user.getId());
		// Same flow as searchInventory, but stock is filtered by the intent's warehouse code
		// instead of the customer account.
		httpClient.getInventoryByWarehouseCode(warehouseCode, account.getLogid(), barCode,
				new BaseResponseHandler(Inventory.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, List<?> data) {
						if (data != null && data.size() > 0) {
							Inventory inventory = (Inventory) data.get(0);
							ScanForOrderActivity.this.dismissProgress();
							Bundle bundle = new Bundle();
							bundle.putInt("orderType", orderType);
							bundle.putSerializable("inventory", inventory);
							BaseCompatActivity.startActivity(ScanForOrderActivity.this, ProductDetailActivity.class, bundle);
						} else {
							ScanForOrderActivity.this.dismissProgress();
							openMessageDialog("库存中未找到条码为" + barCode + "的商品");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error) {
						ScanForOrderActivity.this.dismissProgress();
						openMessageDialog("库存中未找到条码为" + barCode + "的商品");
					}
				});
	}

	/**
	 * 从出租单中，通过条码找到对应出租商品
	 * 
	 * @param barCode
	 * @param custAccount
	 */
	private void searchRentOrder(final String barCode, final String custAccount) {
		// The customer account parameter hides the field of the same name; callers pass the field,
		// so the lookup is limited to that customer's rent orders.
		httpClient.getRentDetailByBarCode(barCode, custAccount, new BaseResponseHandler(RentOrderDetail.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> data) {
				if (data != null && data.size() > 0) {
					RentOrderDetail rentOrderDetail = (RentOrderDetail) data.get(0);
					ScanForOrderActivity.this.dismissProgress();
					Bundle bundle = new Bundle();
					bundle.putInt("orderType", orderType);
					bundle.putSerializable("rentOrderDetail", rentOrderDetail);
					BaseCompatActivity.startActivity(ScanForOrderActivity.this, ProductDetailActivity.class, bundle);
				} else {
					ScanForOrderActivity.this.dismissProgress();
					openMessageDialog("出租单中未找到条码为" + barCode + "的商品");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error) {
				ScanForOrderActivity.this.dismissProgress();
				openMessageDialog("出租单中未找到条码为" + barCode + "的商品");
			}
		});
	}

	/**
	 * 从销售出库单中，通过条码找到商品
	 * 
	 * @param barCode
	 * @param custAccount
	 */
	private void searchSaleOrder(final String barCode, final String custAccount) {
		// Mirrors searchRentOrder against sale-out orders, sending the detail under
		// "saleOrderDetail".
		httpClient.getSaleDetailByBarCode(barCode, custAccount, new BaseResponseHandler(SaleOrderDetail.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> data) {
				if (data != null && data.size() > 0) {
					SaleOrderDetail saleOrderDetail = (SaleOrderDetail) data.get(0);
					ScanForOrderActivity.this.dismissProgress();
					Bundle bundle = new Bundle();
					bundle.putInt("orderType", orderType);
					bundle.putSerializable("saleOrderDetail", saleOrderDetail);
					BaseCompatActivity.startActivity(ScanForOrderActivity.this, ProductDetailActivity.class, bundle);
				} else {
					ScanForOrderActivity.this.dismissProgress();
					openMessageDialog("销售出库单中未找到条码为" + barCode + "的商品");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error) {
				ScanForOrderActivity.this.dismissProgress();
				openMessageDialog("销售出库单中未找到条码为" + barCode + "的商品");
			}
		});
	}

	/**
	 * 根据条码在所有单据中找到商品
	 * 
	 * @param barCode
	 */
	private void searchRentAndSaleOrder(final String barCode) {
		// No customer filter is sent; the result may hold either detail type, so the first
		// element's runtime class picks the bundle key below.
		httpClient.getChangeDetailByBarCode(barCode, new BaseResponseHandler(RentOrderDetail.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> data) {
				if (data != null && data.size() > 0) {
					// Only element 0 is inspected; for example, a RentOrderDetail there opens the
					// detail screen under "rentOrderDetail", even if sale details follow it.
					Object orderDetail = data.get(0);
					// 根据条码找到的商品
					if (orderDetail instanceof RentOrderDetail) {
						// 出租单中的商品
						RentOrderDetail rentOrderDetail = (RentOrderDetail) data.get(0);
						ScanForOrderActivity.this.dismissProgress();
						Bundle bundle = new Bundle();
						bundle.putInt("orderType", orderType);
						bundle.putSerializable("rentOrderDetail", rentOrderDetail);
						BaseCompatActivity.startActivity(ScanForOrderActivity.this, ProductDetailActivity.class, bundle);
					} else if (orderDetail instanceof SaleOrderDetail) {
						// 销售出库单中的商品
						SaleOrderDetail saleOrderDetail = (SaleOrderDetail) data.get(0);
						ScanForOrderActivity.this.dismissProgress();
						Bundle bundle = new Bundle();
						bundle.putInt("orderType", orderType);
						bundle.putSerializable("saleOrderDetail", saleOrderDetail);
						BaseCompatActivity.startActivity(ScanForOrderActivity.this, ProductDetailActivity.class, bundle);
					}
				} else {
					ScanForOrderActivity.this.dismissProgress();
					openMessageDialog("单据中未找到条码为" + barCode + "的商品");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error) {
				ScanForOrderActivity.this.dismissProgress();
				openMessageDialog("单据中未找到条码为" + barCode + "的商品");
			}
		});
	}

	/**
	 * 是否继续扫码
	 * 
	 * @param message
	 */
	private void openMessageDialog(String message) {
		// A reply that comes after the user closed this screen shows nothing.
		if (isFinishing()) {
			return;
		}
		// Both buttons dismiss the dialog first: "继续扫码" restarts the camera scan, and "结束添加"
		// finishes the activity.
		final Dialog dialog = new Dialog(this, R.style.dialogStyle);
		dialog.setContentView(R.layout.layout_message_confirm);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(message);
		Button submit = (Button) dialog.findViewById(R.id.submit);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		submit.setText("继续扫码");
		cancel.setText("结束添加");
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startScan();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Finishing leads to onDestroy, which hands the items collected so far back
				// through a sticky event.
				finish();
			}
		});
		// Not cancelable, so back or an outside tap cannot close it; the user must choose to
		// rescan or end.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Only the switch-to-manual-input entry is shown, because this screen is already in scan
		// mode.
		getMenuInflater().inflate(R.menu.menu_change, menu);
		menu.findItem(R.id.menu_change_input).setVisible(true);
		menu.findItem(R.id.menu_change_scan).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_change_input:
			// finish() after starting the input screen also runs onDestroy here, so items
			// confirmed so far are posted before the manual-input screen continues the order.
			Intent intent = new Intent(this, InputBarCodeActivity.class);
			intent.putExtra("orderType", orderType);
			intent.putExtra("custAccount", custAccount);
			intent.putExtra("warehouseCode", warehouseCode);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume as a sticky subscriber delivers confirm events that were posted
		// while another screen was on top; onPause unregisters, so events are only handled while
		// this screen is visible.
		EventUtils.registerSticky(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventUtils.unregister(this);
	}

	// 订阅库存商品
	public void onEvent(ConfirmInventory event) {
		if (event != null) {
			inventoryList.add(event.getInventory());
		}
		// Removing the sticky event stops the same confirmation from being delivered again on the
		// next resume and added twice.
		EventUtils.removeSticky(event);
		// Each confirmed item returns the user straight to scanning for the next code.
		startScan();// 继续扫码
	}

	// 订阅租赁单商品
	public void onEvent(ConfirmRentDetail event) {
		if (event != null) {
			rentOrderDetailList.add(event.getRentOrderDetail());
		}
		EventUtils.removeSticky(event);
		startScan();// 继续扫码
	}

	// 订阅销售出库单商品
	public void onEvent(ConfirmSaleDetail event) {
		if (event != null) {
			saleOrderDetailList.add(event.getSaleOrderDetail());
		}
		EventUtils.removeSticky(event);
		startScan();// 继续扫码
	}

	@Override
	protected void onDestroy() {
		// 结束扫码，确认商品
		if ((OrderType.order_category_rent == orderType || OrderType.order_category_sale == orderType || OrderType.order_category_rent_new == orderType || OrderType.order_category_move == orderType)) {
			if (inventoryList.size() > 0) {
				EventUtils.postSticky(new FinishScanCode(inventoryList));
			}
		} else if (OrderType.order_category_rent_out == orderType || OrderType.order_category_rent_change == orderType) {
			if (rentOrderDetailList.size() > 0) {
				EventUtils.postSticky(new FinishScanCode(rentOrderDetailList));
			}
		} else if (OrderType.order_category_sale_out == orderType) {
			if (saleOrderDetailList.size() > 0) {
				EventUtils.postSticky(new FinishScanCode(saleOrderDetailList));
			}
		} else if (OrderType.order_category_after_sale == orderType) {
			if (rentOrderDetailList.size() > 0) {
				// After-sale posts only the rent detail list, and as FinishInputCode rather than
				// FinishScanCode.
				EventUtils.postSticky(new FinishInputCode(rentOrderDetailList));
			}
		}
		// The base class teardown runs only after the sticky event is posted, so the lists are
		// still intact when they are handed off.
		super.onDestroy();
	}

}
