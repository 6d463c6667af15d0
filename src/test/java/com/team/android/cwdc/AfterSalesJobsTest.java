package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvatro.android.base.common.EventUtils;
import com.team.android.cwdc.activity.AfterSalesOrderActivity;
import com.team.android.cwdc.activity.AfterSalesOrderConfirmActivity;
import com.team.android.cwdc.activity.AfterSalesOrderDetailActivity;
import com.team.android.cwdc.activity.InputBarCodeActivity;
import com.team.android.cwdc.activity.MainActivity;
import com.team.android.cwdc.activity.NewAfterSalesOrderActivity;
import com.team.android.cwdc.activity.ProductDetailActivity;
import com.team.android.cwdc.activity.ScanForOrderActivity;
import com.team.android.cwdc.activity.WarehouseListActivity;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.fragment.AfterSalesApplyFragment;
import com.team.android.cwdc.fragment.AfterSalesConfirmFragment;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.WareHouse;

import erp.ErpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 售后服务: the two tabs, filing a request, opening one, confirming completion. */
public class AfterSalesJobsTest extends AppTestCase {
	private static final String SEEDED = "SH20240312105"; // seeded after-sales order of "sales", awaiting confirmation

	@Test
	public void tileOpensTabsAndPlusStartsRequest() throws Exception {
		ActivityController<AfterSalesOrderActivity> tabs = openAfterSales();
		assertEquals("售后服务", ((Toolbar) tabs.get().findViewById(R.id.toolbar)).getTitle().toString());
		RadioGroup group = (RadioGroup) tabs.get().findViewById(R.id.nav_tabs);
		assertEquals(2, group.getChildCount());
		assertEquals("售后申请", ((RadioButton) group.getChildAt(0)).getText().toString());
		assertEquals("售后确认", ((RadioButton) group.getChildAt(1)).getText().toString());
		shadowOf(tabs.get()).clickMenuItem(R.id.menu_new);
		started(tabs.get(), NewAfterSalesOrderActivity.class);
	}

	@Test
	public void listSearchAndOpenMyRequests() throws Exception {
		ActivityController<AfterSalesOrderActivity> tabs = openAfterSales();
		View page = page(tabs.get(), AfterSalesApplyFragment.class);
		ListView list = rows(page, 1);
		assertEquals(SEEDED, ((ChangeOrder) list.getAdapter().getItem(0)).getBillNo());
		search(page, "不存在的规格");
		rows(page, 0);
		search(page, "48V20Ah");
		rows(page, 1);
		list.performItemClick(null, 0, 0);
		Activity detail = start(AfterSalesOrderDetailActivity.class, started(tabs.get(), AfterSalesOrderDetailActivity.class));
		waitForText(detail, R.id.order_billno, SEEDED);
		assertEquals("维修完成", text(detail, R.id.order_change_repStep));
		assertEquals("续航明显下降", text(detail, R.id.order_change_applyreson));
		assertEquals("13700000001", text(detail, R.id.order_telphone));
		assertEquals(View.GONE, detail.findViewById(R.id.photos).getVisibility()); // the server holds no photo of it
	}

	@Test
	public void fileRequestThroughTypedItemAndWarehousePicker() throws Exception {
		ActivityController<AfterSalesOrderActivity> tabs = openAfterSales();
		rows(page(tabs.get(), AfterSalesApplyFragment.class), 1);
		shadowOf(tabs.get()).clickMenuItem(R.id.menu_new);
		Intent newIntent = started(tabs.get(), NewAfterSalesOrderActivity.class);
		tabs.pause();
		ActivityController<NewAfterSalesOrderActivity> form = Robolectric.buildActivity(NewAfterSalesOrderActivity.class, newIntent).setup();
		NewAfterSalesOrderActivity order = form.get();
		waitForText(order, R.id.return_warehouse, "一号仓库"); // the first of my warehouses

		click(order, R.id.return_warehouse_layout);
		Intent pick = started(order, WarehouseListActivity.class);
		assertEquals(2, pick.getIntExtra("warehouseType", 0));
		Activity picker = start(WarehouseListActivity.class, pick);
		ListView warehouses = (ListView) picker.findViewById(R.id.listview);
		waitUntil("all warehouses", () -> warehouses.getAdapter().getCount() == 4);
		warehouses.performItemClick(null, 3, 3);
		assertEquals(2, shadowOf(picker).getResultCode());
		shadowOf(order).receiveResult(pick, 2, shadowOf(picker).getResultIntent());
		assertEquals("总部仓库", text(order, R.id.return_warehouse));

		// the returned item is typed (orderType 8) and confirmed, and comes back on close
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		click(order, R.id.manage_scan);
		Intent scan = started(order, ScanForOrderActivity.class);
		assertEquals(8, scan.getIntExtra("orderType", 0));
		form.pause();
		ActivityController<InputBarCodeActivity> input = Robolectric.buildActivity(InputBarCodeActivity.class,
				new Intent(scan).setClass(app, InputBarCodeActivity.class)).setup();
		type(input.get(), R.id.barcode, "BT4820008");
		click(input.get(), R.id.submit);
		Activity product = start(ProductDetailActivity.class, started(input.get(), ProductDetailActivity.class));
		click(product, R.id.manage_submit);
		input.pause().resume().pause().stop().destroy();
		form.resume();
		waitForText(order, R.id.custrece_account, "李华物流");
		type(order, R.id.apply_reason, "无法充电");
		type(order, R.id.commen, "外壳完好");
		click(order, R.id.manage_submit);
		waitForToast("订单提交成功");
		assertTrue(order.isFinishing());

		Intent shown = started(order, AfterSalesOrderDetailActivity.class);
		Activity detail = start(AfterSalesOrderDetailActivity.class, shown);
		waitForText(detail, R.id.order_billno, shown.getStringExtra("billNo"));
		assertEquals("BT4820008", text(detail, R.id.order_old_batchNo));
		assertEquals("无法充电", text(detail, R.id.order_change_applyreson));
		assertEquals("外壳完好", text(detail, R.id.order_change_applymark));
		assertEquals("售后申请", text(detail, R.id.order_change_repStep));

		tabs.resume(); // the requests tab reloads with the new request
		rows(page(tabs.get(), AfterSalesApplyFragment.class), 2);
	}

	@Test
	public void requestChecksAndMixedCustomers() throws Exception {
		login(SALESMAN);
		ActivityController<NewAfterSalesOrderActivity> form = Robolectric
				.buildActivity(NewAfterSalesOrderActivity.class, new Intent(app, NewAfterSalesOrderActivity.class)).setup();
		NewAfterSalesOrderActivity order = form.get();
		submitShows(order, "请选择客户");
		post(form, item("BT4820008", "C001", "李华物流"), item("BT6020003", "C002", "顺达快递站"));
		waitForToast("所选退回商品中存在多个客户商品，请选择一个客户的商品");
		submitShows(order, "请选择客户");
		post(form, item("BT4820008", "C001", "李华物流"));
		assertEquals("李华物流", text(order, R.id.custrece_account));
		post(form, item("BT6020003", "C002", "顺达快递站")); // another customer after the first
		waitForToast("所选退回商品中存在多个客户商品，请选择一个客户的商品");
		submitShows(order, "请输入申请原因");
		post(form, item("BT6020004", "C001", "李华物流"));
		submitShows(order, "只能选择一件退回商品");

		order.finish(); // cancel and back end here (Robolectric's onBackPressed skips the override); items listed: it asks first
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("已经添加商品，是否确定要取消？", ((TextView) ask.findViewById(R.id.confirm_message)).getText().toString());
		assertFalse(order.isFinishing());
		ask.findViewById(R.id.sure).performClick();
		assertTrue(order.isFinishing());
	}

	@Test
	public void requestWithoutWarehouseOrAcceptanceSaysSo() throws Exception {
		login(SALESMAN);
		int port = server.port();
		server.stop(); // the default warehouse cannot load
		ActivityController<NewAfterSalesOrderActivity> form = Robolectric
				.buildActivity(NewAfterSalesOrderActivity.class, new Intent(app, NewAfterSalesOrderActivity.class)).setup();
		NewAfterSalesOrderActivity order = form.get();
		post(form, item("BT4820001", "C001", "李华物流")); // an item 李华物流 has given back since it was looked up
		type(order, R.id.apply_reason, "无法充电");
		submitShows(order, "请选择退回仓库");
		click(order, R.id.return_warehouse_layout);
		WareHouse warehouse = new WareHouse();
		warehouse.setWarehouseCode("W04");
		warehouse.setWarehouseName("总部仓库");
		shadowOf(order).receiveResult(started(order, WarehouseListActivity.class), 2, new Intent().putExtra("warehouse", warehouse));
		submitFails(order, "无法连接服务器");
		server = ErpServer.start(port);
		submitFails(order, "订单提交失败"); // the server takes no request for an item the customer does not hold
	}

	@Test
	public void confirmCompletionReloadsBothLists() throws Exception {
		ActivityController<AfterSalesOrderActivity> tabs = openAfterSales();
		((RadioButton) ((RadioGroup) tabs.get().findViewById(R.id.nav_tabs)).getChildAt(1)).performClick();
		View page = page(tabs.get(), AfterSalesConfirmFragment.class);
		ListView list = rows(page, 1);
		list.performItemClick(null, 0, 0);
		Intent open = started(tabs.get(), AfterSalesOrderConfirmActivity.class);
		tabs.pause();
		Activity confirm = start(AfterSalesOrderConfirmActivity.class, open);
		waitForText(confirm, R.id.order_billno, SEEDED);
		click(confirm, R.id.manage_submit);
		waitForToast("确认成功");
		assertTrue(confirm.isFinishing());
		tabs.resume();
		rows(page, 0); // nothing waits for my confirmation any more
		((RadioButton) ((RadioGroup) tabs.get().findViewById(R.id.nav_tabs)).getChildAt(0)).performClick();
		ListView requests = rows(page(tabs.get(), AfterSalesApplyFragment.class), 1);
		waitUntil("progress shown", () -> "售后完成确认".equals(((ChangeOrder) requests.getAdapter().getItem(0)).getRepStep()));

		Activity again = start(AfterSalesOrderConfirmActivity.class, open); // an order already confirmed
		waitForText(again, R.id.order_billno, SEEDED);
		click(again, R.id.manage_submit);
		waitForToast("确认失败");
	}

	private ActivityController<AfterSalesOrderActivity> openAfterSales() throws Exception {
		MainActivity main = login(SALESMAN);
		View tile = ((ViewGroup) main.findViewById(R.id.main_gridview)).getChildAt(4);
		assertEquals("售后服务", ((TextView) tile.findViewById(R.id.menu_text)).getText().toString());
		tile.performClick();
		return Robolectric.buildActivity(AfterSalesOrderActivity.class, started(main, AfterSalesOrderActivity.class)).setup();
	}

	private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** The page's list once a load has brought n rows (the list tags itself 4 when empty, 3 when it holds all). */
	private static ListView rows(View page, final int n) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.pagelist).findViewById(R.id.listview);
		waitUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == n
				&& Integer.valueOf(n == 0 ? 4 : 3).equals(list.getTag()));
		return list;
	}

	private static void search(View page, String text) {
		EditText field = (EditText) page.findViewById(R.id.fsv_search_text);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitUntil(text, () -> text.equals(text(activity, id)));
	}

	private static void submitShows(Activity order, String message) throws Exception {
		ShadowToast.reset();
		click(order, R.id.manage_submit);
		waitForToast(message);
	}

	private static RentOrderDetail item(String batchNo, String account, String name) {
		RentOrderDetail detail = new RentOrderDetail();
		detail.setBatchNo(batchNo);
		detail.setCustAccount(account);
		detail.setCustName(name);
		return detail;
	}

	/** What the typed-barcode screen hands back when it closes. */
	private static void post(ActivityController<?> form, RentOrderDetail... items) {
		List<RentOrderDetail> list = new ArrayList<>();
		for (RentOrderDetail item : items) {
			list.add(item);
		}
		form.pause();
		EventUtils.postSticky(new FinishInputCode(list));
		form.resume();
	}
}
