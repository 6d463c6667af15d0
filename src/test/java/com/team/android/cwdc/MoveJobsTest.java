/*
 * Walks the 库存管理 move jobs through their real activities: creating a move application, the product
 * picker, creating a move order from a typed barcode, and confirming receipt of an order sent to
 * the salesman's warehouse. fromInventoryMenu returns an ActivityController, so a list can be
 * paused while a form covers it and resumed, after which it must show the new entry. Child screens
 * are started from the intent their parent launched. Results come back either by destroying the
 * child or through receiveResult in pickWarehouse. The shared helpers find fragments, build rows
 * and check list cards.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatro.android.base.ui.view.PageListView;
import com.lorvatro.android.base.utils.StringUtils;
import com.team.android.cwdc.activity.CommodityActivity;
import com.team.android.cwdc.activity.InputBarCodeActivity;
import com.team.android.cwdc.activity.MoveApplyOrderActivity;
import com.team.android.cwdc.activity.MoveApplyOrderDetailActivity;
import com.team.android.cwdc.activity.MoveOrderActivity;
import com.team.android.cwdc.activity.MoveOrderConfirmActivity;
import com.team.android.cwdc.activity.MoveOrderDetailActivity;
import com.team.android.cwdc.activity.MoveOrderDoConfirmActivity;
import com.team.android.cwdc.activity.NavigateActivity;
import com.team.android.cwdc.activity.NewMoveApplyOrderActivity;
import com.team.android.cwdc.activity.NewMoveOrderActivity;
import com.team.android.cwdc.activity.ProductDetailActivity;
import com.team.android.cwdc.activity.ScanForOrderActivity;
import com.team.android.cwdc.activity.WarehouseListActivity;
import com.team.android.cwdc.fragment.CommodityListFragment;
import com.team.android.cwdc.fragment.CommoditySelectedFragment;
import com.team.android.cwdc.fragment.ConfirmedMoveOrderFragment;
import com.team.android.cwdc.fragment.TobeConfirmedMoveOrderFragment;
import com.team.android.cwdc.model.MoveApplyOrder;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.team.android.cwdc.model.MoveOrder;
import com.team.android.cwdc.model.WareHouse;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 库存管理: move applications, move orders and their receipt, through the real screens. */
public class MoveJobsTest extends AppTestCase {

	/** Jobs 1-2: my applications; "+" opens the form, whose submit shows the new application, and the list then shows it. */
	@Test
	public void moveApplicationIsCreatedFromItsList() throws Exception {
		login(SALESMAN);
		// Row 0 of the inventory menu is the application list; the controller is kept so that list
		// can be paused and resumed around the form.
		ActivityController<MoveApplyOrderActivity> screen = fromInventoryMenu(0, MoveApplyOrderActivity.class);
		MoveApplyOrderActivity list = screen.get();
		assertEquals("移库申请单", list.getTitle().toString());
		// clickMenuItem fires the "+" menu item as a tap would; started then captures the form
		// intent it launched.
		shadowOf(list).clickMenuItem(R.id.menu_new);
		screen.pause(); // covered by the form
		final NewMoveApplyOrderActivity form = start(NewMoveApplyOrderActivity.class, started(list, NewMoveApplyOrderActivity.class));
		waitForText(form, R.id.move_toWh, "一号仓库"); // my first warehouse
		// The form checks the source warehouse first and the products second, so each toast
		// appears only once the earlier field has been filled.
		click(form, R.id.manage_submit);
		waitForToast("请选择移出仓库");
		pickWarehouse(form, R.id.manage_move_fromWh, "总部", "总部仓库"); // any warehouse, found by name
		click(form, R.id.manage_submit);
		waitForToast("请选择商品");
		// Options are chosen by position in the list dialog, index 1 and index 2, and verified
		// through the labels they fill.
		pickFromDialog(form, R.id.manage_move_shippingtype, 1, R.id.move_shippingtype, "上门自提");
		pickFromDialog(form, R.id.manage_move_emergency, 2, R.id.move_emergency, "特急");
		type(form, R.id.order_receiveTel, "13800000009");

		click(form, R.id.manage_scan);
		// setup runs the picker through create, start and resume, so its fragments exist before a
		// product is chosen.
		ActivityController<CommodityActivity> picker = Robolectric.buildActivity(CommodityActivity.class,
				started(form, CommodityActivity.class)).setup();
		// Row 2 with quantity 3; that 3 reappears below as the line quantity and as the card's
		// 数量：3组.
		chooseProduct(picker.get(), 2, "3");
		picker.pause().stop().destroy(); // back hands the selection to the form
		// One line is expected: the three units of one product form a single row.
		waitUntil("the picked line", () -> ((ListView) form.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
		click(form, R.id.manage_submit);
		waitForToast("订单提交成功");

		// A successful submit opens the new application's detail screen, which is started from the
		// intent the form launched.
		MoveApplyOrderDetailActivity detail = start(MoveApplyOrderDetailActivity.class, started(form, MoveApplyOrderDetailActivity.class));
		waitForText(detail, R.id.move_fromWh, "总部仓库");
		String billNo = text(detail, R.id.order_billno);
		// New application numbers begin with SQ; the number is kept so the list card and the
		// intent it opens can be matched against it.
		assertTrue(billNo, billNo.startsWith("SQ"));
		assertEquals("一号仓库", text(detail, R.id.move_toWh));
		// The date is compared with today in StringUtils' short format, so the test holds no fixed
		// date.
		assertEquals(StringUtils.getShortDateStrFormat(new Date()), text(detail, R.id.order_date));
		assertEquals("上门自提", text(detail, R.id.move_shippingtype));
		assertEquals("特急", text(detail, R.id.move_emergency));
		assertEquals("张明", text(detail, R.id.order_custReceiver));
		assertEquals("13800000009", text(detail, R.id.order_receiveTel));
		ListView lines = (ListView) detail.findViewById(R.id.list_view);
		assertEquals(1, lines.getAdapter().getCount());
		MoveApplyOrderDetail line = (MoveApplyOrderDetail) lines.getAdapter().getItem(0);
		assertEquals("铅酸电池", line.getComName());
		assertEquals(3, line.getQuantity());

		// The list is resumed only after the form's work is done; the wait covers the reload that
		// brings in the new application.
		screen.resume();
		final PageListView rows = (PageListView) list.findViewById(R.id.pagelist);
		waitUntil("the new application in the list", () -> rows.getPageListViewAdapter().getCount() == 1);
		// assertCard reads only the first card, which is why the list must hold exactly this one
		// application.
		assertCard(rows, billNo, "总部仓库", "一号仓库", "数量：3组");
		clickRow(rows, 0);
		Intent open = started(list, MoveApplyOrderDetailActivity.class);
		// The card hands over the whole application as the serializable "detail" extra, not just
		// its number.
		assertEquals(billNo, ((MoveApplyOrder) open.getSerializableExtra("detail")).getBillNo());
	}

	/** Job 2's product picker: search, a quantity of 0 is refused, delete needs a checked row, select all then delete empties it. */
	@Test
	public void productPickerSearchesAndChecksQuantityAndDeletion() throws Exception {
		login(SALESMAN);
		// Started on its own rather than from a form, because only the picker's behaviour is
		// checked here.
		CommodityActivity picker = start(CommodityActivity.class);
		final PageListView products = (PageListView) fragment(picker, CommodityListFragment.class).getView().findViewById(R.id.pagelist);
		waitUntil("all products", () -> products.getPageListViewAdapter().getCount() == 3);
		// The search field lies outside the list fragment's view, so it is found from the root
		// view.
		EditText search = (EditText) products.getRootView().findViewById(R.id.fsv_search_text);
		search.setText("60V");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("the product found", () -> products.getPageListViewAdapter().getCount() == 1);
		assertEquals("60V20Ah", ((MoveApplyOrderDetail) products.getPageListItem(0)).getSpecification());

		// A quantity of 0 leaves the dialog open with a toast, so the same dialog can be corrected
		// to 2 and resubmitted.
		chooseProduct(picker, 0, "0");
		waitForToast("数量不能小于或等于0");
		Dialog quantity = ShadowDialog.getLatestDialog();
		assertTrue(quantity.isShowing());
		((EditText) quantity.findViewById(R.id.product_number)).setText("2");
		quantity.findViewById(R.id.submit).performClick();

		View selected = fragment(picker, CommoditySelectedFragment.class).getView();
		ListView chosen = (ListView) selected.findViewById(R.id.listview);
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals(2, ((MoveApplyOrderDetail) chosen.getAdapter().getItem(0)).getQuantity());
		// Delete with no row checked only shows a toast; the count stays at 1.
		selected.findViewById(R.id.manage_delete).performClick();
		waitForToast("请选择要删除的商品");
		assertEquals(1, chosen.getAdapter().getCount());
		// Select all checks every chosen row, so the delete that follows empties the list.
		selected.findViewById(R.id.manage_selectall).performClick();
		selected.findViewById(R.id.manage_delete).performClick();
		assertEquals(0, chosen.getAdapter().getCount());

		search.setText("没有这个商品"); // an empty result says so, and refreshing it ends
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final TextView footer = (TextView) products.findViewById(R.id.listview_foot_more);
		// Both conditions are needed: no rows, and a footer showing load_empty, which means the
		// empty load has finished rather than still running.
		waitUntil("no product", () -> products.getPageListViewAdapter().getCount() == 0
				&& picker.getString(R.string.load_empty).equals(footer.getText().toString()));
		// Right after the pull, the inner list sits below the refresh header (top above 0); it
		// returns to 0 once the empty refresh ends.
		pull(products);
		final View rows = products.findViewById(R.id.listview);
		assertTrue(rows.getTop() > 0);
		waitUntil("the refresh header closed", () -> rows.getTop() == 0);
	}

	/** Job 3: my outgoing move orders; "+" ships a typed item from my warehouse to another; the list then shows the order. */
	@Test
	public void moveOrderShipsItemsOutOfMyWarehouse() throws Exception {
		login(SALESMAN);
		// Row 1 of the inventory menu is the outgoing move-order list.
		ActivityController<MoveOrderActivity> screen = fromInventoryMenu(1, MoveOrderActivity.class);
		MoveOrderActivity list = screen.get();
		shadowOf(list).clickMenuItem(R.id.menu_new);
		screen.pause();
		final NewMoveOrderActivity form = start(NewMoveOrderActivity.class, started(list, NewMoveOrderActivity.class));
		// Here the source defaults to the salesman's first warehouse, so the first refusal
		// concerns the missing destination.
		waitForText(form, R.id.move_fromWh, "一号仓库");
		click(form, R.id.manage_submit);
		waitForToast("请选择移入仓库");
		pickWarehouse(form, R.id.manage_move_toWh, null, "城东仓库"); // any warehouse
		pickWarehouse(form, R.id.manage_move_fromWh, null, "二号仓库"); // one of mine
		click(form, R.id.manage_submit);
		waitForToast("请选择商品");

		// Granted before tapping scan, which the test then expects to start ScanForOrderActivity
		// directly.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		click(form, R.id.manage_scan);
		Intent scan = started(form, ScanForOrderActivity.class);
		// The scan screen receives order type 7 and the code of the source warehouse just picked,
		// 二号仓库.
		assertEquals(7, scan.getIntExtra("orderType", 0));
		assertEquals("W02", scan.getStringExtra("warehouseCode"));
		// the scan screen's "input" menu opens the typing screen with the same extras
		ActivityController<InputBarCodeActivity> input = Robolectric.buildActivity(InputBarCodeActivity.class,
				new Intent(scan).setClass(app, InputBarCodeActivity.class)).setup();
		// The typing screen was built from a copy of the scan intent with its class changed, so it
		// holds the same orderType and warehouseCode.
		type(input.get(), R.id.barcode, "BT4820004");
		click(input.get(), R.id.submit);
		// A known barcode opens its product detail; that screen's submit adds the item.
		ProductDetailActivity product = start(ProductDetailActivity.class, started(input.get(), ProductDetailActivity.class));
		click(product, R.id.manage_submit);
		// Destroying the typing screen is what delivers the item to the form, which the wait below
		// observes.
		input.pause().stop().destroy();
		waitUntil("the typed item", () -> ((ListView) form.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
		click(form, R.id.manage_submit);
		waitForToast("订单提交成功");

		MoveOrderDetailActivity detail = start(MoveOrderDetailActivity.class, started(form, MoveOrderDetailActivity.class));
		waitForText(detail, R.id.move_toWh, "城东仓库");
		String billNo = text(detail, R.id.order_billno);
		// Move orders are numbered with YK, unlike the SQ of applications.
		assertTrue(billNo, billNo.startsWith("YK"));
		assertEquals("二号仓库", text(detail, R.id.move_fromWh));
		assertEquals("张明", text(detail, R.id.order_empname));
		assertEquals(StringUtils.getShortDateStrFormat(new Date()), text(detail, R.id.order_date));
		ListView lines = (ListView) detail.findViewById(R.id.list_view);
		assertEquals(1, lines.getAdapter().getCount());
		// The line row shows the typed barcode, proving the added item is the one entered by hand.
		assertEquals("BT4820004", ((TextView) row(lines, 0).findViewById(R.id.product_barcode)).getText().toString());

		screen.resume();
		final PageListView rows = (PageListView) list.findViewById(R.id.pagelist);
		waitUntil("the new order in the list", () -> rows.getPageListViewAdapter().getCount() == 1);
		// The card counts one item with unit 块, whereas the application's product used 组.
		assertCard(rows, billNo, "二号仓库", "城东仓库", "数量：1块");
		clickRow(rows, 0);
		assertEquals(billNo, ((MoveOrder) started(list, MoveOrderDetailActivity.class).getSerializableExtra("detail")).getBillNo());
	}

	/** Job 4: a move order sent to my warehouse waits in the first tab; confirming it moves it to the second; it can't be confirmed twice. */
	@Test
	public void receiptOfMoveOrderSentToMeIsConfirmed() throws Exception {
		login(SALESMAN);
		ActivityController<MoveOrderConfirmActivity> screen = fromInventoryMenu(2, MoveOrderConfirmActivity.class);
		MoveOrderConfirmActivity tabs = screen.get();
		// Each tab holds a PageListView with the same id, so the list is located through its
		// fragment's type.
		final PageListView tobe = (PageListView) fragment(tabs, TobeConfirmedMoveOrderFragment.class).getView().findViewById(R.id.pagelist);
		// Exactly one fixture order is waiting to be confirmed.
		waitUntil("the order to confirm", () -> tobe.getPageListViewAdapter().getCount() == 1);
		assertEquals("YK20240310104", ((MoveOrder) tobe.getPageListItem(0)).getBillNo());
		clickRow(tobe, 0);
		screen.pause();
		MoveOrderDoConfirmActivity confirm = start(MoveOrderDoConfirmActivity.class, started(tabs, MoveOrderDoConfirmActivity.class));
		waitForText(confirm, R.id.move_fromWh, "城东仓库");
		assertEquals(1, ((ListView) confirm.findViewById(R.id.list_view)).getAdapter().getCount());
		// Confirm shows its toast; once the tabs are resumed, the first tab reloads and must be
		// empty.
		click(confirm, R.id.manage_submit);
		waitForToast("移库确认成功");
		screen.resume();
		waitUntil("the first tab emptied", () -> tobe.getPageListViewAdapter().getCount() == 0);

		tabs.findViewById(1).performClick(); // the second tab
		// Opening the second tab makes its fragment available, and its list is then located by
		// fragment type.
		final PageListView done = (PageListView) fragment(tabs, ConfirmedMoveOrderFragment.class).getView().findViewById(R.id.pagelist);
		waitUntil("the confirmed order", () -> done.getPageListViewAdapter().getCount() == 1);
		clickRow(done, 0);
		assertEquals("YK20240310104", ((MoveOrder) started(tabs, MoveOrderDetailActivity.class).getSerializableExtra("detail")).getBillNo());

		// Opened with only the bill number, the confirm screen must refuse the already-confirmed
		// order.
		MoveOrderDoConfirmActivity again = start(MoveOrderDoConfirmActivity.class,
				new Intent(app, MoveOrderDoConfirmActivity.class).putExtra("billNo", "YK20240310104"));
		click(again, R.id.manage_submit);
		waitForToast("移库确认失败");
	}

	/** Opens the 库存管理 menu and taps its row, as the main screen's tile does. */
	private <T extends Activity> ActivityController<T> fromInventoryMenu(final int row, Class<T> screen) throws Exception {
		// The title extra selects which category's rows NavigateActivity lists.
		NavigateActivity menu = start(NavigateActivity.class,
				new Intent(app, NavigateActivity.class).putExtra("title", NavigateActivity.category_inventory));
		final RecyclerView rows = (RecyclerView) menu.findViewById(R.id.main_recycler);
		// RecyclerView binds rows only after layout, and findViewHolderForAdapterPosition returns
		// null until then, so the wait precedes the click.
		waitUntil("menu rows", () -> rows.findViewHolderForAdapterPosition(row) != null);
		rows.findViewHolderForAdapterPosition(row).itemView.performClick();
		// The target screen is built from the intent the menu launched and run through setup; the
		// controller goes back to the caller for pause and resume.
		return Robolectric.buildActivity(screen, started(menu, screen)).setup();
	}

	/** Picks the named warehouse in WarehouseListActivity, after a search if given, and hands the result back. */
	private void pickWarehouse(Activity form, int button, String search, String name) throws Exception {
		click(form, button);
		Intent request = started(form, WarehouseListActivity.class);
		WarehouseListActivity picker = start(WarehouseListActivity.class, request);
		final ListView rows = (ListView) picker.findViewById(R.id.listview);
		// More than one row shows the list has loaded, so narrowing it to a single row is a real
		// effect of the search.
		waitUntil("warehouses", () -> rows.getAdapter().getCount() > 1);
		if (search != null) {
			EditText text = (EditText) picker.findViewById(R.id.fsv_search_text);
			text.setText(search);
			text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			waitUntil("warehouses named " + search, () -> rows.getAdapter().getCount() == 1);
		}
		// Scans rows for the exact name; the loop has no other exit, so the name must be present.
		int row = 0;
		while (!name.equals(((WareHouse) rows.getAdapter().getItem(row)).getWarehouseName())) {
			row++;
		}
		// The tap finishes the picker with a result, which receiveResult then passes to the form
		// the way the system would on return.
		rows.performItemClick(null, row, 0);
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Only the toWh button fills move_toWh; any other button is checked against move_fromWh.
		assertEquals(name, text(form, button == R.id.manage_move_toWh ? R.id.move_toWh : R.id.move_fromWh));
	}

	private static void pickFromDialog(Activity form, int button, int row, int label, String name) throws Exception {
		click(form, button);
		// The latest dialog must contain a listview, so an earlier dialog is not taken for the
		// option list.
		waitUntil("the list dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, row, 0);
		assertEquals(name, text(form, label));
	}

	/** Taps 选择 on a product row and types the quantity into its dialog. */
	private static void chooseProduct(FragmentActivity picker, final int row, String quantity) throws Exception {
		final PageListView products = (PageListView) fragment(picker, CommodityListFragment.class).getView().findViewById(R.id.pagelist);
		// Waits for more than row products, so that position exists in the adapter.
		waitUntil("products", () -> products.getPageListViewAdapter().getCount() > row);
		ListView list = (ListView) products.findViewById(R.id.listview);
		// The row is built fresh from the adapter and its select button clicked; the quantity
		// dialog that appears becomes the latest dialog.
		row(list, row).findViewById(R.id.product_select).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.product_number)).setText(quantity);
		dialog.findViewById(R.id.submit).performClick();
	}

	private static Fragment fragment(FragmentActivity host, Class<? extends Fragment> cls) {
		// Returns the first attached fragment of the class; if none is found the test fails
		// instead of getting null.
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The list's card: both warehouses, the bill number and its first line. */
	private static void assertCard(PageListView rows, String billNo, String from, String to, String quantity) {
		View card = row((ListView) rows.findViewById(R.id.listview), 0);
		assertEquals(billNo, ((TextView) card.findViewById(R.id.order_billno)).getText().toString());
		assertEquals(from, ((TextView) card.findViewById(R.id.from_wh)).getText().toString());
		assertEquals(to, ((TextView) card.findViewById(R.id.to_wh)).getText().toString());
		// The card nests its own list of lines, and only the first line's quantity label is
		// checked.
		View line = row((ListView) card.findViewById(R.id.list_view), 0);
		assertEquals(quantity, ((TextView) line.findViewById(R.id.product_sum)).getText().toString());
	}

	private static View row(ListView list, int position) {
		// Passing no convertView builds a fresh view from the adapter's data, even for a list that
		// has not been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(PageListView rows, int position) {
		ListView list = (ListView) rows.findViewById(R.id.listview);
		// performItemClick returns true only when an item click listener handled the tap, so a row
		// without one fails here.
		assertTrue(list.performItemClick(null, position, 0));
	}

	private static void waitForText(final Activity activity, final int id, final String value) throws Exception {
		// The expected text also serves as the wait's description.
		waitUntil(value, () -> value.equals(text(activity, id)));
	}
}
