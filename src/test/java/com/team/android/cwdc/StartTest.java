/*
 * Starts the app through its manifest and checks that the launcher is LoginActivity and that its
 * account, password, login and parameter views are shown.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.team.android.cwdc.activity.LoginActivity;

import org.junit.Test;

/** The app starts through its manifest: Application, then the launcher intent shows the login screen. */
public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsLoginScreen() throws Exception {
		assertTrue(app instanceof ApplicationContext);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = start(LoginActivity.class, launch);
		// getVisibility reads only the view's own flag, not its parents'; an id missing from the
		// layout fails with NullPointerException instead of an assertion.
		for (int id : new int[] { R.id.login_account, R.id.login_password, R.id.login_btn_login, R.id.params_config }) {
			assertTrue(login.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}
}
