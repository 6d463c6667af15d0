/*
 * Tests the settings screen reached from the main screen's menu. The screen shows the user, app
 * version and server address, changes the password, checks for and downloads an update, and logs
 * out. The settings helper logs in and stores the main screen in the main field, so the download
 * and logout tests can check that both screens finish. Any test that reads main must therefore
 * call settings() or login first. Dialogs are found by comparing the newest shown dialog with the
 * one seen before the tap, and progress dialogs are told apart by their loading view.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.Parameters;
import com.lorvatro.android.base.service.CheckAppService;
import com.team.android.cwdc.activity.LoginActivity;
import com.team.android.cwdc.activity.MainActivity;
import com.team.android.cwdc.activity.SettingActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Settings: user, version and server shown; password; update check and download; log out. */
public class SettingJobsTest extends AppTestCase {

	/**
	 * Set by settings() and by the overlay test. Read by the tests that expect the main screen to
	 * close.
	 */
	private MainActivity main;

	@Test
	public void settingsShowUserVersionAndServer() throws Exception {
		SettingActivity settings = settings();
		assertEquals("张明", text(settings, R.id.person));
		assertEquals("1.0", text(settings, R.id.current_version));
		// The stored server address is the test server's local address with its port. Tapping the
		// row opens an edit dialog prefilled with the same text.
		assertEquals("127.0.0.1:" + server.port(), text(settings, R.id.setting_paraconfig_value));
		click(settings, R.id.setting_paraconfig);
		EditText address = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.param_serverurl);
		assertEquals("127.0.0.1:" + server.port(), address.getText().toString());

		// With the base_url value cleared and saved, a freshly started settings screen shows the
		// default label.
		Parameters baseUrl = Parameters.getParaConfig(app, "base_url");
		baseUrl.setValue(null);
		Parameters.saveOrUpdateParaConfig(app, baseUrl);
		assertEquals("默认", text(start(SettingActivity.class), R.id.setting_paraconfig_value));
	}

	@Test
	public void changedPasswordSendsTheUserBackToLogin() throws Exception {
		SettingActivity settings = settings();
		// sixteen digits, which also read as a hex block
		Dialog dialog = passwordDialog(settings, PASSWORD, "1234567800000269", "1234567800000269");
		// A valid change closes the password dialog and then shows a message dialog. Tapping sure
		// starts the login screen, and the stored account is gone.
		assertFalse(dialog.isShowing());
		Dialog done = waitForDialog(dialog);
		assertEquals("密码修改成功，请重新登录", ((TextView) done.findViewById(R.id.confirm_message)).getText().toString());
		assertTrue(done.findViewById(R.id.sure).performClick());
		LoginActivity login = start(LoginActivity.class, started(settings, LoginActivity.class));
		assertNull(Account.restore(app));
		type(login, R.id.login_account, SALESMAN);
		// Logging in with the new password and remember-me checked must reach the main screen. A
		// new login screen then comes up with that password filled in.
		type(login, R.id.login_password, "1234567800000269");
		((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).setChecked(true);
		click(login, R.id.login_btn_login);
		started(login, MainActivity.class);
		assertEquals("1234567800000269", text(start(LoginActivity.class), R.id.login_password));
	}

	@Test
	public void passwordDialogChecksItsFieldsAndTheServerChecksTheOldPassword() throws Exception {
		SettingActivity settings = settings();
		// Empty new and confirm fields are reported one at a time. A mismatch clears only the
		// confirm field and leaves the dialog open.
		Dialog dialog = passwordDialog(settings, PASSWORD, "", "");
		waitForToast("请输入新密码");
		field(dialog, R.id.setting_new_password).setText("654321");
		assertTrue(dialog.findViewById(R.id.submit).performClick());
		waitForToast("请输入确认密码");
		field(dialog, R.id.setting_confirm_password).setText("654");
		assertTrue(dialog.findViewById(R.id.submit).performClick());
		waitForToast("两次新密码不一致，请重新输入");
		assertEquals("", field(dialog, R.id.setting_confirm_password).getText().toString());
		assertTrue(dialog.isShowing());

		// A wrong old password passes the dialog's own checks and is refused by the server.
		passwordDialog(settings, "000000", "654321", "654321");
		waitForToast("原密码错误，密码修改失败");
	}

	@Test
	public void updateCheckFromSettingsOffersTheNewerVersionOrSaysLatest() throws Exception {
		SettingActivity settings = settings();
		// The installed version is older than the server's, so the check offers a download.
		assertTrue(updateNotice(settings).findViewById(R.id.download).isShown());

		// the app already has the server's version (2)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		click(start(SettingActivity.class), R.id.setting_app_update);
		waitForToast("当前为最新版本");
	}

	@Test
	public void mainScreenChecksForUpdatesThroughCheckAppServiceOnceOverlaysAreAllowed() throws Exception {
		CheckAppService service = Robolectric.buildService(CheckAppService.class).create().get();
		// The bind request for CheckAppService is routed to a real service instance, so the main
		// screen's binding reaches it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CheckAppService.class), service.onBind(null));
		main = login(SALESMAN);
		// Logging in first asks for the overlay permission. The update check happens only after
		// that result comes back granted.
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", ask.getAction());
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
		waitForToast("权限授予成功！");
		assertTrue(waitForDialog(before).findViewById(R.id.download).isShown());
	}

	@Test
	public void downloadFetchesTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
		SettingActivity settings = settings();
		Dialog notice = updateNotice(settings);
		// without storage permission it asks for it and stays
		assertTrue(notice.findViewById(R.id.download).performClick());
		// The download first asks for storage permission and leaves the notice showing.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(notice.isShowing());

		// With the permission granted and storage mounted, the download runs and shows a progress
		// dialog.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(notice.findViewById(R.id.download).performClick());
		Dialog progress = ShadowDialog.getLatestDialog();
		final Intent[] install = new Intent[1];
		// Polls the started activities until the installer's view intent appears. Each poll pops
		// one started intent, so earlier ones are used up along the way.
		waitUntil("installer", new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(app).getNextStartedActivity();
				return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
			}
		});
		// When the download is done, the progress dialog is closed with its last text. The saved
		// file must have the expected name and match the served apk resource byte for byte.
		assertEquals(settings.getString(R.string.app_download_progress) + "0.00MB/0.00MB", text(progress, R.id.loading));
		assertFalse(progress.isShowing());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("cwdc_2.0.apk", apk.getName());
		try (InputStream served = getClass().getResourceAsStream("/erp/update.apk")) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// Handing the apk to the installer also finishes the settings and main screens.
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void failedDownloadClosesItsDialogAndSaysSo() throws Exception {
		Dialog notice = updateNotice(settings());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.stop(); // the server is gone before the download starts
		assertTrue(notice.findViewById(R.id.download).performClick());
		Dialog progress = ShadowDialog.getLatestDialog();
		// The failure toast shows and the progress dialog opened for the download is closed.
		waitForToast("下载失败");
		assertFalse(progress.isShowing());
	}

	@Test
	public void logoutAsksThenClearsTheSessionAndReturnsToLogin() throws Exception {
		SettingActivity settings = settings();
		click(settings, R.id.setting_app_logout);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		Intent login = started(settings, LoginActivity.class);
		// Confirming logout starts login with the task cleared, drops the stored account and
		// finishes both screens.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(Account.restore(app));
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}

	/** Logs in as the salesman and opens settings from the main screen's menu. */
	private SettingActivity settings() throws Exception {
		main = login(SALESMAN);
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		return start(SettingActivity.class, started(main, SettingActivity.class));
	}

	private static Dialog passwordDialog(SettingActivity settings, String old, String changed, String confirm) {
		click(settings, R.id.setting_password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		field(dialog, R.id.setting_old_password).setText(old);
		field(dialog, R.id.setting_new_password).setText(changed);
		field(dialog, R.id.setting_confirm_password).setText(confirm);
		assertTrue(dialog.findViewById(R.id.submit).performClick());
		return dialog;
	}

	private static EditText field(Dialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	/** Taps 检查更新 and returns the dialog that offers the newer version. */
	private static Dialog updateNotice(SettingActivity settings) throws Exception {
		// The dialog seen before the tap lets waitForDialog skip it.
		Dialog before = ShadowDialog.getLatestDialog();
		click(settings, R.id.setting_app_update);
		return waitForDialog(before);
	}

	/** The next dialog shown after the given one. */
	private static Dialog waitForDialog(final Dialog before) throws Exception {
		waitUntil("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// A dialog with a loading view is a progress dialog and is skipped, so the result
				// is the notice or message that follows it.
				return latest != before && latest != null && latest.isShowing() && latest.findViewById(R.id.loading) == null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the text of a TextView inside a dialog, such as the progress dialog's loading line.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
