/*
 * Exercises the sales category's three menu rows: a new sale order form, the sale order list and
 * the sale return list. A sale order is built from a customer and a captured item, priced with an
 * optional discount, and submitted into a dialog that holds the server's bill. That bill is
 * confirmed or cancelled, and cancelling frees the item for a new bill. Sale returns pass through
 * the item detail screen, which needs a warranty date, and submit without a dialog. The local
 * helpers find the bill dialog and drive the capture of a sold item.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.team.android.cwdc.activity.InputBarCodeActivity;
import com.team.android.cwdc.activity.NavigateActivity;
import com.team.android.cwdc.activity.NewSaleOrderActivity;
import com.team.android.cwdc.activity.NewSaleOutOrderActivity;
import com.team.android.cwdc.activity.ProductDetailActivity;
import com.team.android.cwdc.activity.SaleOrderActivity;
import com.team.android.cwdc.activity.SaleOrderConfirmActivity;
import com.team.android.cwdc.activity.SaleOutOrderActivity;
import com.team.android.cwdc.activity.SaleOutOrderConfirmActivity;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.model.SaleOrder;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 销售管理 rows 0-2: sale orders (create, confirm or cancel, list, search, view) and sale returns. */
public class SaleJobsTest extends AppTestCase {

	@Test
	public void saleOrderFromListIsCancelledThenConfirmedAndListed() throws Exception {
		SaleOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_sell, 1, SaleOrderActivity.class);
		waitForRows(list, 1);
		shadowOf(list).clickMenuItem(R.id.menu_new);
		NewSaleOrderActivity form = start(NewSaleOrderActivity.class, started(list, NewSaleOrderActivity.class));
		pickCustomer(form, R.id.manage_custrece_account, 1);
		capture(form, R.id.manage_scan, "PB4812001", null);
		// The captured item is priced at 450.0. A discount of 50 lowers the paid amount to 450.0 -
		// 50 = 400.0, while the total stays 450.0.
		assertEquals("450.0", text(form, R.id.total_sum));
		assertEquals("已选择：铅酸电池1个。", text(form, R.id.list_header));
		type(form, R.id.discounted_price, "50");
		assertEquals("400.0", text(form, R.id.paid_amount));
		type(form, R.id.custrece_commen, "送货上门");

		click(form, R.id.manage_submit);
		// Submit opens the bill dialog with the total and the discounted paid amount. Cancelling
		// it keeps the form open with its item.
		Dialog first = orderDialog(null);
		String cancelled = text(first.findViewById(R.id.order_billno));
		assertEquals("450.0", text(first.findViewById(R.id.total_sum)));
		assertEquals("400.0", text(first.findViewById(R.id.paid_amount)));
		assertTrue(first.findViewById(R.id.cancel).performClick());
		waitForToast("订单已经取消");
		assertFalse(first.isShowing());

		click(form, R.id.manage_submit); // the form keeps its item, which the cancel gave back: a new bill
		Dialog second = orderDialog(first);
		String billNo = text(second.findViewById(R.id.order_billno));
		assertFalse(billNo.equals(cancelled));
		// The paid amount can be lowered again in the dialog. The detail screen later shows 380.0,
		// while the discount stays 50.0.
		type(second, R.id.paid_amount, "380");
		assertTrue(second.findViewById(R.id.submit).performClick());
		waitForToast("订单提交成功");
		assertTrue(form.isFinishing());
		// After confirming, the form starts the detail screen and passes the bill number as the
		// billNo extra.
		Intent confirm = started(form, SaleOrderConfirmActivity.class);
		assertEquals(billNo, confirm.getStringExtra("billNo"));

		SaleOrderConfirmActivity view = start(SaleOrderConfirmActivity.class, confirm);
		waitUntil("order loaded", () -> billNo.equals(text(view, R.id.order_billno)));
		assertEquals("李华物流", text(view, R.id.custrece_account));
		assertEquals("50.0", text(view, R.id.discounted_price));
		assertEquals("380.0", text(view, R.id.paid_amount));
		assertEquals("送货上门", text(view, R.id.custrece_commen));
		assertEquals("450.0", text(view, R.id.total_sum));
		assertEquals(1, ((ListView) view.findViewById(R.id.list_view)).getAdapter().getCount());

		waitForRows(list, 2); // opened from the list: the list hears of the new order
		assertEquals(billNo, ((SaleOrder) item(list, 0)).getBillNo());
	}

	@Test
	public void newSaleOrderChecksAndFailsForAnItemSoldMeanwhile() throws Exception {
		NewSaleOrderActivity form = fromMenu(login(SALESMAN), NavigateActivity.category_sell, 0, NewSaleOrderActivity.class);
		expectToast(form, R.id.manage_submit, "请选择客户");
		expectToast(form, R.id.manage_scan, "请先选择客户信息");
		pickCustomer(form, R.id.manage_custrece_account, 0);
		expectToast(form, R.id.manage_submit, "请选择商品");

		// A second form, started with flag 1, captures the same item, so its list adapter holds
		// the item object that is posted to the first form.
		NewSaleOrderActivity other = start(NewSaleOrderActivity.class, new Intent(app, NewSaleOrderActivity.class).putExtra("flag", "1"));
		pickCustomer(other, R.id.manage_custrece_account, 1);
		capture(other, R.id.manage_scan, "PB4812001", null);
		// the same item reaches the first form as the input screen hands items back
		EventBus.getDefault().postSticky(new FinishInputCode(Collections.singletonList(((ListView) other.findViewById(R.id.list_view)).getAdapter().getItem(0))));
		// The posted item reaches the first form priced at 450.0. A lone dot in the discount
		// counts as no discount, so the paid amount stays 450.0.
		assertEquals("450.0", text(form, R.id.paid_amount));
		type(form, R.id.discounted_price, "."); // a number begun: no discount yet
		assertEquals("450.0", text(form, R.id.paid_amount));
		type(form, R.id.paid_amount, ".");
		// The other form submits first and its bill dialog is awaited. The item is therefore
		// already on that bill when the first form submits, and the server refuses the first
		// form's order.
		click(other, R.id.manage_submit);
		orderDialog(null);
		click(form, R.id.manage_submit);
		waitForToast("订单提交失败");

		// With an item listed, finish asks before discarding, as the rent form does.
		form.finish();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("已经添加商品，是否确定要取消？", text(ask.findViewById(R.id.confirm_message)));
		assertFalse(form.isFinishing());
		assertTrue(ask.findViewById(R.id.sure).performClick());
		assertTrue(form.isFinishing());
	}

	@Test
	public void saleOrdersAreListedSearchedAndOpened() throws Exception {
		SaleOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_sell, 1, SaleOrderActivity.class);
		waitForRows(list, 1);
		View card = rowView(list, 0);
		assertEquals("李华物流", text(card, R.id.custrece_account));
		// The card shows the payable total and the discount, each with a currency sign.
		assertEquals("合计：应付￥1500.0  优惠￥0.0", text(card, R.id.total_sum));
		assertEquals("实付￥1500.0", text(card, R.id.paid_amount));
		search(list, "陈刚");
		waitForEmpty(list);
		// A bill number prefix is enough for the search to find the order.
		search(list, "XS20240305");
		waitForRows(list, 1);

		assertTrue(rowView(list, 0).findViewById(R.id.details).performClick());
		Intent open = started(list, SaleOrderConfirmActivity.class);
		assertEquals("XS20240305103", ((SaleOrder) open.getSerializableExtra("detail")).getBillNo());
		SaleOrderConfirmActivity view = start(SaleOrderConfirmActivity.class, open);
		// The detail screen loads the order by bill number before it shows contact, address,
		// source and amounts.
		waitUntil("order loaded", () -> "XS20240305103".equals(text(view, R.id.order_billno)));
		assertEquals("2024-03-05", text(view, R.id.order_date));
		assertEquals("李华", text(view, R.id.customer_contact));
		assertEquals("13900000001", text(view, R.id.order_telphone));
		assertEquals("东环路100号", text(view, R.id.order_regaddress));
		assertEquals("老客户介绍", text(view, R.id.order_custsource));
		assertEquals("张明", text(view, R.id.order_empname));
		assertEquals("1500.0", text(view, R.id.paid_amount));
		assertEquals("1500.0", text(view, R.id.total_sum));
	}

	@Test
	public void saleReturnIsCheckedCreatedListedAndOpened() throws Exception {
		SaleOutOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_sell, 2, SaleOutOrderActivity.class);
		waitForEmpty(list);
		shadowOf(list).clickMenuItem(R.id.menu_new);
		NewSaleOutOrderActivity form = start(NewSaleOutOrderActivity.class, started(list, NewSaleOutOrderActivity.class));
		expectToast(form, R.id.manage_submit, "请选择客户");
		expectToast(form, R.id.manage_scan, "请先选择客户信息");
		pickCustomer(form, R.id.manage_custrece_account, 1);
		expectToast(form, R.id.manage_submit, "请选择商品");
		// Returned items go through captureReturn because a sold item needs a warranty date on the
		// detail screen.
		captureReturn(form, "BT6020004", "2027-01-10");
		assertEquals("1500.0", text(form, R.id.total_sum));
		// A discount of 100 on the 1500.0 total leaves 1400.0 to pay back.
		type(form, R.id.discounted_price, "100");
		assertEquals("1400.0", text(form, R.id.pay_the_amount));
		type(form, R.id.order_returnReason, "电池鼓包");
		click(form, R.id.manage_submit);
		waitForToast("订单提交成功");
		assertTrue(form.isFinishing());
		Intent confirm = started(form, SaleOutOrderConfirmActivity.class);
		String billNo = confirm.getStringExtra("billNo");

		SaleOutOrderConfirmActivity view = start(SaleOutOrderConfirmActivity.class, confirm);
		waitUntil("return loaded", () -> billNo.equals(text(view, R.id.order_billno)));
		assertEquals("李华物流", text(view, R.id.custrece_account));
		assertEquals("赵云", text(view, R.id.order_custReceiver));
		assertEquals("13700000001", text(view, R.id.order_receiveTel));
		assertEquals("东环路100号", text(view, R.id.order_regaddress));
		assertEquals("老客户介绍", text(view, R.id.order_custsource));
		assertEquals("电池鼓包", text(view, R.id.order_returnReason));
		assertEquals("100.0", text(view, R.id.discounted_price));
		assertEquals("1400.0", text(view, R.id.pay_the_amount));
		assertEquals("1500.0", text(view, R.id.total_sum));

		// The return list was opened before the form and now shows the return. Total, discount and
		// paid share one line, and the details button passes the SaleOrder as the detail extra.
		waitForRows(list, 1);
		View card = rowView(list, 0);
		assertEquals("合计：总计￥1500.0  优惠￥100.0  实付￥1400.0", text(card, R.id.total_sum));
		assertTrue(card.findViewById(R.id.details).performClick());
		Intent open = started(list, SaleOutOrderConfirmActivity.class);
		assertEquals(billNo, ((SaleOrder) open.getSerializableExtra("detail")).getBillNo());
	}

	@Test
	public void saleReturnWithDiscountBegunAndNoServerSaysSo() throws Exception {
		login(SALESMAN);
		NewSaleOutOrderActivity form = start(NewSaleOutOrderActivity.class);
		pickCustomer(form, R.id.manage_custrece_account, 1);
		captureReturn(form, "BT6020004", "2027-01-10");
		type(form, R.id.discounted_price, "."); // a number begun: no discount yet
		assertEquals("1500.0", text(form, R.id.pay_the_amount));
		server.stop();
		// With the server stopped, the submit reports the connection failure.
		submitFails(form, "无法连接服务器");
	}

	/** The dialog that shows the bill just created (not the loading one). */
	private static Dialog orderDialog(Dialog before) throws Exception {
		// Polls until a showing dialog other than before holds order_billno. Any dialog without
		// that view, such as one shown while the bill is requested, is passed over.
		waitUntil("order dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.order_billno) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** As capture, for a sold item: the detail screen asks for its warranty date first. */
	private void captureReturn(Activity form, String code, String validity) throws Exception {
		// enterBarCode returns the input screen's controller so the screen can be ended here. The
		// detail screen it starts refuses to submit until a warranty date is given.
		ActivityController<InputBarCodeActivity> input = enterBarCode(form, R.id.manage_scan, code);
		ProductDetailActivity detail = start(ProductDetailActivity.class, started(input.get(), ProductDetailActivity.class));
		expectToast(detail, R.id.manage_submit, "请选择质保期");
		type(detail, R.id.product_validity, validity);
		click(detail, R.id.manage_submit);
		// Once the detail screen has submitted, the input screen is taken through pause, stop and
		// destroy.
		input.pause().stop().destroy();
	}
}
