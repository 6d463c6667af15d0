package com.team.android.cwdc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.http.BaseAsynHttpClient;
import com.lorvatro.android.base.model.Parameters;
import com.lorvatro.android.base.service.NetworkService;
import com.team.android.cwdc.activity.LoginActivity;
import com.team.android.cwdc.activity.MainActivity;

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
}
