/*
 * Keeps a stack of every live activity by listening for activity creation and destruction, and
 * uses it to finish them all on exit or logout. AppContext registers the single instance, so the
 * stack holds only activities created after that registration. Logout clears the session, then
 * opens a login screen in a fresh task.
 */
package com.lorvatro.android.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvatro.android.base.common.IntentHelper;
import com.lorvatro.android.base.model.Account;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// The top is the most recently created activity that is not yet destroyed, which need not
		// be the one on screen; null when there is none.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束所有Activity
	 */
	private void finishAllActivity() {
		// Iterates a copy so the stack can change while activities are finishing; clearing
		// afterwards empties the stack at once, before their destroy callbacks arrive.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 注销：清除登录信息并回到登录界面
	 */
	public void appLogout(Context context) {
		appLogout(context, null);
	}

	public void appLogout(Context context, Class<?> loginActivity) {
		// The session is cleared before the login screen starts.
		Account.clearSession(context);
		finishAllActivity();
		Intent intent = loginActivity == null ? IntentHelper.getLoginActivity(context)
				: new Intent(context, loginActivity);
		// NEW_TASK lets a non-activity context start the screen; CLEAR_TASK drops whatever is left
		// of the old task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * 退出应用程序
	 */
	public void appExit(Context context) {
		finishAllActivity();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityStack.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activityStack.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
