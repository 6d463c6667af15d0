/*
 * Exercises the customer screens against the test server, logged in as users whose customer counts
 * the tests rely on: SALESMAN sees two customers and sales2 sees twenty-one, one more than a page.
 * Lists are driven through shared helpers for rows, searching and paging. Forms and pickers are
 * started from the intents the previous screen launched, and their results are passed back by hand
 * with receiveResult. fillNewCustomer walks the new-customer form in the order its checks report
 * missing fields, and serves both the create test and the order's customer picker.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.team.android.cwdc.activity.CustomerAreaActivity;
import com.team.android.cwdc.activity.CustomerCategoryActivity;
import com.team.android.cwdc.activity.CustomerListActivity;
import com.team.android.cwdc.activity.NewCustomerActivity;
import com.team.android.cwdc.activity.NewSaleOrderActivity;
import com.team.android.cwdc.activity.RentCustomerActivity;
import com.team.android.cwdc.model.Customer;
import com.valtetra.widget.FloatingSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Customers: browse and search, paging, create with its checks, edit, delete, and the customer picker of the orders. */
public class CustomerJobsTest extends AppTestCase {

	@Test
	public void browseAndSearchMyCustomers() throws Exception {
		Activity list = open(login(SALESMAN), "客户管理", CustomerListActivity.class);
		waitForRows(list, 2);
		assertEquals("C002  顺达快递站", text(rowView(list, 0), R.id.item_name));
		search(list, "顺达");
		// The search must return the single matching customer C002, not just any one row.
		waitUntil("search result", () -> rows(list) == 1 && "C002".equals(((Customer) item(list, 0)).getAccount()));
		search(list, "没有这个客户");
		waitForEmpty(list);
		FloatingSearchView box = (FloatingSearchView) list.findViewById(R.id.search);
		assertTrue(box.getMenu().performIdentifierAction(R.id.menu_clear, 0));
		assertEquals("", box.getText().toString());
		// Searching with the cleared box lists every customer again.
		assertTrue(box.getMenu().performIdentifierAction(R.id.menu_search, 0)); // empty text: every customer again
		waitForRows(list, 2);
	}

	@Test
	public void pagingLoadsNextAndLastPageAndPullRefreshesToFirst() throws Exception {
		Activity list = open(login("sales2"), "客户管理", CustomerListActivity.class);
		waitForRows(list, 20);
		// Twenty rows fill the first page, so the footer offers to load more.
		assertEquals(list.getString(R.string.load_more), footer(list));
		loadMore(list);
		waitForRows(list, 21);
		// The second page brings only the 21st customer, and that short page hides the footer.
		assertEquals(View.GONE, list.findViewById(R.id.listview_foot_more).getVisibility());
		loadMore(list); // all shown: nothing more is asked for
		assertEquals(View.GONE, list.findViewById(R.id.listview_foot_more).getVisibility());
		// Pulling to refresh drops the second page and reloads only the first 20.
		pull(list.findViewById(R.id.pagelist));
		waitForRows(list, 20);
	}

	@Test
	public void createCustomerChecksEachFieldInOrder() throws Exception {
		Activity list = open(login(SALESMAN), "客户管理", CustomerListActivity.class);
		waitForRows(list, 2);
		shadowOf(list).clickMenuItem(R.id.menu_new);
		// The form is started from the intent the menu item launched, so it gets what the list
		// passed.
		NewCustomerActivity form = start(NewCustomerActivity.class, started(list, NewCustomerActivity.class));
		fillNewCustomer(form, true);
		click(form, R.id.manage_submit);
		waitForToast("添加客户成功");
		// A successful add finishes the form, and the list reloads with the new customer first: 2
		// + 1 = 3 rows.
		assertTrue(form.isFinishing());
		waitUntil("list reloaded", () -> rows(list) == 3);
		Customer added = (Customer) item(list, 0);
		assertEquals("新星车行", added.getMyName());
		assertEquals("终端客户", added.getCustCatName());
		assertEquals("城东片区", added.getAreaCatName());
		assertEquals("批发价", added.getPriceName());
		assertEquals("网络推广", added.getCustSource());
	}

	@Test
	public void editThenDeleteCustomer() throws Exception {
		Activity list = open(login("sales2"), "客户管理", CustomerListActivity.class);
		waitForRows(list, 20);
		// Tapping row 0 opens C003 in the same form in edit mode, where the cancel button serves
		// as delete.
		shadowOf(listView(list)).performItemClick(0);
		Intent detail = started(list, NewCustomerActivity.class);
		NewCustomerActivity form = start(NewCustomerActivity.class, detail);
		assertEquals("C003", text(form, R.id.customer_account));
		assertEquals("删除", text(form, R.id.manage_cancel));
		type(form, R.id.customer_myName, "城东电动车总店");
		click(form, R.id.manage_submit);
		waitForToast("修改客户成功");
		waitUntil("list shows the new name", () -> "城东电动车总店".equals(((Customer) item(list, 0)).getMyName()));

		// The same detail intent opens the form again for the delete.
		form = start(NewCustomerActivity.class, detail);
		click(form, R.id.manage_cancel);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除该客户", text(confirm.findViewById(R.id.confirm_message)));
		assertTrue(confirm.findViewById(R.id.sure).performClick());
		waitForToast("删除成功");
		// Twenty-one customers less one leave exactly 20, a full first page, and C003 is no longer
		// at the top.
		waitUntil("list without C003", () -> rows(list) == 20 && !"C003".equals(((Customer) item(list, 0)).getAccount()));
	}

	@Test
	public void pickCustomerForOrderHighlightsCurrentAndAddsNew() throws Exception {
		login(SALESMAN);
		NewSaleOrderActivity order = start(NewSaleOrderActivity.class);
		click(order, R.id.manage_custrece_account);
		Intent request = started(order, RentCustomerActivity.class);
		// Built through a controller so the picker can be stopped and destroyed after it finishes;
		// its result is then delivered to the order screen by hand.
		ActivityController<RentCustomerActivity> picker1 = Robolectric.buildActivity(RentCustomerActivity.class, request).setup();
		RentCustomerActivity picker = picker1.get();
		waitForRows(picker, 2);
		search(picker, "李华");
		waitUntil("search result", () -> rows(picker) == 1);
		shadowOf(listView(picker)).performItemClick(0);
		assertTrue(picker.isFinishing());
		picker1.pause().stop().destroy();
		shadowOf(order).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("李华物流", text(order, R.id.custrece_account));

		click(order, R.id.manage_custrece_account);
		Intent again = started(order, RentCustomerActivity.class);
		// The second request carries the customer chosen before, C001.
		assertEquals("C001", ((Customer) again.getSerializableExtra("customer")).getAccount());
		ActivityController<RentCustomerActivity> picker2 = Robolectric.buildActivity(RentCustomerActivity.class, again).setup();
		RentCustomerActivity second = picker2.get();
		waitForRows(second, 2);
		// That customer's row, 1, shows the selected mark.
		waitUntil("C001 highlighted", () -> shadowOf(((ImageView) rowView(second, 1).findViewById(R.id.nav)).getDrawable())
				.getCreatedFromResId() == R.drawable.ic_list_selected);
		shadowOf(second).clickMenuItem(R.id.menu_new);
		// Paused while the new-customer form runs; resuming it below is what reloads its list.
		picker2.pause();
		NewCustomerActivity form = start(NewCustomerActivity.class, started(second, NewCustomerActivity.class));
		fillNewCustomer(form, false);
		click(form, R.id.manage_submit);
		waitForToast("添加客户成功");
		picker2.resume(); // back on the picker: the list reloads with the new customer
		waitUntil("picker reloaded", () -> rows(second) == 3 && "新星车行".equals(((Customer) item(second, 0)).getMyName()));
	}

	// ---- helpers

	/** Fills the new-customer form in checkData's order; with check, a submit before each step must name what that step fills. */
	private static void fillNewCustomer(Activity form, boolean check) throws Exception {
		// Eleven messages match eleven steps: steps 0, 1, 2 and 10 use a picker or dialog, and
		// steps 3 to 9 type values[i - 3] into fields[i - 3], so step 3 types the name into
		// customer_myName and step 9 the address into customer_regAddress. Each submit sees the
		// earlier steps filled, so it must report exactly the next gap; no check runs after step
		// 10, and the caller submits.
		String[] missing = { "请选择客户分类", "请选择业务片区", "请选择客户来源", "请输入客户名称", "请输入开票名称", "请输入负责人", "请输入负责人手机", "请输入联系人",
				"请输入联系人手机", "请输入公司地址", "请选择价格类型" };
		int[] fields = { R.id.customer_myName, R.id.customer_docLocation, R.id.customer_manager, R.id.customer_telephone, R.id.customer_contact,
				R.id.customer_mobile, R.id.customer_regAddress };
		String[] values = { "新星车行", "新星车行有限公司", "马超", "13900000009", "马云", "13700000009", "北环路9号" };
		for (int i = 0; i < missing.length; i++) {
			if (check) {
				submitExpecting(form, missing[i]);
			}
			if (i == 0) {
				pickFrom(form, R.id.customer_custCatID_layout, CustomerCategoryActivity.class, 1); // 终端客户
			} else if (i == 1) {
				pickFrom(form, R.id.customer_areaCatID_layout, CustomerAreaActivity.class, 0); // 城东片区
			} else if (i == 2) {
				chooseInDialog(form, R.id.customer_custSource_layout, 2); // 网络推广
			} else if (i == 10) {
				chooseInDialog(form, R.id.customer_priceType_layout, 1); // 批发价
			} else {
				type(form, fields[i - 3], values[i - 3]);
			}
		}
	}

	/** Taps a picker row of the form, takes row {@code position} of the picker and hands its result back. */
	private static void pickFrom(Activity form, int row, Class<? extends Activity> picker, int position) throws Exception {
		click(form, row);
		Intent request = started(form, picker);
		Activity screen = start(picker, request);
		// Waits until the row to tap exists, since the picker's rows arrive after it starts.
		waitUntil("picker rows", () -> rows(screen) > position);
		shadowOf(listView(screen)).performItemClick(position);
		assertTrue(screen.isFinishing());
		shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void chooseInDialog(Activity form, int row, int position) throws Exception {
		// The previous latest dialog is kept so the wait needs a new one, not an earlier dialog
		// still showing.
		Dialog before = ShadowDialog.getLatestDialog();
		click(form, row);
		waitUntil("list dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		shadowOf(items).performItemClick(position);
	}

	/** Scrolls to the end of the list, as the user does to load the next page. */
	private static void loadMore(Activity screen) {
		ListView view = listView(screen);
		scrollTo(view, view.getCount() - 1);
		// After the scroll, the idle state is sent to the list's own scroll listener by hand, so
		// it sees the end reached and decides whether to load another page.
		shadowOf(view).getOnScrollListener().onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
