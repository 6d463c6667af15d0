/*
 * Sets up app-wide state once per process: every activity is recorded in AppManager's stack, the
 * image cache singleton is built, and the network service is started.
 */
package com.lorvatro.android.base;

import android.app.Application;

import com.lorvatro.android.base.common.ImageCacheManager;
import com.lorvatro.android.base.common.IntentHelper;

/**
 * 全局应用程序类：登记界面栈、初始化图片缓存并启动网络状态服务
 */
public class AppContext extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(AppManager.getAppManager());
		ImageCacheManager.init(this);
		// 登录前需要网络状态标志
		startService(IntentHelper.getNetworkService(this));
	}
}
