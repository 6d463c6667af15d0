/*
 * Exercises the salesman's exchange flow: the new-exchange form takes one returned item and one
 * new item, is submitted, and the saved exchange is checked on its detail screen and in the list
 * with its search. The other tests cover the rule of exactly one item each way, the question asked
 * when leaving a filled form, and the messages shown when the server refuses a repeated exchange
 * or cannot be reached. Items reach a form either through capture or through a sticky
 * FinishInputCode posted on the EventBus, the same event the input screen uses to hand items back.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.team.android.cwdc.activity.ChangeOrderActivity;
import com.team.android.cwdc.activity.ChangeOrderConfirmActivity;
import com.team.android.cwdc.activity.NavigateActivity;
import com.team.android.cwdc.activity.NewChangeOrderActivity;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.model.ChangeOrder;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Exchanges (换货单, 租赁管理 row 3): a rented item is given back and a new one handed out; list and view them. */
public class ExchangeJobsTest extends AppTestCase {

	@Test
	public void exchangeRentedItemThenListAndViewIt() throws Exception {
		ChangeOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_rent, 3, ChangeOrderActivity.class);
		waitForEmpty(list); // the seeded change order is an after-sales request
		shadowOf(list).clickMenuItem(R.id.menu_new);
		NewChangeOrderActivity form = start(NewChangeOrderActivity.class, started(list, NewChangeOrderActivity.class));
		// Before any item is captured, the form rejects these three actions in turn, each with its
		// own message.
		expectToast(form, R.id.manage_scan_new, "请先选择客户信息");
		expectToast(form, R.id.manage_custrece_account, "请选择退回商品");
		expectToast(form, R.id.manage_submit, "请选择客户");
		capture(form, R.id.manage_scan, "BT4820008", null);
		assertEquals("李华物流", text(form, R.id.custrece_account)); // the returned item names the customer
		// Once the returned item has set the customer, submit reports the missing new item
		// instead.
		expectToast(form, R.id.manage_submit, "请选择新换商品");
		capture(form, R.id.manage_scan_new, "BT4820002", null);
		type(form, R.id.change_date, "2024-06-01");
		click(form, R.id.manage_submit);
		waitForToast("订单提交成功");
		assertTrue(form.isFinishing());

		// A successful submit finishes the form and starts the detail screen for the saved
		// exchange.
		ChangeOrderConfirmActivity view = start(ChangeOrderConfirmActivity.class, started(form, ChangeOrderConfirmActivity.class));
		// The detail fills its fields only after loading, so the test waits until the bill number
		// carries its prefix before reading anything.
		waitUntil("exchange loaded", () -> text(view, R.id.order_billno).startsWith("HH"));
		assertEquals("李华物流", text(view, R.id.custrece_account));
		// The old bill number is the rent order that the returned item came from.
		assertEquals("ZL20240301101", text(view, R.id.order_old_billNo));
		assertEquals("BT4820008", text(view, R.id.order_old_batchNo));
		assertEquals("BT4820002", text(view, R.id.order_new_batchNo));
		assertEquals("2024-06-01", text(view, R.id.change_date));
		assertEquals("一号仓库", text(view, R.id.rent_order_wh));

		// The new exchange is now the only row, because the seeded change order stays out of this
		// list.
		waitForRows(list, 1);
		View row = rowView(list, 0);
		assertEquals("新换：锂电池", text(row, R.id.product_name_new));
		assertEquals("条码：BT4820008", text(row, R.id.product_batchNo_old));
		// A term that matches nothing empties the list, and the new item's barcode then finds the
		// exchange again.
		search(list, "顺达");
		waitForEmpty(list);
		search(list, "BT4820002");
		waitForRows(list, 1);
		shadowOf(listView(list)).performItemClick(0);
		Intent open = started(list, ChangeOrderConfirmActivity.class);
		// The row opens the detail with the ChangeOrder passed as the "detail" extra, and it is
		// the same exchange that was viewed after submitting.
		assertEquals(text(view, R.id.order_billno), ((ChangeOrder) open.getSerializableExtra("detail")).getBillNo());
		ChangeOrderConfirmActivity again = start(ChangeOrderConfirmActivity.class, open);
		waitUntil("exchange loaded", () -> "BT4820002".equals(text(again, R.id.order_new_batchNo)));
	}

	@Test
	public void exchangeTakesOneItemEachWayAndGuardsTheReturnedList() throws Exception {
		login(SALESMAN);
		NewChangeOrderActivity two = start(NewChangeOrderActivity.class);
		capture(two, R.id.manage_scan, "BT4820007", null);
		capture(two, R.id.manage_scan, "BT4820008", null);
		// The one-item rule is checked at submit, not at capture, so both captures above are
		// accepted.
		expectToast(two, R.id.manage_submit, "只能选择一件退回商品");
		two.finish();
		// Finishing a form that holds items shows this question instead of closing at once.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("已经添加商品，是否确定要取消？", text(ask.findViewById(R.id.confirm_message)));
		assertTrue(ask.findViewById(R.id.cancle).performClick()); // stays
		assertFalse(two.isFinishing());

		NewChangeOrderActivity form = start(NewChangeOrderActivity.class);
		capture(form, R.id.manage_scan, "BT4820007", null);
		capture(form, R.id.manage_scan_new, "BT4820001", null);
		capture(form, R.id.manage_scan_new, "BT4820003", null);
		// The new-item list is bound by the same rule as the returned list.
		expectToast(form, R.id.manage_submit, "只能选择一件新换商品");
	}

	@Test
	public void exchangeRefusedOrNotSentSaysSo() throws Exception {
		login(SALESMAN);
		NewChangeOrderActivity first = start(NewChangeOrderActivity.class);
		capture(first, R.id.manage_scan, "BT4820008", null);
		capture(first, R.id.manage_scan_new, "BT4820002", null);
		NewChangeOrderActivity second = start(NewChangeOrderActivity.class);
		for (int list : new int[] { R.id.list_view, R.id.list_view_new }) { // the same two items reach a second form, as the input screen hands them back
			// The event carries a list, so each first item is wrapped in a one-element list.
			EventBus.getDefault().postSticky(new FinishInputCode(Collections.singletonList(((ListView) first.findViewById(list)).getAdapter().getItem(0))));
		}
		// Only the first submit succeeds; the second form holds the same items.
		click(first, R.id.manage_submit);
		waitForToast("订单提交成功");
		submitFails(second, "订单提交失败"); // exchanged already
		// With the server stopped, the same submit reports a connection failure instead of a
		// refusal, keeping the two messages apart.
		server.stop();
		submitFails(second, "无法连接服务器");
	}
}
