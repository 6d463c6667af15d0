/*
 * Covers the rent category's three menu rows: a new rent order form, the rent order list and the
 * rent return list. An order is built by picking a customer and capturing item codes, which fills
 * the deposit, prepaid and total sums. Submitting opens a dialog holding the server's new bill.
 * Confirming there finishes the form and opens the detail screen; cancelling closes the dialog but
 * the form keeps its items. Returns submit directly and carry damages. Two local helpers find the
 * bill dialog among all shown dialogs and reach a screen's item list.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.team.android.cwdc.activity.NavigateActivity;
import com.team.android.cwdc.activity.NewRentOrderActivity;
import com.team.android.cwdc.activity.NewRentOutOrderActivity;
import com.team.android.cwdc.activity.RentOrderActivity;
import com.team.android.cwdc.activity.RentOrderConfirmActivity;
import com.team.android.cwdc.activity.RentOutOrderActivity;
import com.team.android.cwdc.activity.RentOutOrderConfirmActivity;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.RentOrder;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Rent orders and rent returns (租赁管理 rows 0-2): create, confirm or cancel, list, search and view. */
public class RentJobsTest extends AppTestCase {

	@Test
	public void createRentOrderFromMenuAndConfirmCashReceived() throws Exception {
		NewRentOrderActivity form = fromMenu(login(SALESMAN), NavigateActivity.category_rent, 0, NewRentOrderActivity.class);
		pickCustomer(form, R.id.manage_custrece_account, 1);
		capture(form, R.id.manage_scan, "BT4820001", null);
		capture(form, R.id.manage_scan, "PB4812001", null);
		// The sums add up per captured item: a deposit of 700.0 plus prepaid rent of 112.5 gives a
		// total of 812.5. The paid amount defaults to that total.
		assertEquals("700.0", text(form, R.id.deposit_sum));
		assertEquals("112.5", text(form, R.id.prepaid_sum));
		assertEquals("812.5", text(form, R.id.total_sum));
		assertEquals("812.5", text(form, R.id.paid_amount));
		// The header lists item kinds in no fixed order, so the pattern accepts either order.
		assertTrue(text(form, R.id.list_header).matches("已选择：(锂电池1个，铅酸电池1个|铅酸电池1个，锂电池1个)。"));
		type(form, R.id.custrece_commen, "月底结算");
		click(form, R.id.manage_rent_date);
		// The rent-date row opens a date picker. updateDate takes a zero-based month, so month 0
		// is January and the field reads 2030-01-15.
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		day.updateDate(2030, 0, 15);
		assertTrue(day.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		waitUntil("rent date picked", () -> "2030-01-15".equals(text(form, R.id.rent_date)));
		// The form fills in the order date itself, so the test captures it here and compares it on
		// the detail screen instead of using a fixed value.
		String orderDay = text(form, R.id.order_date);
		click(form, R.id.manage_submit);
		Dialog confirm = waitForDialog(R.id.order_billno, null);
		String billNo = text(confirm.findViewById(R.id.order_billno));
		assertTrue(billNo.startsWith("ZL"));
		assertEquals("812.5", text(confirm.findViewById(R.id.total_sum)));
		// The paid amount can be changed in the confirm dialog. The 800 typed here shows as 800.0
		// on the detail screen, while the total stays 812.5.
		type(confirm, R.id.paid_amount, "800");
		assertTrue(confirm.findViewById(R.id.submit).performClick());
		waitForToast("订单提交成功");
		assertTrue(form.isFinishing());
		assertNull(EventBus.getDefault().getStickyEvent(RefreshListView.class)); // opened from the menu: no list to refresh

		// After a confirmed submit the form starts the detail screen. That screen loads the order
		// asynchronously, so the test polls on the bill number.
		RentOrderConfirmActivity view = start(RentOrderConfirmActivity.class, started(form, RentOrderConfirmActivity.class));
		waitUntil("order loaded", () -> billNo.equals(text(view, R.id.order_billno)));
		assertEquals("李华物流", text(view, R.id.custrece_account));
		assertEquals("赵云", text(view, R.id.customer_contact));
		assertEquals(orderDay, text(view, R.id.order_date));
		assertEquals("2030-01-15", text(view, R.id.rent_date));
		assertEquals("800.0", text(view, R.id.paid_amount));
		assertEquals("月底结算", text(view, R.id.custrece_commen));
		assertEquals(2, items(view).getAdapter().getCount());
		assertEquals("700.0", text(view, R.id.deposit_sum));
		assertEquals("112.5", text(view, R.id.prepaid_sum));
		assertEquals("812.5", text(view, R.id.total_sum));
	}

	@Test
	public void newRentOrderChecksCustomerAndItemsAndGuardsDiscard() throws Exception {
		login(SALESMAN);
		NewRentOrderActivity form = start(NewRentOrderActivity.class);
		// Submit and scan both refuse until a customer is chosen. After that, submit still refuses
		// while no item is listed.
		expectToast(form, R.id.manage_submit, "请选择客户");
		expectToast(form, R.id.manage_scan, "请先选择客户信息");
		pickCustomer(form, R.id.manage_custrece_account, 1);
		expectToast(form, R.id.manage_submit, "请选择商品");
		form.finish(); // nothing listed: closes at once
		assertTrue(form.isFinishing());

		NewRentOrderActivity second = start(NewRentOrderActivity.class);
		pickCustomer(second, R.id.manage_custrece_account, 1);
		capture(second, R.id.manage_scan, "BT4820001", null);
		second.finish(); // the cancel button's path (Robolectric's onBackPressed skips the override)
		Dialog ask = ShadowDialog.getLatestDialog();
		// With an item listed, finish is intercepted by a confirm dialog. The form is not
		// finishing until the sure button is tapped.
		assertEquals("已经添加商品，是否确定要取消？", text(ask.findViewById(R.id.confirm_message)));
		assertFalse(second.isFinishing());
		assertTrue(ask.findViewById(R.id.sure).performClick());
		assertTrue(second.isFinishing());
	}

	@Test
	public void cancelCreatedOrderThenSubmitAgainFromListRefreshesList() throws Exception {
		RentOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_rent, 1, RentOrderActivity.class);
		// The list starts with the two orders the server already holds. The order submitted from
		// this list later makes it three.
		waitForRows(list, 2);
		shadowOf(list).clickMenuItem(R.id.menu_new);
		NewRentOrderActivity form = start(NewRentOrderActivity.class, started(list, NewRentOrderActivity.class));
		pickCustomer(form, R.id.manage_custrece_account, 0);
		capture(form, R.id.manage_scan, "BT6020001", null);
		type(form, R.id.paid_amount, "."); // a number begun: sent as no cash
		click(form, R.id.manage_submit);
		Dialog first = waitForDialog(R.id.order_billno, null);
		String cancelled = text(first.findViewById(R.id.order_billno));
		// Cancelling the pending bill shows a toast and closes the dialog, but the form keeps its
		// captured item.
		assertTrue(first.findViewById(R.id.cancel).performClick());
		waitForToast("订单已经取消");
		assertFalse(first.isShowing());
		assertEquals(1, items(form).getAdapter().getCount()); // the form keeps its items

		click(form, R.id.manage_submit); // the item was given back, so it can be rented again
		// The first dialog is passed in so the search skips it. The second submit must get a bill
		// number different from the cancelled one.
		Dialog second = waitForDialog(R.id.order_billno, first);
		String billNo = text(second.findViewById(R.id.order_billno));
		assertFalse(billNo.equals(cancelled));
		assertTrue(second.findViewById(R.id.submit).performClick());
		waitForToast("订单提交成功");
		// The form was opened from the list, so a successful submit makes the list reload, and the
		// new order comes first.
		waitUntil("list reloaded", () -> rows(list) == 3);
		RentOrder added = (RentOrder) item(list, 0);
		assertEquals(billNo, added.getBillNo());
		assertEquals("顺达快递站", added.getCustName());
	}

	@Test
	public void listSearchAndOpenRentOrders() throws Exception {
		RentOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_rent, 1, RentOrderActivity.class);
		waitForRows(list, 2);
		// Row 1 is the older order. Card fields carry labels, and money values carry a currency
		// sign before the number.
		View card = rowView(list, 1);
		assertEquals("李华物流", text(card, R.id.custrece_account));
		assertEquals("ZL20240301101", text(card, R.id.order_billno));
		assertEquals("押金：￥1000.0", text(card, R.id.deposit_sum));
		assertEquals("实付￥1180.0", text(card, R.id.paid_amount));
		assertEquals("业务员：张明", text(card, R.id.order_empname));
		// Search matches either the customer name or the bill number. An unknown name empties the
		// list, and an empty query brings both rows back.
		search(list, "顺达");
		waitUntil("search by customer", () -> rows(list) == 1 && "ZL20240302102".equals(((RentOrder) item(list, 0)).getBillNo()));
		search(list, "ZL20240301101");
		waitUntil("search by bill", () -> rows(list) == 1 && "李华物流".equals(((RentOrder) item(list, 0)).getCustName()));
		search(list, "陈刚");
		waitForEmpty(list);
		search(list, "");
		waitForRows(list, 2);

		// A card's details button starts the detail screen with the RentOrder itself as the
		// serializable detail extra, here the first card's order.
		assertTrue(rowView(list, 0).findViewById(R.id.details).performClick());
		Intent open = started(list, RentOrderConfirmActivity.class);
		assertEquals("ZL20240302102", ((RentOrder) open.getSerializableExtra("detail")).getBillNo());
		RentOrderConfirmActivity view = start(RentOrderConfirmActivity.class, open);
		waitUntil("order loaded", () -> "顺达快递站".equals(text(view, R.id.custrece_account)));
		assertEquals("600.0", text(view, R.id.deposit_sum));
		assertEquals("120.0", text(view, R.id.prepaid_sum));
	}

	@Test
	public void rentReturnWithDamagesIsListedAndViewed() throws Exception {
		RentOutOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_rent, 2, RentOutOrderActivity.class);
		waitForEmpty(list);
		shadowOf(list).clickMenuItem(R.id.menu_new);
		NewRentOutOrderActivity form = start(NewRentOutOrderActivity.class, started(list, NewRentOutOrderActivity.class));
		expectToast(form, R.id.manage_submit, "请选择客户");
		expectToast(form, R.id.manage_scan, "请先选择客户信息");
		pickCustomer(form, R.id.manage_custrece_account, 1);
		expectToast(form, R.id.manage_submit, "请选择商品");
		// The fourth argument of capture, 50, becomes the damages for the returned item. The form
		// then shows a deposit of 500.0 and rent of 90.0 alongside it.
		capture(form, R.id.manage_scan, "BT4820008", "50");
		assertEquals("500.0", text(form, R.id.deposit_sum));
		assertEquals("90.0", text(form, R.id.rent_amount));
		assertEquals("50.0", text(form, R.id.rent_damages));
		type(form, R.id.rent_out_reason, "客户退租");
		click(form, R.id.manage_submit);
		waitForToast("订单提交成功");
		assertTrue(form.isFinishing());

		// As with orders, a successful return finishes the form and starts its detail screen.
		// Return bill numbers begin with TZ, where rent orders begin with ZL.
		RentOutOrderConfirmActivity view = start(RentOutOrderConfirmActivity.class, started(form, RentOutOrderConfirmActivity.class));
		waitUntil("return loaded", () -> text(view, R.id.order_billno).startsWith("TZ"));
		assertEquals("李华物流", text(view, R.id.custrece_account));
		assertEquals("赵云", text(view, R.id.customer_contact));
		assertEquals("13900000001", text(view, R.id.order_telphone));
		assertEquals("客户退租", text(view, R.id.rent_out_reason));
		assertEquals("一号仓库", text(view, R.id.rent_order_wh));
		assertEquals("50.0", text(view, R.id.rent_damages));

		waitForRows(list, 1);
		View card = rowView(list, 0);
		// Return cards show deposit and rent in one total line and hide the paid amount. Their
		// detail extra carries order type 2.
		assertEquals("合计：押金￥500.0  租金￥90.0", text(card, R.id.total_sum));
		assertEquals(View.GONE, card.findViewById(R.id.paid_amount).getVisibility());
		assertTrue(card.findViewById(R.id.details).performClick());
		Intent open = started(list, RentOutOrderConfirmActivity.class);
		assertEquals("2", ((RentOrder) open.getSerializableExtra("detail")).getOrderType());
	}

	@Test
	public void rentReturnRefusedOrNotSentSaysSo() throws Exception {
		login(SALESMAN);
		NewRentOutOrderActivity form = start(NewRentOutOrderActivity.class);
		pickCustomer(form, R.id.manage_custrece_account, 1);
		capture(form, R.id.manage_scan, "BT4820008", null);
		pickCustomer(form, R.id.manage_custrece_account, 0); // another customer, who does not hold the item
		// The server refuses a return of an item the chosen customer does not hold. With the
		// server stopped, the same submit reports the connection failure instead.
		submitFails(form, "订单提交失败");
		server.stop();
		submitFails(form, "无法连接服务器");
	}

	// ---- helpers

	/** The showing dialog that holds the view {@code id}, other than {@code before}. */
	private static Dialog waitForDialog(int id, Dialog before) throws Exception {
		// A one-slot array lets the lambda hand its match out. It keeps the last qualifying dialog
		// in shown order, and the slot is never cleared once set.
		Dialog[] found = new Dialog[1];
		waitUntil("dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Skipping the before dialog lets a second bill dialog be told apart from the
				// first, even while the first is still listed as shown.
				if (d != before && d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * The captured-items list on the order forms and detail screens. Tests count its rows through
	 * the adapter.
	 */
	private static android.widget.ListView items(Activity screen) {
		return (android.widget.ListView) screen.findViewById(R.id.list_view);
	}
}
