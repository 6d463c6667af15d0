package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.http.BaseAsynHttpClient;
import com.lorvatro.android.base.model.Parameters;
import com.lorvatro.android.base.service.NetworkService;
import com.lorvatro.android.base.ui.view.PageListView;
import com.team.android.cwdc.activity.InputBarCodeActivity;
import com.team.android.cwdc.activity.LoginActivity;
import com.team.android.cwdc.activity.MainActivity;
import com.team.android.cwdc.activity.NavigateActivity;
import com.team.android.cwdc.activity.ProductDetailActivity;
import com.team.android.cwdc.activity.RentCustomerActivity;
import com.team.android.cwdc.activity.ScanForOrderActivity;

import de.greenrobot.event.EventBus;
import erp.ErpServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android would under Robolectric, against the ERP server replacement started
 * in-process on a free port; the app's own setting "base_url" points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String SALESMAN = "sales";
	protected static final String CUSTOMER = "cust";
	protected static final String EXPIRED = "expired";
	protected static final String PASSWORD = "123456";

	protected ErpServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = ErpServer.start(0);
		app = RuntimeEnvironment.getApplication();
		Parameters baseUrl = new Parameters();
		baseUrl.setKey("base_url");
		baseUrl.setName("服务器地址");
		baseUrl.setValue("127.0.0.1:" + server.port());
		Parameters.saveOrUpdateParaConfig(app, baseUrl);
		// AppContext starts the network service; Robolectric only records the start, so run it
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(NetworkService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildService(NetworkService.class, started).create().startCommand(0, 1);
		// the order detail screens (FileUploadActivity) bind the upload service; Robolectric creates no bound service
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
				com.lorvatro.android.base.service.FileUploadService.class),
				Robolectric.buildService(com.lorvatro.android.base.service.FileUploadService.class).create().get().onBind(null));
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// static state of the app and its libraries outlives the test's Application
		OpenHelperManager.setHelper(null);
		resetStatic(EventBus.class, "defaultInstance");
		resetStatic(AppManager.class, "instance");
		resetStatic(BaseAsynHttpClient.class, "baseUrl");
	}

	private static void resetStatic(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Lets the main looper run the app's callbacks until the condition holds (HTTP runs on loopj's threads). */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// let the clock run too, so that delayed posts (the lists load 100 ms after start) come due
			shadowOf(Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** The intent the activity started last, or fails. */
	protected static Intent started(Activity activity, Class<?> expected) throws Exception {
		final Activity from = activity;
		final Intent[] next = new Intent[1];
		waitUntil("start of " + expected.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null && next[0].getComponent() != null
						&& expected.getName().equals(next[0].getComponent().getClassName());
			}
		});
		return next[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	protected MainActivity login(String account) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_account, account);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn_login);
		return start(MainActivity.class, started(login, MainActivity.class));
	}

	// ---- helpers the job tests share

	protected static <T extends Activity> T open(MainActivity main, String tile, Class<T> screen) throws Exception {
		View grid = main.findViewById(R.id.main_gridview);
		shadowOf((AdapterView<?>) grid).findItemContainingText(tile).performClick();
		return start(screen, started(main, screen));
	}

	/** Opens the category tile of the main grid and taps row {@code row} of its menu. */
	protected static <T extends Activity> T fromMenu(MainActivity main, String category, int row, Class<T> screen) throws Exception {
		shadowOf((AdapterView<?>) main.findViewById(R.id.main_gridview)).findItemContainingText(category).performClick();
		NavigateActivity menu = start(NavigateActivity.class, started(main, NavigateActivity.class));
		RecyclerView rows = (RecyclerView) menu.findViewById(R.id.main_recycler);
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		assertTrue(rows.findViewHolderForAdapterPosition(row).itemView.performClick());
		return start(screen, started(menu, screen));
	}

	protected static void submitExpecting(Activity form, String message) throws Exception {
		ShadowToast.reset();
		click(form, R.id.manage_submit);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Submits the form and waits for the failure message; by then the loading overlay is gone. */
	protected static void submitFails(Activity form, String message) throws Exception {
		ShadowToast.reset();
		click(form, R.id.manage_submit);
		waitForToast(message);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void expectToast(Activity form, int id, String message) {
		ShadowToast.reset();
		click(form, id);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	protected static void type(Dialog dialog, int id, String value) {
		((TextView) dialog.findViewById(id)).setText(value);
	}

	/** Taps the customer row {@code row} of a form and takes row {@code position} of the picker (0 顺达快递站, 1 李华物流). */
	protected static void pickCustomer(Activity form, int row, int position) throws Exception {
		click(form, row);
		Intent request = started(form, RentCustomerActivity.class);
		RentCustomerActivity picker = start(RentCustomerActivity.class, request);
		waitForRows(picker, 2);
		shadowOf(listView(picker)).performItemClick(position);
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Taps scan on the order form; in the scan screen it opens, switches to typing (the same extras), types the code,
	 * confirms the item on the detail screen (with damages, if given) and closes, which hands the item back.
	 */
	protected static void capture(Activity form, int scan, String code, String damages) throws Exception {
		ActivityController<InputBarCodeActivity> input = enterBarCode(form, scan, code);
		ProductDetailActivity detail = start(ProductDetailActivity.class, started(input.get(), ProductDetailActivity.class));
		if (damages != null) {
			type(detail, R.id.rent_damagesAmt, damages);
		}
		click(detail, R.id.manage_submit);
		assertTrue(detail.isFinishing());
		input.pause().stop().destroy();
	}

	/** Taps scan on the order form; in the scan screen it opens, switches to typing (the same extras) and submits the code. */
	protected static ActivityController<InputBarCodeActivity> enterBarCode(Activity form, int scan, String code) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(form, scan);
		Intent scanning = started(form, ScanForOrderActivity.class);
		ActivityController<InputBarCodeActivity> input = Robolectric
				.buildActivity(InputBarCodeActivity.class, new Intent(form, InputBarCodeActivity.class).putExtras(scanning)).setup();
		type(input.get(), R.id.barcode, code);
		click(input.get(), R.id.submit);
		return input;
	}

	protected static ListView listView(Activity screen) {
		return (ListView) screen.findViewById(R.id.listview);
	}

	protected static int rows(Activity screen) {
		return ((PageListView) screen.findViewById(R.id.pagelist)).getPageListViewAdapter().getCount();
	}

	protected static Object item(Activity screen, int position) {
		return ((PageListView) screen.findViewById(R.id.pagelist)).getPageListItem(position);
	}

	protected static View rowView(Activity screen, int position) {
		ListView view = listView(screen);
		return view.getAdapter().getView(position, null, view);
	}

	protected static void waitForRows(final Activity screen, final int count) throws Exception {
		waitUntil(count + " rows", () -> rows(screen) == count);
	}

	/** Waits until the list's load has come back empty (a cleared list alone is not enough). */
	protected static void waitForEmpty(final Activity screen) throws Exception {
		waitUntil("empty list", () -> rows(screen) == 0 && footer(screen).equals(screen.getString(R.string.load_empty)));
	}

	protected static String footer(Activity screen) {
		return text(screen, R.id.listview_foot_more);
	}

	protected static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	protected static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Types into the search box and presses the keyboard's search key. */
	protected static void search(Activity screen, String query) {
		EditText box = (EditText) screen.findViewById(R.id.fsv_search_text);
		box.setText(query);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Drags a list (its PageListView) down from its top and lets go, as the user does to refresh it. */
	protected static void pull(View list) {
		scrollTo((ListView) list.findViewById(R.id.listview), 0);
		View frame = list.findViewById(R.id.mptrframe);
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 600; y += 50) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	protected static void scrollTo(ListView view, int position) {
		view.setSelection(position);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}
}
