/*
 * Drives the customer role's two screens against the test server: the battery list, where a
 * receiver is bound to a row through a dialog and then unbound after a confirmation, and the
 * receiver list, whose form adds, edits and deletes receivers. Each test logs in as CUSTOMER,
 * opens a menu entry and waits on the list's rows after every server round trip, because the lists
 * reload after the calls return. The helpers openBindDialog and shown both reach buttons through
 * row views, not adapter items, so they depend on which rows are laid out at the top of the list.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.team.android.cwdc.activity.BatteryBindActivity;
import com.team.android.cwdc.activity.CustReceActivity;
import com.team.android.cwdc.activity.CustReceListActivity;
import com.team.android.cwdc.model.CustReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The customer role: its batteries with their receivers (bind, unbind) and its receivers (add, edit, delete). */
public class CustomerRoleJobsTest extends AppTestCase {

	@Test
	public void bindAndUnbindMyBatteries() throws Exception {
		Activity list = open(login(CUSTOMER), "电池管理", BatteryBindActivity.class);
		waitForRows(list, 2);
		assertEquals("领用：王五", text(shown(list, 0), R.id.item_user));
		// The second row has no receiver yet, so its unbind button stays hidden; after binding
		// below, the first row's button becomes visible.
		assertEquals(View.GONE, shown(list, 1).findViewById(R.id.unbind_person).getVisibility());
		search(list, "BT4820008");
		// The condition checks both the count and the batch number, so a one-row list left over
		// from before the search cannot satisfy it.
		waitUntil("search result", () -> rows(list) == 1 && "BT4820008".equals(((CustReceiver) item(list, 0)).getBatchno()));

		Dialog receivers = openBindDialog(list);
		assertEquals("选择领用人", text(receivers.findViewById(R.id.dialog_title)));
		assertTrue(receivers.findViewById(R.id.dialog_button).performClick()); // "+": a new receiver
		// The test only checks that the new-receiver form opened; it never submits it, and it goes
		// back to the list to open the dialog again.
		CustReceActivity form = start(CustReceActivity.class, started(list, CustReceActivity.class));
		assertEquals("取消", text(form, R.id.manage_cancel));

		// openBindDialog compares against the dialog that was latest before its click, so the
		// earlier receivers dialog cannot satisfy this second wait.
		receivers = openBindDialog(list);
		ListView names = (ListView) receivers.findViewById(R.id.listview);
		assertEquals("赵六(13600000002)", names.getAdapter().getItem(0));
		// Picking the first listed name binds that receiver to the battery in row 0, the only row
		// left after the search.
		shadowOf(names).performItemClick(0);
		waitForToast("绑定成功");
		waitUntil("list shows the receiver", () -> rows(list) == 1 && "赵六".equals(((CustReceiver) item(list, 0)).getCustReceiver()));
		assertEquals(View.VISIBLE, shown(list, 0).findViewById(R.id.unbind_person).getVisibility());

		assertTrue(shown(list, 0).findViewById(R.id.unbind_person).performClick());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要解除绑定吗？", text(confirm.findViewById(R.id.confirm_message)));
		assertTrue(confirm.findViewById(R.id.sure).performClick());
		waitForToast("解绑成功");
		// Unbinding keeps the battery in the list; only its receiver id goes back to null.
		waitUntil("list without the receiver", () -> rows(list) == 1 && ((CustReceiver) item(list, 0)).getRecvId() == null);
	}

	@Test
	public void addEditDeleteMyReceivers() throws Exception {
		Activity list = open(login(CUSTOMER), "领用人管理", CustReceListActivity.class);
		waitForRows(list, 2);
		shadowOf(list).clickMenuItem(R.id.menu_new);
		CustReceActivity form = start(CustReceActivity.class, started(list, CustReceActivity.class));
		// A new form opens with the account field already filled from the logged-in customer.
		assertEquals("李华", text(form, R.id.custrece_account));
		// The form checks the name before the mobile number, so each missing field is reported in
		// that order.
		submitExpecting(form, "请输入领用人名");
		type(form, R.id.custrece_name, "孙七");
		submitExpecting(form, "请输入手机号码");
		click(form, R.id.manage_cancel); // a typed name is asked about before leaving
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("已经添加领用人名，确定要取消", text(confirm.findViewById(R.id.confirm_message)));
		// This button closes the question and keeps the form open, so filling goes on with the
		// typed name kept.
		assertTrue(confirm.findViewById(R.id.cancle).performClick());
		type(form, R.id.custrece_mobile, "13600000007");
		click(form, R.id.manage_submit);
		waitForToast("添加领用人成功");
		assertTrue(form.isFinishing());
		// The new receiver comes first in the reloaded list, and the row count grows from 2 to 3.
		waitUntil("list with the new receiver", () -> rows(list) == 3 && "孙七".equals(((CustReceiver) item(list, 0)).getCustReceiver()));

		// Tapping a row opens the same form filled with that receiver, so submitting it edits the
		// receiver instead of adding one.
		shadowOf(listView(list)).performItemClick(0);
		form = start(CustReceActivity.class, started(list, CustReceActivity.class));
		assertEquals("13600000007", text(form, R.id.custrece_mobile));
		type(form, R.id.custrece_mobile, "13600000008");
		click(form, R.id.manage_submit);
		waitForToast("修改领用人成功");
		waitUntil("list with the new mobile", () -> "13600000008".equals(((CustReceiver) item(list, 0)).getMobile()));

		shadowOf(listView(list)).performItemClick(0);
		form = start(CustReceActivity.class, started(list, CustReceActivity.class));
		// In the edit form the cancel button asks to delete the receiver, unlike the new form
		// above, where it only asks about leaving.
		click(form, R.id.manage_cancel);
		confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除该领用人", text(confirm.findViewById(R.id.confirm_message)));
		assertTrue(confirm.findViewById(R.id.sure).performClick());
		waitForToast("删除成功");
		// The count drops back to 2 and the deleted receiver is no longer at the top.
		waitUntil("list without it", () -> rows(list) == 2 && !"孙七".equals(((CustReceiver) item(list, 0)).getCustReceiver()));
	}

	/** Taps 绑定 on the first row and waits for the receivers the server lists. */
	private static Dialog openBindDialog(Activity list) throws Exception {
		// The reference lets the wait tell the dialog this click opens apart from any earlier one.
		Dialog before = ShadowDialog.getLatestDialog();
		assertTrue(shown(list, 0).findViewById(R.id.bind_person).performClick());
		// Requiring the title view excludes a showing dialog that lacks it, so the wait ends only
		// on the receivers dialog.
		waitUntil("receivers dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The row view the list shows at a position (its buttons act on that row). */
	private static View shown(Activity screen, int position) {
		// getChildAt counts laid-out child views, not adapter positions, so the list is scrolled
		// to the top first to make a child index match the position.
		ListView view = listView(screen);
		scrollTo(view, 0);
		return view.getChildAt(position);
	}
}
