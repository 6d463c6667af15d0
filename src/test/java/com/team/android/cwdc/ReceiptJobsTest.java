/*
 * Drives the receipt screens of the receipt menu category for a logged-in salesman, against the
 * test server that AppTestCase provides. Each test opens a list and taps the new menu item. It
 * then fills NewReceiptOrderActivity through list dialogs and typed fields, submits, and checks
 * the list row and the detail screen opened from it. Menu rows 0 to 3 differ only in the title and
 * the preset fee type, so one test loops over rows 1 to 3. Every list-dialog field goes through
 * the choose helper.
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
import android.widget.EditText;
import android.widget.ListView;

import com.lorvatro.android.base.utils.StringUtils;
import com.team.android.cwdc.activity.MainActivity;
import com.team.android.cwdc.activity.NavigateActivity;
import com.team.android.cwdc.activity.NewReceiptOrderActivity;
import com.team.android.cwdc.activity.ReceiptOrderActivity;
import com.team.android.cwdc.activity.ReceiptOrderConfirmActivity;
import com.team.android.cwdc.model.AcPayOrder;

import erp.ErpServer;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 财务管理 rows 0-3: receipts of the four fee types (record, list, search, view) and the receipt form's checks. */
public class ReceiptJobsTest extends AppTestCase {

	@Test
	public void salesReceiptIsRecordedListedSearchedAndViewed() throws Exception {
		// Menu row 0 opens the sales receipt list. The wait for an empty list means each test
		// starts with no receipts of this type on the server.
		ReceiptOrderActivity list = fromMenu(login(SALESMAN), NavigateActivity.category_receipt, 0, ReceiptOrderActivity.class);
		assertEquals("销售收款单", list.getTitle().toString());
		waitForEmpty(list);
		shadowOf(list).clickMenuItem(R.id.menu_new);
		NewReceiptOrderActivity form = start(NewReceiptOrderActivity.class, started(list, NewReceiptOrderActivity.class));
		assertEquals("新增销售收款单", form.getTitle().toString());
		assertEquals("货款", text(form, R.id.receipt_feeType));
		// The department is filled in after an asynchronous load. The test polls until the user's
		// default department appears before it opens the department dialog and picks position 1.
		waitUntil("department", () -> "销售一部".equals(text(form, R.id.receipt_deptName)));
		choose(form, R.id.manage_receipt_deptName, "选择收款部门", 1);
		assertEquals("销售一部一组", text(form, R.id.receipt_deptName));
		// Picking a customer fills two fields at once: the short account name and the longer name
		// shown in receipt_doclocation.
		pickCustomer(form, R.id.manage_receipt_accountName, 1);
		assertEquals("李华物流", text(form, R.id.receipt_accountName));
		assertEquals("李华物流有限公司", text(form, R.id.receipt_doclocation));
		type(form, R.id.receipt_payAmount, "1200.5");
		choose(form, R.id.manage_receipt_PayWayName, "选择收款方式", 1);
		choose(form, R.id.manage_receipt_subject, "选择会计科目", 1);
		type(form, R.id.receipt_commen, "三月货款");
		click(form, R.id.manage_submit);
		waitForToast("订单提交成功");
		assertTrue(form.isFinishing());

		// A successful submit finishes the form. The list then reloads and must hold exactly the
		// new receipt, and each card value carries its label prefix.
		waitForRows(list, 1);
		View row = rowView(list, 0);
		assertEquals("李华物流", text(row, R.id.cust_account));
		assertEquals("付款金额：1200.5", text(row, R.id.paid_amount));
		assertEquals("付款方式：银行转账", text(row, R.id.paid_method));
		assertEquals("会计科目：银行存款", text(row, R.id.paid_subject));
		assertEquals("费用类别：货款", text(row, R.id.fee_type));
		assertEquals("业 务 员：张明", text(row, R.id.sales_man));
		assertEquals("交款部门：销售一部一组", text(row, R.id.sales_dept));
		// The server assigns the bill number, so the test reads it from the list item. It is
		// reused as a search key and as the expected value on the detail screen.
		String billNo = ((AcPayOrder) item(list, 0)).getBillNo();
		// Searching for a customer with no receipts must empty the list. Searching the bill number
		// must bring the single receipt back.
		search(list, "陈刚");
		waitForEmpty(list);
		search(list, billNo);
		waitForRows(list, 1);

		shadowOf(listView(list)).performItemClick(0);
		ReceiptOrderConfirmActivity view = start(ReceiptOrderConfirmActivity.class, started(list, ReceiptOrderConfirmActivity.class));
		assertEquals(billNo, text(view, R.id.receipt_billno));
		// The registration date is the day the test runs, formatted as a short date by
		// StringUtils.
		assertEquals(StringUtils.getShortDateStrFormat(new Date()), text(view, R.id.receipt_regDate));
		assertEquals("销售一部一组", text(view, R.id.receipt_deptName));
		assertEquals("李华物流有限公司", text(view, R.id.receipt_doclocation));
		assertEquals("李华物流", text(view, R.id.receipt_accountName));
		assertEquals("收款", text(view, R.id.receipt_payTypeName));
		assertEquals("1200.5", text(view, R.id.receipt_payAmount));
		assertEquals("银行转账", text(view, R.id.receipt_PayWayName));
		assertEquals("6222000012345678", text(view, R.id.receipt_bankAccount));
		assertEquals("银行存款", text(view, R.id.receipt_subject));
		assertEquals("张明", text(view, R.id.receipt_realEmpName));
		assertEquals("张明", text(view, R.id.receipt_handler));
		assertEquals("货款", text(view, R.id.receipt_feeType));
		assertEquals("三月货款", text(view, R.id.receipt_commen));
	}

	@Test
	public void eachFeeTypeRowRecordsAndListsOnlyItsOwnReceipts() throws Exception {
		MainActivity main = login(SALESMAN);
		// Each pair is the list title and the fee type the form must preset. Menu row i+1 is
		// checked against rows[i], so rows 1, 2 and 3 are covered in that order.
		String[][] rows = { { "租金收款单", "租金" }, { "押金收款单", "押金" }, { "威保宝服务费收款单", "威保宝服务费" } };
		for (int i = 0; i < rows.length; i++) {
			ReceiptOrderActivity list = fromMenu(main, NavigateActivity.category_receipt, i + 1, ReceiptOrderActivity.class);
			assertEquals(rows[i][0], list.getTitle().toString());
			waitForEmpty(list); // the earlier rows' receipts are not here
			shadowOf(list).clickMenuItem(R.id.menu_new);
			NewReceiptOrderActivity form = start(NewReceiptOrderActivity.class, started(list, NewReceiptOrderActivity.class));
			assertEquals(rows[i][1], text(form, R.id.receipt_feeType));
			waitUntil("department", () -> "销售一部".equals(text(form, R.id.receipt_deptName)));
			pickCustomer(form, R.id.manage_receipt_accountName, 0);
			type(form, R.id.receipt_payAmount, "300");
			choose(form, R.id.manage_receipt_PayWayName, "选择收款方式", 0);
			choose(form, R.id.manage_receipt_subject, "选择会计科目", 0);
			// The previous loop pass already showed the same success toast. Clearing the recorded
			// toasts first keeps waitForToast from matching that old one before this submit
			// completes.
			ShadowToast.reset();
			click(form, R.id.manage_submit);
			waitForToast("订单提交成功");
			waitForRows(list, 1);
			assertEquals("费用类别：" + rows[i][1], text(rowView(list, 0), R.id.fee_type));
		}
	}

	@Test
	public void newReceiptChecksItsFieldsInOrderAndKeepsTwoDecimals() throws Exception {
		login(SALESMAN);
		// The form is started directly with the extras a list would pass, type "1" and a title,
		// without going through the menu.
		NewReceiptOrderActivity form = start(NewReceiptOrderActivity.class,
				new Intent(app, NewReceiptOrderActivity.class).putExtra("type", "1").putExtra("title", "销售收款单"));
		waitUntil("department", () -> "销售一部".equals(text(form, R.id.receipt_deptName)));
		// The form checks one field per submit, in a fixed order: customer, amount, payment
		// method, accounting subject. Each field filled moves the toast on to the next missing
		// one.
		expectToast(form, R.id.manage_submit, "请选择客户");
		pickCustomer(form, R.id.manage_receipt_accountName, 1);
		expectToast(form, R.id.manage_submit, "请输入付款金额");
		EditText amount = (EditText) form.findViewById(R.id.receipt_payAmount);
		// The amount field keeps at most two decimals. Appending a third digit to 12.34 leaves the
		// text at 12.34.
		amount.setText("12.34");
		amount.append("5");
		assertEquals("12.34", amount.getText().toString());
		expectToast(form, R.id.manage_submit, "请选择付款方式");
		choose(form, R.id.manage_receipt_PayWayName, "选择收款方式", 0);
		expectToast(form, R.id.manage_submit, "请选择会计科目");
		choose(form, R.id.manage_receipt_subject, "选择会计科目", 0);
		type(form, R.id.receipt_payAmount, "."); // a number begun is no amount yet
		expectToast(form, R.id.manage_submit, "请输入付款金额");
		type(form, R.id.receipt_payAmount, "0"); // the server takes no receipt of nothing
		click(form, R.id.manage_submit);
		// A zero amount passes every form check but the server rejects it. The failure toast shows
		// and the form stays open.
		waitForToast("订单提交失败");
		assertFalse(form.isFinishing());
	}

	@Test
	public void receiptWithoutDepartmentAsksForIt() throws Exception {
		login(SALESMAN);
		// The port is kept so the server can be restarted at the same address the app already has
		// configured.
		int port = server.port();
		server.stop(); // the departments cannot load
		NewReceiptOrderActivity form = start(NewReceiptOrderActivity.class, new Intent(app, NewReceiptOrderActivity.class).putExtra("type", "2"));
		waitForToast("无法连接服务器");
		// The restarted server serves the customer, payment and subject lookups. The department
		// was never loaded, though, so submit reaches every other check and then asks for the
		// department.
		server = ErpServer.start(port);
		pickCustomer(form, R.id.manage_receipt_accountName, 1);
		type(form, R.id.receipt_payAmount, "300");
		choose(form, R.id.manage_receipt_PayWayName, "选择收款方式", 0);
		choose(form, R.id.manage_receipt_subject, "选择会计科目", 0);
		expectToast(form, R.id.manage_submit, "请选择收款部门");
	}

	/** Taps a row of the form and item {@code position} of the list dialog it opens. */
	private static void choose(Activity form, int row, String title, int position) throws Exception {
		click(form, row);
		// Polls until the newest dialog is showing and its title view reads the expected title.
		// This way a dialog left over from an earlier field is not taken for this one.
		waitUntil(title, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null
				&& title.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title))));
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf((ListView) dialog.findViewById(R.id.listview)).performItemClick(position);
		// Picking an item must dismiss the dialog on its own.
		assertFalse(dialog.isShowing());
	}
}
