/*
 * Covers the login screen and the main menu: setting the server address and its effect on the next
 * request, login checks, the stored session and remembered credentials, the menu tiles that differ
 * by role, category rows and exiting with back. Each test starts LoginActivity or logs in through
 * the base class and reads the results from toasts, started Intents and the Account and Parameters
 * storage. The helpers at the end read views directly; tile relies on the grid's children being in
 * the same order as the texts that tiles collects.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.Parameters;
import com.team.android.cwdc.activity.CustReceListActivity;
import com.team.android.cwdc.activity.CustomerListActivity;
import com.team.android.cwdc.activity.LoginActivity;
import com.team.android.cwdc.activity.MainActivity;
import com.team.android.cwdc.activity.NavigateActivity;
import com.team.android.cwdc.activity.RentOrderActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Server address, log in, recall of the last login, main menu and its categories, exit. */
public class LoginJobsTest extends AppTestCase {

	@Test
	public void serverAddressIsCheckedStoredAndUsedByTheNextCall() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.params_config);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText address = (EditText) dialog.findViewById(R.id.param_serverurl);
		// The dialog opens with the test server's host and port, written without a scheme.
		assertEquals("127.0.0.1:" + server.port(), address.getText().toString());
		address.setText("");
		// An empty address is rejected with the hint as a toast, and the dialog stays open.
		assertTrue(dialog.findViewById(R.id.submit).performClick());
		waitForToast(login.getString(R.string.login_paraconfig_serverurl_hint));
		assertTrue(dialog.isShowing());

		// a host:port with a path the server does not serve: the next call goes there and fails
		address.setText("127.0.0.1:" + server.port() + "/elsewhere");
		assertTrue(dialog.findViewById(R.id.submit).performClick());
		waitForToast(login.getString(R.string.login_msg_update_success));
		assertFalse(dialog.isShowing());
		// The accepted address is stored as the base_url parameter.
		assertEquals("127.0.0.1:" + server.port() + "/elsewhere", Parameters.getParaConfig(app, "base_url").getValue());
		type(login, R.id.login_account, SALESMAN);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn_login);
		// The login goes to a path the server does not serve, which shows the saved address is
		// used without restarting the screen.
		waitForToast("服务器连接错误");

		// set back on the same screen, the next call goes to the new address
		click(login, R.id.params_config);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.param_serverurl)).setText("127.0.0.1:" + server.port());
		assertTrue(dialog.findViewById(R.id.submit).performClick());
		click(login, R.id.login_btn_login);
		started(login, MainActivity.class);
	}

	@Test
	public void loginSavesTheSessionAndOpensTheMainScreen() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_account, SALESMAN);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn_login);
		start(MainActivity.class, started(login, MainActivity.class));
		assertTrue(login.isFinishing());
		// The session kept after login holds the account's id and user name, and the stored user
		// row holds its log id and roles.
		Account session = Account.restore(app);
		assertEquals("E001", session.getId());
		assertEquals("张明", session.getUserName());
		Account stored = Account.getUserById(app, "E001");
		assertEquals("1", stored.getLogid());
		assertEquals("1", stored.getRoles());
	}

	@Test
	public void loginChecksAccountPasswordExpiryAndNetwork() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// With both fields empty, the account is what gets reported.
		click(login, R.id.login_btn_login);
		waitForToast(login.getString(R.string.login_msg_account_null));

		type(login, R.id.login_account, SALESMAN);
		type(login, R.id.login_password, "654321");
		click(login, R.id.login_btn_login);
		waitForToast("用户名或密码错误");

		type(login, R.id.login_account, EXPIRED);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn_login);
		waitForToast("账户已过期");

		// the network drops: NetworkService hears it and clears the flag that login reads
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network alone is not enough: the broadcast, and idling the main
		// looper so receivers run, deliver the change.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		type(login, R.id.login_account, SALESMAN);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn_login);
		waitForToast("当前网络不可用，请稍后再试");
	}

	@Test
	public void loginScreenRecallsTheLastAccountAndARememberedPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_account, SALESMAN);
		type(login, R.id.login_password, PASSWORD);
		((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).setChecked(true);
		click(login, R.id.login_btn_login);
		started(login, MainActivity.class);
		// the password is kept neither in the session preferences nor in clear in the database
		assertNull(Account.restore(app).getPwd());
		assertNotEquals(PASSWORD, Account.getUserById(app, "E001").getPwd());

		login = start(LoginActivity.class);
		// The screen reopens with the last account, the remembered password and the box still
		// checked.
		assertEquals(SALESMAN, text(login, R.id.login_account));
		assertEquals(PASSWORD, text(login, R.id.login_password));
		assertTrue(((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).isChecked());

		// the customer logs in without remember-me: only the account comes back
		type(login, R.id.login_account, CUSTOMER);
		type(login, R.id.login_password, PASSWORD);
		((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).setChecked(false);
		click(login, R.id.login_btn_login);
		started(login, MainActivity.class);
		login = start(LoginActivity.class);
		assertEquals(CUSTOMER, text(login, R.id.login_account));
		// Without remember-me the password field comes back empty.
		assertEquals("", text(login, R.id.login_password));
		// typing a remembered account fills its password in
		type(login, R.id.login_account, SALESMAN);
		assertEquals(PASSWORD, text(login, R.id.login_password));
	}

	@Test
	public void menuTileOpensItsScreenAndCategoryRowsOpenTheirs() throws Exception {
		MainActivity main = login(SALESMAN);
		tile(main, "客户管理").performClick();
		started(main, CustomerListActivity.class);

		tile(main, "租赁管理").performClick();
		// A category tile starts NavigateActivity with the tile text as its title extra.
		Intent category = started(main, NavigateActivity.class);
		assertEquals("租赁管理", category.getStringExtra("title"));
		NavigateActivity navigate = start(NavigateActivity.class, category);
		RecyclerView rows = (RecyclerView) navigate.findViewById(R.id.main_recycler);
		String[] titles = navigate.getResources().getStringArray(R.array.rent_activities);
		// The category shows one row for each entry of the string array.
		assertEquals(titles.length, rows.getAdapter().getItemCount());
		// findViewHolderForAdapterPosition works only for laid-out rows, which position 1 is here.
		View row = rows.findViewHolderForAdapterPosition(1).itemView;
		assertEquals(titles[1], ((TextView) row.findViewById(R.id.listitem_name)).getText().toString());
		assertTrue(row.performClick());
		assertEquals("出租单", started(navigate, RentOrderActivity.class).getStringExtra("title"));
	}

	@Test
	public void menuFollowsTheRole() throws Exception {
		// The salesman sees seven tiles and the customer two, one of them the battery screen.
		assertEquals(7, tiles(login(SALESMAN)).size());
		MainActivity main = login(CUSTOMER);
		List<String> tiles = tiles(main);
		assertEquals(2, tiles.size());
		assertTrue(tiles.contains("电池管理"));
		tile(main, "领用人管理").performClick();
		started(main, CustReceListActivity.class);
	}

	@Test
	public void backTwiceWithinTwoSecondsAsksAndExits() throws Exception {
		MainActivity main = login(SALESMAN);
		Dialog before = ShadowDialog.getLatestDialog();
		// With two seconds passed between them, the second press counts as a first press again, so
		// no dialog appears and the screen stays.
		back(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		back(main);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertFalse(main.isFinishing());

		// This press comes right after the previous one, within the two-second window, so the exit
		// dialog opens and confirming it finishes the screen.
		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertNotSame(before, exit);
		assertTrue(exit.findViewById(R.id.sure).performClick());
		assertTrue(main.isFinishing());
		// Lets anything posted with a delay of up to two seconds run while the test is still
		// going.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void back(MainActivity main) {
		// A full press needs both the down and the up event; idling afterwards runs whatever the
		// key handling posted.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(LoginActivity login, int id) {
		// EditText is a TextView, so this also reads the account and password fields.
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	private static List<String> tiles(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		List<String> texts = new ArrayList<String>();
		// getChildCount counts only laid-out children, so a tile outside the visible grid would be
		// missing from the list.
		for (int i = 0; i < grid.getChildCount(); i++) {
			texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.menu_text)).getText().toString());
		}
		return texts;
	}

	private static View tile(MainActivity main, String text) {
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		// An unknown text gives index -1, and getChildAt returns null for it, so tile returns null
		// instead of throwing.
		return grid.getChildAt(tiles(main).indexOf(text));
	}
}
