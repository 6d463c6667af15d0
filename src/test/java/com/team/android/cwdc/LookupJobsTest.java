/*
 * Drives the salesman's three look-up screens end to end under Robolectric: each test logs in,
 * opens a screen from the 电池查询 or 库存管理 menu, and reads back rows that the server fixtures supply.
 * The customer test follows a row's click into the bindings screen by starting that activity with
 * the exact intent the list launched. The barcode tests cover the empty-input toast, the not-found
 * dialog and its reset, then pass the launched intent through delivered so the flow screen reads
 * parcelled extras. The stock test switches category and follows a product into its batch lines.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.team.android.cwdc.activity.BatteryBindViewActivity;
import com.team.android.cwdc.activity.CustBatteryActivity;
import com.team.android.cwdc.activity.InputBarCodeSearchActivity;
import com.team.android.cwdc.activity.ProductActivity;
import com.team.android.cwdc.activity.ProductListActivity;
import com.team.android.cwdc.activity.SearchBatchNoActivity;
import com.team.android.cwdc.model.BatchNoFlow;
import com.team.android.cwdc.model.CustBattery;
import com.team.android.cwdc.model.CustReceiver;
import com.team.android.cwdc.model.Product;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The salesman's look-ups: customers' rented batteries, a battery's flow by its typed barcode, and the stock. */
public class LookupJobsTest extends AppTestCase {

	@Test
	public void customersBatteriesOpenTheirBindings() throws Exception {
		Activity list = fromMenu(login(SALESMAN), "电池查询", 0, CustBatteryActivity.class);
		// Both fixture customers must be loaded before searching, so the later count of one shows
		// filtering rather than a partial load.
		waitForRows(list, 2);
		search(list, "李华");
		waitUntil("search result", () -> rows(list) == 1);
		CustBattery customer = (CustBattery) item(list, 0);
		assertEquals("C001", customer.getAccount());
		assertEquals(1, customer.getDetails().size());
		View row = rowView(list, 0);
		// Each customer row embeds its own ListView of products; its adapter builds the first
		// product's view on demand, where the quantity reads 数量：2.
		ListView products = (ListView) row.findViewById(R.id.list_view);
		assertEquals("数量：2", text(products.getAdapter().getView(0, null, products), R.id.product_quantity));
		// The row's top panel, not the list item, carries the click; performClick returns true
		// only when a listener ran, so the assertion also proves one is attached.
		assertTrue(row.findViewById(R.id.topPanel).performClick());
		Intent bindings = started(list, BatteryBindViewActivity.class);
		assertEquals("C001", bindings.getStringExtra("account"));
		// Starting the bindings screen with the captured intent gives it exactly the account extra
		// the list sent.
		Activity view = start(BatteryBindViewActivity.class, bindings);
		waitForRows(view, 2);
		assertEquals("王五", ((CustReceiver) item(view, 0)).getCustReceiver());
	}

	@Test
	public void batteryFlowByTypedBarcode() throws Exception {
		Activity input = fromMenu(login(SALESMAN), "电池查询", 1, InputBarCodeSearchActivity.class);
		// Cleared first so the assertion reads the toast from this click, not one left over from
		// login or the menu.
		ShadowToast.reset();
		click(input, R.id.submit);
		assertEquals("输入有效的条码信息", ShadowToast.getTextOfLatestToast());

		type(input, R.id.barcode, "XX0000");
		click(input, R.id.submit);
		// Submit first shows a loading dialog (see the last part of this test), so the wait also
		// requires the title view that marks the result dialog.
		waitUntil("not-found dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
		Dialog notFound = ShadowDialog.getLatestDialog();
		assertEquals("未找到条码为XX0000的电池信息", text(notFound.findViewById(R.id.title)));
		assertTrue(notFound.findViewById(R.id.cancel).performClick()); // 继续输入
		// The 继续输入 button dismisses the dialog and empties the barcode field for the next attempt.
		assertEquals("", text(input, R.id.barcode));

		type(input, R.id.barcode, "BT4820007");
		click(input, R.id.submit);
		// delivered round-trips the intent through a Parcel, so the flow screen reads its records
		// the way a real launch would hand them over.
		Intent flow = delivered(started(input, SearchBatchNoActivity.class));
		Activity records = start(SearchBatchNoActivity.class, flow);
		ListView lines = (ListView) records.findViewById(R.id.listview);
		// Three flow records; the second is the rental bill, which carries the employee and the
		// customer shown in its row.
		assertEquals(3, lines.getAdapter().getCount());
		assertEquals("出租单", ((BatchNoFlow) lines.getAdapter().getItem(1)).getBillName());
		assertEquals("张明", ((BatchNoFlow) lines.getAdapter().getItem(1)).getEmpName());
		View rented = lines.getAdapter().getView(1, null, lines);
		assertEquals("李华物流", text(rented, R.id.custName));

		// closed while the look-up runs: its reply shows nothing on the closed screen
		type(input, R.id.barcode, "XX0001");
		click(input, R.id.submit);
		// Taken right after submit, the latest dialog is the loading one; cancel closes the screen
		// before the reply arrives.
		Dialog loading = ShadowDialog.getLatestDialog();
		click(input, R.id.cancel);
		waitUntil("reply", () -> !loading.isShowing());
		// Once the reply hides the loading dialog, no not-found dialog has replaced it as the
		// latest one.
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void batteryFlowWithoutStockInDate() throws Exception {
		Activity input = fromMenu(login(SALESMAN), "电池查询", 1, InputBarCodeSearchActivity.class);
		type(input, R.id.barcode, "BT4820010"); // its stock-in record has no date
		click(input, R.id.submit);
		Activity records = start(SearchBatchNoActivity.class, delivered(started(input, SearchBatchNoActivity.class)));
		ListView lines = (ListView) records.findViewById(R.id.listview);
		// The dateless record is still listed first, with a null date, rather than being dropped
		// or breaking the list.
		assertEquals(null, ((BatchNoFlow) lines.getAdapter().getItem(0)).getOrderDate());
		assertEquals("移库单", ((BatchNoFlow) lines.getAdapter().getItem(1)).getBillName());
	}

	@Test
	public void stockByCategoryAndProduct() throws Exception {
		ProductListActivity list = fromMenu(login(SALESMAN), "库存管理", 3, ProductListActivity.class);
		ListView categories = (ListView) list.findViewById(R.id.product_category);
		waitUntil("categories", () -> categories.getAdapter().getCount() == 2);
		// The category label includes its product count in brackets.
		assertEquals("锂电池(5)", text(categories.getAdapter().getView(0, null, categories), R.id.item_title));
		waitForRows(list, 3);
		// Picking the second category reloads the product list; the wait checks both the count and
		// a lead-acid product in first place, because a count alone could match a stale list.
		shadowOf(categories).performItemClick(1);
		waitUntil("lead-acid products", () -> rows(list) == 2 && "P003".equals(((Product) item(list, 0)).getComId()));
		shadowOf(listView(list)).performItemClick(0);
		Activity lines = start(ProductActivity.class, started(list, ProductActivity.class));
		waitForRows(lines, 2);
		assertEquals("PB4812001", ((Product) item(lines, 0)).getBatchno());
	}

	/** The intent as the other activity receives it: written to a parcel and read back. */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Writing leaves the cursor at the end, so it must be rewound to 0 before the copy is
		// read.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The copy is complete at this point, so the parcel can be returned to the pool.
		parcel.recycle();
		// Gives the copy's extras a class loader that can find the model classes when they are
		// unparcelled.
		copy.setExtrasClassLoader(BatchNoFlow.class.getClassLoader());
		return copy;
	}
}
